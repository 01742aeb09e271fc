// Stand-in for the host (Vault's Economy service): only the members that Auditor calls.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    String getName();

    double getBalance(OfflinePlayer player);
}
