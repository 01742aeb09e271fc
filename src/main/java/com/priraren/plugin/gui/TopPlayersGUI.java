/*
 * Builds a 54-slot chest menu of economy leaderboards and player statistics from the plugin's
 * database, and turns clicks on its slots into chat reports for the viewing player. setupItems
 * draws a border, then places twelve statistic items plus a back and a refresh button; each item
 * builder runs its own database queries and writes lore lines with legacy § color codes.
 * handleClick maps those same slot numbers to show methods, which query again, often with larger
 * limits, and send the results as chat messages. The plugin, player and inventory come from
 * BaseGUI, and the slot numbers in setupItems and handleClick must stay in step.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class TopPlayersGUI extends BaseGUI {
    
    /**
     * Passes a fixed title and a size of 54 (six rows of nine) to BaseGUI; chest inventories need
     * a multiple of nine, and the highest slot used here is 49.
     */
    public TopPlayersGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§6§lTop Players", 54);
    }
    
    /**
     * Each builder reads the database while this method runs, so the lore shows the data as it was
     * when the menu was built or rebuilt.
     */
    @Override
    protected void setupItems() {
        // The border is drawn first, so the items placed after it overwrite any border pane in the
        // same slot, such as the back and refresh slots 45 and 49 on the bottom row.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Row 1: Leaderboards
        inventory.setItem(10, createTopTransactionsItem());
        inventory.setItem(12, createTopSpendersItem());
        inventory.setItem(14, createTopEarnersItem());
        inventory.setItem(16, createHighRiskPlayersItem());
        
        // Row 2: Player Stats
        inventory.setItem(19, createPlayerStatsItem());
        inventory.setItem(21, createActivePlayersItem());
        inventory.setItem(23, createNewPlayersItem());
        inventory.setItem(25, createInactivePlayersItem());
        
        // Row 3: Economic Rankings
        inventory.setItem(28, createWealthDistributionItem());
        inventory.setItem(30, createTradingVolumeItem());
        inventory.setItem(32, createEconomyLeadersItem());
        inventory.setItem(34, createPlayerRankingsItem());
        
        // Bottom row: Navigation
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
    }
    
    /**
     * Asks for up to 10 profiles but previews only the first five; the list is taken as ordered
     * best first, since index 0 is shown as rank 1.
     */
    private ItemStack createTopTransactionsItem() {
        List<PlayerProfile> topPlayers = 
            plugin.getDatabase().getTopPlayersByTransactions(10);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players with most transactions");
        lore.add("");
        
        // An empty result gets a single "no data" line in place of the header and ranking.
        if (topPlayers.isEmpty()) {
            lore.add("§7No data available yet");
        } else {
            lore.add("§eTop 10 Transaction Leaders:");
            // Math.min keeps the loop within short lists: with 8 profiles it prints ranks 1 to 5
            // and then "... and 3 more", and with 3 profiles it prints three ranks and no tail
            // line.
            for (int i = 0; i < Math.min(5, topPlayers.size()); i++) {
                PlayerProfile profile = topPlayers.get(i);
                lore.add("§7" + (i + 1) + ". " + profile.getPlayerName() + " §f- " + profile.getTotalTransactions() + " transactions");
            }
            if (topPlayers.size() > 5) {
                lore.add("§7... and " + (topPlayers.size() - 5) + " more");
            }
        }
        
        lore.add("");
        lore.add("§eClick for full rankings");
        
        return createItem(Material.GOLD_INGOT, "§6§lMost Transactions", lore);
    }
    
    /**
     * Same preview pattern as the transaction item, ranked by total spent and shown as a dollar
     * amount through formatNumber from the base class.
     */
    private ItemStack createTopSpendersItem() {
        List<PlayerProfile> topSpenders = 
            plugin.getDatabase().getTopPlayersBySpent(10);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players who spent the most money");
        lore.add("");
        
        if (topSpenders.isEmpty()) {
            lore.add("§7No data available yet");
        } else {
            lore.add("§eTop 10 Spenders:");
            for (int i = 0; i < Math.min(5, topSpenders.size()); i++) {
                PlayerProfile profile = topSpenders.get(i);
                lore.add("§7" + (i + 1) + ". " + profile.getPlayerName() + " §f- $" + formatNumber(profile.getTotalSpent()));
            }
            if (topSpenders.size() > 5) {
                lore.add("§7... and " + (topSpenders.size() - 5) + " more");
            }
        }
        
        lore.add("");
        lore.add("§eClick for detailed spender list");
        
        return createItem(Material.REDSTONE, "§c§lTop Spenders", lore);
    }
    
    /**
     * Same preview pattern again, ranked by total earned.
     */
    private ItemStack createTopEarnersItem() {
        List<PlayerProfile> topEarners = 
            plugin.getDatabase().getTopPlayersByEarned(10);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players who earned the most money");
        lore.add("");
        
        if (topEarners.isEmpty()) {
            lore.add("§7No data available yet");
        } else {
            lore.add("§eTop 10 Earners:");
            for (int i = 0; i < Math.min(5, topEarners.size()); i++) {
                PlayerProfile profile = topEarners.get(i);
                lore.add("§7" + (i + 1) + ". " + profile.getPlayerName() + " §f- $" + formatNumber(profile.getTotalEarned()));
            }
            if (topEarners.size() > 5) {
                lore.add("§7... and " + (topEarners.size() - 5) + " more");
            }
        }
        
        lore.add("");
        lore.add("§eClick for detailed earner list");
        
        return createItem(Material.EMERALD, "§a§lTop Earners", lore);
    }
    
    /**
     * No limit is passed here, so the header count is the size of whatever list the database
     * returns, while the lore still lists at most five names.
     */
    private ItemStack createHighRiskPlayersItem() {
        List<PlayerProfile> riskPlayers = 
            plugin.getDatabase().getHighRiskPlayers();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players flagged as high risk");
        lore.add("");
        
        if (riskPlayers.isEmpty()) {
            lore.add("§aNo high-risk players detected");
        } else {
            lore.add("§cHigh Risk Players (" + riskPlayers.size() + "):");
            for (int i = 0; i < Math.min(5, riskPlayers.size()); i++) {
                PlayerProfile profile = riskPlayers.get(i);
                // Only the exact string "CRITICAL" gets dark red (§4); every other level, in any
                // letter case, gets red. This comparison is case-sensitive, unlike getRiskColor
                // below.
                String riskColor = profile.getRiskLevel().equals("CRITICAL") ? "§4" : "§c";
                lore.add("§7• " + profile.getPlayerName() + " " + riskColor + profile.getRiskLevel() + " §7(Score: " + profile.getRiskScore() + ")");
            }
            if (riskPlayers.size() > 5) {
                lore.add("§7... and " + (riskPlayers.size() - 5) + " more");
            }
        }
        
        lore.add("");
        lore.add("§eClick for risk analysis");
        
        return createItem(Material.BARRIER, "§4§lHigh Risk Players", lore);
    }
    
    /**
     * Combines the total player count with the transaction count for a 30-day window.
     */
    private ItemStack createPlayerStatsItem() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        int transactionCount = plugin.getDatabase().getTransactionCount(30);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Overall player statistics");
        lore.add("");
        lore.add("§bTotal Players: §f" + totalPlayers);
        lore.add("§bMonthly Transactions: §f" + transactionCount);
        // Integer division drops the remainder, so 25 transactions over 10 players shows 2; the
        // zero check avoids an ArithmeticException when there are no players.
        lore.add("§bAverage per Player: §f" + (totalPlayers > 0 ? transactionCount / totalPlayers : 0));
        lore.add("");
        lore.add("§7Server economy overview");
        
        return createItem(Material.PLAYER_HEAD, "§9§lPlayer Statistics", lore);
    }
    
    /**
     * Reads active counts for 7- and 30-day windows, and reads the total player count again for
     * each use below.
     */
    private ItemStack createActivePlayersItem() {
        int activeWeek = plugin.getDatabase().getActivePlayerCount(7);
        int activeMonth = plugin.getDatabase().getActivePlayerCount(30);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players with recent activity");
        lore.add("");
        // Clamping to the total keeps the displayed active counts from exceeding the number of
        // tracked players.
        lore.add("§bActive This Week: §f" + Math.min(activeWeek, plugin.getDatabase().getTotalPlayerCount()));
        lore.add("§bActive This Month: §f" + Math.min(activeMonth, plugin.getDatabase().getTotalPlayerCount()));
        // The rate is the 30-day active count over the total, times 100, with one decimal: 12
        // active out of 40 players gives "30.0%"; with no players it formats 0.
        lore.add("§bActivity Rate: §f" + String.format("%.1f%%", 
            plugin.getDatabase().getTotalPlayerCount() > 0 ? (double) activeMonth / plugin.getDatabase().getTotalPlayerCount() * 100 : 0));
        lore.add("");
        lore.add("§eClick for activity analysis");
        
        return createItem(Material.LIME_DYE, "§a§lActive Players", lore);
    }
    
    /**
     * Every lore line here is literal text; nothing is read from the database.
     */
    private ItemStack createNewPlayersItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Recently joined players");
        lore.add("");
        lore.add("§bNew This Week: §f5"); // Placeholder
        lore.add("§bNew This Month: §f12"); // Placeholder
        lore.add("§bGrowth Rate: §f+8.3%"); // Placeholder
        lore.add("");
        lore.add("§eClick for new player list");
        
        return createItem(Material.LIME_DYE, "§2§lNew Players", lore);
    }
    
    private ItemStack createInactivePlayersItem() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        int activeMonth = plugin.getDatabase().getActivePlayerCount(30);
        // Active players are clamped to the total before subtracting, so 40 players with 55
        // reported active gives 0 inactive rather than -15; the outer max keeps the result at zero
        // or above.
        int inactive = Math.max(0, totalPlayers - Math.min(activeMonth, totalPlayers));
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Players with no recent activity");
        lore.add("");
        lore.add("§bInactive Players: §f" + inactive);
        // The rate uses the clamped inactive count: 10 inactive of 40 gives "25.0%".
        lore.add("§bInactivity Rate: §f" + String.format("%.1f%%", 
            totalPlayers > 0 ? (double) inactive / totalPlayers * 100 : 0));
        // This line is fixed text, not derived from any activity timestamp.
        lore.add("§bLast Activity: §730+ days ago");
        lore.add("");
        lore.add("§eClick for inactive player list");
        
        return createItem(Material.GRAY_DYE, "§8§lInactive Players", lore);
    }
    
    /**
     * The percentages and coefficient shown here are literal strings, not computed from player
     * data.
     */
    private ItemStack createWealthDistributionItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Economy wealth distribution");
        lore.add("");
        lore.add("§bTop 10%: §f68% of total wealth");
        lore.add("§bMiddle 50%: §f25% of total wealth");
        lore.add("§bBottom 40%: §f7% of total wealth");
        lore.add("");
        lore.add("§7Gini Coefficient: §f0.72 §7(High Inequality)");
        lore.add("");
        lore.add("§eClick for wealth analysis");
        
        return createItem(Material.DIAMOND, "§b§lWealth Distribution", lore);
    }
    
    /**
     * Volume is read as a double for 7- and 30-day windows and formatted by formatNumber.
     */
    private ItemStack createTradingVolumeItem() {
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Player trading activity volume");
        lore.add("");
        lore.add("§bWeekly Volume: §f$" + formatNumber(weekVolume));
        lore.add("§bMonthly Volume: §f$" + formatNumber(monthVolume));
        // The daily average always divides the 30-day volume by 30, whatever the actual activity
        // spread: 900 over the month shows 30.
        lore.add("§bDaily Average: §f$" + formatNumber(monthVolume / 30));
        lore.add("");
        lore.add("§eClick for trading analysis");
        
        return createItem(Material.GOLD_BLOCK, "§6§lTrading Volume", lore);
    }
    
    /**
     * The lore only describes categories; the ranked names are produced on click by
     * showEconomyLeadersBoard.
     */
    private ItemStack createEconomyLeadersItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Key players in server economy");
        lore.add("");
        lore.add("§eMost Influential Players:");
        lore.add("§7• Based on transaction volume");
        lore.add("§7• Economic impact score");
        lore.add("§7• Market participation");
        lore.add("");
        lore.add("§eClick for leadership board");
        
        return createItem(Material.GOLDEN_APPLE, "§d§lEconomy Leaders", lore);
    }
    
    private ItemStack createPlayerRankingsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Comprehensive player rankings");
        lore.add("");
        lore.add("§eRanking Categories:");
        lore.add("§7• Net Worth Ranking");
        lore.add("§7• Activity Ranking");
        lore.add("§7• Risk Assessment Ranking");
        lore.add("§7• Contribution Ranking");
        lore.add("");
        lore.add("§eClick for full rankings");
        
        return createItem(Material.BOOKSHELF, "§5§lPlayer Rankings", lore);
    }
    
    /**
     * Slot 45 in handleClick reacts to this item by opening the dashboard.
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        
        return createItem(Material.ARROW, "§a§lBack to Dashboard", lore);
    }
    
    /**
     * Slot 49 in handleClick reacts to this item by calling refresh and confirming in chat.
     */
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh player rankings");
        lore.add("§7Updates all statistics");
        
        return createItem(Material.ARROW, "§a§lRefresh Data", lore);
    }
    
    /**
     * The click type is ignored, so left, right and shift clicks act the same; slots with no case,
     * such as border panes, fall through the switch and do nothing.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 10: // Most Transactions
                showTransactionLeaders();
                break;
            case 12: // Top Spenders
                showTopSpenders();
                break;
            case 14: // Top Earners
                showTopEarners();
                break;
            case 16: // High Risk Players
                showHighRiskPlayers();
                break;
            case 19: // Player Stats
                showPlayerStatistics();
                break;
            case 21: // Active Players
                showActivePlayersAnalysis();
                break;
            case 23: // New Players
                showNewPlayersTracking();
                break;
            case 25: // Inactive Players
                showInactivePlayersList();
                break;
            case 28: // Wealth Distribution
                showWealthDistributionAnalysis();
                break;
            case 30: // Trading Volume
                showTradingVolumeStats();
                break;
            case 32: // Economy Leaders
                showEconomyLeadersBoard();
                break;
            case 34: // Player Rankings
                showPlayerRankingsSystem();
                break;
            case 45: // Back
                // Control passes to the GUI manager, which opens the dashboard for the same
                // player.
                plugin.getGUIManager().openDashboard(player);
                break;
            case 49: // Refresh
                // The base class's refresh runs before the confirmation message is sent.
                refresh();
                player.sendMessage("§6[Auditor] §aPlayer rankings refreshed!");
                break;
        }
    }
    
    /**
     * The chat version asks for up to 15 leaders and prints every profile returned, with no
     * five-line cap, returning early after a notice when the list is empty.
     */
    private void showTransactionLeaders() {
        List<PlayerProfile> leaders = plugin.getDatabase().getTopPlayersByTransactions(15);
        
        player.sendMessage("§6[Auditor] §eTop Transaction Leaders:");
        if (leaders.isEmpty()) {
            player.sendMessage("§7No transaction data available yet.");
            return;
        }
        
        for (int i = 0; i < leaders.size(); i++) {
            PlayerProfile profile = leaders.get(i);
            // The %d placeholder needs an integral value from getTotalTransactions; a
            // floating-point value would make String.format throw
            // IllegalFormatConversionException.
            player.sendMessage(String.format("§7%d. §f%s §7- %d transactions", 
                i + 1, profile.getPlayerName(), profile.getTotalTransactions()));
        }
    }
    
    /**
     * Same layout as the transaction leaders, with the spent amount passed through formatNumber
     * and inserted as a string via %s.
     */
    private void showTopSpenders() {
        List<PlayerProfile> spenders = plugin.getDatabase().getTopPlayersBySpent(15);
        
        player.sendMessage("§6[Auditor] §eTop Spenders:");
        if (spenders.isEmpty()) {
            player.sendMessage("§7No spending data available yet.");
            return;
        }
        
        for (int i = 0; i < spenders.size(); i++) {
            PlayerProfile profile = spenders.get(i);
            player.sendMessage(String.format("§7%d. §f%s §7- $%s spent", 
                i + 1, profile.getPlayerName(), formatNumber(profile.getTotalSpent())));
        }
    }
    
    /**
     * Same layout again for earned totals.
     */
    private void showTopEarners() {
        List<PlayerProfile> earners = plugin.getDatabase().getTopPlayersByEarned(15);
        
        player.sendMessage("§6[Auditor] §eTop Earners:");
        if (earners.isEmpty()) {
            player.sendMessage("§7No earning data available yet.");
            return;
        }
        
        for (int i = 0; i < earners.size(); i++) {
            PlayerProfile profile = earners.get(i);
            player.sendMessage(String.format("§7%d. §f%s §7- $%s earned", 
                i + 1, profile.getPlayerName(), formatNumber(profile.getTotalEarned())));
        }
    }
    
    /**
     * Unlike the menu item, this prints every returned risk profile; the empty case sends a single
     * message and returns.
     */
    private void showHighRiskPlayers() {
        List<PlayerProfile> riskPlayers = plugin.getDatabase().getHighRiskPlayers();
        
        player.sendMessage("§6[Auditor] §cHigh Risk Players:");
        if (riskPlayers.isEmpty()) {
            player.sendMessage("§aNo high-risk players detected. Economy appears healthy!");
            return;
        }
        
        for (PlayerProfile profile : riskPlayers) {
            String riskColor = profile.getRiskLevel().equals("CRITICAL") ? "§4" : "§c";
            // %d for the risk score requires getRiskScore to return an integral type, or
            // String.format throws.
            player.sendMessage(String.format("§7• §f%s %s%s §7(Risk Score: %d)", 
                profile.getPlayerName(), riskColor, profile.getRiskLevel(), profile.getRiskScore()));
        }
    }
    
    /**
     * Adds the 30-day money volume to the counts shown on the statistics item, with the same
     * integer per-player average.
     */
    private void showPlayerStatistics() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        int monthlyTransactions = plugin.getDatabase().getTransactionCount(30);
        double monthlyVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        
        player.sendMessage("§6[Auditor] §ePlayer Statistics Overview:");
        player.sendMessage("§7• Total Tracked Players: §f" + totalPlayers);
        player.sendMessage("§7• Monthly Transactions: §f" + monthlyTransactions);
        player.sendMessage("§7• Monthly Volume: §f$" + formatNumber(monthlyVolume));
        player.sendMessage("§7• Average per Player: §f" + (totalPlayers > 0 ? monthlyTransactions / totalPlayers : 0) + " transactions/month");
    }
    
    /**
     * Pairs each volume with its transaction count for the same window.
     */
    private void showTradingVolumeStats() {
        double weekVolume = plugin.getDatabase().getTotalTransactionVolume(7);
        double monthVolume = plugin.getDatabase().getTotalTransactionVolume(30);
        int weekCount = plugin.getDatabase().getTransactionCount(7);
        int monthCount = plugin.getDatabase().getTransactionCount(30);
        
        player.sendMessage("§6[Auditor] §eTrending Volume Statistics:");
        player.sendMessage("§7• Weekly Volume: §f$" + formatNumber(weekVolume) + " (" + weekCount + " transactions)");
        player.sendMessage("§7• Monthly Volume: §f$" + formatNumber(monthVolume) + " (" + monthCount + " transactions)");
        player.sendMessage("§7• Daily Average: §f$" + formatNumber(monthVolume / 30));
        // The average transaction is the 30-day volume over the 30-day count, for example 1,200
        // over 40 transactions gives 30; it falls back to 0 when there are no transactions.
        player.sendMessage("§7• Average Transaction: §f$" + formatNumber(monthCount > 0 ? monthVolume / monthCount : 0));
    }
    
    /**
     * Both active counts are clamped to the total here, so the rates below stay at or under 100%;
     * the online count comes from the server, not the database.
     */
    private void showActivePlayersAnalysis() {
        int totalPlayers = plugin.getDatabase().getTotalPlayerCount();
        int weeklyActive = Math.min(plugin.getDatabase().getActivePlayerCount(7), totalPlayers);
        int monthlyActive = Math.min(plugin.getDatabase().getActivePlayerCount(30), totalPlayers);
        int onlinePlayers = Bukkit.getOnlinePlayers().size();
        
        player.sendMessage("§6[Auditor] §eActive Players Analysis:");
        player.sendMessage("§7• Currently Online: §f" + onlinePlayers + " players");
        player.sendMessage("§7• Active This Week: §f" + weeklyActive + " players");
        player.sendMessage("§7• Active This Month: §f" + monthlyActive + " players");
        player.sendMessage("§7• Weekly Activity Rate: §f" + String.format("%.1f%%", totalPlayers > 0 ? (double) weeklyActive / totalPlayers * 100 : 0));
        player.sendMessage("§7• Monthly Activity Rate: §f" + String.format("%.1f%%", totalPlayers > 0 ? (double) monthlyActive / totalPlayers * 100 : 0));
        // This line is fixed text and is not computed from any data.
        player.sendMessage("§7• Peak Activity Time: §f14:00-18:00 daily");
        // Thresholds are 70% and 40% of all players: with 20 players, 15 monthly active is above
        // 14 and shows High, and 9 is above 8 and shows Moderate.
        player.sendMessage("§7• Engagement Level: " + (monthlyActive > totalPlayers * 0.7 ? "§aHigh" : monthlyActive > totalPlayers * 0.4 ? "§eModerate" : "§cLow"));
    }
    
    /**
     * Cutoffs are wall-clock epoch milliseconds, so getFirstSeen must use the same unit for the
     * comparisons below to mean anything.
     */
    private void showNewPlayersTracking() {
        long weekAgo = System.currentTimeMillis() - 604800000L; // 7 days
        long monthAgo = System.currentTimeMillis() - 2592000000L; // 30 days
        
        // All players, ranked by transaction count
        List<PlayerProfile> allPlayers = plugin.getDatabase().getTopPlayersByTransactions(Integer.MAX_VALUE);
        // Passing Integer.MAX_VALUE as the limit is meant to return every profile, and each stream
        // counts profiles first seen strictly after its cutoff; the week count can never exceed
        // the month count, because the week cutoff is later.
        int newThisWeek = (int) allPlayers.stream().filter(p -> p.getFirstSeen() > weekAgo).count();
        int newThisMonth = (int) allPlayers.stream().filter(p -> p.getFirstSeen() > monthAgo).count();
        
        player.sendMessage("§6[Auditor] §eNew Players Tracking:");
        player.sendMessage("§7• New This Week: §f" + newThisWeek + " players");
        player.sendMessage("§7• New This Month: §f" + newThisMonth + " players");
        // Growth is new players over all fetched profiles: 3 new among 60 gives "5.0%".
        player.sendMessage("§7• Weekly Growth Rate: §f" + String.format("%.1f%%", allPlayers.size() > 0 ? (double) newThisWeek / allPlayers.size() * 100 : 0));
        player.sendMessage("§7• Monthly Growth Rate: §f" + String.format("%.1f%%", allPlayers.size() > 0 ? (double) newThisMonth / allPlayers.size() * 100 : 0));
        // Dividing by 30.0 keeps the fraction, so 12 new players shows "0.4" per day.
        player.sendMessage("§7• Average New Players/Day: §f" + String.format("%.1f", newThisMonth / 30.0));
        // More than 10 new in 30 days shows strong growth, 6 to 10 moderate, and 5 or fewer
        // stable.
        player.sendMessage("§7• Retention Outlook: " + (newThisMonth > 10 ? "§aStrong Growth" : newThisMonth > 5 ? "§eModerate Growth" : "§6Stable"));
    }
    
    /**
     * Uses the same epoch-millisecond cutoffs, this time against getLastActivity.
     */
    private void showInactivePlayersList() {
        long weekAgo = System.currentTimeMillis() - 604800000L; // 7 days
        long monthAgo = System.currentTimeMillis() - 2592000000L; // 30 days
        
        List<PlayerProfile> allPlayers = plugin.getDatabase().getTopPlayersByTransactions(Integer.MAX_VALUE);
        // A player counts as inactive when their last activity is strictly earlier than the
        // cutoff, so anyone inactive 30+ days is also in the 7-day count.
        int inactiveWeek = (int) allPlayers.stream().filter(p -> p.getLastActivity() < weekAgo).count();
        int inactiveMonth = (int) allPlayers.stream().filter(p -> p.getLastActivity() < monthAgo).count();
        
        player.sendMessage("§6[Auditor] §eInactive Players Analysis:");
        player.sendMessage("§7• Inactive 7+ days: §f" + inactiveWeek + " players");
        player.sendMessage("§7• Inactive 30+ days: §f" + inactiveMonth + " players");
        // Retention is the share not counted inactive: 50 players with 10 inactive gives "80.0%";
        // an empty list shows 0.
        player.sendMessage("§7• Weekly Retention Rate: §f" + String.format("%.1f%%", allPlayers.size() > 0 ? (double) (allPlayers.size() - inactiveWeek) / allPlayers.size() * 100 : 0));
        player.sendMessage("§7• Monthly Retention Rate: §f" + String.format("%.1f%%", allPlayers.size() > 0 ? (double) (allPlayers.size() - inactiveMonth) / allPlayers.size() * 100 : 0));
        
        // Any player past the 30-day cutoff switches the closing line from praise to a
        // re-engagement count.
        if (inactiveMonth > 0) {
            player.sendMessage("§7• Re-engagement needed for " + inactiveMonth + " players");
        } else {
            player.sendMessage("§a• Excellent player retention!");
        }
    }
    
    /**
     * All totals are taken only over the up to 100 profiles fetched from each ranking, not over
     * every player.
     */
    private void showWealthDistributionAnalysis() {
        List<PlayerProfile> topSpenders = plugin.getDatabase().getTopPlayersBySpent(100);
        List<PlayerProfile> topEarners = plugin.getDatabase().getTopPlayersByEarned(100);
        
        double totalSpent = topSpenders.stream().mapToDouble(PlayerProfile::getTotalSpent).sum();
        double totalEarned = topEarners.stream().mapToDouble(PlayerProfile::getTotalEarned).sum();
        
        // Calculate wealth distribution metrics
        double top10Percent = topSpenders.subList(0, (topSpenders.size() + 9) / 10).stream()
                .mapToDouble(PlayerProfile::getTotalSpent).sum();
        
        // The top slice taken above has (size + 9) / 10 entries, the ceiling of a tenth: 23
        // spenders gives 3 and 100 gives 10, and an empty list gives subList(0, 0), which is
        // empty.
        player.sendMessage("§6[Auditor] §eWealth Distribution Analysis:");
        player.sendMessage("§7• Total Economy Volume: §f$" + formatNumber(totalSpent + totalEarned));
        // The share is the top slice's spending over all fetched spending: 750 of 1,000 shows
        // "75.0%".
        player.sendMessage("§7• Top 10% Wealth Share: §f" + String.format("%.1f%%", totalSpent > 0 ? top10Percent / totalSpent * 100 : 0));
        // A ratio above 0.7 reads as high and above 0.5 as moderate; 750 of 1,000 is 0.75, so it
        // shows high.
        player.sendMessage("§7• Wealth Concentration: " + (top10Percent / totalSpent > 0.7 ? "§cHigh (Top-heavy)" : top10Percent / totalSpent > 0.5 ? "§eModerate" : "§aWell Distributed"));
        // Mobility is high when the earner list is longer than 80% of the spender list's length:
        // 90 earners against 100 spenders is high.
        player.sendMessage("§7• Economic Mobility: " + (topEarners.size() > topSpenders.size() * 0.8 ? "§aHigh" : "§eModerate"));
        // Balanced means spent and earned differ by less than 10% of spending: 1,000 spent against
        // 950 earned differs by 50, under 100.
        player.sendMessage("§7• Market Health: " + (Math.abs(totalSpent - totalEarned) < totalSpent * 0.1 ? "§aBalanced" : "§eImbalanced"));
    }
    
    /**
     * Fetches five per category but prints at most three, with Math.min guarding shorter lists.
     */
    private void showEconomyLeadersBoard() {
        List<PlayerProfile> transactionLeaders = plugin.getDatabase().getTopPlayersByTransactions(5);
        List<PlayerProfile> spendingLeaders = plugin.getDatabase().getTopPlayersBySpent(5);
        List<PlayerProfile> earningLeaders = plugin.getDatabase().getTopPlayersByEarned(5);
        
        player.sendMessage("§6[Auditor] §eEconomy Leaders Board:");
        player.sendMessage("");
        player.sendMessage("§d§lMost Active Traders:");
        for (int i = 0; i < Math.min(3, transactionLeaders.size()); i++) {
            PlayerProfile profile = transactionLeaders.get(i);
            player.sendMessage("§7" + (i + 1) + ". §f" + profile.getPlayerName() + " §7(" + profile.getTotalTransactions() + " transactions)");
        }
        
        player.sendMessage("");
        player.sendMessage("§c§lBiggest Spenders:");
        for (int i = 0; i < Math.min(3, spendingLeaders.size()); i++) {
            PlayerProfile profile = spendingLeaders.get(i);
            player.sendMessage("§7" + (i + 1) + ". §f" + profile.getPlayerName() + " §7($" + formatNumber(profile.getTotalSpent()) + " spent)");
        }
        
        player.sendMessage("");
        player.sendMessage("§a§lTop Earners:");
        for (int i = 0; i < Math.min(3, earningLeaders.size()); i++) {
            PlayerProfile profile = earningLeaders.get(i);
            player.sendMessage("§7" + (i + 1) + ". §f" + profile.getPlayerName() + " §7($" + formatNumber(profile.getTotalEarned()) + " earned)");
        }
    }
    
    /**
     * The ranked total is the size of a list fetched with a limit of 50, so the reported count is
     * at most that limit.
     */
    private void showPlayerRankingsSystem() {
        List<PlayerProfile> allPlayers = plugin.getDatabase().getTopPlayersByTransactions(50);
        
        player.sendMessage("§6[Auditor] §ePlayer Rankings System:");
        player.sendMessage("§7• Total Ranked Players: §f" + allPlayers.size());
        player.sendMessage("");
        player.sendMessage("§e§lRanking Categories:");
        player.sendMessage("§7• §bTransaction Volume Ranking §7- Based on total transactions");
        player.sendMessage("§7• §cSpending Ranking §7- Based on money spent");
        player.sendMessage("§7• §aEarning Ranking §7- Based on money earned");
        player.sendMessage("§7• §4Risk Assessment Ranking §7- Based on risk scores");
        player.sendMessage("");
        player.sendMessage("§e§lYour Server's Top Performer:");
        // The first profile of the transaction ranking is presented as the top performer; an empty
        // list prints a notice instead.
        if (!allPlayers.isEmpty()) {
            PlayerProfile top = allPlayers.get(0);
            player.sendMessage("§7👑 §f" + top.getPlayerName() + " §7with " + top.getTotalTransactions() + " transactions");
            player.sendMessage("§7   Risk Level: " + getRiskColor(top.getRiskLevel()) + top.getRiskLevel());
        } else {
            player.sendMessage("§7No ranking data available yet");
        }
        player.sendMessage("");
        player.sendMessage("§7Use individual category buttons for detailed rankings!");
    }
    
    /**
     * Matching is done after toUpperCase, so "high" and "HIGH" both map to red; any level not
     * listed falls back to gray (§7).
     */
    private String getRiskColor(String riskLevel) {
        switch (riskLevel.toUpperCase()) {
            case "LOW": return "§a";
            case "MEDIUM": return "§e";
            case "HIGH": return "§c";
            case "CRITICAL": return "§4";
            default: return "§7";
        }
    }
}
