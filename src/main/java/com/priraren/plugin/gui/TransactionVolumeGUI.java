/*
 * Builds a view-only panel of server-wide transaction statistics in a 54-slot inventory.
 * setupItems places twelve info items across three rows, each built by a factory method that
 * queries the database at the moment it runs, plus Back and Refresh buttons in the bottom row.
 * Nothing is cached between builds: each setupItems call makes 19 database queries, and a redraw
 * fetches fresh figures. handleClick sends the refresh clicks to a redraw, the four analysis items
 * to the statistics screen by label, and Back to the dashboard; every other slot does nothing.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.TransactionData;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * GUI for displaying transaction volume statistics and analysis
 */
public class TransactionVolumeGUI extends BaseGUI {
    
    /**
     * The class has no fields of its own; every figure is fetched while the items are built.
     */
    public TransactionVolumeGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, ChatColor.YELLOW + "" + ChatColor.BOLD + "Transaction Volume Analysis", 54);
    }
    
    /**
     * Items sit on alternate columns of rows 2 to 4, inside the border that is drawn first.
     */
    @Override
    protected void setupItems() {
        // Border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Volume statistics
        inventory.setItem(10, createTodayVolumeItem());
        inventory.setItem(12, createWeekVolumeItem());
        inventory.setItem(14, createMonthVolumeItem());
        inventory.setItem(16, createAllTimeVolumeItem());
        
        // Transaction counts
        inventory.setItem(19, createTransactionCountItem());
        inventory.setItem(21, createAverageTransactionItem());
        inventory.setItem(23, createLargestTransactionItem());
        inventory.setItem(25, createRecentActivityItem());
        
        // Time-based analysis
        inventory.setItem(28, createHourlyStatsItem());
        inventory.setItem(30, createDailyStatsItem());
        inventory.setItem(32, createWeeklyStatsItem());
        inventory.setItem(34, createTrendsItem());
        
        // Navigation
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
    }
    
    private ItemStack createTodayVolumeItem() {
        // The argument is a window in days; a window of 1 is presented as the last 24 hours.
        double todayVolume = plugin.getDatabase().getTotalTransactionVolume(1); // 1 day
        int todayCount = plugin.getDatabase().getTransactionCount(1);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction volume for today");
        lore.add("");
        lore.add(ChatColor.AQUA + "Total Volume: " + ChatColor.WHITE + "$" + formatNumber(todayVolume));
        lore.add(ChatColor.AQUA + "Transaction Count: " + ChatColor.WHITE + todayCount);
        // Guarded division: with zero transactions the average shows 0 instead of NaN or Infinity.
        lore.add(ChatColor.AQUA + "Average per Transaction: " + ChatColor.WHITE + "$" + formatNumber(todayCount > 0 ? todayVolume / todayCount : 0));
        lore.add("");
        lore.add(ChatColor.GRAY + "Last 24 hours");
        
        return createItem(Material.GOLD_INGOT, ChatColor.YELLOW + "" + ChatColor.BOLD + "Today's Volume", lore);
    }
    
    private ItemStack createWeekVolumeItem() {
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7); // 7 days
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction volume for this week");
        lore.add("");
        lore.add(ChatColor.AQUA + "Total Volume: " + ChatColor.WHITE + "$" + formatNumber(weekVolume));
        lore.add(ChatColor.AQUA + "Transaction Count: " + ChatColor.WHITE + weekCount);
        // Divides by a fixed 7 whatever the number of active days, e.g. 700 over the week shows
        // 100 per day; a constant divisor needs no zero guard.
        lore.add(ChatColor.AQUA + "Daily Average: " + ChatColor.WHITE + "$" + formatNumber(weekVolume / 7));
        lore.add("");
        lore.add(ChatColor.GRAY + "Last 7 days");
        
        return createItem(Material.EMERALD, ChatColor.GREEN + "" + ChatColor.BOLD + "Weekly Volume", lore);
    }
    
    private ItemStack createMonthVolumeItem() {
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30); // 30 days
        int monthCount = plugin.getDatabase().getTransactionCount(30);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction volume for this month");
        lore.add("");
        lore.add(ChatColor.AQUA + "Total Volume: " + ChatColor.WHITE + "$" + formatNumber(monthVolume));
        lore.add(ChatColor.AQUA + "Transaction Count: " + ChatColor.WHITE + monthCount);
        // Same fixed-divisor daily average, over 30 days.
        lore.add(ChatColor.AQUA + "Daily Average: " + ChatColor.WHITE + "$" + formatNumber(monthVolume / 30));
        lore.add("");
        lore.add(ChatColor.GRAY + "Last 30 days");
        
        return createItem(Material.DIAMOND, ChatColor.AQUA + "" + ChatColor.BOLD + "Monthly Volume", lore);
    }
    
    private ItemStack createAllTimeVolumeItem() {
        // All-time figures use a 3650-day window, so records older than that are not counted.
        double allTimeVolume = plugin.getDatabase().getTotalTransactionVolume(3650); // 10 years
        int allTimeCount = plugin.getDatabase().getTransactionCount(3650);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "All-time transaction statistics");
        lore.add("");
        lore.add(ChatColor.AQUA + "Total Volume: " + ChatColor.WHITE + "$" + formatNumber(allTimeVolume));
        lore.add(ChatColor.AQUA + "Total Transactions: " + ChatColor.WHITE + allTimeCount);
        lore.add(ChatColor.AQUA + "Overall Average: " + ChatColor.WHITE + "$" + formatNumber(allTimeCount > 0 ? allTimeVolume / allTimeCount : 0));
        lore.add("");
        lore.add(ChatColor.GRAY + "Since plugin installation");
        
        return createItem(Material.NETHER_STAR, ChatColor.LIGHT_PURPLE + "" + ChatColor.BOLD + "All-Time Stats", lore);
    }
    
    private ItemStack createTransactionCountItem() {
        // Repeats count queries already made by the volume items, because each item fetches its
        // own data.
        int todayCount = plugin.getDatabase().getTransactionCount(1);
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        int monthCount = plugin.getDatabase().getTransactionCount(30);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction count breakdown");
        lore.add("");
        lore.add(ChatColor.AQUA + "Today: " + ChatColor.WHITE + todayCount);
        lore.add(ChatColor.AQUA + "This Week: " + ChatColor.WHITE + weekCount);
        lore.add(ChatColor.AQUA + "This Month: " + ChatColor.WHITE + monthCount);
        lore.add("");
        lore.add(ChatColor.GRAY + "Transactions per timeframe");
        
        return createItem(Material.BOOK, ChatColor.GOLD + "" + ChatColor.BOLD + "Transaction Counts", lore);
    }
    
    private ItemStack createAverageTransactionItem() {
        double todayVolume = plugin.getDatabase().getTotalTransactionVolume(1);
        int todayCount = plugin.getDatabase().getTransactionCount(1);
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Average transaction amounts");
        lore.add("");
        // Same zero-count guard as the Today item, so a quiet day or week shows 0.
        lore.add(ChatColor.AQUA + "Today Average: " + ChatColor.WHITE + "$" + formatNumber(todayCount > 0 ? todayVolume / todayCount : 0));
        lore.add(ChatColor.AQUA + "Weekly Average: " + ChatColor.WHITE + "$" + formatNumber(weekCount > 0 ? weekVolume / weekCount : 0));
        lore.add("");
        lore.add(ChatColor.GRAY + "Average transaction size");
        
        return createItem(Material.EXPERIENCE_BOTTLE, ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "Average Amounts", lore);
    }
    
    private ItemStack createLargestTransactionItem() {
        // Only the records returned by this call are scanned, up to 1000.
        List<TransactionData> recentTransactions = plugin.getDatabase().getRecentTransactions(1000);
        double largest = 0;
        String largestPlayer = "None";
        
        for (TransactionData transaction : recentTransactions) {
            // Absolute values let a large debit win. The strict > keeps the first record found on
            // a tie, and if the list is empty or every amount is 0 the item shows $0 and 'None'.
            double amount = Math.abs(transaction.getAmount());
            if (amount > largest) {
                largest = amount;
                largestPlayer = transaction.getPlayerName();
            }
        }
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Largest recent transaction");
        lore.add("");
        lore.add(ChatColor.AQUA + "Amount: " + ChatColor.WHITE + "$" + formatNumber(largest));
        lore.add(ChatColor.AQUA + "Player: " + ChatColor.WHITE + largestPlayer);
        lore.add("");
        lore.add(ChatColor.GRAY + "From last 1000 transactions");
        
        return createItem(Material.BEACON, ChatColor.RED + "" + ChatColor.BOLD + "Largest Transaction", lore);
    }
    
    private ItemStack createRecentActivityItem() {
        // Fetches 10 records but lists at most the first 5, fewer when fewer exist.
        List<TransactionData> recent = plugin.getDatabase().getRecentTransactions(10);
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Recent transaction activity");
        lore.add("");
        
        if (!recent.isEmpty()) {
            lore.add(ChatColor.YELLOW + "Latest Transactions:");
            for (int i = 0; i < Math.min(5, recent.size()); i++) {
                TransactionData transaction = recent.get(i);
                // A '+' is prepended only for non-negative amounts.
                String amountStr = (transaction.getAmount() >= 0 ? "+" : "") + formatNumber(transaction.getAmount());
                lore.add(ChatColor.GRAY + "• " + transaction.getPlayerName() + ": " + ChatColor.WHITE + "$" + amountStr);
            }
        } else {
            lore.add(ChatColor.GRAY + "No recent transactions");
        }
        
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click to refresh");
        
        return createItem(Material.CLOCK, ChatColor.DARK_GREEN + "" + ChatColor.BOLD + "Recent Activity", lore);
    }
    
    private ItemStack createHourlyStatsItem() {
        // Simplified hourly analysis
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Hourly transaction statistics");
        lore.add("");
        // Only the current hour is computed; the peak and quiet ranges are fixed text.
        lore.add(ChatColor.GRAY + "Peak Hours: " + ChatColor.WHITE + "12:00-18:00");
        lore.add(ChatColor.GRAY + "Quiet Hours: " + ChatColor.WHITE + "02:00-08:00");
        // getHour() is not zero-padded, so nine o'clock shows as '9:00', and the time comes from
        // the server's default time zone.
        lore.add(ChatColor.GRAY + "Current Hour: " + ChatColor.WHITE + LocalTime.now().getHour() + ":00");
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click for detailed hourly stats");
        
        return createItem(Material.CLOCK, ChatColor.BLUE + "" + ChatColor.BOLD + "Hourly Statistics", lore);
    }
    
    private ItemStack createDailyStatsItem() {
        // Simplified daily analysis
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Daily transaction statistics");
        lore.add("");
        lore.add(ChatColor.GRAY + "Busiest Day: " + ChatColor.WHITE + "Saturday");
        lore.add(ChatColor.GRAY + "Quietest Day: " + ChatColor.WHITE + "Tuesday");
        // Prints the DayOfWeek enum name in capitals, e.g. SATURDAY, unlike the fixed day names
        // above it.
        lore.add(ChatColor.GRAY + "Today: " + ChatColor.WHITE + LocalDate.now().getDayOfWeek());
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click for detailed daily stats");
        
        return createItem(Material.PAPER, ChatColor.GREEN + "" + ChatColor.BOLD + "Daily Statistics", lore);
    }
    
    private ItemStack createWeeklyStatsItem() {
        // Weekly trend analysis
        double thisWeek = plugin.getDatabase().getTotalTransactionVolume(7);
        // Last week is derived as the 14-day total minus the 7-day total. Example: 14-day 2500 and
        // this week 1500 give last week 1000, and change (1500 − 1000) / 1000 × 100 = +50.0%.
        double lastWeek = plugin.getDatabase().getTotalTransactionVolume(14) - thisWeek;
        // With no last-week volume the change is set to 0, which displays as a green '+0.0%'.
        double change = lastWeek > 0 ? ((thisWeek - lastWeek) / lastWeek) * 100 : 0;
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Weekly comparison statistics");
        lore.add("");
        lore.add(ChatColor.AQUA + "This Week: " + ChatColor.WHITE + "$" + formatNumber(thisWeek));
        lore.add(ChatColor.AQUA + "Last Week: " + ChatColor.WHITE + "$" + formatNumber(lastWeek));
        // A negative change gets its minus from String.format, so only the '+' is added by hand.
        lore.add(ChatColor.AQUA + "Change: " + (change >= 0 ? ChatColor.GREEN + "+" : ChatColor.RED) + String.format("%.1f%%", change));
        lore.add("");
        lore.add(ChatColor.GRAY + "Week-over-week comparison");
        
        return createItem(Material.REDSTONE, ChatColor.RED + "" + ChatColor.BOLD + "Weekly Comparison", lore);
    }
    
    private ItemStack createTrendsItem() {
        // Trends analysis
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction trends and patterns");
        lore.add("");
        // The trend lines are fixed text, not computed from data.
        lore.add(ChatColor.YELLOW + "Trending Up:");
        lore.add(ChatColor.GRAY + "• Daily transaction volume");
        lore.add(ChatColor.GRAY + "• Average transaction size");
        lore.add("");
        lore.add(ChatColor.YELLOW + "Trending Down:");
        lore.add(ChatColor.GRAY + "• Transaction frequency");
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click for trend analysis");
        
        return createItem(Material.COMPASS, ChatColor.DARK_PURPLE + "" + ChatColor.BOLD + "Trend Analysis", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Return to dashboard");
        return createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Back to Dashboard", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Refresh transaction volume data");
        return createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Refresh Data", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Slot 25 (Recent Activity) shares the refresh path with slot 49. With no default branch,
        // clicks on all other slots, including the volume and count items, do nothing.
        switch (slot) {
            case 25: // Recent Activity item
            case 49: // Refresh button
                refresh();
                player.sendMessage(ChatColor.GOLD + "[Auditor] " + ChatColor.GREEN + "Transaction volume data refreshed!");
                break;
                
            case 28: // Hourly Statistics
                // Each analysis item opens the statistics screen with a plain label string.
                plugin.getGUIManager().openStatistics(player, "Hourly");
                break;
                
            case 30: // Daily Statistics
                plugin.getGUIManager().openStatistics(player, "Daily");
                break;
                
            case 32: // Weekly Comparison
                plugin.getGUIManager().openStatistics(player, "Weekly");
                break;
                
            case 34: // Trend Analysis
                plugin.getGUIManager().openStatistics(player, "Trends");
                break;
                
            case 45: // Back button
                // Back opens the dashboard, as the button's lore says.
                plugin.getGUIManager().openDashboard(player);
                break;
        }
    }
}
