/*
 * Builds a 54-slot chest menu where an admin picks an export type, a target player and a day
 * window, and it shows live counts from the plugin database and from the CSV files in the plugin's
 * exports folder. The three selection fields are the only shared state. handleClick writes them,
 * every item builder reads them when setupItems runs, and previewExport and executeExport read
 * them to print a summary or start a DataExporter call. The type keys "transactions", "profiles",
 * "alerts" and "custom" must match across handleClick, formatExportType, getEstimatedRecordCount
 * and executeExport, because an unmatched key falls to each switch's default. File statistics come
 * from a fresh scan of the folder each time an item is built.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.exports.DataExporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Data export configuration GUI
 * Allows administrators to configure and execute data exports
 */
public class ExportSettingsGUI extends BaseGUI {
    
    /**
     * One exporter per menu instance, created in the constructor and used only by executeExport.
     */
    private final DataExporter exporter;
    /**
     * Holds one of the keys the switches below match on; this starting value makes Transaction
     * Data the preselected type.
     */
    private String selectedExportType = "transactions";
    /**
     * Either the sentinel "all" or a player name. Every check compares against "all", so any other
     * string is treated as a name and handed to Bukkit.getOfflinePlayer.
     */
    private String selectedPlayer = "all";
    /**
     * Day window passed to the database counts and to exportAllTransactionsCSV. 3650 is the value
     * used for the All Time choice, and formatTimeframe labels anything at or above it as "All
     * Time".
     */
    private int selectedTimeframe = 30; // days
    
    public ExportSettingsGUI(AuditorPlugin plugin, Player player) {
        // 54 slots are six rows of nine, indices 0 to 53, which covers every slot number used in
        // setupItems and handleClick.
        super(plugin, player, "§f§lData Export Settings", 54);
        this.exporter = new DataExporter(plugin);
    }
    
