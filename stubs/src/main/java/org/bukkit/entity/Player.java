// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;

public interface Player extends HumanEntity, OfflinePlayer {
    Location getLocation();
}
