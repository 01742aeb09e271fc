// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();

    boolean hasPlayedBefore();

    long getFirstPlayed();

    long getLastPlayed();
}
