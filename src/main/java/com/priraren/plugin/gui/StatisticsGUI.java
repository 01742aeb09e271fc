/*
 * Builds a 54-slot chest menu of economy statistics for one player. The centre layout is chosen by
 * a type string, and a fixed bottom row holds Back, Refresh and Export buttons. setupItems draws
 * the border and dispatches to one of four setup methods, each filling slot 4, slots 20, 22 and
 * 24, and one or two breakdown rows, then places the navigation buttons. Most figures come from
 * the plugin database, which the code treats as returning totals for the last N days, so
 * subtracting one window from another gives the slice between them. Some lines are fixed text or
 * fixed multipliers rather than measured data, and handleClick reacts only to the three navigation
 * slots.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Unified statistics GUI for hourly, daily, weekly trends
 */
public class StatisticsGUI extends BaseGUI {
    /**
     * The title keeps this value exactly as passed, while the layout switch and the export
     * messages lowercase it, so "Daily" and "daily" give the same layout but different titles.
     */
    private final String statisticsType; // "hourly", "daily", "weekly", "trends"
    
    /**
     * Passes 54 as the inventory size, six rows of nine, which the slot numbers below rely on: 45,
     * 49 and 53 are the left, centre and right of the bottom row.
     */
    public StatisticsGUI(AuditorPlugin plugin, Player player, String statisticsType) {
        super(plugin, player, "§9§l" + statisticsType + " Statistics", 54);
        this.statisticsType = statisticsType;
    }
    
