// Stand-in for the host: an economy plug-in that serves Vault's Economy, with balances per player in memory.
package host;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Vault's depositPlayer and withdrawPlayer are absent; plug-ins can only read balances.
 */
public class HostEconomy implements Economy, Plugin {
    private final Map<UUID, Double> balances = new ConcurrentHashMap<>();

    @Override
    public String getName() {
        return "SimpleEconomy";
    }

    @Override
    public PluginDescriptionFile getDescription() {
        return new PluginDescriptionFile(getName(), "1.0", HostEconomy.class.getName());
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balances.getOrDefault(player.getUniqueId(), 0.0);
    }

    void deposit(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
    }

    /** False, and no change, when the player has less than the amount. */
    synchronized boolean withdraw(OfflinePlayer player, double amount) {
        if (getBalance(player) < amount) {
            return false;
        }
        deposit(player, -amount);
        return true;
    }
}
