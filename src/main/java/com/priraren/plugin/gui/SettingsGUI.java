/*
 * Builds a six-row settings menu for the auditing plugin. It has a pane border, four summary items
 * that flip or cycle config values in place, four buttons that open sub-menus, and back and save
 * buttons. Each summary item reads its values from the config manager when it is built, so the
 * lore and icons show whatever the config holds at that moment. handleClick maps raw slot numbers
 * to actions, and these numbers must stay in step with the slots used in setupItems. Every
 * in-place change writes through a config manager setter and then calls the inherited refresh.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * GUI for plugin settings and configuration
 */
public class SettingsGUI extends BaseGUI {
    
    /**
     * The title uses section-sign colour codes, and 54 slots is six rows of nine.
     */
    public SettingsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§c§lAuditor Settings", 54);
    }
    
    @Override
    protected void setupItems() {
        // The border goes down first because later setItem calls overwrite it, so items in edge
        // slots such as 45 and 49 replace the pane there.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Core settings (toggled in place)
        inventory.setItem(10, createMonitoringSettingsItem());
        inventory.setItem(12, createAlertSettingsItem());
        inventory.setItem(14, createHealthSettingsItem());
        inventory.setItem(16, createDatabaseSettingsItem());
        
        // Sub-menus
        inventory.setItem(28, createPermissionSettingsItem());
        inventory.setItem(30, createExportSettingsItem());
        inventory.setItem(32, createIntegrationSettingsItem());
        inventory.setItem(34, createMaintenanceItem());
        
        // Navigation
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createSaveItem());
    }
    
    private ItemStack createMonitoringSettingsItem() {
        // All three flags are read fresh on every build, so after a toggle and refresh the lore
        // shows the new state without any cached copy in this class.
        boolean enabled = plugin.getConfigManager().isMonitoringEnabled();
        boolean trackAll = plugin.getConfigManager().shouldTrackAllTransactions();
        boolean trackCommands = plugin.getConfigManager().shouldTrackCommandUsage();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure transaction monitoring settings");
        lore.add("");
        lore.add("§bMonitoring: " + (enabled ? "§aEnabled" : "§cDisabled"));
        lore.add("§bTrack All Transactions: " + (trackAll ? "§aYes" : "§cNo"));
        lore.add("§bTrack Commands: " + (trackCommands ? "§aYes" : "§cNo"));
        lore.add("");
        lore.add("§eClick to toggle monitoring settings");
        
        // The block colour repeats the monitoring flag for players who skim icons: lime when
        // enabled, red when disabled.
        Material material = enabled ? Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        return createItem(material, "§a§lTransaction Monitoring", lore);
    }
    
    private ItemStack createAlertSettingsItem() {
        boolean enabled = plugin.getConfigManager().isAlertsEnabled();
        // Only emptiness is tested, so any non-empty webhook string shows as Configured whether or
        // not it is a working URL.
        String webhook = plugin.getConfigManager().getDiscordWebhook();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure alert system settings");
        lore.add("");
        lore.add("§bAlerts: " + (enabled ? "§aEnabled" : "§cDisabled"));
        lore.add("§bDiscord Webhook: " + (webhook.isEmpty() ? "§cNot Set" : "§aConfigured"));
        lore.add("");
        lore.add("§eClick to configure alert thresholds");
        
        Material material = enabled ? Material.GOLD_BLOCK : Material.IRON_BLOCK;
        return createItem(material, "§6§lAlert Settings", lore);
    }
    
    private ItemStack createHealthSettingsItem() {
        boolean enabled = plugin.getConfigManager().isHealthChecksEnabled();
        // The interval is shown exactly as the config manager returns it and labelled as minutes,
        // with no unit conversion here.
        int interval = plugin.getConfigManager().getHealthCalculationInterval();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure economy health monitoring");
        lore.add("");
        lore.add("§bHealth Checks: " + (enabled ? "§aEnabled" : "§cDisabled"));
        lore.add("§bCalculation Interval: §f" + interval + " minutes");
        lore.add("");
        lore.add("§eClick to modify health settings");
        
        return createItem(Material.HEART_OF_THE_SEA, "§b§lHealth Monitoring", lore);
    }
    
    private ItemStack createDatabaseSettingsItem() {
        // A click on this item changes only the cleanup days; the backup interval is shown but
        // cannot be changed from this menu.
        int cleanupDays = plugin.getConfigManager().getAutoCleanupDays();
        int backupHours = plugin.getConfigManager().getBackupIntervalHours();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure database maintenance");
        lore.add("");
        lore.add("§bAuto Cleanup: §f" + cleanupDays + " days");
        lore.add("§bBackup Interval: §f" + backupHours + " hours");
        lore.add("");
        lore.add("§eClick to adjust database settings");
        
        return createItem(Material.CHEST, "§9§lDatabase Settings", lore);
    }
    
    /**
     * The permission lore is fixed text and does not query any permission system.
     */
    private ItemStack createPermissionSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Manage permission settings");
        lore.add("");
        lore.add("§7Permission nodes:");
        lore.add("§f- auditor.admin §7(Full access)");
        lore.add("§f- auditor.moderator §7(Staff access)");
        lore.add("§f- auditor.basic §7(Player access)");
        lore.add("");
        lore.add("§eClick to view permission details");
        
        return createItem(Material.SHIELD, "§d§lPermission Settings", lore);
    }
    
    /**
     * The format, record limit and directory shown here are literal strings, not values read from
     * the config.
     */
    private ItemStack createExportSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure data export options");
        lore.add("");
        lore.add("§bExport Format: §fCSV");
        lore.add("§bMax Records: §f10,000");
        lore.add("§bExport Directory: §f/plugins/Auditor/exports");
        lore.add("");
        lore.add("§eClick to configure export settings");
        
        return createItem(Material.PAPER, "§f§lExport Settings", lore);
    }
    
    private ItemStack createIntegrationSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure plugin integrations");
        lore.add("");
        // The short-circuit && keeps getEconomy from being called when the hook itself is null;
        // both must be non-null to count as connected.
        boolean vaultConnected = plugin.getVaultHook() != null && plugin.getVaultHook().getEconomy() != null;
        lore.add("§bVault: " + (vaultConnected ? "§aConnected" : "§cNot Connected"));
        // Bukkit's getPlugin returns any loaded plugin with that name, so this line checks
        // presence rather than whether the plugin finished enabling.
        lore.add("§bPlaceholderAPI: " + (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null ? "§aEnabled" : "§7Disabled"));
        lore.add("§bDiscordSRV: " + (Bukkit.getPluginManager().getPlugin("DiscordSRV") != null ? "§aFound" : "§7Not Found"));
        lore.add("");
        lore.add("§eClick to view integration status");
        
        return createItem(Material.COMPARATOR, "§5§lIntegrations", lore);
    }
    
    /**
     * The bullet list only describes what the maintenance sub-menu offers; nothing runs from this
     * item itself.
     */
    private ItemStack createMaintenanceItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Database maintenance options");
        lore.add("");
        lore.add("§e• Cleanup old data");
        lore.add("§e• Create backup");
        lore.add("§e• Optimize database");
        lore.add("§e• View statistics");
        lore.add("");
        lore.add("§eClick for maintenance options");
        
        return createItem(Material.ANVIL, "§8§lMaintenance", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        
        return createItem(Material.ARROW, "§a§lBack to Dashboard", lore);
    }
    
    private ItemStack createSaveItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Save configuration changes");
        lore.add("");
        lore.add("§eClick to save and reload config");
        
        return createItem(Material.WRITABLE_BOOK, "§a§lSave Settings", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // The click type is ignored, so left, right and shift clicks act the same. Any slot not
        // listed here, including every border pane, does nothing.
        switch (slot) {
            case 10 -> toggleMonitoringSettings();
            case 12 -> toggleAlertSettings();
            case 14 -> toggleHealthSettings();
            case 16 -> toggleDatabaseSettings();
            case 28 -> plugin.getGUIManager().openPermissionSettings(player);
            case 30 -> plugin.getGUIManager().openExportSettings(player);
            case 32 -> plugin.getGUIManager().openIntegrationSettings(player);
            case 34 -> plugin.getGUIManager().openMaintenanceSettings(player);
            case 45 -> plugin.getGUIManager().openDashboard(player);
            // Save asks the config manager to reload and then redraws, so the lore afterwards
            // reflects whatever values the reload leaves in place.
            case 49 -> {
                plugin.getConfigManager().reloadConfigs();
                refresh();
            }
        }
    }
    
    /**
     * This reads the current flag and writes its negation, so true becomes false and the redrawn
     * item turns red.
     */
    private void toggleMonitoringSettings() {
        boolean currentEnabled = plugin.getConfigManager().isMonitoringEnabled();
        plugin.getConfigManager().setMonitoringEnabled(!currentEnabled);
        refresh();
    }
    
    /**
     * This toggle flips only the alerts flag; the webhook setting is left as it is.
     */
    private void toggleAlertSettings() {
        boolean currentEnabled = plugin.getConfigManager().isAlertsEnabled();
        plugin.getConfigManager().setAlertsEnabled(!currentEnabled);
        refresh();
    }
    
    private void toggleHealthSettings() {
        boolean currentEnabled = plugin.getConfigManager().isHealthChecksEnabled();
        plugin.getConfigManager().setHealthChecksEnabled(!currentEnabled);
        refresh();
    }
    
    /**
     * This is the one handler that cycles a number instead of flipping a boolean.
     */
    private void toggleDatabaseSettings() {
        int currentDays = plugin.getConfigManager().getAutoCleanupDays();
        // Cycle cleanup period: 7 -> 14 -> 30 -> 60 -> 7
        int newDays = switch (currentDays) {
            case 7 -> 14;
            case 14 -> 30;
            case 30 -> 60;
            // Any value outside the cycle, such as 90 or 0 from a hand-edited config, falls
            // through to 7 and restarts the cycle.
            default -> 7;
        };
        // The new value is written before refresh so that the redrawn database item shows it. For
        // example, a setting of 30 becomes 60.
        plugin.getConfigManager().setAutoCleanupDays(newDays);
        refresh();
    }
}