    /**
     * The navigation buttons are placed after fillBorder, so they replace whatever it put into
     * slots 45, 49 and 53. A type that matches none of the four cases leaves only the border and
     * these buttons.
     */
    @Override
    protected void setupItems() {
        // Fill border with statistics theme
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Setup based on statistics type
        switch (statisticsType.toLowerCase()) {
            // Cases compare against the lowercased type, so any capitalisation of these four words
            // selects the same layout.
            case "hourly":
                setupHourlyStats();
                break;
            case "daily":
                setupDailyStats();
                break;
            case "weekly":
                setupWeeklyStats();
                break;
            case "trends":
                setupTrendStats();
                break;
        }
        
        // Navigation controls
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createExportItem());
    }
    
    /**
     * Reads today's count and volume once and passes them to the overview and current-hour items;
     * the peak, quiet and breakdown items use fixed text or fetch their own figures.
     */
    private void setupHourlyStats() {
        // Hourly overview
        int currentHour = LocalTime.now().getHour();
        // A one-day window stands in for today, and every hourly figure below is derived by
        // scaling this total, not by querying individual hours.
        int dailyTransactions = plugin.getDatabase().getTransactionCount(1);
        double dailyVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        
        inventory.setItem(4, createHourlyOverviewItem(currentHour, dailyTransactions, dailyVolume));
        
        // Current hour stats
        inventory.setItem(20, createCurrentHourItem(currentHour, dailyTransactions, dailyVolume));
        
        // Peak hours
        inventory.setItem(22, createPeakHoursItem());
        
        // Quiet hours
        inventory.setItem(24, createQuietHoursItem());
        
        // Hour-by-hour breakdown
        setupHourBreakdown();
    }
    
    private void setupDailyStats() {
        // Daily overview
        int todayTransactions = plugin.getDatabase().getTransactionCount(1);
        // Yesterday is the two-day total minus the one-day total; for example 150 over two days
        // and 60 today gives 90 for yesterday. The same subtraction is done for volume two lines
        // down.
        int yesterdayTransactions = plugin.getDatabase().getTransactionCount(2) - todayTransactions;
        double todayVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        double yesterdayVolume = plugin.getDatabase().getTotalTransactionVolume(2) - todayVolume;
        
        inventory.setItem(4, createDailyOverviewItem(todayTransactions, yesterdayTransactions, todayVolume, yesterdayVolume));
        
        // Today vs Yesterday
        inventory.setItem(20, createTodayVsYesterdayItem(todayTransactions, yesterdayTransactions, todayVolume, yesterdayVolume));
        
        // Weekly breakdown
        inventory.setItem(22, createWeeklyBreakdownItem());
        
        // Day patterns
        inventory.setItem(24, createDayPatternsItem());
        
        // Daily metrics
        setupDailyMetrics();
    }
    
    private void setupWeeklyStats() {
        // Weekly overview
        double thisWeek = plugin.getDatabase().getTotalTransactionVolume(7);
        // Last week is the 14-day total minus the 7-day total, so both weeks are rolling seven-day
        // windows ending now, not calendar weeks.
        double lastWeek = plugin.getDatabase().getTotalTransactionVolume(14) - thisWeek;
        int thisWeekCount = plugin.getDatabase().getTransactionCount(7);
        int lastWeekCount = plugin.getDatabase().getTransactionCount(14) - thisWeekCount;
        
        inventory.setItem(4, createWeeklyOverviewItem(thisWeek, lastWeek, thisWeekCount, lastWeekCount));
        
        // Week-over-week comparison
        inventory.setItem(20, createWeekComparisonItem(thisWeek, lastWeek, thisWeekCount, lastWeekCount));
        
        // Growth analysis
        inventory.setItem(22, createGrowthAnalysisItem(thisWeek, lastWeek));
        
        // Performance indicators
        inventory.setItem(24, createPerformanceIndicatorsItem());
        
        // Weekly breakdown
        setupWeeklyBreakdown();
    }
    
    /**
     * Unlike the other layouts this one reads nothing itself; each trend item queries the windows
     * it needs, and only one breakdown row is placed.
     */
    private void setupTrendStats() {
        // Trend overview
        inventory.setItem(4, createTrendOverviewItem());
        
        // Short-term trends
        inventory.setItem(20, createShortTermTrendsItem());
        
        // Long-term trends
        inventory.setItem(22, createLongTermTrendsItem());
        
        // Forecasting
        inventory.setItem(24, createForecastItem());
        
        // Trend breakdown
        setupTrendBreakdown();
    }
    
    // Hourly Statistics Items
    private ItemStack createHourlyOverviewItem(int currentHour, int dailyTransactions, double dailyVolume) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Hourly transaction analysis");
        lore.add("");
        lore.add("§bCurrent Hour: §f" + currentHour + ":00");
        // Spreads the day evenly over 24 hours: a daily volume of 4800 shows 200. The count on the
        // next line uses integer division, so 100 transactions shows 4, not 4.17.
        lore.add("§bEstimated Hourly Volume: §f$" + formatNumber(dailyVolume / 24));
        lore.add("§bEstimated Hourly Count: §f" + (dailyTransactions / 24));
        lore.add("");
        // These peak and quiet ranges are fixed text, not computed from the data.
        lore.add("§bPeak Activity: §f12:00-18:00");
        lore.add("§bQuiet Period: §f02:00-08:00");
        lore.add("");
        lore.add("§7Analysis based on 24-hour patterns");
        
        return createItem(Material.CLOCK, "§9§lHourly Overview", lore);
    }
    
    private ItemStack createCurrentHourItem(int currentHour, int dailyTransactions, double dailyVolume) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Current hour activity analysis");
        lore.add("");
        // The hour is printed without padding while the minute is padded to two digits, giving for
        // example 9:05.
        lore.add("§bCurrent Time: §f" + LocalDateTime.now().getHour() + ":" + 
                String.format("%02d", LocalDateTime.now().getMinute()));
        lore.add("§bEstimated Activity: §f" + getHourActivityLevel(currentHour));
        // Uses the banded multiplier for the hour, so at 15:00 with a daily volume of 4800 the
        // expected volume is 200 × 2.5 = 500.
        lore.add("§bExpected Volume: §f$" + formatNumber(getExpectedHourlyVolume(currentHour, dailyVolume)));
        lore.add("§bExpected Transactions: §f" + getExpectedHourlyTransactions(currentHour, dailyTransactions));
        lore.add("");
        lore.add("§7Based on typical daily patterns");
        
        return createItem(Material.REDSTONE, "§c§lCurrent Hour", lore);
    }
    
    private ItemStack createPeakHoursItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Peak activity hours analysis");
        lore.add("");
        lore.add("§e§lPeak Hours (12:00-18:00):");
        // The percentages and hours in this item and in the quiet-hours item are fixed strings;
        // nothing here reads the database.
        lore.add("§7• §f60% §7of daily transaction volume");
        lore.add("§7• §f55% §7of daily transaction count");
        lore.add("§7• Highest activity at §f15:00-16:00");
        lore.add("");
        lore.add("§e§lSecondary Peak (19:00-21:00):");
        lore.add("§7• §f25% §7of daily transaction volume");
        lore.add("§7• Evening activity surge");
        lore.add("");
        lore.add("§7Optimize events during peak hours");
        
        return createItem(Material.GLOWSTONE, "§e§lPeak Hours", lore);
    }
    
    private ItemStack createQuietHoursItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Low activity hours analysis");
        lore.add("");
        lore.add("§7§lQuiet Hours (02:00-08:00):");
        lore.add("§7• §f15% §7of daily transaction volume");
        lore.add("§7• §f20% §7of daily transaction count");
        lore.add("§7• Lowest activity at §f04:00-06:00");
        lore.add("");
        lore.add("§7§lMaintenance Window:");
        lore.add("§7• Best time for server maintenance");
        lore.add("§7• Minimal economic disruption");
        lore.add("");
        lore.add("§7Perfect for scheduled tasks");
        
        return createItem(Material.COAL_BLOCK, "§8§lQuiet Hours", lore);
    }
    
    private void setupHourBreakdown() {
        // Create 24-hour breakdown in two rows
        int[] slots = {10, 11, 12, 13, 14, 15, 16, 28, 29, 30, 31, 32, 33, 34};
        String[] timeRanges = {"00-02", "02-04", "04-06", "06-08", "08-10", "10-12", "12-14", 
                              "14-16", "16-18", "18-20", "20-22", "22-24", "Avg", "Total"};
        
        // Both arrays hold fourteen entries, and Math.min keeps the loop within the shorter one if
        // either is edited. The first seven labels go to slots 10 to 16 in the second row, and the
        // rest, including Avg and Total, to slots 28 to 34 in the fourth row.
        for (int i = 0; i < Math.min(slots.length, timeRanges.length); i++) {
            inventory.setItem(slots[i], createHourRangeItem(timeRanges[i]));
        }
    }
    
    private ItemStack createHourRangeItem(String timeRange) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Activity during " + timeRange + ":00 hours");
        lore.add("");
        
        // Avg and Total are matched before the range lookup, so the default branch of
        // getTimeRangeActivity is reached only for labels missing from its table. Each of these
        // items queries the database again rather than reusing the figures from setupHourlyStats.
        if (timeRange.equals("Avg")) {
            lore.add("§bAverage per hour: §f" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(1) / 24));
            lore.add("§bTransactions/hour: §f" + (plugin.getDatabase().getTransactionCount(1) / 24));
        } else if (timeRange.equals("Total")) {
            lore.add("§bTotal today: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(1)));
            lore.add("§bTotal transactions: §f" + plugin.getDatabase().getTransactionCount(1));
        } else {
            // Simulate hour-specific data from fixed activity shares
            double activity = getTimeRangeActivity(timeRange);
            lore.add("§bActivity Level: §f" + String.format("%.1f%%", activity));
            // The share is a percentage of today's volume: for 14-16 with 5000 today, 5000 × 20 /
            // 100 = 1000.
            lore.add("§bEstimated Volume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(1) * activity / 100));
        }
        
        return createItem(Material.PAPER, "§f§l" + timeRange, lore);
    }
    
    // Daily Statistics Items
    private ItemStack createDailyOverviewItem(int today, int yesterday, double todayVol, double yesterdayVol) {
        // Percent change with yesterday as the base, or 0 when yesterday is zero. For 60 today
        // against 90 yesterday: (60 − 90) / 90 × 100 = −33.3.
        double change = yesterday > 0 ? ((double)(today - yesterday) / yesterday) * 100 : 0;
        double volChange = yesterdayVol > 0 ? ((todayVol - yesterdayVol) / yesterdayVol) * 100 : 0;
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Daily performance analysis");
        lore.add("");
        lore.add("§bToday: §f" + today + " transactions, $" + formatNumber(todayVol));
        lore.add("§bYesterday: §f" + yesterday + " transactions, $" + formatNumber(yesterdayVol));
        lore.add("");
        // Only non-negative values get an explicit plus; a negative value already carries its
        // minus from String.format, so −33.3 prints as a red -33.3%.
        lore.add("§bTransaction Change: " + (change >= 0 ? "§a+" : "§c") + String.format("%.1f%%", change));
        lore.add("§bVolume Change: " + (volChange >= 0 ? "§a+" : "§c") + String.format("%.1f%%", volChange));
        lore.add("");
        // Grades the transaction-count change only, ignoring volume: 5 or more is Excellent, 0 to
        // under 5 Good, negative Needs Attention. When yesterday is zero the change is forced to
        // 0, so it reads Good.
        lore.add("§bPerformance: " + (change >= 5 ? "§aExcellent" : change >= 0 ? "§eGood" : "§cNeeds Attention"));
        
        return createItem(Material.BOOK, "§6§lDaily Overview", lore);
    }
    
    private ItemStack createTodayVsYesterdayItem(int today, int yesterday, double todayVol, double yesterdayVol) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Detailed day-over-day comparison");
        lore.add("");
        addComparisonLore(lore, "Today", "Yesterday", today, yesterday, todayVol, yesterdayVol);
        
        return createItem(Material.COMPARATOR, "§b§lToday vs Yesterday", lore);
    }
    
    /** Two periods' transactions and volumes side by side, each with its difference. */
    private void addComparisonLore(List<String> lore, String current, String previous,
                                   int currentCount, int previousCount, double currentVol, double previousVol) {
        // Shared by the daily and weekly comparison items; it only appends to the caller's list
        // and adds no header of its own.
        lore.add("§e§lTransactions:");
        lore.add("§7" + current + ": §f" + currentCount);
        lore.add("§7" + previous + ": §f" + previousCount);
        // For counts the plus is added only when the current count is not lower; a negative
        // difference prints with its own minus sign, so 60 against 90 gives a red -30.
        lore.add("§7Difference: " + (currentCount >= previousCount ? "§a+" : "§c") + (currentCount - previousCount));
        lore.add("");
        lore.add("§e§lVolume:");
        lore.add("§7" + current + ": §f$" + formatNumber(currentVol));
        lore.add("§7" + previous + ": §f$" + formatNumber(previousVol));
        // For volume the sign is written explicitly and the magnitude comes from Math.abs, so 300
        // against 450 prints a red -$ followed by 150 formatted.
        lore.add("§7Difference: " + (currentVol >= previousVol ? "§a+$" : "§c-$") + 
                formatNumber(Math.abs(currentVol - previousVol)));
    }
    
    private void setupDailyMetrics() {
        // Daily averages and metrics
        inventory.setItem(37, createAverageTransactionItem());
        inventory.setItem(38, createPeakDayItem());
        inventory.setItem(39, createTrendIndicatorItem());
    }
    
    private ItemStack createAverageTransactionItem() {
        double weeklyVol = plugin.getDatabase().getTotalTransactionVolume(7);
        int weeklyCount = plugin.getDatabase().getTransactionCount(7);
        // The zero-count guard avoids dividing by zero when the week has no transactions.
        double avgTransaction = weeklyCount > 0 ? weeklyVol / weeklyCount : 0;
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Average transaction analysis");
        lore.add("");
        lore.add("§bWeekly Average: §f$" + formatNumber(avgTransaction));
        lore.add("§bDaily Volume Avg: §f$" + formatNumber(weeklyVol / 7));
        // Integer division: 20 transactions over the week show as 2 per day.
        lore.add("§bDaily Count Avg: §f" + (weeklyCount / 7));
        
        return createItem(Material.GOLD_INGOT, "§6§lAverages", lore);
    }
    
    private ItemStack createPeakDayItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Peak performance day analysis");
        lore.add("");
        // The busiest and quietest day names here are fixed strings; the measured versions are in
        // createDayPatternsItem.
        lore.add("§bBusiest Day: §fSaturday");
        lore.add("§bQuietest Day: §fTuesday");
        // Prints the DayOfWeek enum name, so it appears in capitals such as MONDAY.
        lore.add("§bToday: §f" + LocalDate.now().getDayOfWeek());
        
        return createItem(Material.DIAMOND, "§b§lPeak Day", lore);
    }
    
    private ItemStack createTrendIndicatorItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Current trend analysis");
        lore.add("");
        // All three trend values in this item are fixed text.
        lore.add("§bShort-term: §aGrowing");
        lore.add("§bLong-term: §eStable");
        lore.add("§bConfidence: §fHigh");
        
        return createItem(Material.COMPASS, "§5§lTrend", lore);
    }
    
    // Navigation Items
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to transaction volume");
        return createItem(Material.ARROW, "§a§lBack", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh statistics data");
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    private ItemStack createExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Export statistics to CSV");
        return createItem(Material.PAPER, "§f§lExport", lore);
    }
    
    /**
     * Only slots 45, 49 and 53 do anything; clicks elsewhere, and the click type, are ignored.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 45: // Back
                plugin.getGUIManager().openTransactionVolume(player);
                break;
            case 49: // Refresh
                refresh();
                player.sendMessage("§6[Auditor] §aStatistics refreshed!");
                break;
            // Export closes the menu and only sends the player the command to run; no file is
            // written here.
            case 53: // Export
                player.closeInventory();
                player.sendMessage("§6[Auditor] §eExporting " + statisticsType.toLowerCase() + " statistics...");
                player.sendMessage("§6[Auditor] §eUse: §f/auditor export " + statisticsType.toLowerCase());
                break;
        }
    }
    
    // Helper methods
    private String getHourActivityLevel(int hour) {
        // Uses the same hour bands as getHourMultiplier (12–18, 19–21, 2–8, otherwise the
        // default), so the label shown matches the multiplier used for the expected figures.
        if (hour >= 12 && hour <= 18) return "High";
        if (hour >= 19 && hour <= 21) return "Medium-High";
        if (hour >= 2 && hour <= 8) return "Low";
        return "Medium";
    }
    
    private double getExpectedHourlyVolume(int hour, double dailyVolume) {
        double multiplier = getHourMultiplier(hour);
        return (dailyVolume / 24) * multiplier;
    }
    
    private int getExpectedHourlyTransactions(int hour, int dailyTransactions) {
        double multiplier = getHourMultiplier(hour);
        // Divides by 24.0 to keep the fraction before scaling, then truncates: 100 transactions at
        // 15:00 give 100 / 24.0 × 2.5 ≈ 10.4, shown as 10.
        return (int)((dailyTransactions / 24.0) * multiplier);
    }
    
    /**
     * The bands do not overlap, so the order of the checks does not change the result; hours 0, 1,
     * 9 to 11, 22 and 23 fall through to 1.0.
     */
    private double getHourMultiplier(int hour) {
        // Simulate activity patterns
        if (hour >= 12 && hour <= 18) return 2.5; // Peak hours
        if (hour >= 19 && hour <= 21) return 1.8; // Evening
        if (hour >= 2 && hour <= 8) return 0.3;   // Quiet hours
        return 1.0; // Normal hours
    }
    
    /**
     * Returns a fixed percentage share per two-hour label; the keys must match the labels in
     * setupHourBreakdown exactly, or the default value is used.
     */
    private double getTimeRangeActivity(String timeRange) {
        // Simulate activity levels for different time ranges
        switch (timeRange) {
            case "00-02": return 5.0;
            case "02-04": return 2.0;
            case "04-06": return 1.5;
            case "06-08": return 3.0;
            case "08-10": return 8.0;
            case "10-12": return 12.0;
            case "12-14": return 18.0;
            case "14-16": return 20.0;
            case "16-18": return 15.0;
            case "18-20": return 10.0;
            case "20-22": return 4.0;
            case "22-24": return 3.5;
            default: return 8.3; // 100/12 for average
        }
    }
    
    // Weekly and Trend Statistics Items
    private ItemStack createWeeklyOverviewItem(double thisWeek, double lastWeek, int thisCount, int lastCount) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Weekly performance comparison");
        lore.add("");
        lore.add("§bThis Week: §f" + thisCount + " transactions, $" + formatNumber(thisWeek));
        lore.add("§bLast Week: §f" + lastCount + " transactions, $" + formatNumber(lastWeek));
        
        return createItem(Material.BOOK, "§6§lWeekly Overview", lore);
    }
    
    private ItemStack createWeekComparisonItem(double thisWeek, double lastWeek, int thisCount, int lastCount) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Detailed week-over-week comparison");
        lore.add("");
        addComparisonLore(lore, "This Week", "Last Week", thisCount, lastCount, thisWeek, lastWeek);
        
        return createItem(Material.REDSTONE_BLOCK, "§c§lWeek Comparison", lore);
    }
    
    private ItemStack createGrowthAnalysisItem(double thisWeek, double lastWeek) {
        // Growth is 0 when last week had no volume; with 1200 against 1000 it is (1200 − 1000) /
        // 1000 × 100 = +20.0%.
        double growth = lastWeek > 0 ? ((thisWeek - lastWeek) / lastWeek) * 100 : 0;
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Volume growth analysis");
        lore.add("");
        lore.add("§bWeekly Growth: " + (growth >= 0 ? "§a+" : "§c") + String.format("%.1f%%", growth));
        lore.add("§bDaily Average This Week: §f$" + formatNumber(thisWeek / 7));
        lore.add("§bDaily Average Last Week: §f$" + formatNumber(lastWeek / 7));
        lore.add("");
        // Compares whole-week volumes through the 5% band of getTrendLabel, so +20% here reads
        // Growing.
        lore.add("§bTrend: " + getTrendLabel(thisWeek, lastWeek));
        
        return createItem(Material.EMERALD, "§a§lGrowth Analysis", lore);
    }
    
    /**
     * Queries the seven-day window itself rather than reusing the values from setupWeeklyStats,
     * and also reads the tracked player count and the list of active alerts, of which only the
     * size is shown.
     */
    private ItemStack createPerformanceIndicatorsItem() {
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Key economy indicators this week");
        lore.add("");
        lore.add("§bTransactions per Day: §f" + (weekCount / 7));
        lore.add("§bVolume per Day: §f$" + formatNumber(weekVolume / 7));
        lore.add("§bAverage Transaction: §f$" + formatNumber(weekCount > 0 ? weekVolume / weekCount : 0));
        lore.add("§bTracked Players: §f" + plugin.getDatabase().getTotalPlayerCount());
        lore.add("§bActive Alerts: §f" + plugin.getDatabase().getActiveAlerts().size());
        
        return createItem(Material.BEACON, "§d§lPerformance", lore);
    }
    
    private void setupWeeklyBreakdown() {
        // The last seven days, then the last four weeks
        int[] daySlots = {10, 11, 12, 13, 14, 15, 16};
        for (int i = 0; i < daySlots.length; i++) {
            // Slot i holds the day i days back, taken as the count for i + 1 days minus the count
            // for i days, so slot 10 is today and slot 16 is six days ago, each labelled with its
            // enum day name.
            inventory.setItem(daySlots[i], createPeriodItem(LocalDate.now().minusDays(i).getDayOfWeek().toString(), i, i + 1));
        }
        
        int[] weekSlots = {28, 29, 30, 31};
        for (int i = 0; i < weekSlots.length; i++) {
            // Week i covers days i × 7 to (i + 1) × 7 back; i = 2 gives days 14 to 21, labelled "2
            // Week(s) Ago", and i = 0 is the rolling last seven days.
            inventory.setItem(weekSlots[i], createPeriodItem(i == 0 ? "This Week" : i + " Week(s) Ago", i * 7, (i + 1) * 7));
        }
    }
    
    private ItemStack createTrendOverviewItem() {
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        int monthCount = plugin.getDatabase().getTransactionCount(30);
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Economy trends over 30 days");
        lore.add("");
        lore.add("§b30-Day Volume: §f$" + formatNumber(monthVolume));
        lore.add("§b30-Day Transactions: §f" + monthCount);
        lore.add("§bDaily Average: §f$" + formatNumber(monthVolume / 30));
        lore.add("");
        // Compares the last week's daily average with the 30-day daily average: 700 over 7 days is
        // 100 a day, against 3000 / 30 = 100, which reads Stable.
        lore.add("§bDirection: " + getTrendLabel(weekVolume / 7, monthVolume / 30));
        
        return createItem(Material.COMPASS, "§5§lTrend Overview", lore);
    }
    
    private ItemStack createShortTermTrendsItem() {
        double todayVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        int todayCount = plugin.getDatabase().getTransactionCount(1);
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Today against the last 7 days");
        lore.add("");
        lore.add("§bToday: §f" + todayCount + " transactions, $" + formatNumber(todayVolume));
        lore.add("§b7-Day Daily Average: §f" + (weekCount / 7) + " transactions, $" + formatNumber(weekVolume / 7));
        lore.add("");
        // Compares today's one-day volume with the 7-day daily average; 120 against 700 / 7 = 100
        // reads Growing.
        lore.add("§bShort-term: " + getTrendLabel(todayVolume, weekVolume / 7));
        
        return createItem(Material.CLOCK, "§9§lShort Term", lore);
    }
    
    private ItemStack createLongTermTrendsItem() {
        double lastMonth = plugin.getDatabase().getTotalTransactionVolume(30);
        // The previous 30 days are the 60-day total minus the 30-day total, so both periods are
        // rolling windows ending now.
        double monthBefore = plugin.getDatabase().getTotalTransactionVolume(60) - lastMonth;
        int lastMonthCount = plugin.getDatabase().getTransactionCount(30);
        int monthBeforeCount = plugin.getDatabase().getTransactionCount(60) - lastMonthCount;
        
        List<String> lore = new ArrayList<>();
        lore.add("§7The last 30 days against the 30 before");
        lore.add("");
        lore.add("§bLast 30 Days: §f" + lastMonthCount + " transactions, $" + formatNumber(lastMonth));
        lore.add("§bPrevious 30 Days: §f" + monthBeforeCount + " transactions, $" + formatNumber(monthBefore));
        lore.add("");
        lore.add("§bLong-term: " + getTrendLabel(lastMonth, monthBefore));
        
        return createItem(Material.REDSTONE, "§c§lLong Term", lore);
    }
    
    private ItemStack createForecastItem() {
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        int monthCount = plugin.getDatabase().getTransactionCount(30);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Projection from the 30-day daily average");
        lore.add("");
        // A linear projection; multiplying before dividing keeps integer precision for the count,
        // so 300 transactions in 30 days give 300 × 7 / 30 = 70.
        lore.add("§bNext 7 Days: §f" + (monthCount * 7 / 30) + " transactions, $" + formatNumber(monthVolume * 7 / 30));
        // The 30-day projection is the last 30 days' totals repeated unchanged.
        lore.add("§bNext 30 Days: §f" + monthCount + " transactions, $" + formatNumber(monthVolume));
        
        return createItem(Material.ENDER_EYE, "§d§lForecast", lore);
    }
    
    private void setupTrendBreakdown() {
        int[] slots = {10, 11, 12, 13, 14, 15, 16};
        int[] periods = {1, 3, 7, 14, 30, 60, 90};
        
        for (int i = 0; i < slots.length; i++) {
            // Every window starts at day 0, so these are cumulative totals that grow with the
            // period: 1, 3, 7, 14, 30, 60 and 90 days.
            inventory.setItem(slots[i], createPeriodItem("Last " + periods[i] + " Day(s)", 0, periods[i]));
        }
    }
    
    private ItemStack createWeeklyBreakdownItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Transactions over the last 7 days");
        lore.add("");
        for (int i = 0; i < 7; i++) {
            // Each day costs four database calls, two counts and two volumes, through
            // getPeriodCount and getPeriodVolume; index 0 is today.
            lore.add("§7" + LocalDate.now().minusDays(i).getDayOfWeek() + ": §f" + getPeriodCount(i, i + 1) +
                    " transactions, $" + formatNumber(getPeriodVolume(i, i + 1)));
        }
        
        return createItem(Material.BOOK, "§6§lWeekly Breakdown", lore);
    }
    
    private ItemStack createDayPatternsItem() {
        int[] dayCounts = new int[7];
        int busiest = 0;
        int quietest = 0;
        for (int i = 0; i < 7; i++) {
            dayCounts[i] = getPeriodCount(i, i + 1);
            // Both indexes start at 0, which is today, and move only on a strictly larger or
            // smaller count, so on a tie the more recent day wins. Counts 5, 8, 8, 2 pick index 1
            // as busiest and index 3 as quietest.
            if (dayCounts[i] > dayCounts[busiest]) busiest = i;
            if (dayCounts[i] < dayCounts[quietest]) quietest = i;
        }
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Day patterns over the last 7 days");
        lore.add("");
        lore.add("§bBusiest Day: §f" + LocalDate.now().minusDays(busiest).getDayOfWeek() + " (" + dayCounts[busiest] + ")");
        lore.add("§bQuietest Day: §f" + LocalDate.now().minusDays(quietest).getDayOfWeek() + " (" + dayCounts[quietest] + ")");
        lore.add("§bToday: §f" + LocalDate.now().getDayOfWeek());
        
        return createItem(Material.PAPER, "§e§lDay Patterns", lore);
    }
    
    // Recorded transactions between fromDaysAgo and toDaysAgo days back
    private ItemStack createPeriodItem(String name, int fromDaysAgo, int toDaysAgo) {
        // The name and window come from the caller; the same window subtraction gives both the
        // count and the volume shown.
        int count = getPeriodCount(fromDaysAgo, toDaysAgo);
        double volume = getPeriodVolume(fromDaysAgo, toDaysAgo);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Activity for " + name);
        lore.add("");
        lore.add("§bTransactions: §f" + count);
        lore.add("§bVolume: §f$" + formatNumber(volume));
        // Zero transactions show an average of 0 instead of dividing by zero.
        lore.add("§bAverage Transaction: §f$" + formatNumber(count > 0 ? volume / count : 0));
        
        return createItem(Material.PAPER, "§f§l" + name, lore);
    }
    
    /**
     * Treats each count as a total over the last N days, so subtracting the shorter window from
     * the longer leaves the days in between. Callers pass fromDaysAgo below toDaysAgo; for example
     * (2, 3) gives the count for 3 days minus the count for 2, which is the day two days back.
     */
    private int getPeriodCount(int fromDaysAgo, int toDaysAgo) {
        return plugin.getDatabase().getTransactionCount(toDaysAgo) - plugin.getDatabase().getTransactionCount(fromDaysAgo);
    }
    
    /**
     * Same window subtraction as getPeriodCount, applied to volume.
     */
    private double getPeriodVolume(int fromDaysAgo, int toDaysAgo) {
        return plugin.getDatabase().getTotalTransactionVolume(toDaysAgo) - plugin.getDatabase().getTotalTransactionVolume(fromDaysAgo);
    }
    
    private String getTrendLabel(double recent, double before) {
        // Uses a ±5% band around the earlier value: with before = 100, a recent value above 105 is
        // Growing, below 95 Declining, and anything between Stable. When before is 0, any positive
        // recent value is Growing.
        if (recent > before * 1.05) return "§aGrowing";
        if (recent < before * 0.95) return "§cDeclining";
        return "§eStable";
    }
}
