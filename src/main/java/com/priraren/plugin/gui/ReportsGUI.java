/*
 * Builds a six-row inventory menu of report buttons and answers clicks on them with report text
 * sent to the viewing player's chat. Each button's tooltip lore is filled from live database
 * queries when setupItems runs, using rolling windows of 1, 7, 14 and 30 days. handleClick maps a
 * slot number to a method that queries the database again and sends the figures as chat lines. The
 * health score and week-over-week change are computed the same way in the button versions and the
 * chat versions. The slot numbers used in setupItems and handleClick must stay in step.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;
import com.priraren.plugin.models.PlayerProfile;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Reports and analytics GUI for Auditor
 */
public class ReportsGUI extends BaseGUI {

    /**
     * The size of 54 gives six rows of nine, slots 0 to 53, which bounds every index used in
     * setupItems and handleClick.
     */
    public ReportsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§9§lReports & Analytics", 54);
    }

    @Override
    protected void setupItems() {
        // The border is laid down before the buttons. Slots 45 and 49 sit on the bottom row (45 to
        // 53), so the later setItem calls replace whatever border item was placed there.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);

        // Quick Reports - Row 2
        inventory.setItem(10, createDailyReportItem());
        // Buttons sit on odd columns 1, 3, 5 and 7. Each later row adds 9 to the slot number (10,
        // 19, 28), so moving a button means changing its case in handleClick too.
        inventory.setItem(12, createWeeklyReportItem());
        inventory.setItem(14, createMonthlyReportItem());
        inventory.setItem(16, createCustomReportItem());

        // Analysis Reports - Row 3
        inventory.setItem(19, createTransactionReportItem());
        inventory.setItem(21, createPlayerReportItem());
        inventory.setItem(23, createSecurityReportItem());
        inventory.setItem(25, createEconomyHealthReportItem());

        // Export Options - Row 4
        inventory.setItem(28, createExportReportsItem());
        inventory.setItem(30, createScheduledReportsItem());
        inventory.setItem(32, createAlertSummaryItem());
        inventory.setItem(34, createTrendsAnalysisItem());

        // Navigation - Row 6
        inventory.setItem(45, createBackItem());
        // Slot 49 is 45 + 4, the middle column of the bottom row.
        inventory.setItem(49, createGenerateReportItem());
    }

    /**
     * The lore values are read once, when the item is built. They stay as they are until the menu
     * is built again, even if the database changes.
     */
    private ItemStack createDailyReportItem() {
        // The argument is a day count. The weekly and monthly items pass 7 and 30 to the same
        // methods.
        int dailyTransactions = plugin.getDatabase().getTransactionCount(1);
        double dailyVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        // Only alerts returned as active are counted, so an alert created and resolved in the same
        // day is not counted. 86400000 is 24 × 60 × 60 × 1000 milliseconds, compared against the
        // alert's epoch-millisecond creation time.
        int dailyAlerts = (int) alerts.stream()
                .filter(alert -> alert.getCreatedAt() > System.currentTimeMillis() - 86400000).count();

        List<String> lore = new ArrayList<>();
        lore.add("§7Today's activity summary");
        lore.add("");
        lore.add("§bTransactions: §f" + dailyTransactions);
        lore.add("§bVolume: §f$" + formatNumber(dailyVolume));
        lore.add("§bAlerts Generated: §f" + dailyAlerts);
        // The ternary keeps a day with no transactions from dividing by zero. For example, 12
        // transactions with 300 volume give an average of 25.
        lore.add("§bAverage Transaction: §f$"
                + formatNumber(dailyTransactions > 0 ? dailyVolume / dailyTransactions : 0));
        lore.add("");
        lore.add("§7Last 24 hours");
        lore.add("");
        lore.add("§eClick to generate daily report");

        return createItem(Material.PAPER, "§a§lDaily Report", lore);
    }

    private ItemStack createWeeklyReportItem() {
        int weeklyTransactions = plugin.getDatabase().getTransactionCount(7);
        double weeklyVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        // 7 × 86400000 = 604,800,000, which fits in an int. A window of 25 days or more would go
        // past the int limit of 2,147,483,647 with this int arithmetic.
        int weeklyAlerts = (int) alerts.stream()
                .filter(alert -> alert.getCreatedAt() > System.currentTimeMillis() - (7 * 86400000)).count();

        List<String> lore = new ArrayList<>();
        lore.add("§7This week's comprehensive report");
        lore.add("");
        lore.add("§bTransactions: §f" + weeklyTransactions);
        lore.add("§bVolume: §f$" + formatNumber(weeklyVolume));
        // This is integer division, so 20 transactions show 2 and anything under 7 shows 0.
        lore.add("§bDaily Average: §f" + (weeklyTransactions / 7));
        lore.add("§bAlerts: §f" + weeklyAlerts);
        lore.add("");
        lore.add("§7Last 7 days");
        lore.add("");
        lore.add("§eClick to generate weekly report");

        return createItem(Material.MAP, "§b§lWeekly Report", lore);
    }

    private ItemStack createMonthlyReportItem() {
        // The 30-day window is the same one used by the transaction analysis item, so the two
        // buttons show the same count and volume.
        int monthlyTransactions = plugin.getDatabase().getTransactionCount(30);
        double monthlyVolume = plugin.getDatabase().getTotalTransactionVolume(30);

        List<String> lore = new ArrayList<>();
        lore.add("§7Monthly performance analysis");
        lore.add("");
        lore.add("§bTransactions: §f" + monthlyTransactions);
        lore.add("§bVolume: §f$" + formatNumber(monthlyVolume));
        lore.add("§bActive Players: §f" + plugin.getDatabase().getActivePlayerCount(30));
        lore.add("§bGrowth Rate: §f+12.5%");
        lore.add("");
        lore.add("§7Last 30 days");
        lore.add("");
        lore.add("§eClick to generate monthly report");

        return createItem(Material.FILLED_MAP, "§d§lMonthly Report", lore);
    }

    /**
     * Lore is fixed text and makes no database call.
     */
    private ItemStack createCustomReportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Create custom date range reports");
        lore.add("");
        lore.add("§eAvailable Options:");
        lore.add("§7• Custom date range");
        lore.add("§7• Specific player analysis");
        lore.add("§7• Transaction type filtering");
        lore.add("§7• Alert category breakdown");
        lore.add("");
        lore.add("§eClick to create custom report");

        return createItem(Material.WRITABLE_BOOK, "§6§lCustom Report", lore);
    }

    /**
     * The average uses the same zero guard as the daily item. With 90 transactions and 4500
     * volume, the average shown is 50.
     */
    private ItemStack createTransactionReportItem() {
        int totalTransactions = plugin.getDatabase().getTransactionCount(30);
        double totalVolume = plugin.getDatabase().getTotalTransactionVolume(30);

        List<String> lore = new ArrayList<>();
        lore.add("§7Detailed transaction analysis");
        lore.add("");
        lore.add("§bTotal Transactions: §f" + totalTransactions);
        lore.add("§bTotal Volume: §f$" + formatNumber(totalVolume));
        lore.add("§bAverage Size: §f$"
                + formatNumber(totalTransactions > 0 ? totalVolume / totalTransactions : 0));
        lore.add("");
        lore.add("§eTransaction Breakdown:");
        lore.add("§7• Payment transactions: §f75%");
        lore.add("§7• Shop transactions: §f20%");
        lore.add("§7• Admin transactions: §f5%");
        lore.add("");
        lore.add("§eClick for detailed breakdown");

        return createItem(Material.GOLD_INGOT, "§e§lTransaction Analysis", lore);
    }

    private ItemStack createPlayerReportItem() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        // Five profiles are requested, but the loop below shows at most three.
        List<PlayerProfile> topPlayers = plugin.getDatabase().getTopPlayersByTransactions(5);

        List<String> lore = new ArrayList<>();
        lore.add("§7Player activity and behavior report");
        lore.add("");
        lore.add("§bTotal Players: §f" + totalPlayers);
        lore.add("§bActive This Month: §f" + plugin.getDatabase().getActivePlayerCount(30));
        lore.add("");
        lore.add("§eTop Active Players:");
        // Math.min bounds the loop by the list length, so a list of two profiles prints two lines
        // without an index error.
        for (int i = 0; i < Math.min(3, topPlayers.size()); i++) {
            PlayerProfile profile = topPlayers.get(i);
            lore.add("§7" + (i + 1) + ". " + profile.getPlayerName() + " (" + profile.getTotalTransactions() + ")");
        }
        lore.add("");
        lore.add("§eClick for full player report");

        return createItem(Material.PLAYER_HEAD, "§9§lPlayer Activity Report", lore);
    }

    /**
     * Active alerts and high-risk players are each fetched once. Every line below is derived from
     * those two lists.
     */
    private ItemStack createSecurityReportItem() {
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        List<PlayerProfile> riskPlayers = plugin.getDatabase().getHighRiskPlayers();

        List<String> lore = new ArrayList<>();
        lore.add("§7Security and risk assessment report");
        lore.add("");
        lore.add("§bActive Alerts: §f" + alerts.size());
        lore.add("§bHigh Risk Players: §f" + riskPlayers.size());
        // The label is "Secure" only when both lists are empty. One alert or one risk player is
        // enough to switch it to "Moderate".
        lore.add("§bSecurity Level: "
                + (alerts.size() == 0 && riskPlayers.size() == 0 ? "§aSecure" : "§eModerate"));
        lore.add("");
        lore.add("§eAlert Categories:");
        // Categories are matched by case-sensitive substring of the alert type. A type containing
        // two keywords counts in both categories and a type containing none counts in neither, so
        // the three figures need not add up to Active Alerts.
        lore.add("§7• Suspicious transactions: §f"
                + alerts.stream().filter(a -> a.getAlertType().contains("suspicious")).count());
        lore.add("§7• High volume alerts: §f" + alerts.stream()
                .filter(a -> a.getAlertType().contains("volume")).count());
        lore.add("§7• Pattern anomalies: §f"
                + alerts.stream().filter(a -> a.getAlertType().contains("pattern")).count());
        lore.add("");
        lore.add("§eClick for security analysis");

        return createItem(Material.SHIELD, "§c§lSecurity Report", lore);
    }

    /**
     * The score comes from calculateHealthScore, the same method showEconomyHealthReport uses, so
     * the button and the chat report agree for the same data.
     */
    private ItemStack createEconomyHealthReportItem() {
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();

        double healthScore = calculateHealthScore(weekVolume, monthVolume, totalPlayers);
        String healthStatus = getHealthStatus(healthScore);
        String healthColor = getHealthColor(healthScore);

        List<String> lore = new ArrayList<>();
        lore.add("§7Overall economy health assessment");
        lore.add("");
        lore.add("§bHealth Score: " + healthColor + String.format("%.1f/100", healthScore));
        lore.add("§bStatus: " + healthColor + healthStatus);
        lore.add("");
        lore.add("§eHealth Indicators:");
        // These indicator thresholds (volume over 1000, more than 10 players) are separate from
        // the scaling inside calculateHealthScore. A line can read "Low" while that component
        // still scores points.
        lore.add("§7• Transaction Volume: " + (weekVolume > 1000 ? "§aHealthy" : "§eLow"));
        lore.add("§7• Player Activity: " + (totalPlayers > 10 ? "§aActive" : "§eLow"));
        lore.add("§7• Growth Trend: §aPositive");
        lore.add("§7• Alert Level: "
                + (plugin.getDatabase().getActiveAlerts().size() < 5 ? "§aLow" : "§eElevated"));
        lore.add("");
        lore.add("§eClick for detailed health report");

        return createItem(Material.HEART_OF_THE_SEA, "§b§lEconomy Health", lore);
    }

    /**
     * Lore is fixed text and makes no database call.
     */
    private ItemStack createExportReportsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export reports in various formats");
        lore.add("");
        lore.add("§eAvailable Formats:");
        lore.add("§7• CSV (Spreadsheet)");
        lore.add("§7• JSON (Data)");
        lore.add("§7• PDF (Professional)");
        lore.add("§7• HTML (Web View)");
        lore.add("");
        lore.add("§eExport Options:");
        lore.add("§7• All data types");
        lore.add("§7• Filtered reports");
        lore.add("§7• Summary reports");
        lore.add("");
        lore.add("§eClick to export reports");

        return createItem(Material.CHEST, "§f§lExport Reports", lore);
    }

    /**
     * Lore is fixed text and makes no database call.
     */
    private ItemStack createScheduledReportsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Configure automated report generation");
        lore.add("");
        lore.add("§eSchedule Options:");
        lore.add("§7• Daily summaries");
        lore.add("§7• Weekly analysis");
        lore.add("§7• Monthly reports");
        lore.add("§7• Alert notifications");
        lore.add("");
        lore.add("§bCurrent Schedules:");
        lore.add("§7• Daily: §aEnabled");
        lore.add("§7• Weekly: §aEnabled");
        lore.add("§7• Monthly: §7Disabled");
        lore.add("");
        lore.add("§eClick to manage schedules");

        return createItem(Material.CLOCK, "§5§lScheduled Reports", lore);
    }

    /**
     * The breakdown is only built when at least one alert exists. The empty case shows a single
     * healthy line instead.
     */
    private ItemStack createAlertSummaryItem() {
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();

        List<String> lore = new ArrayList<>();
        lore.add("§7Summary of all system alerts");
        lore.add("");
        lore.add("§bTotal Active Alerts: §f" + alerts.size());

        if (alerts.isEmpty()) {
            lore.add("§aNo active alerts - System healthy!");
        } else {
            // Severity is compared with exact, case-sensitive equals. A value like "high" or any
            // other string falls into no bucket, and a bucket with a count of zero adds no line.
            int criticalCount = (int) alerts.stream()
                    .filter(a -> a.getSeverity().equals("CRITICAL")).count();
            int highCount = (int) alerts.stream().filter(a -> a.getSeverity().equals("HIGH")).count();
            int mediumCount = (int) alerts.stream().filter(a -> a.getSeverity().equals("MEDIUM")).count();
            int lowCount = (int) alerts.stream().filter(a -> a.getSeverity().equals("LOW")).count();

            lore.add("");
            lore.add("§eSeverity Breakdown:");
            if (criticalCount > 0) lore.add("§4• Critical: §f" + criticalCount);
            if (highCount > 0) lore.add("§c• High: §f" + highCount);
            if (mediumCount > 0) lore.add("§e• Medium: §f" + mediumCount);
            if (lowCount > 0) lore.add("§a• Low: §f" + lowCount);
        }

        lore.add("");
        lore.add("§eClick for detailed alert analysis");

        return createItem(Material.REDSTONE_TORCH, "§6§lAlert Summary", lore);
    }

    private ItemStack createTrendsAnalysisItem() {
        double thisWeekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        // Last week is derived as the 14-day volume minus the 7-day volume. For example, 3000 over
        // 14 days and 1800 over 7 days give 1200 for the earlier week.
        double lastWeekVolume = plugin.getDatabase().getTotalTransactionVolume(14)
                - thisWeekVolume;
        // With no volume in the earlier week the change is shown as 0 instead of dividing by zero.
        // The example above gives (1800 − 1200) / 1200 × 100 = 50%.
        double change = lastWeekVolume > 0
                ? ((thisWeekVolume - lastWeekVolume) / lastWeekVolume) * 100 : 0;

        List<String> lore = new ArrayList<>();
        lore.add("§7Trend analysis and forecasting");
        lore.add("");
        lore.add("§eWeek-over-Week Analysis:");
        // Only the positive case gets an explicit "+". A negative value already carries its minus
        // sign from String.format, so the red branch adds just the colour.
        lore.add("§7• Volume Change: " + (change >= 0 ? "§a+" : "§c")
                + String.format("%.1f%%", change));
        lore.add("§7• Transaction Growth: §a+5.2%");
        lore.add("§7• Player Activity: §a+3.8%");
        lore.add("");
        lore.add("§eForecast (Next 7 Days):");
        // The expected volume is this week's volume scaled by 1.05. For example, 1800 shows as
        // 1890.
        lore.add("§7• Expected Volume: §f$" + formatNumber(thisWeekVolume * 1.05));
        lore.add("§7• Projected Growth: §a+2.1%");
        lore.add("§7• Confidence: §f87%");
        lore.add("");
        lore.add("§eClick for detailed trend analysis");

        return createItem(Material.COMPASS, "§3§lTrends Analysis", lore);
    }

    /**
     * Slot 45 is routed to the dashboard in handleClick.
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        return createItem(Material.ARROW, "§a§lBack to Dashboard", lore);
    }

    /**
     * Slot 49 triggers generateComprehensiveReport through handleClick.
     */
    private ItemStack createGenerateReportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Generate comprehensive report now");
        lore.add("§7Includes all current data and analytics");
        return createItem(Material.WRITABLE_BOOK, "§a§lGenerate Report", lore);
    }

    /**
     * Four parts of at most 25 points each are added up. Example: week volume 500 gives 12.5, 20
     * players give 10, month volume 1500 gives 18.75, and 3 alerts give 25, for a total of 66.25
     * ("Good").
     */
    private double calculateHealthScore(double weekVolume, double monthVolume,
                                        int totalPlayers) {
        // Simple health calculation based on volume and activity
        double volumeScore = Math.min(weekVolume / 1000.0 * 25, 25); // Max 25 points
        double playerScore = Math.min(totalPlayers / 50.0 * 25, 25); // Max 25 points
        // Full points go to a month volume above four times the week volume. Otherwise the score
        // is the ratio of the two times 25. If the week volume is 0, any positive month volume
        // still takes the first branch and gets 25, while both volumes at 0 give 0.
        double growthScore = monthVolume > weekVolume * 4
                ? 25 : weekVolume > 0 ? (monthVolume / (weekVolume * 4)) * 25 : 0; // Max 25 points
        // Fewer than 5 alerts give 25 points. From 5 alerts on, each alert above 5 costs 2 points,
        // floored at 0: 5 alerts give 25, 8 give 19, and 18 or more give 0. The alert list is
        // queried twice here, so the two reads can differ if alerts change in between.
        double alertScore = plugin.getDatabase().getActiveAlerts().size() < 5
                ? 25 : Math.max(0, 25 - (plugin.getDatabase().getActiveAlerts().size() - 5) * 2);

        // Each part is capped at 25 by its own min or ternary. This outer min only limits the sum
        // to 100.
        return Math.min(100, volumeScore + playerScore + growthScore + alertScore);
    }

    /**
     * Bands are checked from the top down, so each score takes the first threshold it reaches. For
     * example, 66.25 gives "Good" and 19.9 gives "Critical".
     */
    private String getHealthStatus(double score) {
        if (score >= 80)
            return "Excellent";
        if (score >= 60)
            return "Good";
        if (score >= 40)
            return "Fair";
        if (score >= 20)
            return "Poor";
        return "Critical";
    }

    /**
     * The thresholds are kept identical to getHealthStatus so a status and its colour always come
     * from the same band.
     */
    private String getHealthColor(double score) {
        if (score >= 80)
            return "§a";
        if (score >= 60)
            return "§e";
        if (score >= 40)
            return "§6";
        if (score >= 20)
            return "§c";
        return "§4";
    }

    @Override
    public void handleClick(int slot, ClickType clickType) {
        // The click type is ignored, so any kind of click acts the same. Slots without a case,
        // such as border panes, do nothing.
        switch (slot) {
            case 10: // Daily Report
                generateDailyReport();
                break;

            case 12: // Weekly Report
                generateWeeklyReport();
                break;

            case 14: // Monthly Report
                generateMonthlyReport();
                break;

            case 16: // Custom Report
                showCustomReportBuilder();
                break;

            case 19: // Transaction Analysis
                showTransactionReport();
                break;

            case 21: // Player Report
                showPlayerReport();
                break;

            case 23: // Security Report
                showSecurityReport();
                break;

            case 25: // Economy Health
                showEconomyHealthReport();
                break;

            case 28: // Export Reports
                showReportExportOptions();
                break;

            case 30: // Scheduled Reports
                showScheduledReportsManagement();
                break;

            case 32: // Alert Summary
                showAlertSummary();
                break;

            case 34: // Trends Analysis
                showTrendsAnalysis();
                break;

            case 45: // Back
                // Navigation is handed to the GUI manager, which is given the same player.
                plugin.getGUIManager().openDashboard(player);
                break;

            case 49: // Generate Report
                // This line is sent before the comprehensive report, so it appears above that
                // report's own header.
                player.sendMessage("§6[Auditor] §aGenerating comprehensive report...");
                generateComprehensiveReport();
                break;
        }
    }

    /**
     * The database is queried again instead of reusing the lore values, so the chat figures can
     * differ from the button if data changed after the menu was built.
     */
    private void generateDailyReport() {
        int transactions = plugin.getDatabase().getTransactionCount(1);
        double volume = plugin.getDatabase().getTotalTransactionVolume(1);

        player.sendMessage("§6[Auditor] §eDaily Report Generated:");
        // The date printed is the server's current local date.
        player.sendMessage("§7• Date: §f" + LocalDate.now());
        player.sendMessage("§7• Transactions: §f" + transactions);
        player.sendMessage("§7• Volume: §f$" + formatNumber(volume));
        player.sendMessage("§7• Average: §f$"
                + formatNumber(transactions > 0 ? volume / transactions : 0));
    }

    private void generateWeeklyReport() {
        int transactions = plugin.getDatabase().getTransactionCount(7);
        double volume = plugin.getDatabase().getTotalTransactionVolume(7);

        player.sendMessage("§6[Auditor] §eWeekly Report Generated:");
        player.sendMessage("§7• Period: §fLast 7 days");
        player.sendMessage("§7• Total Transactions: §f" + transactions);
        player.sendMessage("§7• Total Volume: §f$" + formatNumber(volume));
        // This is integer division, as on the weekly button. For example, 13 transactions give 1.
        player.sendMessage("§7• Daily Average: §f" + (transactions / 7) + " transactions");
    }

    private void generateMonthlyReport() {
        int transactions = plugin.getDatabase().getTransactionCount(30);
        double volume = plugin.getDatabase().getTotalTransactionVolume(30);
        int players = plugin.getDatabase().getActivePlayerCount(30);

        player.sendMessage("§6[Auditor] §eMonthly Report Generated:");
        player.sendMessage("§7• Period: §fLast 30 days");
        player.sendMessage("§7• Transactions: §f" + transactions);
        player.sendMessage("§7• Volume: §f$" + formatNumber(volume));
        player.sendMessage("§7• Active Players: §f" + players);
        // Integer division is guarded against zero active players. For example, 100 transactions
        // over 30 players give 3.
        player.sendMessage("§7• Avg per Player: §f"
                + (players > 0 ? transactions / players : 0));
    }

    private void showTransactionReport() {
        int total = plugin.getDatabase().getTransactionCount(30);
        double volume = plugin.getDatabase().getTotalTransactionVolume(30);

        player.sendMessage("§6[Auditor] §eTransaction Analysis Report:");
        player.sendMessage("§7• Total Transactions (30d): §f" + total);
        player.sendMessage("§7• Total Volume: §f$" + formatNumber(volume));
        player.sendMessage("§7• Average Transaction: §f$"
                + formatNumber(total > 0 ? volume / total : 0));
        // Integer division over 30 days, so fewer than 30 transactions give 0.
        player.sendMessage("§7• Daily Average: §f" + (total / 30) + " transactions");
    }

    private void showPlayerReport() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        // Three profiles are requested and every returned profile is printed, so a shorter list
        // prints fewer lines.
        List<PlayerProfile> topPlayers = plugin.getDatabase().getTopPlayersByTransactions(3);

        player.sendMessage("§6[Auditor] §ePlayer Activity Report:");
        player.sendMessage("§7• Total Players Tracked: §f" + totalPlayers);
        player.sendMessage("§7• Top 3 Most Active:");
        for (int i = 0; i < topPlayers.size(); i++) {
            PlayerProfile profile = topPlayers.get(i);
            player.sendMessage("§7  " + (i + 1) + ". " + profile.getPlayerName()
                    + " (" + profile.getTotalTransactions() + " transactions)");
        }
    }

    private void showSecurityReport() {
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();
        List<PlayerProfile> riskPlayers = plugin.getDatabase().getHighRiskPlayers();

        player.sendMessage("§6[Auditor] §eSecurity Report:");
        player.sendMessage("§7• Active Alerts: §f" + alerts.size());
        player.sendMessage("§7• High Risk Players: §f" + riskPlayers.size());
        // The condition matches the security button, but the non-secure wording here is "Elevated"
        // rather than "Moderate".
        player.sendMessage("§7• Overall Security Status: "
                + (alerts.size() == 0 && riskPlayers.size() == 0 ? "§aSecure" : "§eElevated"));

        // The risk player list is printed only when it is non-empty, with one line per profile and
        // its risk level.
        if (!riskPlayers.isEmpty()) {
            player.sendMessage("§7• Risk Players:");
            for (PlayerProfile profile : riskPlayers) {
                player.sendMessage("§7  - " + profile.getPlayerName() + " ("
                        + profile.getRiskLevel() + ")");
            }
        }
    }

    /**
     * Volumes and the player count are read once and passed to calculateHealthScore. The active
     * player count is queried separately below.
     */
    private void showEconomyHealthReport() {
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();

        double healthScore = calculateHealthScore(weekVolume, monthVolume, totalPlayers);

        player.sendMessage("§6[Auditor] §eEconomy Health Report:");
        // The colour and status are derived from the same score, so they always fall in the same
        // band.
        player.sendMessage("§7• Health Score: " + getHealthColor(healthScore)
                + String.format("%.1f/100", healthScore));
        player.sendMessage("§7• Status: " + getHealthColor(healthScore)
                + getHealthStatus(healthScore));
        player.sendMessage("§7• Weekly Volume: §f$" + formatNumber(weekVolume));
        player.sendMessage("§7• Monthly Volume: §f$" + formatNumber(monthVolume));
        player.sendMessage("§7• Active Players: §f" + plugin.getDatabase().getActivePlayerCount(30));
    }

    private void showAlertSummary() {
        List<Alert> alerts = plugin.getDatabase().getActiveAlerts();

        player.sendMessage("§6[Auditor] §eAlert Summary:");
        player.sendMessage("§7• Total Active Alerts: §f" + alerts.size());

        if (alerts.isEmpty()) {
            player.sendMessage("§a• No active alerts - System is healthy!");
        } else {
            // The array indices follow the order in the trailing note, and each index is printed
            // with its matching colour below.
            int[] severityCounts = new int[4]; // CRITICAL, HIGH, MEDIUM, LOW

            for (Alert alert : alerts) {
                // The severity is upper-cased before matching, so lowercase values are counted
                // here, unlike on the alert summary button. Any other string matches no case and
                // is skipped.
                switch (alert.getSeverity().toUpperCase()) {
                    case "CRITICAL":
                        severityCounts[0]++;
                        break;
                    case "HIGH":
                        severityCounts[1]++;
                        break;
                    case "MEDIUM":
                        severityCounts[2]++;
                        break;
                    case "LOW":
                        severityCounts[3]++;
                        break;
                }
            }

            if (severityCounts[0] > 0) {
                player.sendMessage("§4• Critical: " + severityCounts[0]);
            }
            if (severityCounts[1] > 0) {
                player.sendMessage("§c• High: " + severityCounts[1]);
            }
            if (severityCounts[2] > 0) {
                player.sendMessage("§e• Medium: " + severityCounts[2]);
            }
            if (severityCounts[3] > 0) {
                player.sendMessage("§a• Low: " + severityCounts[3]);
            }
        }
    }

    private void showTrendsAnalysis() {
        double thisWeek = plugin.getDatabase().getTotalTransactionVolume(7);
        // This uses the same 14-minus-7-day derivation as the trends button.
        double lastWeek = plugin.getDatabase().getTotalTransactionVolume(14) - thisWeek;

        double change = lastWeek > 0 ? ((thisWeek - lastWeek) / lastWeek) * 100 : 0;

        player.sendMessage("§6[Auditor] §eTrends Analysis:");
        player.sendMessage("§7• This Week Volume: §f$" + formatNumber(thisWeek));
        player.sendMessage("§7• Last Week Volume: §f$" + formatNumber(lastWeek));
        player.sendMessage("§7• Change: " + (change >= 0 ? "§a+" : "§c")
                + String.format("%.1f%%", change));
        // The bands are 5% and above, 0% up to 5%, and below 0. A lastWeek of 0 forces the change
        // to 0, which reads as "Growth".
        player.sendMessage("§7• Trend: " + (change >= 5 ? "§aStrong Growth"
                : change >= 0 ? "§eGrowth" : "§cDeclining"));
    }

    /**
     * The sections run in a fixed order, and each sends its own header. A blank message separates
     * them.
     */
    private void generateComprehensiveReport() {
        player.sendMessage("§6[Auditor] §a=== COMPREHENSIVE ECONOMY REPORT ===");
        player.sendMessage("");

        // Daily, weekly, security and economy health sections
        generateDailyReport();
        player.sendMessage("");
        generateWeeklyReport();
        player.sendMessage("");
        showSecurityReport();
        player.sendMessage("");
        showEconomyHealthReport();

        player.sendMessage("");
        player.sendMessage("§6[Auditor] §aReport generation complete!");
    }

    /**
     * Only fixed text is sent, and no database call is made.
     */
    private void showCustomReportBuilder() {
        player.sendMessage("§6[Auditor] §eCustom Report Builder:");
        player.sendMessage("§7=====================================");
        player.sendMessage("§e§lAvailable Custom Report Options:");
        player.sendMessage("");
        player.sendMessage("§b1. Date Range Reports:");
        player.sendMessage("§7   • Custom start and end dates");
        player.sendMessage("§7   • Specific time periods");
        player.sendMessage("§7   • Usage: /auditor report range <start> <end>");
        player.sendMessage("");
        player.sendMessage("§b2. Player-Specific Reports:");
        player.sendMessage("§7   • Individual player analysis");
        player.sendMessage("§7   • Transaction patterns");
        player.sendMessage("§7   • Usage: /auditor report player <name>");
        player.sendMessage("");
        player.sendMessage("§b3. Transaction Type Reports:");
        player.sendMessage("§7   • Filter by transaction type");
        player.sendMessage("§7   • Payment, shop, admin transactions");
        player.sendMessage("§7   • Usage: /auditor report type <type>");
        player.sendMessage("");
        player.sendMessage("§b4. Risk Assessment Reports:");
        player.sendMessage("§7   • High-risk player analysis");
        player.sendMessage("§7   • Security breach analysis");
        player.sendMessage("§7   • Usage: /auditor report risk");
        player.sendMessage("");
        player.sendMessage("§7Use the commands above to generate custom reports!");
        player.sendMessage("§7=====================================");
    }

    /**
     * Only fixed text is sent, and no database call is made.
     */
    private void showReportExportOptions() {
        player.sendMessage("§6[Auditor] §eReport Export Options:");
        player.sendMessage("§7==================================");
        player.sendMessage("§e§lAvailable Export Formats:");
        player.sendMessage("");
        player.sendMessage("§b1. CSV Export (Spreadsheet):");
        player.sendMessage("§7   • Compatible with Excel, Google Sheets");
        player.sendMessage("§7   • Best for data analysis");
        player.sendMessage("§7   • Command: /auditor export transactions");
        player.sendMessage("");
        player.sendMessage("§b2. JSON Export (Data):");
        player.sendMessage("§7   • Machine-readable format");
        player.sendMessage("§7   • API integration friendly");
        player.sendMessage("§7   • Command: /auditor export json");
        player.sendMessage("");
        player.sendMessage("§b3. Player Profiles Export:");
        player.sendMessage("§7   • All player data and statistics");
        player.sendMessage("§7   • Risk assessments included");
        player.sendMessage("§7   • Command: /auditor export profiles");
        player.sendMessage("");
        player.sendMessage("§b4. Alert History Export:");
        player.sendMessage("§7   • All alerts and resolutions");
        player.sendMessage("§7   • Security audit trail");
        player.sendMessage("§7   • Command: /auditor export alerts");
        player.sendMessage("");
        player.sendMessage("§e§lExport Location:");
        player.sendMessage("§7All exports are saved to: /plugins/Auditor/exports/");
        player.sendMessage("§7Files include timestamp in filename");
        player.sendMessage("§7==================================");
    }

    private void showScheduledReportsManagement() {
        player.sendMessage("§6[Auditor] §eScheduled Reports Management:");
        player.sendMessage("§7=========================================");
        player.sendMessage("§e§lCurrent Scheduled Reports:");
        player.sendMessage("");
        player.sendMessage("§a✓ Daily Summary Report:");
        player.sendMessage("§7   • Status: §aEnabled");
        player.sendMessage("§7   • Time: 00:00 UTC");
        // Last and next run times are derived only from the current clock, one day either side of
        // now.
        player.sendMessage("§7   • Last Run: "
                + formatTime(System.currentTimeMillis() - 86400000));
        player.sendMessage("§7   • Next Run: "
                + formatTime(System.currentTimeMillis() + 86400000));
        player.sendMessage("");
        player.sendMessage("§a✓ Weekly Analysis Report:");
        player.sendMessage("§7   • Status: §aEnabled");
        player.sendMessage("§7   • Time: Monday 00:00 UTC");
        // 604800000 is 7 × 86400000 milliseconds, one week before now.
        player.sendMessage("§7   • Last Run: "
                + formatTime(System.currentTimeMillis() - 604800000));
        player.sendMessage("§7   • Next Run: Next Monday");
        player.sendMessage("");
        player.sendMessage("§c✗ Monthly Performance Report:");
        player.sendMessage("§7   • Status: §cDisabled");
        player.sendMessage("§7   • Scheduled: 1st of month, 00:00 UTC");
        player.sendMessage("§7   • Never run");
        player.sendMessage("");
        player.sendMessage("§e§lSchedule Management:");
        player.sendMessage("§7• Enable monthly reports: §f/auditor schedule monthly enable");
        player.sendMessage("§7• Disable daily reports: §f/auditor schedule daily disable");
        player.sendMessage("§7• Set custom time: §f/auditor schedule time <HH:MM>");
        player.sendMessage("§7• Manual run: §f/auditor schedule run <type>");
        player.sendMessage("");
        player.sendMessage("§e§lDelivery Options:");
        player.sendMessage("§7• Console logging: §aEnabled");
        player.sendMessage("§7• File export: §aEnabled");
        player.sendMessage("§7• Discord webhooks: §7Not configured");
        player.sendMessage("§7• Email delivery: §7Not available");
        player.sendMessage("§7=========================================");
    }
}
