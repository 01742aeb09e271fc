package com.priraren.plugin.listeners;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.analysis.AnomalyDetector;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;
import com.priraren.plugin.utils.ConfigManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Records each online player's Vault balance changes, checked once a second, and hands them to the anomaly detector.
 */
public class TransactionListener extends BukkitRunnable implements Listener {
    
    private static final long COMMAND_WINDOW_MS = 5000;
    
    private final AuditorPlugin plugin;
    private final Economy economy;
    private final AnomalyDetector anomalyDetector;
    private final Map<UUID, Double> lastBalances = new ConcurrentHashMap<>();
    private final Map<UUID, String> lastCommands = new ConcurrentHashMap<>();
    private final Map<UUID, Long> lastCommandTimes = new ConcurrentHashMap<>();
    
    public TransactionListener(AuditorPlugin plugin, Economy economy) {
        this.plugin = plugin;
        this.economy = economy;
        this.anomalyDetector = new AnomalyDetector(plugin);
    }
    
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        lastBalances.put(player.getUniqueId(), economy.getBalance(player));
    }
    
    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        lastBalances.remove(uuid);
        lastCommands.remove(uuid);
        lastCommandTimes.remove(uuid);
    }
    
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        lastCommands.put(uuid, event.getMessage());
        lastCommandTimes.put(uuid, System.currentTimeMillis());
    }
    
    @Override
    public void run() {
        ConfigManager config = plugin.getConfigManager();
        // Maintenance mode and auditor.bypass pause recording; the balances seen meanwhile still become the new starting points
        boolean recording = config.isMonitoringEnabled() && config.shouldTrackBalanceChanges()
            && !config.getConfig().getBoolean("auditor.maintenance.enabled", false);
        
        for (Player player : Bukkit.getOnlinePlayers()) {
            double balance = economy.getBalance(player);
            Double before = lastBalances.put(player.getUniqueId(), balance);
            if (before == null || before == balance || !recording || player.hasPermission("auditor.bypass")) {
                continue;
            }
            if (!config.shouldTrackAllTransactions()) {
                PlayerProfile profile = plugin.getDatabase().getPlayerProfile(player.getUniqueId());
                if (profile == null || !profile.isMonitored()) {
                    continue;
                }
            }
            record(player, before, balance, config);
        }
    }
    
    private void record(Player player, double before, double after, ConfigManager config) {
        long now = System.currentTimeMillis();
        UUID uuid = player.getUniqueId();
        String command = null;
        if (config.shouldTrackCommandUsage() && now - lastCommandTimes.getOrDefault(uuid, 0L) <= COMMAND_WINDOW_MS) {
            command = lastCommands.get(uuid);
        }
        
        Location location = config.shouldTrackLocationData() ? player.getLocation() : null;
        double amount = after - before;
        TransactionData transaction = new TransactionData(
            uuid,
            player.getName(),
            amount,
            amount > 0 ? "DEPOSIT" : "WITHDRAWAL",
            economy.getName(),
            command,
            null,
            before,
            after,
            now,
            location != null ? location.getWorld().getName() : null,
            location != null ? location.getBlockX() : 0,
            location != null ? location.getBlockY() : 0,
            location != null ? location.getBlockZ() : 0,
            null
        );
        
        plugin.getDatabase().insertTransaction(transaction);
        anomalyDetector.analyzeTransaction(transaction);
    }
}
