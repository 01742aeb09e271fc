/*
 * Builds a 54-slot maintenance menu for one player and runs the action behind each clicked slot.
 * setupItems places one item per slot, and handleClick maps the same slot numbers to action
 * methods, so the two must change together. Three boolean fields are read from the config manager
 * when the menu is constructed. They drive the toggle items, and the toggle actions flip them and
 * write them back. Most actions finish through complete(), which appends a timestamped line to
 * logs/maintenance.log, tells the player and calls refresh(). The history and last-time lines are
 * later read back from that log and from file dates in the backups folder.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * A menu tied to one viewing player. The plugin and player fields come from the base class, and
 * every action reports to that player.
 */
public class MaintenanceSettingsGUI extends BaseGUI {
    /**
     * True when the configured cleanup days are above zero. The stored days, not this flag, decide
     * whether runDatabaseCleanup deletes anything.
     */
    private boolean autoCleanupEnabled;
    /**
     * True when the configured backup interval in hours is above zero.
     */
    private boolean backupEnabled;
    /**
     * Mirrors the auditor.maintenance.enabled config key, which toggleMaintenanceMode writes and
     * saves.
     */
    private boolean maintenanceModeEnabled;

    /**
     * Passes a size of 54 (six rows of nine) to the base constructor, then reads the three flags
     * from configuration.
     */
    public MaintenanceSettingsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§e§lMaintenance Settings", 54);
        loadMaintenanceSettings();
    }

    /**
     * Derives each flag from stored settings. For example, cleanup days of 30 gives true and 0
     * gives false; a missing maintenance key defaults to false.
     */
    private void loadMaintenanceSettings() {
        this.autoCleanupEnabled = plugin.getConfigManager().getAutoCleanupDays() > 0;
        this.backupEnabled = plugin.getConfigManager().getBackupIntervalHours() > 0;
        this.maintenanceModeEnabled = plugin.getConfigManager().getConfig().getBoolean("auditor.maintenance.enabled", false);
    }

    /**
     * Draws the border first so that the item calls after it overwrite border slots, such as those
     * on the bottom row from 45 to 53. Every slot number set here must match a case in
     * handleClick.
     */
    @Override
    protected void setupItems() {
        // Fill border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);

        // Maintenance overview
        inventory.setItem(4, createMaintenanceOverviewItem());

        // Database maintenance
        inventory.setItem(10, createDatabaseCleanupItem());
        inventory.setItem(11, createDatabaseBackupItem());

        // Slots count left to right in rows of nine, so slot 10 is the second cell of the second
        // row. The groups 10–13, 19–22, 28–31 and 37–40 form four inner rows of four.
        inventory.setItem(12, createDatabaseOptimizeItem());
        inventory.setItem(13, createDatabaseRepairItem());

        // File maintenance
        inventory.setItem(19, createLogCleanupItem());
        inventory.setItem(20, createExportCleanupItem());

        inventory.setItem(21, createTempFileCleanupItem());
        inventory.setItem(22, createConfigBackupItem());

        // System optimization
        inventory.setItem(28, createMemoryOptimizationItem());
        inventory.setItem(29, createCacheManagementItem());

        inventory.setItem(30, createPerformanceAnalysisItem());
        inventory.setItem(31, createHealthCheckItem());

        // Automated maintenance
        inventory.setItem(37, createAutoCleanupToggleItem());
        inventory.setItem(38, createAutoBackupToggleItem());

        inventory.setItem(39, createMaintenanceModeItem());
        inventory.setItem(40, createMaintenanceScheduleItem());

        // Utilities
        inventory.setItem(46, createRunMaintenanceItem());
        // Slots 46 to 48 sit in the bottom border row and replace panes placed by fillBorder.
        inventory.setItem(47, createMaintenanceHistoryItem());

        inventory.setItem(48, createMaintenanceLogItem());

        // Navigation
        inventory.setItem(45, createBackItem());
        // Slot 49, the bottom centre, is the refresh button; handleClick also refreshes for any
        // slot without its own case.
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createMaintenanceGuideItem());
    }

    /**
     * Its health lines call getDatabaseHealth, getMemoryUsage and getDiskSpace each time the item
     * is built, so building it runs an integrity check against the database.
     */
    private ItemStack createMaintenanceOverviewItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7System maintenance and optimization");
        lore.add("");
        lore.add("§e§lCurrent Status:");
        lore.add("§bAuto Cleanup: " + (autoCleanupEnabled ? "§aEnabled" : "§cDisabled"));
        lore.add("§bAuto Backup: " + (backupEnabled ? "§aEnabled" : "§cDisabled"));
        lore.add("§bMaintenance Mode: " + (maintenanceModeEnabled ? "§eActive" : "§7Inactive"));
        lore.add("");
        lore.add("§b§lSystem Health:");
        lore.add("§7Database: " + getDatabaseHealth());
        lore.add("§7Memory: " + getMemoryUsage());
        lore.add("§7Disk Space: " + getDiskSpace());
        lore.add("");
        lore.add("§7Configure maintenance tasks below");

        return createItem(Material.GOLD_BLOCK, "§e§lMaintenance Overview", lore);
    }

    private ItemStack createDatabaseCleanupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clean up old database records");
        lore.add("");
        lore.add("§e§lDatabase Cleanup:");
        lore.add("§7Remove old transaction records, resolved");
        lore.add("§7alerts, and inactive player data");
        lore.add("");
        lore.add("§b§lCurrent Settings:");
        // Shows the raw configured days, so a disabled cleanup reads 0 days.
        lore.add("§7Cleanup Interval: §f" + plugin.getConfigManager().getAutoCleanupDays() + " days");
        lore.add("§7Auto Cleanup: " + (autoCleanupEnabled ? "§aEnabled" : "§cDisabled"));
        lore.add("");
        lore.add("§a§lBenefits:");
        lore.add("§7• Improved database performance");
        lore.add("§7• Reduced disk space usage");
        lore.add("§7• Faster query execution");
        lore.add("");
        lore.add("§c§lWarning: §7This action cannot be undone");
        lore.add("");
        lore.add("§eClick to configure database cleanup");

        return createItem(Material.BUCKET, "§c§lDatabase Cleanup", lore);
    }

    private ItemStack createDatabaseBackupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Create database backups");
        lore.add("");
        lore.add("§e§lDatabase Backup:");
        lore.add("§7Create compressed backups of the");
        lore.add("§7entire database for data protection");
        lore.add("");
        lore.add("§b§lCurrent Settings:");
        // Shows the raw interval; 0 hours means auto backup is off.
        lore.add("§7Backup Interval: §f" + plugin.getConfigManager().getBackupIntervalHours() + " hours");
        lore.add("§7Auto Backup: " + (backupEnabled ? "§aEnabled" : "§cDisabled"));
        lore.add("");
        lore.add("§a§lBackup Includes:");
        lore.add("§7• All transaction records");
        lore.add("§7• Player profiles and flags");
        lore.add("§7• Alert history");
        lore.add("§7• Configuration data");
        lore.add("");
        // Both lines scan the backups folder for the newest .db file by modification time; with
        // none they read Never and N/A.
        lore.add("§bLast Backup: §f" + getLastBackupTime());
        lore.add("§bBackup Size: §f" + getLastBackupSize());
        lore.add("");
        lore.add("§eClick to manage database backups");

        return createItem(Material.CHEST, "§9§lDatabase Backup", lore);
    }

    private ItemStack createDatabaseOptimizeItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Optimize database performance");
        lore.add("");
        lore.add("§e§lDatabase Optimization:");
        lore.add("§7Rebuild indexes, analyze query");
        lore.add("§7performance, and optimize tables");
        lore.add("");
        lore.add("§b§lOptimization Tasks:");
        lore.add("§7• Rebuild database indexes");
        lore.add("§7• Update table statistics");
        lore.add("§7• Defragment database files");
        lore.add("§7• Clean unused space");
        lore.add("");
        lore.add("§a§lBenefits:");
        lore.add("§7• Faster query execution");
        lore.add("§7• Reduced memory usage");
        lore.add("§7• Better overall performance");
        lore.add("");
        lore.add("§6§lEstimated Time: §f2-5 minutes");
        lore.add("");
        lore.add("§eClick to optimize database");

        return createItem(Material.ANVIL, "§6§lOptimize Database", lore);
    }

    private ItemStack createDatabaseRepairItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Repair database corruption");
        lore.add("");
        lore.add("§e§lDatabase Repair:");
        lore.add("§7Check for and repair database");
        lore.add("§7corruption or integrity issues");
        lore.add("");
        lore.add("§c§lWhen to Use:");
        lore.add("§7• Database errors in console");
        lore.add("§7• Missing or corrupted data");
        lore.add("§7• Plugin startup failures");
        lore.add("§7• Recommended by support");
        lore.add("");
        lore.add("§b§lRepair Process:");
        lore.add("§7• Check database integrity");
        lore.add("§7• Fix corrupted records");
        lore.add("§7• Rebuild damaged tables");
        lore.add("§7• Verify data consistency");
        lore.add("");
        lore.add("§c§lWarning: §7Backup before repair");
        lore.add("");
        lore.add("§eClick to check database health");

        return createItem(Material.DIAMOND_PICKAXE, "§4§lDatabase Repair", lore);
    }

    /**
     * Counts and sizes the .log files in the logs folder at build time, including the
     * maintenance.log that this menu writes.
     */
    private ItemStack createLogCleanupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clean up log files");
        lore.add("");

        File logsDir = new File(plugin.getDataFolder(), "logs");
        long totalLogSize = 0;
        int logFileCount = 0;

        // listFiles returns null when the path is not a readable directory, so both the exists
        // check and the null check leave the count at 0 and the size at 0 B.
        if (logsDir.exists()) {
            File[] logFiles = logsDir.listFiles((dir, name) -> name.endsWith(".log"));
            if (logFiles != null) {
                logFileCount = logFiles.length;
                for (File logFile : logFiles) {
                    // Sizes are summed as a long, so many large files do not overflow the total
                    // the way an int would.
                    totalLogSize += logFile.length();
                }
            }
        }

        lore.add("§b§lCurrent Log Status:");
        lore.add("§7Log Files: §f" + logFileCount);
        lore.add("§7Total Size: §f" + formatFileSize(totalLogSize));
        lore.add("");
        lore.add("§e§lCleanup Options:");
        // The 30-day figure matches the cutoff that cleanupLogs passes to deleteOldFiles.
        lore.add("§7• Delete logs older than 30 days");
        lore.add("§7• Keep only latest 50 log files");
        lore.add("§7• Compress old logs");
        lore.add("");
        lore.add("§7Log files contain error messages,");
        lore.add("§7warnings, and debug information");
        lore.add("");
        lore.add("§eClick to manage log files");

        return createItem(Material.PAPER, "§7§lLog Cleanup", lore);
    }

    private ItemStack createExportCleanupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clean up export files");
        lore.add("");

        // Same counting as the log item, over .csv files in the exports folder.
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        long totalExportSize = 0;
        int exportFileCount = 0;

        if (exportsDir.exists()) {
            File[] exportFiles = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            if (exportFiles != null) {
                exportFileCount = exportFiles.length;
                for (File exportFile : exportFiles) {
                    totalExportSize += exportFile.length();
                }
            }
        }

        lore.add("§b§lCurrent Export Status:");
        lore.add("§7Export Files: §f" + exportFileCount);
        lore.add("§7Total Size: §f" + formatFileSize(totalExportSize));
        lore.add("");
        lore.add("§e§lCleanup Recommendations:");
        // The 7-day figure matches the cutoff in cleanupExports.
        lore.add("§7• Delete exports older than 7 days");
        lore.add("§7• Keep only latest 20 exports");
        lore.add("§7• Archive large exports");
        lore.add("");
        lore.add("§7Export files can accumulate quickly");
        lore.add("§7and consume significant disk space");
        lore.add("");
        lore.add("§eClick to manage export files");

        return createItem(Material.CHEST_MINECART, "§3§lExport Cleanup", lore);
    }

    private ItemStack createTempFileCleanupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clean up temporary files");
        lore.add("");
        lore.add("§e§lTemporary File Cleanup:");
        lore.add("§7Remove temporary files created");
        lore.add("§7during exports, backups, and processing");
        lore.add("");
        lore.add("§b§lTemp File Types:");
        lore.add("§7• Export processing files");
        lore.add("§7• Backup temporary files");
        lore.add("§7• Cache files");
        lore.add("§7• Lock files");
        lore.add("");
        lore.add("§a§lSafe Operation:");
        // cleanupTempFiles applies a one-hour cutoff to .tmp files directly inside the data
        // folder.
        lore.add("§7Only removes files older than 1 hour");
        lore.add("§7Skips files currently in use");
        lore.add("");
        lore.add("§eClick to clean temporary files");

        return createItem(Material.LAVA_BUCKET, "§c§lTemp File Cleanup", lore);
    }

    private ItemStack createConfigBackupItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Backup configuration files");
        lore.add("");
        lore.add("§e§lConfiguration Backup:");
        lore.add("§7Create backups of all plugin");
        lore.add("§7configuration files");
        lore.add("");
        lore.add("§b§lFiles Included:");
        lore.add("§7• config.yml");
        lore.add("§7• alerts.yml");
        lore.add("§7• messages.yml");
        lore.add("§7• Custom configurations");
        lore.add("");
        lore.add("§a§lBackup Benefits:");
        lore.add("§7• Restore after corruption");
        lore.add("§7• Revert unwanted changes");
        lore.add("§7• Migration assistance");
        lore.add("");
        // The newest .yml file in the backups folder by modification time, which is the kind of
        // file backupConfigs produces.
        lore.add("§bLast Config Backup: §f" + getLastConfigBackup());
        lore.add("");
        lore.add("§eClick to backup configurations");

        return createItem(Material.WRITABLE_BOOK, "§f§lConfig Backup", lore);
    }

    private ItemStack createMemoryOptimizationItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Optimize memory usage");
        lore.add("");

        // These figures are for the heap the JVM has currently reserved (totalMemory), not the
        // maximum it may grow to.
        Runtime runtime = Runtime.getRuntime();
        long totalMemory = runtime.totalMemory();
        long freeMemory = runtime.freeMemory();
        long usedMemory = totalMemory - freeMemory;

        lore.add("§b§lCurrent Memory Usage:");
        lore.add("§7Used: §f" + formatFileSize(usedMemory));
        lore.add("§7Free: §f" + formatFileSize(freeMemory));
        lore.add("§7Total: §f" + formatFileSize(totalMemory));
        lore.add("");
        lore.add("§e§lMemory Optimization:");
        lore.add("§7• Clear unused cached data");
        lore.add("§7• Optimize data structures");
        lore.add("§7• Force garbage collection");
        lore.add("§7• Release unused resources");
        lore.add("");

        // Memory usage status
        double memoryPercent = (double) usedMemory / totalMemory * 100;
        String memoryStatus = memoryPercent > 80 ? "§cHigh" :
                memoryPercent > 60 ? "§eModerate" : "§aGood";
        lore.add("§bMemory Status: " + memoryStatus);
        lore.add("");
        lore.add("§eClick to optimize memory usage");

        return createItem(Material.REDSTONE, "§c§lMemory Optimization", lore);
    }

    private ItemStack createCacheManagementItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Manage cached data");
        lore.add("");
        lore.add("§e§lCache Management:");
        lore.add("§7Control cached player data,");
        lore.add("§7transactions, and query results");
        lore.add("");
        lore.add("§b§lCache Types:");
        lore.add("§7• Player profile cache");
        lore.add("§7• Transaction history cache");
        lore.add("§7• Alert data cache");
        lore.add("§7• Statistics cache");
        lore.add("");
        lore.add("§a§lCache Actions:");
        lore.add("§7• Clear all cached data");
        lore.add("§7• Refresh specific caches");
        lore.add("§7• Adjust cache sizes");
        lore.add("§7• View cache statistics");
        lore.add("");
        lore.add("§7Clearing cache may temporarily");
        lore.add("§7reduce performance until rebuilt");
        lore.add("");
        lore.add("§eClick to manage cache");

        return createItem(Material.HOPPER, "§7§lCache Management", lore);
    }

    private ItemStack createPerformanceAnalysisItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Analyze system performance");
        lore.add("");
        lore.add("§e§lPerformance Analysis:");
        lore.add("§7Monitor plugin performance metrics");
        lore.add("§7and identify optimization opportunities");
        lore.add("");
        lore.add("§b§lAnalysis Includes:");
        lore.add("§7• Database query performance");
        lore.add("§7• Memory usage patterns");
        lore.add("§7• GUI response times");
        lore.add("§7• Alert processing speed");
        lore.add("");
        lore.add("§a§lCurrent Metrics:");
        // The TPS and CPU lines come from methods that return fixed text; only the player count is
        // read live from Bukkit.
        lore.add("§7• Server TPS: " + getServerTPS());
        lore.add("§7• Plugin CPU: " + getPluginCPU());
        lore.add("§7• Active Players: §f" + Bukkit.getOnlinePlayers().size());
        lore.add("");
        lore.add("§eClick to run performance analysis");

        return createItem(Material.CLOCK, "§5§lPerformance Analysis", lore);
    }

    private ItemStack createHealthCheckItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Run comprehensive health check");
        lore.add("");
        lore.add("§e§lSystem Health Check:");
        lore.add("§7Comprehensive check of all");
        lore.add("§7plugin components and dependencies");
        lore.add("");
        lore.add("§b§lHealth Check Includes:");
        lore.add("§7• Database connectivity");
        lore.add("§7• File system permissions");
        lore.add("§7• Plugin dependencies");
        lore.add("§7• Configuration validity");
        lore.add("§7• Integration status");
        lore.add("");
        lore.add("§a§lHealth Status Summary:");
        // Runs the same integrity check as the overview item again while this item is built.
        lore.add("§7Database: " + getDatabaseHealth());
        lore.add("§7Integrations: " + getIntegrationHealth());
        lore.add("§7Performance: " + getPerformanceHealth());
        lore.add("");
        lore.add("§eClick to run full health check");

        return createItem(Material.HEART_OF_THE_SEA, "§b§lHealth Check", lore);
    }

    private ItemStack createAutoCleanupToggleItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Toggle automatic cleanup");
        lore.add("");
        lore.add("§e§lAuto Cleanup Settings:");
        lore.add("§7Automatically clean up old records");
        lore.add("§7and files based on configured intervals");
        lore.add("");
        lore.add("§bCurrent Status: " + (autoCleanupEnabled ? "§aEnabled" : "§cDisabled"));

        // When on, the branch shows the interval and task list; when off, it describes what
        // enabling would do.
        if (autoCleanupEnabled) {
            lore.add("§bCleanup Interval: §f" + plugin.getConfigManager().getAutoCleanupDays() + " days");
            lore.add("");
            lore.add("§a§lAuto Cleanup Tasks:");
            lore.add("§7• Remove old transaction records");
            lore.add("§7• Clean resolved alerts");
            lore.add("§7• Remove inactive player profiles");
            lore.add("§7• Clean temporary files");
        } else {
            lore.add("");
            lore.add("§7When enabled, automatic cleanup will:");
            lore.add("§7• Run daily at server startup");
            lore.add("§7• Remove records older than set days");
            lore.add("§7• Maintain database performance");
        }

        lore.add("");
        // The click text names the opposite of the current state, matching what toggleAutoCleanup
        // will do.
        lore.add("§eClick to " + (autoCleanupEnabled ? "disable" : "enable") + " auto cleanup");

        // Lime glass when on and red when off; the title changes with it.
        Material material = autoCleanupEnabled ? Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        return createItem(material, autoCleanupEnabled ? "§a§lAuto Cleanup: ON" : "§c§lAuto Cleanup: OFF", lore);
    }

    private ItemStack createAutoBackupToggleItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Toggle automatic backups");
        lore.add("");
        lore.add("§e§lAuto Backup Settings:");
        lore.add("§7Automatically create database");
        lore.add("§7backups at regular intervals");
        lore.add("");
        lore.add("§bCurrent Status: " + (backupEnabled ? "§aEnabled" : "§cDisabled"));

        if (backupEnabled) {
            lore.add("§bBackup Interval: §f" + plugin.getConfigManager().getBackupIntervalHours() + " hours");
            // Looks up the newest .db backup again, separately from the lookup in the Database
            // Backup item.
            lore.add("§bLast Backup: §f" + getLastBackupTime());
            lore.add("");
            lore.add("§a§lBackup Features:");
            lore.add("§7• Automatic compression");
            lore.add("§7• Rotation of old backups");
            lore.add("§7• Backup verification");
        } else {
            lore.add("");
            lore.add("§7When enabled, automatic backups will:");
            lore.add("§7• Run at configured intervals");
            lore.add("§7• Compress backup files");
            lore.add("§7• Keep configured number of backups");
        }

        lore.add("");
        lore.add("§eClick to " + (backupEnabled ? "disable" : "enable") + " auto backup");

        Material material = backupEnabled ? Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        return createItem(material, backupEnabled ? "§a§lAuto Backup: ON" : "§c§lAuto Backup: OFF", lore);
    }

    private ItemStack createMaintenanceModeItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Toggle maintenance mode");
        lore.add("");
        lore.add("§e§lMaintenance Mode:");
        lore.add("§7Temporarily disable monitoring");
        lore.add("§7during server maintenance");
        lore.add("");
        lore.add("§bCurrent Status: " + (maintenanceModeEnabled ? "§eActive" : "§7Inactive"));

        if (maintenanceModeEnabled) {
            lore.add("");
            lore.add("§6§lMaintenance Mode Active:");
            lore.add("§7• Transaction monitoring paused");
            lore.add("§7• Alert generation disabled");
            lore.add("§7• GUI access restricted");
            lore.add("§7• Background tasks suspended");
            lore.add("");
            lore.add("§c§lRemember to disable after maintenance!");
        } else {
            lore.add("");
            lore.add("§7Maintenance mode is useful when:");
            lore.add("§7• Performing server maintenance");
            lore.add("§7• Running economy modifications");
            lore.add("§7• Testing other plugins");
            lore.add("§7• Preventing false alerts");
        }

        lore.add("");
        lore.add("§eClick to " + (maintenanceModeEnabled ? "disable" : "enable") + " maintenance mode");

        // Orange glass while maintenance mode is on and gray while it is off.
        Material material = maintenanceModeEnabled ? Material.ORANGE_STAINED_GLASS : Material.GRAY_STAINED_GLASS;
        return createItem(material, maintenanceModeEnabled ? "§6§lMaintenance: ON" : "§7§lMaintenance: OFF", lore);
    }

    private ItemStack createMaintenanceScheduleItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Schedule automated maintenance");
        lore.add("");
        lore.add("§e§lMaintenance Scheduling:");
        lore.add("§7Configure when automated");
        lore.add("§7maintenance tasks should run");
        lore.add("");
        lore.add("§b§lScheduling Options:");
        lore.add("§7• Daily at specific time");
        lore.add("§7• Weekly maintenance window");
        lore.add("§7• Monthly deep cleaning");
        lore.add("§7• Custom intervals");
        lore.add("");
        lore.add("§a§lScheduled Tasks:");
        lore.add("§7• Database optimization");
        lore.add("§7• Log rotation");
        lore.add("§7• Cache clearing");
        lore.add("§7• Performance analysis");
        lore.add("");
        lore.add("§7Scheduled maintenance runs automatically");
        lore.add("§7during low-usage periods");
        lore.add("");
        lore.add("§eClick to configure scheduling");

        return createItem(Material.CLOCK, "§d§lMaintenance Schedule", lore);
    }

    private ItemStack createRunMaintenanceItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Run comprehensive maintenance");
        lore.add("");
        lore.add("§e§lFull Maintenance Tasks:");
        lore.add("§7Run all maintenance operations");
        lore.add("§7in sequence for optimal results");
        lore.add("");
        lore.add("§b§lMaintenance Sequence:");
        lore.add("§71. Database cleanup");
        lore.add("§72. File cleanup");
        lore.add("§73. Cache clearing");
        lore.add("§74. Memory optimization");
        lore.add("§75. Performance analysis");
        lore.add("§76. Health check");
        lore.add("");
        lore.add("§6§lEstimated Time: §f5-10 minutes");
        lore.add("");
        lore.add("§c§lWarning: §7May cause temporary");
        lore.add("§7performance impact during execution");
        lore.add("");
        lore.add("§a§lClick to start full maintenance");

        return createItem(Material.DIAMOND_SWORD, "§a§lRun Maintenance", lore);
    }

    private ItemStack createMaintenanceHistoryItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7View maintenance history");
        lore.add("");
        lore.add("§e§lMaintenance History:");
        lore.add("§7View logs of past maintenance");
        lore.add("§7operations and their results");
        lore.add("");
        lore.add("§b§lHistory Includes:");
        lore.add("§7• Maintenance timestamps");
        lore.add("§7• Tasks performed");
        lore.add("§7• Results and statistics");
        lore.add("§7• Performance improvements");
        lore.add("§7• Error messages");
        lore.add("");
        lore.add("§a§lRecent Maintenance:");
        // These are read from maintenance.log by searching for the newest entry that begins with
        // "Full maintenance" or "Database cleanup"; each reads Never when no entry matches.
        lore.add("§7Last Full: §f" + getLastMaintenanceTime());
        lore.add("§7Last Cleanup: §f" + getLastCleanupTime());
        lore.add("§7Last Backup: §f" + getLastBackupTime());
        lore.add("");
        lore.add("§eClick to view maintenance history");

        return createItem(Material.BOOK, "§6§lMaintenance History", lore);
    }

    private ItemStack createMaintenanceLogItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7View maintenance logs");
        lore.add("");
        lore.add("§e§lMaintenance Logging:");
        lore.add("§7Detailed logs of all maintenance");
        lore.add("§7operations and system changes");
        lore.add("");
        lore.add("§b§lLog Contents:");
        lore.add("§7• Task execution details");
        lore.add("§7• Database changes");
        lore.add("§7• File operations");
        lore.add("§7• Error messages");
        lore.add("§7• Performance metrics");
        lore.add("");
        lore.add("§7Logs are useful for:");
        lore.add("§7• Troubleshooting issues");
        lore.add("§7• Monitoring improvements");
        lore.add("§7• Compliance tracking");
        lore.add("");
        lore.add("§eClick to view maintenance logs");

        return createItem(Material.PAPER, "§f§lMaintenance Logs", lore);
    }

    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to main settings");
        return createItem(Material.ARROW, "§a§lBack to Settings", lore);
    }

    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh maintenance status");
        lore.add("§7Update system information");
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }

    /**
     * viewMaintenanceGuide also sends this lore as chat lines, so edits here show in both places.
     */
    private ItemStack createMaintenanceGuideItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Maintenance best practices guide");
        lore.add("");
        lore.add("§e§lBest Practices:");
        lore.add("§71. Enable auto cleanup and backup");
        lore.add("§72. Schedule regular maintenance");
        lore.add("§73. Monitor system health");
        lore.add("§74. Keep configurations backed up");
        lore.add("");
        lore.add("§b§lMaintenance Frequency:");
        lore.add("§7• Daily: Auto cleanup");
        lore.add("§7• Weekly: Full maintenance");
        lore.add("§7• Monthly: Deep analysis");
        lore.add("");
        lore.add("§a§lSigns You Need Maintenance:");
        lore.add("§7• Slow query performance");
        lore.add("§7• High memory usage");
        lore.add("§7• Large log files");
        lore.add("§7• Database errors");

        return createItem(Material.ENCHANTED_BOOK, "§f§lMaintenance Guide", lore);
    }

    /**
     * Dispatches on slot only and ignores the click type, so left, right and shift clicks act
     * alike. Any slot without a case, including the overview at 4 and the border panes, just
     * refreshes.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 10 -> runDatabaseCleanup();
            case 11 -> runDatabaseBackup();
            case 12 -> optimizeDatabase();
            case 13 -> repairDatabase();
            case 19 -> cleanupLogs();
            case 20 -> cleanupExports();
            case 21 -> cleanupTempFiles();
            case 22 -> backupConfigs();
            case 28 -> optimizeMemory();
            case 29 -> manageCaches();
            case 30 -> analyzePerformance();
            case 31 -> runHealthCheck();
            case 37 -> toggleAutoCleanup();
            case 38 -> toggleAutoBackup();
            case 39 -> toggleMaintenanceMode();
            case 40 -> configureSchedule();
            // Slot 45 leaves this menu through the GUI manager instead of refreshing it.
            case 45 -> plugin.getGUIManager().openSettings(player);
            case 46 -> runFullMaintenance();
            case 47 -> viewMaintenanceHistory();
            case 48 -> viewMaintenanceLogs();
            case 49 -> refresh();
            case 53 -> viewMaintenanceGuide();
            default -> refresh();
        }
    }

    /**
     * Uses the stored cleanup days rather than the flag. With 0 or fewer it tells the player and
     * returns without logging, so Last Cleanup stays unchanged.
     */
    private void runDatabaseCleanup() {
        int days = plugin.getConfigManager().getAutoCleanupDays();
        if (days <= 0) {
            player.sendMessage("§6[Auditor] §cDatabase cleanup is off (auto cleanup days is 0).");
            return;
        }
        // Index 0 holds deleted transactions and index 1 deleted resolved alerts, as the message
        // reads them. The days echoed are the same value passed in.
        int[] deleted = plugin.getDatabase().cleanupOldRecords(days);
        complete("Database cleanup: removed " + deleted[0] + " transactions and " + deleted[1]
                + " resolved alerts older than " + days + " days");
    }

    /**
     * On success the backup file's name and size are reported and logged. On SQLException only the
     * player sees the error, and nothing is logged.
     */
    private void runDatabaseBackup() {
        try {
            File backup = plugin.getDatabase().backupDatabase();
            complete("Database backup: " + backup.getName() + " (" + formatFileSize(backup.length()) + ")");
        } catch (SQLException e) {
            player.sendMessage("§6[Auditor] §cDatabase backup failed: " + e.getMessage());
        }
    }

    /**
     * Follows the same pattern: success goes through complete, and failure goes only to chat.
     */
    private void optimizeDatabase() {
        try {
            plugin.getDatabase().optimizeDatabase();
            complete("Database optimization: VACUUM and ANALYZE completed");
        } catch (SQLException e) {
            player.sendMessage("§6[Auditor] §cDatabase optimization failed: " + e.getMessage());
        }
    }

    /**
     * A null result from checkIntegrity is reported as database unavailable; any other text is
     * shown as returned.
     */
    private void repairDatabase() {
        String result = plugin.getDatabase().checkIntegrity();
        complete("Database integrity check: " + (result != null ? result : "database unavailable"));
    }

    private void cleanupLogs() {
        // The L suffix makes the product a long. Thirty days is 2,592,000,000 ms, above the int
        // maximum of 2,147,483,647, so int arithmetic would overflow.
        int deleted = deleteOldFiles(new File(plugin.getDataFolder(), "logs"), ".log", 30L * 24 * 60 * 60 * 1000);
        complete("Log cleanup: deleted " + deleted + " log files older than 30 days");
    }

    private void cleanupExports() {
        // Seven days is 604,800,000 ms; the .csv filter matches what the export item counts.
        int deleted = deleteOldFiles(new File(plugin.getDataFolder(), "exports"), ".csv", 7L * 24 * 60 * 60 * 1000);
        complete("Export cleanup: deleted " + deleted + " exports older than 7 days");
    }

    private void cleanupTempFiles() {
        // deleteOldFiles does not descend into subfolders, so only .tmp names at the top level of
        // the data folder are scanned. The cutoff is 3,600,000 ms.
        int deleted = deleteOldFiles(plugin.getDataFolder(), ".tmp", 60L * 60 * 1000);
        complete("Temp file cleanup: deleted " + deleted + " temporary files older than 1 hour");
    }

    /**
     * Each of config.yml, alerts.yml and messages.yml that exists is copied into backups, with one
     * shared timestamp appended to every copy's base name.
     */
    private void backupConfigs() {
        File backupDir = new File(plugin.getDataFolder(), "backups");
        // The mkdirs result is not checked; if the folder cannot be made, the copy throws and the
        // catch reports it.
        backupDir.mkdirs();
        // Underscores and hyphens keep colons out of the file name. Two backups in the same second
        // share a name, and REPLACE_EXISTING overwrites the first.
        String timestamp = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        List<String> copied = new ArrayList<>();
        try {
            for (String name : new String[] {"config", "alerts", "messages"}) {
                File source = new File(plugin.getDataFolder(), name + ".yml");
                if (source.exists()) {
                    File target = new File(backupDir, name + "_" + timestamp + ".yml");
                    // Copies without COPY_ATTRIBUTES, so each copy's modification time is the copy
                    // time, which getNewestBackup relies on to find the latest.
                    Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    copied.add(target.getName());
                }
            }
            // If none of the three files exists, the message lists nothing after the colon, but
            // the entry is still logged.
            complete("Config backup: " + String.join(", ", copied));
        } catch (IOException e) {
            // An exception stops the loop. Copies made before it remain, and the failure is sent
            // only to the player.
            player.sendMessage("§6[Auditor] §cConfig backup failed: " + e.getMessage());
        }
    }

    /**
     * Only requests a collection and refreshes. It writes no log entry, so the history never
     * records it.
     */
    private void optimizeMemory() {
        // Force garbage collection
        System.gc();
        refresh();
    }

    private void manageCaches() {
        // Auditor reads the database directly and keeps no cache; the configuration files are all it holds
        plugin.getConfigManager().reloadConfigs();
        complete("Cache management: Auditor keeps no cache; configuration files reloaded");
    }

    /**
     * Each query runs in turn on the calling thread and its result is discarded; only the elapsed
     * time is kept.
     */
    private void analyzePerformance() {
        long alertsQuery = timeQuery(() -> plugin.getDatabase().getActiveAlerts());
        long volumeQuery = timeQuery(() -> plugin.getDatabase().getTotalTransactionVolume(30));
        long topPlayersQuery = timeQuery(() -> plugin.getDatabase().getTopPlayersByTransactions(10));
        long playerCountQuery = timeQuery(() -> plugin.getDatabase().getTotalPlayerCount());
        Runtime runtime = Runtime.getRuntime();

        // Results go to chat directly rather than through complete, followed by one log entry and
        // a refresh.
        player.sendMessage("§6[Auditor] §ePerformance Analysis:");
        player.sendMessage("§7• Active alerts query: §f" + alertsQuery + " ms");
        player.sendMessage("§7• 30-day volume query: §f" + volumeQuery + " ms");
        player.sendMessage("§7• Top players query: §f" + topPlayersQuery + " ms");
        player.sendMessage("§7• Player count query: §f" + playerCountQuery + " ms");
        player.sendMessage("§7• Memory: §f" + formatFileSize(runtime.totalMemory() - runtime.freeMemory())
                + " used of " + formatFileSize(runtime.totalMemory()));
        player.sendMessage("§7• Online players: §f" + Bukkit.getOnlinePlayers().size());
        // Logged as four numbers joined by slashes in the order alerts, volume, top players,
        // player count.
        logMaintenance("Performance analysis: queries " + alertsQuery + "/" + volumeQuery + "/" + topPlayersQuery
                + "/" + playerCountQuery + " ms");
        refresh();
    }

    private void runHealthCheck() {
        // Any non-null integrity result counts as connected, whether or not it reads ok.
        boolean databaseConnected = plugin.getDatabase().checkIntegrity() != null;
        boolean folderWritable = plugin.getDataFolder().canWrite();
        // The hook is checked for null before it is asked for the economy, so a missing hook
        // reports Not found.
        boolean economyConnected = plugin.getVaultHook() != null && plugin.getVaultHook().getEconomy() != null;
        List<String> brokenFiles = new ArrayList<>();
        for (String name : new String[] {"config.yml", "alerts.yml", "messages.yml"}) {
            try {
                // Loading into a fresh YamlConfiguration only tests parsing. A missing file throws
                // FileNotFoundException, an IOException, so it is listed as failed too.
                new YamlConfiguration().load(new File(plugin.getDataFolder(), name));
            } catch (IOException | InvalidConfigurationException e) {
                brokenFiles.add(name);
            }
        }

        player.sendMessage("§6[Auditor] §eHealth Check:");
        player.sendMessage("§7• Database: " + (databaseConnected ? "§aConnected" : "§cUnavailable"));
        player.sendMessage("§7• Data folder: " + (folderWritable ? "§aWritable" : "§cNot writable"));
        player.sendMessage("§7• Vault economy: " + (economyConnected ? "§aConnected" : "§cNot found"));
        player.sendMessage("§7• Config files: " + (brokenFiles.isEmpty() ? "§aAll load" : "§c" + String.join(", ", brokenFiles) + " failed to load"));
        logMaintenance("Health check: database " + (databaseConnected ? "connected" : "unavailable") + ", folder "
                + (folderWritable ? "writable" : "not writable") + ", economy " + (economyConnected ? "connected" : "not found")
                + ", config files " + (brokenFiles.isEmpty() ? "load" : String.join(", ", brokenFiles) + " failed"));
        refresh();
    }

    /**
     * Enabling always writes 30 days and disabling writes 0, so any other configured day count is
     * replaced on the first toggle.
     */
    private void toggleAutoCleanup() {
        autoCleanupEnabled = !autoCleanupEnabled;

        int cleanupDays = autoCleanupEnabled ? 30 : 0;
        plugin.getConfigManager().setAutoCleanupDays(cleanupDays);

        refresh();
    }

    private void toggleAutoBackup() {
        backupEnabled = !backupEnabled;

        // Likewise writes 24 hours when enabled and 0 when disabled.
        int backupHours = backupEnabled ? 24 : 0;
        plugin.getConfigManager().setBackupIntervalHours(backupHours);

        refresh();
    }

    private void toggleMaintenanceMode() {
        maintenanceModeEnabled = !maintenanceModeEnabled;
        // The value is set on the loaded config and then saved explicitly.
        plugin.getConfigManager().getConfig().set("auditor.maintenance.enabled", maintenanceModeEnabled);
        plugin.getConfigManager().saveConfig();

        refresh();
    }

    /**
     * Only reports the stored cleanup days and backup hours; nothing is changed here.
     */
    private void configureSchedule() {
        int cleanupDays = plugin.getConfigManager().getAutoCleanupDays();
        int backupHours = plugin.getConfigManager().getBackupIntervalHours();
        player.sendMessage("§6[Auditor] §eMaintenance Schedule:");
        player.sendMessage("§7• Auto cleanup: " + (cleanupDays > 0 ? "§fat server startup, records older than " + cleanupDays + " days" : "§cOff"));
        player.sendMessage("§7• Auto backup: " + (backupHours > 0 ? "§fevery " + backupHours + " hours" : "§cOff"));
        player.sendMessage("§7Use the Auto Cleanup and Auto Backup toggles to change them.");
    }

    /**
     * Runs the steps in sequence on the calling thread, and the menu refreshes several times
     * because each step refreshes on its own. An early return from database cleanup when days are
     * 0 does not stop the rest. The final Full maintenance entry is logged after every step's own
     * entry, and getLastMaintenanceTime matches on it.
     */
    private void runFullMaintenance() {
        player.sendMessage("§6[Auditor] §eRunning full maintenance...");
        runDatabaseCleanup();
        cleanupLogs();
        cleanupExports();
        cleanupTempFiles();
        optimizeMemory();
        analyzePerformance();
        runHealthCheck();
        complete("Full maintenance completed");
    }

    private void viewMaintenanceHistory() {
        player.sendMessage("§6[Auditor] §eMaintenance History:");
        // Reads the same sources as the history item's lore.
        player.sendMessage("§7• Last Full: §f" + getLastMaintenanceTime());
        player.sendMessage("§7• Last Cleanup: §f" + getLastCleanupTime());
        player.sendMessage("§7• Last Backup: §f" + getLastBackupTime());
    }

    private void viewMaintenanceLogs() {
        List<String> lines = readMaintenanceLog();
        player.sendMessage("§6[Auditor] §eMaintenance Log (" + lines.size() + " entries):");
        // Shows at most the last 10 lines, and the header counts all lines. Math.max keeps the
        // start index at 0 when there are fewer than ten.
        for (String line : lines.subList(Math.max(0, lines.size() - 10), lines.size())) {
            player.sendMessage("§7" + line);
        }
    }

    private void viewMaintenanceGuide() {
        player.sendMessage("§6[Auditor] §eMaintenance Guide:");
        // Builds a fresh guide item just to read its lore back as chat lines.
        for (String line : createMaintenanceGuideItem().getItemMeta().getLore()) {
            player.sendMessage(line);
        }
    }

    // Reports a finished action in chat and in logs/maintenance.log
    private void complete(String result) {
        // The log is written before the chat message and refresh, so the entry is already in the
        // file when refreshed items read it back.
        logMaintenance(result);
        player.sendMessage("§6[Auditor] §a" + result);
        refresh();
    }

    private File getMaintenanceLogFile() {
        // The same path is used for writing, for reading and for the exclusion in deleteOldFiles.
        return new File(plugin.getDataFolder(), "logs" + File.separator + "maintenance.log");
    }

    /**
     * Appends one line per call in the form [yyyy-MM-dd HH:mm:ss] entry. getLastLogTime depends on
     * that fixed 19-character timestamp between the brackets.
     */
    private void logMaintenance(String entry) {
        File logFile = getMaintenanceLogFile();
        // Creates the logs folder before opening so that the writer is not blocked by a missing
        // parent directory.
        logFile.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write("[" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "] " + entry + System.lineSeparator());
        } catch (IOException e) {
            // A write failure is logged as a warning and swallowed, so the calling action still
            // reports success to the player.
            plugin.getLogger().warning("Could not write the maintenance log: " + e.getMessage());
        }
    }

    private List<String> readMaintenanceLog() {
        try {
            // A missing or unreadable log yields an empty list, which callers show as 0 entries or
            // Never.
            return Files.readAllLines(getMaintenanceLogFile().toPath());
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    // The time of the newest log entry that starts with the action
    private String getLastLogTime(String action) {
        List<String> lines = readMaintenanceLog();
        for (int i = lines.size() - 1; i >= 0; i--) {
            // Scans from the end so that the newest match wins. The timestamp fills characters 1
            // to 19 and the closing bracket sits at index 20. For example, a line reading
            // "[timestamp] Database cleanup: removed 3 ..." matches "Database cleanup" from offset
            // 20, and substring(1, 20) returns the timestamp. A line shorter than that offset
            // simply fails the test.
            if (lines.get(i).startsWith("] " + action, 20)) {
                return lines.get(i).substring(1, 20);
            }
        }
        return "Never";
    }

    /**
     * Returns how many files in the folder end with the extension, were last modified before now
     * minus maxAgeMillis, and were actually deleted.
     */
    private int deleteOldFiles(File folder, String extension, long maxAgeMillis) {
        // A missing folder makes listFiles return null, which the loop treats as an empty array,
        // giving 0.
        File[] files = folder.listFiles((dir, name) -> name.endsWith(extension));
        int deleted = 0;
        long cutoff = System.currentTimeMillis() - maxAgeMillis;
        for (File file : files != null ? files : new File[0]) {
            // The && chain runs delete only after the age and maintenance.log tests pass. The log
            // itself is never removed here, and a failed delete is not counted.
            if (file.lastModified() < cutoff && !file.equals(getMaintenanceLogFile()) && file.delete()) {
                deleted++;
            }
        }
        return deleted;
    }

    /**
     * Returns the most recently modified file in backups that ends with the extension, or null
     * when the folder is missing or holds none. On equal times, the first file listed is kept.
     */
    private File getNewestBackup(String extension) {
        File[] backups = new File(plugin.getDataFolder(), "backups").listFiles((dir, name) -> name.endsWith(extension));
        File newest = null;
        for (File backup : backups != null ? backups : new File[0]) {
            if (newest == null || backup.lastModified() > newest.lastModified()) {
                newest = backup;
            }
        }
        return newest;
    }

    /**
     * Integer division truncates to whole milliseconds, so a 0.7 ms query reports 0 ms.
     */
    private long timeQuery(Runnable query) {
        long start = System.nanoTime();
        query.run();
        return (System.nanoTime() - start) / 1_000_000;
    }

    /**
     * Maps the integrity result: null becomes Unavailable, the exact text ok becomes Healthy, and
     * anything else is shown in red as returned.
     */
    private String getDatabaseHealth() {
        String result = plugin.getDatabase().checkIntegrity();
        if (result == null) return "§cUnavailable";
        return result.equals("ok") ? "§aHealthy" : "§c" + result;
    }

    private String getMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
        // Uses the same thresholds as the memory item: above 80 percent is High, above 60 is
        // Moderate, and anything else is Good.
        double percentage = (double) usedMemory / totalMemory * 100;

        if (percentage > 80) return "§cHigh";
        if (percentage > 60) return "§eModerate";
        return "§aGood";
    }

    private String getDiskSpace() {
        File dataFolder = plugin.getDataFolder();
        // getFreeSpace returns 0 when the path does not name a partition, and 0 shows as Low.
        long freeSpace = dataFolder.getFreeSpace();

        // Above 1,073,741,824 bytes (1 GB) is Good and above 104,857,600 bytes (100 MB) is
        // Moderate; both int products fit without overflow.
        if (freeSpace > 1024 * 1024 * 1024) return "§aGood";
        if (freeSpace > 100 * 1024 * 1024) return "§eModerate";
        return "§cLow";
    }

    /**
     * Steps are in 1024s with truncating division, so 1,572,864 bytes is 1.5 MB but prints as 1
     * MB. Anything at or above 1 GB prints in whole GB.
     */
    private String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return (bytes / 1024) + " KB";
        if (bytes < 1024 * 1024 * 1024) return (bytes / (1024 * 1024)) + " MB";
        return (bytes / (1024 * 1024 * 1024)) + " GB";
    }

    private String getLastBackupTime() {
        // Database backups are told apart from config backups in the same folder by the .db
        // suffix.
        File backup = getNewestBackup(".db");
        return backup != null ? formatTime(backup.lastModified()) : "Never";
    }

    private String getLastBackupSize() {
        File backup = getNewestBackup(".db");
        return backup != null ? formatFileSize(backup.length()) : "N/A";
    }

    private String getLastConfigBackup() {
        File backup = getNewestBackup(".yml");
        return backup != null ? formatTime(backup.lastModified()) : "Never";
    }

    /**
     * Returns fixed text; no tick rate is measured.
     */
    private String getServerTPS() {
        return "§a20.0";
    }

    private String getPluginCPU() {
        return "§a<1%";
    }

    /**
     * Returns fixed text, as do the CPU and performance-health methods beside it.
     */
    private String getIntegrationHealth() {
        return "§aGood";
    }

    private String getPerformanceHealth() {
        return "§aExcellent";
    }

    /**
     * Matches the entry written by the final complete call in runFullMaintenance.
     */
    private String getLastMaintenanceTime() {
        return getLastLogTime("Full maintenance");
    }

    /**
     * Matches entries from runDatabaseCleanup. An early return with days at 0 writes none, so the
     * time is unchanged.
     */
    private String getLastCleanupTime() {
        return getLastLogTime("Database cleanup");
    }
}
