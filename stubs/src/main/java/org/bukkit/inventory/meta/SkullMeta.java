// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.inventory.meta;

import org.bukkit.OfflinePlayer;

public class SkullMeta extends ItemMeta {
    private String owner;

    public boolean setOwningPlayer(OfflinePlayer player) {
        this.owner = player.getName();
        return true;
    }

    public boolean setOwner(String name) {
        this.owner = name;
        return true;
    }
}
