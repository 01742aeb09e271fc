/*
 * Owns the plugin's three YAML files in its data folder: config.yml, alerts.yml and messages.yml.
 * Construction creates the folder and copies the bundled config.yml if it is absent. It then
 * writes built-in defaults for alerts and messages only when those files do not exist, and finally
 * loads all three from disk. Typed getters read config.yml with a fallback when a key is missing.
 * Setters change the in-memory config and save it at once. reloadConfigs replaces all three
 * in-memory objects, which drops any edits made through the getters that were never saved.
 */
package com.priraren.plugin.utils;

import com.priraren.plugin.AuditorPlugin;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigManager {
    
    private final AuditorPlugin plugin;
    /**
     * Reassigned by every reloadConfigs call, so a caller that kept an earlier getConfig() result
     * goes on reading the old, stale object.
     */
    private FileConfiguration config;
    private FileConfiguration alertsConfig;
    private FileConfiguration messagesConfig;
    private File configFile;
    private File alertsFile;
    private File messagesFile;

    public ConfigManager(AuditorPlugin plugin) {
        this.plugin = plugin;
        // Runs file I/O from the constructor, so the data folder and all three files are settled
        // before any getter can be called.
        setupConfigs();
    }

    private void setupConfigs() {
        // The folder must exist first, otherwise saveResource and the save calls below have
        // nowhere to write.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        configFile = new File(plugin.getDataFolder(), "config.yml");
        alertsFile = new File(plugin.getDataFolder(), "alerts.yml");
        messagesFile = new File(plugin.getDataFolder(), "messages.yml");

        if (!configFile.exists()) {
            // Copies the config.yml bundled with the plugin. Passing false means an existing file
            // is never overwritten, even if the existence check raced.
            plugin.saveResource("config.yml", false);
        }

        createDefaultAlerts();
        createDefaultMessages();
        
        // Must come after the default writers. The YamlConfiguration objects they built are
        // replaced here by copies read back from disk, so disk is the single source.
        reloadConfigs();
    }

    private void createDefaultAlerts() {
        // Defaults are written only for a missing file. An existing alerts.yml is never merged, so
        // keys added here later will not appear in older files.
        if (!alertsFile.exists()) {
            alertsConfig = new YamlConfiguration();
            
            // Spending spike alert
            alertsConfig.set("thresholds.spending_spike.enabled", true);
            alertsConfig.set("thresholds.spending_spike.multiplier", 5.0);
            // Stored as an integer. Bukkit's getDouble still reads it as 1000.0, while getInt on
            // the 5.0 multiplier would yield 5.
            alertsConfig.set("thresholds.spending_spike.minimum_amount", 1000);
            alertsConfig.set("thresholds.spending_spike.severity", "MEDIUM");
            
            // Large transaction alert
            alertsConfig.set("thresholds.large_transaction.enabled", true);
            alertsConfig.set("thresholds.large_transaction.amount", 50000);
            alertsConfig.set("thresholds.large_transaction.severity", "HIGH");
            
            // Rapid transaction alert
            alertsConfig.set("thresholds.rapid_transactions.enabled", true);
            alertsConfig.set("thresholds.rapid_transactions.count", 20);
            alertsConfig.set("thresholds.rapid_transactions.timeframe_minutes", 5);
            alertsConfig.set("thresholds.rapid_transactions.severity", "MEDIUM");
            
            // Possible duplication alert
            alertsConfig.set("thresholds.possible_duplication.enabled", true);
            alertsConfig.set("thresholds.possible_duplication.amount", 100000);
            alertsConfig.set("thresholds.possible_duplication.timeframe_minutes", 1);
            alertsConfig.set("thresholds.possible_duplication.severity", "CRITICAL");
            
            // Dormant account reactivation
            alertsConfig.set("thresholds.dormant_reactivation.enabled", true);
            alertsConfig.set("thresholds.dormant_reactivation.dormant_days", 30);
            alertsConfig.set("thresholds.dormant_reactivation.activity_threshold", 10000);
            alertsConfig.set("thresholds.dormant_reactivation.severity", "MEDIUM");
            
            // Wealth concentration alert
            alertsConfig.set("thresholds.wealth_concentration.enabled", true);
            alertsConfig.set("thresholds.wealth_concentration.percentage", 80);
            alertsConfig.set("thresholds.wealth_concentration.check_interval_hours", 24);
            alertsConfig.set("thresholds.wealth_concentration.severity", "LOW");

            // If this save fails, only a warning is logged. reloadConfigs then reads a missing
            // file, and the in-memory alerts config ends up empty.
            saveAlertsConfig();
        }
    }

    private void createDefaultMessages() {
        if (!messagesFile.exists()) {
            messagesConfig = new YamlConfiguration();
            
            // General and command messages
            messagesConfig.set("messages.prefix", "&6[&eAuditor&6]&r ");
            messagesConfig.set("messages.commands.no_permission", "&cYou don't have permission to use this command.");
            messagesConfig.set("messages.commands.player_not_found", "&cPlayer not found: {player}");
            messagesConfig.set("messages.commands.invalid_timeframe", "&cInvalid timeframe. Use: 1h, 1d, 1w, 1m");
            messagesConfig.set("messages.commands.reload_success", "&aConfiguration reloaded successfully!");
            
            // GUI messages
            messagesConfig.set("messages.gui.dashboard_title", "&6&lAuditor Dashboard");
            messagesConfig.set("messages.gui.player_analysis_title", "&6&lPlayer Analysis: {player}");
            messagesConfig.set("messages.gui.alerts_title", "&c&lActive Alerts");
            
            // Alert messages
            messagesConfig.set("messages.alerts.spending_spike", "&cPlayer {player} had unusual spending: ${amount}");
            // The '$' is a literal currency sign before the {amount} token, so replacing {amount}
            // with 500 gives "$500".
            messagesConfig.set("messages.alerts.large_transaction", "&cLarge transaction detected: ${amount}");
            messagesConfig.set("messages.alerts.possible_duplication", "&4CRITICAL: Possible money duplication by {player}");
            messagesConfig.set("messages.alerts.rapid_transactions", "&ePlayer {player} made {count} transactions in {timeframe} minutes");
            
            // Economy health messages
            messagesConfig.set("messages.economy.health_excellent", "&aEconomy Health: Excellent");
            messagesConfig.set("messages.economy.health_good", "&2Economy Health: Good");
            messagesConfig.set("messages.economy.health_fair", "&eEconomy Health: Fair");
            messagesConfig.set("messages.economy.health_poor", "&cEconomy Health: Poor");
            messagesConfig.set("messages.economy.health_critical", "&4Economy Health: Critical");
            
            saveMessagesConfig();
        }
    }

    public void reloadConfigs() {
        config = YamlConfiguration.loadConfiguration(configFile);
        alertsConfig = YamlConfiguration.loadConfiguration(alertsFile);
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getAlertsConfig() {
        return alertsConfig;
    }

    public FileConfiguration getMessagesConfig() {
        return messagesConfig;
    }

    /**
     * Writes the whole in-memory config, so it also persists any edits made directly through
     * getConfig().set(...).
     */
    public void saveConfig() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save config.yml: " + e.getMessage());
        }
    }

    public void saveAlertsConfig() {
        try {
            alertsConfig.save(alertsFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save alerts.yml: " + e.getMessage());
        }
    }

    public void saveMessagesConfig() {
        try {
            messagesConfig.save(messagesFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Could not save messages.yml: " + e.getMessage());
        }
    }

    // Getter methods for commonly used settings
    public boolean isMonitoringEnabled() {
        // The second argument applies only when the key is absent. A config.yml without
        // auditor.monitoring.enabled reads as true.
        return config.getBoolean("auditor.monitoring.enabled", true);
    }

    public boolean shouldTrackAllTransactions() {
        return config.getBoolean("auditor.monitoring.track_all_transactions", true);
    }

    public boolean shouldTrackBalanceChanges() {
        return config.getBoolean("auditor.monitoring.track_balance_changes", true);
    }

    public boolean shouldTrackCommandUsage() {
        return config.getBoolean("auditor.monitoring.track_command_usage", true);
    }

    public boolean shouldTrackLocationData() {
        // Location tracking is off unless the key is set explicitly to true.
        return config.getBoolean("auditor.monitoring.track_location_data", false);
    }

    public int getAutoCleanupDays() {
        return config.getInt("auditor.database.auto_cleanup_days", 90);
    }

    public int getBackupIntervalHours() {
        return config.getInt("auditor.database.backup_interval_hours", 24);
    }

    public boolean isAlertsEnabled() {
        return config.getBoolean("auditor.alerts.enabled", true);
    }

    public String getDiscordWebhook() {
        // Returns an empty string rather than null when the key is unset, so callers can test
        // isEmpty() without a null check.
        return config.getString("auditor.alerts.discord_webhook", "");
    }

    public int getGUIRefreshInterval() {
        return config.getInt("auditor.gui.refresh_interval_seconds", 5);
    }

    public boolean isHealthChecksEnabled() {
        return config.getBoolean("auditor.health_checks.enabled", true);
    }

    public int getHealthCalculationInterval() {
        return config.getInt("auditor.health_checks.calculation_interval_minutes", 30);
    }

    // Setter methods for configuration management
    public void setMonitoringEnabled(boolean enabled) {
        // Each setter saves immediately. If the save fails, a warning is logged but the in-memory
        // value stays changed until the next reloadConfigs.
        config.set("auditor.monitoring.enabled", enabled);
        saveConfigFile();
    }

    public void setAlertsEnabled(boolean enabled) {
        config.set("auditor.alerts.enabled", enabled);
        saveConfigFile();
    }

    public void setHealthChecksEnabled(boolean enabled) {
        config.set("auditor.health_checks.enabled", enabled);
        saveConfigFile();
    }

    /**
     * No range check is made, so zero or negative days are stored and returned as given.
     */
    public void setAutoCleanupDays(int days) {
        config.set("auditor.database.auto_cleanup_days", days);
        saveConfigFile();
    }

    public void setBackupIntervalHours(int hours) {
        config.set("auditor.database.backup_interval_hours", hours);
        saveConfigFile();
    }

    public void setDiscordWebhook(String webhook) {
        config.set("auditor.alerts.discord_webhook", webhook);
        // In Bukkit, setting a path to null removes the key, after which getDiscordWebhook falls
        // back to "".
        saveConfigFile();
    }

    /**
     * Performs the same write as saveConfig, with a different log message. It is the path used by
     * the setters above.
     */
    private void saveConfigFile() {
        try {
            config.save(configFile);
        } catch (IOException e) {
            plugin.getLogger().warning("Failed to save config: " + e.getMessage());
        }
    }
}