    /**
     * Places every item at a fixed slot. handleClick switches on these same numbers, so moving an
     * item means changing both places.
     */
    @Override
    protected void setupItems() {
        // Runs first so that items set afterwards overwrite whatever it put in the same slots,
        // such as the bottom-row buttons at 45 to 53 and slot 44.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Export overview
        inventory.setItem(4, createExportOverviewItem());
        
        // Export type selection
        inventory.setItem(10, createTransactionExportItem());
        inventory.setItem(11, createPlayerProfileExportItem());
        inventory.setItem(12, createAlertExportItem());
        inventory.setItem(13, createCustomExportItem());
        
        // Player selection
        inventory.setItem(19, createAllPlayersItem());
        inventory.setItem(20, createSpecificPlayerItem());
        inventory.setItem(21, createOnlinePlayersItem());
        inventory.setItem(22, createTopPlayersItem());
        
        // Time range selection
        inventory.setItem(28, createTimeframe7DaysItem());
        inventory.setItem(29, createTimeframe30DaysItem());
        inventory.setItem(30, createTimeframe90DaysItem());
        inventory.setItem(31, createTimeframeAllTimeItem());
        
        // Export options
        inventory.setItem(37, createFormatSettingsItem());
        inventory.setItem(38, createFilterSettingsItem());
        inventory.setItem(39, createAdvancedOptionsItem());
        
        // Action buttons
        inventory.setItem(43, createPreviewExportItem());
        inventory.setItem(44, createExecuteExportItem());
        
        // Quick actions
        inventory.setItem(46, createRecentExportsItem());
        inventory.setItem(47, createExportHistoryItem());
        inventory.setItem(48, createCleanupExportsItem());
        
        // Navigation
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createExportFolderItem());
    }
    
    /**
     * Reads the three selection fields at build time, so the summary shows the selection as of the
     * last setupItems run.
     */
    private ItemStack createExportOverviewItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Data export configuration and management");
        lore.add("");
        lore.add("§e§lCurrent Selection:");
        lore.add("§bExport Type: §f" + formatExportType(selectedExportType));
        // With the default "all" this shows "All Players"; any other value is printed as the
        // stored name.
        lore.add("§bTarget: §f" + (selectedPlayer.equals("all") ? "All Players" : selectedPlayer));
        lore.add("§bTimeframe: §f" + formatTimeframe(selectedTimeframe));
        lore.add("");
        lore.add("§bExport Directory: §f/plugins/Auditor/exports/");
        lore.add("§bFormat: §fCSV");
        lore.add("");
        lore.add("§7Configure your export below, then click");
        lore.add("§7the execute button to generate the file");
        
        return createItem(Material.CHEST, "§f§lExport Configuration", lore);
    }
    
    private ItemStack createTransactionExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export transaction data");
        lore.add("");
        lore.add("§e§lTransaction Export Includes:");
        lore.add("§7• Transaction ID and timestamp");
        lore.add("§7• Player UUID and name");
        lore.add("§7• Transaction amount and type");
        lore.add("§7• Source plugin and command");
        lore.add("§7• Balance before/after");
        lore.add("§7• Location data (if enabled)");
        lore.add("§7• Additional metadata");
        lore.add("");
        // The record estimate uses the current day window, so after choosing 7 Days and
        // rebuilding, this line shows the 7-day count.
        lore.add("§bEstimated Records: §f" + plugin.getDatabase().getTransactionCount(selectedTimeframe));
        lore.add("");
        
        // Highlight rule shared by every selectable item: the selected one turns into lime stained
        // glass instead of its own material, and its last lore line changes from the click hint to
        // a check mark.
        boolean selected = selectedExportType.equals("transactions");
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.EMERALD;
        return createItem(material, "§a§lTransaction Data", lore);
    }
    
    private ItemStack createPlayerProfileExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export player profile data");
        lore.add("");
        lore.add("§e§lPlayer Profile Export Includes:");
        lore.add("§7• Player UUID and name");
        lore.add("§7• First seen and last activity");
        lore.add("§7• Total transactions and amounts");
        lore.add("§7• Largest transaction recorded");
        lore.add("§7• Risk score and level");
        lore.add("§7• Active flags");
        lore.add("§7• Administrative notes");
        lore.add("§7• Monitoring status");
        lore.add("");
        // getPlayerProfileCount runs a database query on each call.
        lore.add("§bEstimated Records: §f" + getPlayerProfileCount());
        lore.add("");
        
        boolean selected = selectedExportType.equals("profiles");
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.PLAYER_HEAD;
        return createItem(material, "§b§lPlayer Profiles", lore);
    }
    
    private ItemStack createAlertExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export alert and notification data");
        lore.add("");
        lore.add("§e§lAlert Export Includes:");
        lore.add("§7• Alert ID and type");
        lore.add("§7• Title and description");
        lore.add("§7• Severity level");
        lore.add("§7• Related player UUID");
        lore.add("§7• Transaction ID (if applicable)");
        lore.add("§7• Creation timestamp");
        lore.add("§7• Resolution data");
        lore.add("§7• Auto-generation flag");
        lore.add("");
        // Both alert lines read getActiveAlerts(), since getAllAlertsCount returns the size of
        // that same list.
        lore.add("§bActive Alerts: §f" + plugin.getDatabase().getActiveAlerts().size());
        lore.add("§bTotal Alerts: §f" + getAllAlertsCount());
        lore.add("");
        
        boolean selected = selectedExportType.equals("alerts");
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.REDSTONE_TORCH;
        return createItem(material, "§c§lAlert Data", lore);
    }
    
    private ItemStack createCustomExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Create custom export with filters");
        lore.add("");
        lore.add("§e§lCustom Export Options:");
        lore.add("§7• Combine multiple data types");
        lore.add("§7• Apply advanced filters");
        lore.add("§7• Specify custom date ranges");
        lore.add("§7• Include/exclude specific fields");
        lore.add("");
        lore.add("§6§lAdvanced Features:");
        lore.add("§7• Risk level filtering");
        lore.add("§7• Transaction type filtering");
        lore.add("§7• Amount range filtering");
        lore.add("§7• Player flag filtering");
        lore.add("");
        lore.add("§7This option provides maximum flexibility");
        lore.add("§7for specialized export requirements");
        
        // Unlike the other type items, a blank line is added in both branches so the status line
        // sits apart from the feature text above it.
        boolean selected = selectedExportType.equals("custom");
        if (selected) {
            lore.add("");
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("");
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.COMMAND_BLOCK;
        return createItem(material, "§d§lCustom Export", lore);
    }
    
    private ItemStack createAllPlayersItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data for all players");
        lore.add("");
        lore.add("§bTotal Players in Database: §f" + getPlayerProfileCount());
        lore.add("§bOnline Players: §f" + Bukkit.getOnlinePlayers().size());
        // The offline figure is the profile count minus the server's current online count. For
        // example, 40 profiles with 6 online shows 34. getPlayerProfileCount is called twice here,
        // and each call is a separate query.
        lore.add("§bOffline Players: §f" + (getPlayerProfileCount() - Bukkit.getOnlinePlayers().size()));
        lore.add("");
        lore.add("§7This will include all players who have");
        lore.add("§7transaction data in the database");
        lore.add("");
        
        boolean selected = selectedPlayer.equals("all");
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.EMERALD_BLOCK;
        return createItem(material, "§a§lAll Players", lore);
    }
    
    private ItemStack createSpecificPlayerItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data for a specific player");
        lore.add("");
        // Details appear only once a name other than "all" is stored; the name is resolved through
        // Bukkit each time this item is built.
        if (!selectedPlayer.equals("all")) {
            lore.add("§bSelected Player: §f" + selectedPlayer);
            OfflinePlayer target = Bukkit.getOfflinePlayer(selectedPlayer);
            lore.add("§bStatus: " + (target.isOnline() ? "§aOnline" : "§7Offline"));
            // formatTime receives Bukkit's last-played epoch milliseconds, which Bukkit reports as
            // 0 for a name that has never joined.
            lore.add("§bLast Seen: §f" + formatTime(target.getLastPlayed()));
            lore.add("");
        }
        lore.add("§7Enter a player name to export only");
        lore.add("§7their data. Useful for investigations");
        lore.add("§7or specific player analysis");
        lore.add("");
        lore.add("§e§lHow to Select:");
        lore.add("§7Right-click to open player selection");
        lore.add("§7or use /auditor export <type> <player>");
        lore.add("");
        
        // Selected means anything other than "all", so this item and the All Players item can
        // never be highlighted at the same time.
        boolean selected = !selectedPlayer.equals("all");
        if (selected) {
            lore.add("§a✓ Currently selected: " + selectedPlayer);
        } else {
            lore.add("§eClick to select a specific player");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.PLAYER_HEAD;
        return createItem(material, "§b§lSpecific Player", lore);
    }
    
    private ItemStack createOnlinePlayersItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data for currently online players");
        lore.add("");
        lore.add("§bCurrently Online: §f" + Bukkit.getOnlinePlayers().size());
        lore.add("");
        // Up to 10 names are listed. Above that only the count is shown, so with 12 online the
        // lore reads "(12 players online)".
        if (Bukkit.getOnlinePlayers().size() <= 10) {
            lore.add("§e§lOnline Players:");
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                lore.add("§7• §f" + onlinePlayer.getName());
            }
        } else {
            lore.add("§7Too many players to list");
            lore.add("§7(" + Bukkit.getOnlinePlayers().size() + " players online)");
        }
        lore.add("");
        lore.add("§7Export will include all currently");
        lore.add("§7connected players' data");
        lore.add("");
        lore.add("§eClick to select online players only");
        
        // Has no selected state: slot 21 has no case in handleClick, so clicking it only
        // refreshes.
        return createItem(Material.LIME_CONCRETE, "§2§lOnline Players", lore);
    }
    
    private ItemStack createTopPlayersItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data for top players by activity");
        lore.add("");
        lore.add("§e§lTop Player Categories:");
        lore.add("§7• Most transactions");
        lore.add("§7• Highest spending");
        lore.add("§7• Largest earnings");
        lore.add("§7• Recent activity");
        lore.add("");
        lore.add("§bDefault: §fTop 100 by transactions");
        lore.add("");
        lore.add("§7This export focuses on the most");
        lore.add("§7active players in your economy");
        lore.add("");
        lore.add("§eClick to select top players");
        
        // Slot 22 likewise has no case in handleClick and only triggers a refresh.
        return createItem(Material.GOLD_BLOCK, "§6§lTop Players", lore);
    }
    
    private ItemStack createTimeframe7DaysItem() {
        // Must compare against the exact value handleClick assigns for slot 28; otherwise no
        // timeframe item would show as selected.
        boolean selected = selectedTimeframe == 7;
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data from the last 7 days");
        lore.add("");
        // Each timeframe item queries count and volume for its own fixed window, whatever the
        // current selection is, so building the menu runs eight such queries across the four
        // items.
        lore.add("§bTransactions: §f" + plugin.getDatabase().getTransactionCount(7L));
        lore.add("§bVolume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(7L)));
        lore.add("");
        lore.add("§7Good for recent activity analysis");
        lore.add("");
        
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.GREEN_STAINED_GLASS;
        return createItem(material, "§a§l7 Days", lore);
    }
    
    private ItemStack createTimeframe30DaysItem() {
        boolean selected = selectedTimeframe == 30;
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data from the last 30 days");
        lore.add("");
        lore.add("§bTransactions: §f" + plugin.getDatabase().getTransactionCount(30L));
        lore.add("§bVolume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(30L)));
        lore.add("");
        lore.add("§7Ideal for monthly reports");
        lore.add("");
        
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.YELLOW_STAINED_GLASS;
        return createItem(material, "§e§l30 Days", lore);
    }
    
    private ItemStack createTimeframe90DaysItem() {
        boolean selected = selectedTimeframe == 90;
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data from the last 90 days");
        lore.add("");
        lore.add("§bTransactions: §f" + plugin.getDatabase().getTransactionCount(90L));
        lore.add("§bVolume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(90L)));
        lore.add("");
        lore.add("§7Perfect for quarterly analysis");
        lore.add("");
        
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.ORANGE_STAINED_GLASS;
        return createItem(material, "§6§l90 Days", lore);
    }
    
    private ItemStack createTimeframeAllTimeItem() {
        // 3650 must equal the value assigned for slot 31, and formatTimeframe also maps it to "All
        // Time".
        boolean selected = selectedTimeframe == 3650; // ~10 years
        List<String> lore = new ArrayList<>();
        lore.add("§7Export all available data");
        lore.add("");
        lore.add("§bAll Transactions: §f" + plugin.getDatabase().getTransactionCount(3650L));
        lore.add("§bTotal Volume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(3650L)));
        lore.add("");
        lore.add("§c§lWarning: §7Large exports may take time");
        lore.add("§7and create very large files");
        lore.add("");
        
        if (selected) {
            lore.add("§a✓ Currently selected");
        } else {
            lore.add("§eClick to select");
        }
        
        Material material = selected ? Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        return createItem(material, "§c§lAll Time", lore);
    }
    
    private ItemStack createFormatSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export format configuration");
        lore.add("");
        // The format, filter and advanced items are static text. Slots 37, 38 and 39 have no case
        // in handleClick and only trigger a refresh.
        lore.add("§e§lCurrent Format: §fCSV");
        lore.add("");
        lore.add("§b§lCSV Features:");
        lore.add("§7• Excel/spreadsheet compatible");
        lore.add("§7• Human-readable");
        lore.add("§7• Widely supported");
        lore.add("§7• Easy to import/analyze");
        lore.add("");
        lore.add("§e§lFormat Options:");
        lore.add("§7• Include headers");
        lore.add("§7• Custom delimiter");
        lore.add("§7• Date format customization");
        lore.add("§7• Number formatting");
        
        return createItem(Material.PAPER, "§f§lFormat Settings", lore);
    }
    
    private ItemStack createFilterSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Advanced filtering options");
        lore.add("");
        lore.add("§e§lAvailable Filters:");
        lore.add("§7• Transaction amount range");
        lore.add("§7• Transaction type");
        lore.add("§7• Player risk level");
        lore.add("§7• Source plugin");
        lore.add("§7• Location-based");
        lore.add("§7• Flag-based");
        lore.add("");
        lore.add("§b§lCurrent Filters: §7None applied");
        lore.add("");
        lore.add("§eClick to configure filters");
        
        return createItem(Material.HOPPER, "§7§lFilter Settings", lore);
    }
    
    private ItemStack createAdvancedOptionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Advanced export configuration");
        lore.add("");
        lore.add("§e§lAdvanced Options:");
        lore.add("§7• Include balance snapshots");
        lore.add("§7• Add calculated fields");
        lore.add("§7• Include location data");
        lore.add("§7• Export related alerts");
        lore.add("§7• Include metadata");
        lore.add("");
        lore.add("§b§lFile Options:");
        lore.add("§7• Compression (ZIP)");
        lore.add("§7• File splitting (large exports)");
        lore.add("§7• Custom filename");
        lore.add("");
        lore.add("§eClick to configure advanced options");
        
        return createItem(Material.REDSTONE, "§c§lAdvanced Options", lore);
    }
    
    private ItemStack createPreviewExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Preview export before generation");
        lore.add("");
        lore.add("§e§lPreview Shows:");
        lore.add("§7• Estimated file size");
        lore.add("§7• Record count");
        lore.add("§7• Column headers");
        lore.add("§7• Sample data (first 10 rows)");
        lore.add("§7• Export time estimate");
        lore.add("");
        // Both estimates follow selectedExportType. With "custom", the record count is 0 and the
        // size reads "0 B".
        lore.add("§bEstimated Records: §f" + getEstimatedRecordCount());
        lore.add("§bEstimated Size: §f" + getEstimatedFileSize());
        lore.add("");
        lore.add("§eClick to preview export");
        
        return createItem(Material.REDSTONE_TORCH, "§9§lPreview Export", lore);
    }
    
    private ItemStack createExecuteExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Generate and save export file");
        lore.add("");
        lore.add("§e§lExport Configuration:");
        lore.add("§7Type: §f" + formatExportType(selectedExportType));
        lore.add("§7Target: §f" + (selectedPlayer.equals("all") ? "All Players" : selectedPlayer));
        lore.add("§7Timeframe: §f" + formatTimeframe(selectedTimeframe));
        lore.add("§7Format: §fCSV");
        lore.add("");
        // For example, 25,000 estimated records shows "< 30 seconds".
        lore.add("§bEstimated Time: §f" + getEstimatedExportTime());
        // The timestamp is taken when this item is built, so each refresh shows a new name.
        lore.add("§bOutput File: §f" + getOutputFileName());
        lore.add("");
        lore.add("§a§lClick to start export");
        
        return createItem(Material.LIME_CONCRETE, "§a§lExecute Export", lore);
    }
    
    private ItemStack createRecentExportsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7View recently generated exports");
        lore.add("");
        
        // The folder is the plugin's data folder plus "exports", and each file-based method below
        // builds the same path again.
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            // Only names ending in .csv are kept. listFiles returns null on an I/O error or when
            // the path is not a directory, which is why the null check follows.
            File[] files = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            if (files != null && files.length > 0) {
                lore.add("§e§lRecent Exports:");
                // Sorts newest first by comparing b before a, then lists at most five; for
                // example, eight files gives five entries and "... and 3 more".
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                
                for (int i = 0; i < Math.min(5, files.length); i++) {
                    File file = files[i];
                    lore.add("§7• §f" + file.getName());
                    // Sizes go through formatFileSize, so they are truncated to whole units.
                    lore.add("§7  Size: " + formatFileSize(file.length()) + " | " + formatTime(file.lastModified()));
                }
                
                if (files.length > 5) {
                    lore.add("§7... and " + (files.length - 5) + " more");
                }
            } else {
                lore.add("§7No export files found");
            }
        } else {
            lore.add("§7Export directory not created yet");
        }
        
        lore.add("");
        lore.add("§eClick to manage export files");
        
        return createItem(Material.BOOK, "§6§lRecent Exports", lore);
    }
    
    private ItemStack createExportHistoryItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export history and statistics");
        lore.add("");
        lore.add("§e§lExport Statistics:");
        lore.add("§7These statistics are estimates");
        lore.add("§7based on available data");
        lore.add("");
        lore.add("§bTotal Exports: §f" + getTotalExportCount());
        lore.add("§bLargest Export: §f" + getLargestExportSize());
        lore.add("§bDisk Usage: §f" + getTotalExportDiskUsage());
        lore.add("");
        lore.add("§7Export history helps track");
        lore.add("§7data usage and file management");
        
        return createItem(Material.CLOCK, "§5§lExport History", lore);
    }
    
    private ItemStack createCleanupExportsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Clean up old export files");
        lore.add("");
        
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            File[] files = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            long totalSize = 0;
            int oldFiles = 0;
            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, one week before the moment this item is
            // built.
            long weekAgo = System.currentTimeMillis() - 604800000L; // 7 days
            
            // If listFiles returns null, the three statistics lines are left out and only the
            // option text follows.
            if (files != null) {
                for (File file : files) {
                    totalSize += file.length();
                    // Only files strictly older than the cutoff count as old; one modified exactly
                    // at the cutoff does not.
                    if (file.lastModified() < weekAgo) {
                        oldFiles++;
                    }
                }
                
                lore.add("§bTotal Files: §f" + files.length);
                lore.add("§bFiles > 7 days old: §f" + oldFiles);
                lore.add("§bTotal Size: §f" + formatFileSize(totalSize));
            }
        }
        
        lore.add("");
        lore.add("§e§lCleanup Options:");
        // These options are descriptive text; slot 48 has no case in handleClick.
        lore.add("§7• Delete files older than 30 days");
        lore.add("§7• Delete files larger than 100MB");
        lore.add("§7• Keep only latest 10 exports");
        lore.add("");
        lore.add("§cClick to open cleanup options");
        
        return createItem(Material.LAVA_BUCKET, "§4§lCleanup Exports", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to main settings");
        
        return createItem(Material.ARROW, "§a§lBack to Settings", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh export data and statistics");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    private ItemStack createExportFolderItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export folder information");
        lore.add("");
        lore.add("§bFolder Path: §f/plugins/Auditor/exports/");
        lore.add("");
        
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            lore.add("§bFolder Status: §aExists");
            lore.add("§bWritable: " + (exportsDir.canWrite() ? "§aYes" : "§cNo"));
            // getFreeSpace reports the unallocated bytes on the partition holding the folder,
            // shown in the same truncated units as file sizes.
            lore.add("§bFree Space: §f" + formatFileSize(exportsDir.getFreeSpace()));
        } else {
            lore.add("§bFolder Status: §7Will be created");
            lore.add("§7Folder is created automatically");
            lore.add("§7when first export is generated");
        }
        
        lore.add("");
        lore.add("§7Files are saved in CSV format");
        lore.add("§7and can be opened in Excel");
        
        return createItem(Material.ENDER_CHEST, "§f§lExport Folder", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Slots without a case fall to default and only refresh. These include 21, 22, 37 to 39,
        // 46 to 48 and 53, as well as border panes.
        switch (slot) {
            case 10 -> {
                selectedExportType = "transactions";
                // Each selection change is followed by refresh(). The item builders read the
                // fields only when built, so highlights and estimates change only after a rebuild.
                refresh();
            }
            case 11 -> {
                selectedExportType = "profiles";
                refresh();
            }
            case 12 -> {
                selectedExportType = "alerts";
                refresh();
            }
            case 13 -> {
                selectedExportType = "custom";
                refresh();
            }
            case 19 -> {
                selectedPlayer = "all";
                refresh();
            }
            case 20 -> {
                // Only a right click opens the player picker through the GUI manager. Any other
                // click type on slot 20 just refreshes and leaves selectedPlayer unchanged.
                if (clickType == ClickType.RIGHT) {
                    plugin.getGUIManager().openPlayerSelection(player);
                } else {
                    refresh();
                }
            }
            case 28 -> {
                selectedTimeframe = 7;
                refresh();
            }
            case 29 -> {
                selectedTimeframe = 30;
                refresh();
            }
            case 30 -> {
                selectedTimeframe = 90;
                refresh();
            }
            case 31 -> {
                selectedTimeframe = 3650; // All time
                refresh();
            }
            case 43 -> {
                previewExport();
            }
            case 44 -> {
                executeExport();
            }
            // Opens the settings menu directly, with no refresh of this one.
            case 45 -> plugin.getGUIManager().openSettings(player);
            case 49 -> {
                refresh();
            }
            default -> {
                refresh();
            }
        }
    }
    
    private void previewExport() {
        // Sends a chat summary only; it does not rebuild the menu or touch any file.
        player.sendMessage("§6[Auditor] §eExport Preview:");
        player.sendMessage("§7• Type: §f" + formatExportType(selectedExportType));
        player.sendMessage("§7• Target: §f" + (selectedPlayer.equals("all") ? "All Players" : selectedPlayer));
        player.sendMessage("§7• Timeframe: §f" + formatTimeframe(selectedTimeframe));
        player.sendMessage("§7• Estimated Records: §f" + getEstimatedRecordCount());
    }
    
    private void executeExport() {
        // Execute the export based on selected parameters
        switch (selectedExportType) {
            case "transactions":
                // Only the "all" target passes selectedTimeframe. The single-player call takes the
                // UUID and name and no day window.
                if (selectedPlayer.equals("all")) {
                    exporter.exportAllTransactionsCSV(selectedTimeframe, exportCallback("transactions"));
                } else {
                    // Resolves the stored name to an OfflinePlayer, and the export starts only
                    // when its UUID is non-null.
                    OfflinePlayer target = Bukkit.getOfflinePlayer(selectedPlayer);
                    if (target.getUniqueId() != null) {
                        exporter.exportTransactionsCSV(target.getUniqueId(), selectedPlayer, 
                            exportCallback("transactions"));
                    }
                }
                break;
                
            case "profiles":
                // The profile and alert exports take only a callback, so the target and timeframe
                // selections do not reach them.
                exporter.exportPlayerProfilesCSV(exportCallback("player profiles"));
                break;
                
            case "alerts":
                exporter.exportAlertsCSV(exportCallback("alerts"));
                break;
                
            // "custom" and any unknown key land here and start no export.
            default:
                break;
        }
        
        // refresh runs as soon as the exporter call returns, so the file-based items show the
        // folder as it is at that moment.
        refresh();
    }
    
    private String formatExportType(String type) {
        return switch (type) {
            case "transactions" -> "Transaction Data";
            case "profiles" -> "Player Profiles";
            case "alerts" -> "Alert Data";
            case "custom" -> "Custom Export";
            default -> "Unknown";
        };
    }
    
    /**
     * Exact matches are checked first, then any value of 3650 or more reads "All Time"; anything
     * else falls through, so 14 gives "14 Days".
     */
    private String formatTimeframe(int days) {
        if (days == 7) return "Last 7 Days";
        if (days == 30) return "Last 30 Days";
        if (days == 90) return "Last 90 Days";
        if (days >= 3650) return "All Time";
        return days + " Days";
    }
    
    /**
     * Returns the size of the list from getTopPlayersByTransactions with a limit argument of
     * 10000. It feeds both the profile estimate and the All Players counts.
     */
    private int getPlayerProfileCount() {
        // Estimate by counting players ranked by transactions
        return plugin.getDatabase().getTopPlayersByTransactions(10000).size();
    }
    
    private int getAllAlertsCount() {
        return plugin.getDatabase().getActiveAlerts().size(); // Approximation
    }
    
    /**
     * Uses the same type keys as executeExport; "custom" and unknown keys give 0.
     */
    private int getEstimatedRecordCount() {
        switch (selectedExportType) {
            case "transactions":
                return plugin.getDatabase().getTransactionCount(selectedTimeframe);
            case "profiles":
                return getPlayerProfileCount();
            case "alerts":
                return getAllAlertsCount();
            default:
                return 0;
        }
    }
    
    private String getEstimatedFileSize() {
        int records = getEstimatedRecordCount();
        // Rough estimate: ~200 bytes per transaction record, ~150 otherwise
        int avgRecordSize = selectedExportType.equals("transactions") ? 200 : 150;
        // For example, 1,000 transaction records × 200 = 200,000 bytes, which formatFileSize shows
        // as "195 KB". 1,000 profile records × 150 = 150,000 bytes, shown as "146 KB".
        long estimatedBytes = records * avgRecordSize;
        
        return formatFileSize(estimatedBytes);
    }
    
    private String getEstimatedExportTime() {
        int records = getEstimatedRecordCount();
        // The bounds are checked from the smallest up, so the first bound the count falls under
        // wins; 100,000 or more gives "1-5 minutes".
        if (records < 1000) return "< 1 second";
        if (records < 10000) return "< 5 seconds";
        if (records < 100000) return "< 30 seconds";
        return "1-5 minutes";
    }
    
    private String getOutputFileName() {
        // Epoch milliseconds at the moment of the call, used in the name as plain digits.
        String timestamp = String.valueOf(System.currentTimeMillis());
        return "auditor_" + selectedExportType + "_" + timestamp + ".csv";
    }
    
    /**
     * Each step uses integer division, so values truncate: 1536 bytes shows "1 KB" and 5,000,000
     * bytes shows "4 MB".
     */
    private String formatFileSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return (bytes / 1024) + " KB";
        // 1024 * 1024 * 1024 is 1,073,741,824, which still fits in an int, so this bound is
        // computed without overflow.
        if (bytes < 1024 * 1024 * 1024) return (bytes / (1024 * 1024)) + " MB";
        return (bytes / (1024 * 1024 * 1024)) + " GB";
    }
    
    /**
     * Counts .csv files only; a missing folder or a null listing gives 0.
     */
    private int getTotalExportCount() {
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            File[] files = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            return files != null ? files.length : 0;
        }
        return 0;
    }
    
    private String getLargestExportSize() {
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            File[] files = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            if (files != null) {
                // Starts at 0, so an empty folder reports "0 B", the same text as a missing
                // folder.
                long maxSize = 0;
                for (File file : files) {
                    maxSize = Math.max(maxSize, file.length());
                }
                return formatFileSize(maxSize);
            }
        }
        return "0 B";
    }
    
    /**
     * Sums the lengths of all .csv files. For example, files of 614,400 and 716,800 bytes total
     * 1,331,200 bytes, which is shown as "1 MB".
     */
    private String getTotalExportDiskUsage() {
        File exportsDir = new File(plugin.getDataFolder(), "exports");
        if (exportsDir.exists()) {
            File[] files = exportsDir.listFiles((dir, name) -> name.endsWith(".csv"));
            if (files != null) {
                long totalSize = 0;
                for (File file : files) {
                    totalSize += file.length();
                }
                return formatFileSize(totalSize);
            }
        }
        return "0 B";
    }
}
