/*
 * Builds a six-row chest menu that summarises economy activity pulled from the plugin database,
 * and routes clicks on it to other menus or chat messages. setupItems places one button per fixed
 * slot, each built by a create method that runs its own database queries, so every render fetches
 * fresh numbers. handleClick switches on the same slot numbers, which makes the slot layout a
 * contract between the two methods. The health score, status label and colour come from one shared
 * scoring path, used both by the Economy Health button and by the chat summary sent when that
 * button is clicked.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;
import com.priraren.plugin.models.PlayerProfile;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class DashboardGUI extends BaseGUI {
    
    public DashboardGUI(AuditorPlugin plugin, Player player) {
        // Size 54 gives six rows of nine slots, indexed 0 to 53, which every slot number below
        // relies on.
        super(plugin, player, "§6§lAuditor Dashboard", 54);
    }
    
    @Override
    protected void setupItems() {
        // Fill border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Row 2: Main navigation buttons
        inventory.setItem(10, createEconomyHealthItem());
        // The second row spans slots 9 to 17, and the buttons use every other slot. handleClick
        // matches these exact numbers, so moving a button means changing its case there too.
        inventory.setItem(12, createPlayerAnalysisItem());
        inventory.setItem(14, createAlertsItem());
        inventory.setItem(16, createReportsItem());
        
        // Row 4: Secondary navigation buttons
        inventory.setItem(28, createTransactionVolumeItem());
        // The fourth row spans slots 27 to 35, laid out with the same alternating spacing as row
        // two.
        inventory.setItem(30, createTopPlayersItem());
        inventory.setItem(32, createSettingsItem());
        inventory.setItem(34, createExportItem());
        
        // Bottom row: Refresh button
        inventory.setItem(49, createRefreshItem());
    }
    
    /**
     * Runs three database queries and passes them through calculateHealthScore, getHealthStatus
     * and getHealthColor, the same sequence showEconomyHealthSummary repeats for chat.
     */
    private ItemStack createEconomyHealthItem() {
        // Calculate basic economy health metrics
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        // The argument 30 is the day window, so the button's "Monthly Volume" line covers the last
        // 30 days.
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        
        double healthScore = calculateHealthScore(monthVolume, totalPlayers, alerts.size());
        String healthStatus = getHealthStatus(healthScore);
        String healthColor = getHealthColor(healthScore);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7View the overall health of");
        lore.add("§7your server's economy");
        lore.add("");
        // The colour code is placed right before the value, so the number and the status line
        // below share the colour of their score band.
        lore.add("§bHealth Score: " + healthColor + String.format("%.1f/100", healthScore));
        lore.add("§bStatus: " + healthColor + healthStatus);
        lore.add("§bActive Players: §f" + totalPlayers);
        lore.add("§bMonthly Volume: §f$" + formatNumber(monthVolume));
        lore.add("§bActive Alerts: §f" + alerts.size());
        lore.add("");
        lore.add("§eClick to view details");
        
        return createItem(Material.EMERALD, "§a§lEconomy Health", lore);
    }
    
    private ItemStack createPlayerAnalysisItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Analyze individual player");
        lore.add("§7transaction patterns and behavior");
        lore.add("");
        lore.add("§eClick to search players");
        
        return createItem(Material.PLAYER_HEAD, "§b§lPlayer Analysis", lore);
    }
    
    private ItemStack createAlertsItem() {
        // Only the list's size and its first entries are used, so the order the database returns
        // decides which alerts appear as recent.
        List<Alert> activeAlerts = plugin.getDatabase().getActiveAlerts();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7View and manage active alerts");
        lore.add("");
        lore.add("§cActive Alerts: §f" + activeAlerts.size());
        
        if (!activeAlerts.isEmpty()) {
            lore.add("");
            lore.add("§cRecent Alerts:");
            // Math.min caps the preview at three titles: with 7 active alerts only indexes 0 to 2
            // are shown, and with 2 alerts both are listed.
            for (int i = 0; i < Math.min(3, activeAlerts.size()); i++) {
                Alert alert = activeAlerts.get(i);
                lore.add("§7- " + alert.getTitle());
            }
        }
        
        lore.add("");
        lore.add("§eClick to view all alerts");
        
        // The icon itself signals state: lime glass when there are no active alerts, red glass
        // when at least one exists.
        Material material = activeAlerts.isEmpty() ? 
                           Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        
        return createItem(material, "§c§lAlerts", lore);
    }
    
    private ItemStack createReportsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Generate detailed reports");
        lore.add("§7about economy activity");
        lore.add("");
        lore.add("§eClick to access reports");
        
        return createItem(Material.BOOK, "§6§lReports", lore);
    }
    
    private ItemStack createTransactionVolumeItem() {
        // Windows of 1 and 7 days give today's and this week's figures, costing four separate
        // database calls per render.
        int todayTransactions = plugin.getDatabase().getTransactionCount(1);
        double todayVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        int weeklyTransactions = plugin.getDatabase().getTransactionCount(7);
        double weeklyVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7View transaction volume");
        lore.add("§7and activity statistics");
        lore.add("");
        lore.add("§bToday's Transactions: §f" + todayTransactions);
        lore.add("§bToday's Volume: §f$" + formatNumber(todayVolume));
        lore.add("§bWeekly Transactions: §f" + weeklyTransactions);
        lore.add("§bWeekly Volume: §f$" + formatNumber(weeklyVolume));
        lore.add("");
        lore.add("§eClick for detailed stats");
        
        return createItem(Material.GOLD_INGOT, "§e§lTransaction Volume", lore);
    }
    
    private ItemStack createTopPlayersItem() {
        // A limit of 3 is requested, but the loop below walks whatever size comes back, so fewer
        // entries just produce a shorter list.
        List<PlayerProfile> topPlayers = plugin.getDatabase().getTopPlayersByTransactions(3);
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7View top players by");
        lore.add("§7various economic metrics");
        lore.add("");
        lore.add("§bTotal Players: §f" + totalPlayers);
        
        if (!topPlayers.isEmpty()) {
            lore.add("§bTop 3 Most Active:");
            // Ranks are printed as i + 1, so the first profile in the returned order is shown as
            // rank 1.
            for (int i = 0; i < topPlayers.size(); i++) {
                PlayerProfile profile = topPlayers.get(i);
                lore.add("§7" + (i + 1) + ". " + profile.getPlayerName() + 
                        " (" + profile.getTotalTransactions() + ")");
            }
        } else {
            lore.add("§7No player data available yet");
        }
        
        lore.add("");
        lore.add("§eClick to view rankings");
        
        return createItem(Material.DIAMOND, "§b§lTop Players", lore);
    }
    
    private ItemStack createSettingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure Auditor settings");
        lore.add("§7and monitoring options");
        lore.add("");
        lore.add("§eClick to open settings");
        
        return createItem(Material.REDSTONE, "§c§lSettings", lore);
    }
    
    private ItemStack createExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export data for external");
        lore.add("§7analysis and reporting");
        lore.add("");
        lore.add("§eClick to export data");
        
        return createItem(Material.PAPER, "§f§lExport Data", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh dashboard data");
        lore.add("");
        lore.add("§eClick to refresh");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Clicks on any other slot, such as border panes or empty cells, match no case and do
        // nothing.
        switch (slot) {
            case 10: // Economy Health
                // Show detailed economy health info
                showEconomyHealthSummary();
                break;
                
            case 12: // Player Analysis
                plugin.getGUIManager().openPlayerSelection(player);
                break;
                
            case 14: // Alerts
                plugin.getGUIManager().openAlerts(player);
                break;
                
            case 16: // Reports
                plugin.getGUIManager().openReports(player);
                break;
                
            case 28: // Transaction Volume
                plugin.getGUIManager().openTransactionVolume(player);
                break;
                
            case 30: // Top Players
                plugin.getGUIManager().openTopPlayers(player);
                break;
                
            case 32: // Settings
                plugin.getGUIManager().openSettings(player);
                break;
                
            case 34: // Export Data
                // The menu is closed first so the chat instructions are visible instead of hidden
                // behind the open inventory.
                player.closeInventory();
                player.sendMessage("§6[Auditor] §eTo export data, use: §f/auditor export <transactions|profiles|alerts>");
                break;
                
            case 49: // Refresh
                // refresh() comes from the base menu and rebuilds the items, which re-runs every
                // database query in the create methods.
                refresh();
                player.sendMessage("§6[Auditor] §aDashboard refreshed!");
                break;
        }
    }
    
    /**
     * Volume, player count and alerts each give at most 25 points, and a flat 25 is added for
     * activity. For example, volume 5000 gives 12.5, 20 players give 10, and 7 alerts give 25 - 4
     * = 21, for a total of 68.5, which counts as Good.
     */
    private double calculateHealthScore(double monthVolume, int totalPlayers, int alertCount) {
        // Simple health calculation based on volume, player count, and alerts
        double volumeScore = Math.min(monthVolume / 10000.0 * 25, 25); // Max 25 points for volume
        double playerScore = Math.min(totalPlayers / 50.0 * 25, 25);    // Max 25 points for players
        double activityScore = 25; // Base activity score
        // Up to 5 alerts give the full 25 points, and each alert beyond that costs 2. At 18 alerts
        // the result is -1, which the Math.max below clamps to 0.
        double alertScore = alertCount < 5 ? 25 : 25 - ((alertCount - 5) * 2); // Penalty for many alerts
        
        // With the four parts capped at 25 each, the sum is at most 100, so the outer Math.min is
        // only a final bound.
        return Math.min(100, volumeScore + playerScore + activityScore + Math.max(0, alertScore));
    }
    
    /**
     * Bands are checked from the top down with inclusive lower bounds, so exactly 80.0 is
     * Excellent and 79.9 is Good.
     */
    private String getHealthStatus(double score) {
        if (score >= 80) return "Excellent";
        if (score >= 60) return "Good";
        if (score >= 40) return "Fair";
        if (score >= 20) return "Poor";
        return "Critical";
    }
    
    /**
     * Uses the same thresholds as getHealthStatus so a label and its colour always agree; changing
     * one band means changing both methods.
     */
    private String getHealthColor(double score) {
        if (score >= 80) return "§a";
        if (score >= 60) return "§e";
        if (score >= 40) return "§6";
        if (score >= 20) return "§c";
        return "§4";
    }
    
    /**
     * Recomputes everything at click time instead of reusing the button's lore, so the chat
     * figures reflect the current database and may differ from what the menu showed.
     */
    private void showEconomyHealthSummary() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        double healthScore = calculateHealthScore(monthVolume, totalPlayers, alerts.size());
        String healthStatus = getHealthStatus(healthScore);
        
        player.sendMessage("§6[Auditor] §eEconomy Health Summary:");
        player.sendMessage("§7• Health Score: " + getHealthColor(healthScore) + 
                          String.format("%.1f/100", healthScore));
        player.sendMessage("§7• Status: " + getHealthColor(healthScore) + healthStatus);
        player.sendMessage("§7• Active Players: §f" + totalPlayers);
        player.sendMessage("§7• Monthly Volume: §f$" + formatNumber(monthVolume));
        player.sendMessage("§7• Active Alerts: §f" + alerts.size());
        player.sendMessage("§7Use the Reports section for detailed analysis.");
    }
}
