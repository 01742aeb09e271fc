/*
 * Builds a six-row inventory screen summarising one named player's economy audit data and turns
 * clicks on it into navigation. The constructor resolves the name to an OfflinePlayer once, and
 * every later lookup and click reuses that object. setupItems reads the player's profile from the
 * plugin database and places info, history, risk and flag items at fixed slots, or only a
 * not-found barrier and a back button. handleClick reacts to slots 20, 24, 45 and 49, so those
 * positions must stay in step with setupItems.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;
import com.priraren.plugin.models.TransactionData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class PlayerAnalysisGUI extends BaseGUI {
    
    /**
     * Kept separately from targetPlayer because the GUI manager calls receive the name as typed,
     * alongside the UUID.
     */
    private final String targetPlayerName;
    private final OfflinePlayer targetPlayer;
    
    public PlayerAnalysisGUI(AuditorPlugin plugin, Player player, String targetPlayerName) {
        // The size of 54 gives six rows of nine slots. The target name is embedded in the title as
        // given.
        super(plugin, player, "§6§lPlayer Analysis: " + targetPlayerName, 54);
        this.targetPlayerName = targetPlayerName;
        // Bukkit resolves the name at construction time, and the result is reused rather than
        // looked up again on each refresh or click.
        this.targetPlayer = Bukkit.getOfflinePlayer(targetPlayerName);
    }
    
    @Override
    protected void setupItems() {
        // The border is drawn first, so the back and refresh items later placed at 45 and 49 on
        // the bottom row replace those panes.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(targetPlayer.getUniqueId());
        // A player with no stored profile still gets the full layout if they have joined or are
        // online. Each item builder then shows its own "no data" lore for a null profile.
        if (profile != null || targetPlayer.hasPlayedBefore() || targetPlayer.isOnline()) {
            inventory.setItem(13, createPlayerInfoItem(profile));
            inventory.setItem(20, createTransactionHistoryItem(profile));
            inventory.setItem(22, createRiskAssessmentItem(profile));
            inventory.setItem(24, createFlagsItem(profile));
            
            inventory.setItem(45, createBackItem());
            inventory.setItem(49, createRefreshItem());
        } else {
            // Only the barrier and the back button are placed here. Slots 20, 24 and 49 stay empty
            // in this branch.
            inventory.setItem(22, createPlayerNotFoundItem());
            inventory.setItem(45, createBackItem());
        }
    }
    
    private ItemStack createPlayerInfoItem(PlayerProfile profile) {
        List<String> lore = new ArrayList<>();
        
        // A null profile is allowed and produces the two fallback lines instead of statistics.
        if (profile != null) {
            lore.add("§7Basic player information");
            lore.add("");
            lore.add("§bFirst Seen: §f" + formatTime(profile.getFirstSeen()));
            lore.add("§bLast Activity: §f" + formatTime(profile.getLastActivity()));
            lore.add("§bTotal Transactions: §f" + profile.getTotalTransactions());
            lore.add("§bTotal Spent: §f$" + formatNumber(profile.getTotalSpent()));
            lore.add("§bTotal Earned: §f$" + formatNumber(profile.getTotalEarned()));
            lore.add("§bLargest Transaction: §f$" + formatNumber(profile.getLargestTransaction()));
        } else {
            lore.add("§7No data available for this player");
            lore.add("§7Player may not have any transactions");
        }
        
        return createItem(Material.PLAYER_HEAD, "§b§lPlayer Information", lore);
    }
    
    private ItemStack createTransactionHistoryItem(PlayerProfile profile) {
        List<String> lore = new ArrayList<>();
        lore.add("§7View recent transaction history");
        lore.add("");
        
        // Transactions are fetched only when a profile exists. Without one, the generic "no data"
        // line is shown even if rows might exist.
        if (profile != null && targetPlayer.getUniqueId() != null) {
            // Passes 5 with the UUID, and each returned entry becomes one lore line.
            var transactions = plugin.getDatabase().getPlayerTransactions(targetPlayer.getUniqueId(), 5);
            
            if (!transactions.isEmpty()) {
                lore.add("§eRecent Transactions:");
                for (TransactionData transaction : transactions) {
                    // Zero and positive amounts get a "+" prefix, so 250 reads as "+" plus the
                    // formatted 250. Negative amounts get no added prefix.
                    String amountStr = (transaction.getAmount() >= 0 ? "+" : "") + formatNumber(transaction.getAmount());
                    lore.add("§7- " + amountStr + " (" + formatTime(transaction.getTimestamp()) + ")");
                }
            } else {
                lore.add("§7No transactions found");
            }
        } else {
            lore.add("§7No transaction data available");
        }
        
        lore.add("");
        // This hint matches the slot 20 case in handleClick, which opens the history screen.
        lore.add("§eClick to view full history");
        
        return createItem(Material.BOOK, "§e§lTransaction History", lore);
    }
    
    private ItemStack createRiskAssessmentItem(PlayerProfile profile) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Player risk assessment and scoring");
        lore.add("");
        
        if (profile != null) {
            String riskColor = getRiskColor(profile.getRiskLevel());
            lore.add("§bRisk Level: " + riskColor + profile.getRiskLevel());
            lore.add("§bRisk Score: §f" + profile.getRiskScore() + "/100");
            
            lore.add("");
            lore.add("§7Risk factors:");
            lore.add("§7- Transaction frequency");
            lore.add("§7- Amount patterns");
            lore.add("§7- Behavioral anomalies");
        } else {
            lore.add("§7No risk assessment available");
        }
        
        // Only the exact strings HIGH or CRITICAL select red glass. Any other level, including
        // lower-case ones, and a missing profile all give green glass.
        Material material = profile != null && (profile.getRiskLevel().equals("HIGH") || profile.getRiskLevel().equals("CRITICAL")) ? 
                            Material.RED_STAINED_GLASS : Material.GREEN_STAINED_GLASS;
        
        return createItem(material, "§c§lRisk Assessment", lore);
    }
    
    private ItemStack createFlagsItem(PlayerProfile profile) {
        List<String> lore = new ArrayList<>();
        lore.add("§7Player flags and monitoring status");
        lore.add("");
        
        if (profile != null) {
            if (profile.isMonitored()) {
                lore.add("§cMonitoring: §aEnabled");
            } else {
                lore.add("§cMonitoring: §7Disabled");
            }
            
            // Both a null and an empty flags value show "None". Otherwise the value is appended
            // through string concatenation.
            if (profile.getFlags() != null && !profile.getFlags().isEmpty()) {
                lore.add("§cFlags: §f" + profile.getFlags());
            } else {
                lore.add("§cFlags: §7None");
            }
            
            // The notes line is omitted entirely when notes are null or empty, so the lore length
            // varies.
            if (profile.getNotes() != null && !profile.getNotes().isEmpty()) {
                lore.add("§bNotes: §f" + profile.getNotes());
            }
        } else {
            lore.add("§7No flags or monitoring data");
        }
        
        lore.add("");
        lore.add("§eClick to manage flags");
        
        return createItem(Material.REDSTONE, "§c§lFlags & Monitoring", lore);
    }
    
    private ItemStack createPlayerNotFoundItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§cPlayer not found or no data available");
        lore.add("");
        lore.add("§7Please check the player name");
        lore.add("§7and try again");
        
        return createItem(Material.BARRIER, "§c§lPlayer Not Found", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        
        return createItem(Material.ARROW, "§a§lBack to Dashboard", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh player data");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    private String getRiskColor(String riskLevel) {
        // The level is upper-cased first, so "medium" still maps to yellow. Unrecognised levels
        // fall back to gray.
        switch (riskLevel.toUpperCase()) {
            case "LOW": return "§a";
            case "MEDIUM": return "§e";
            case "HIGH": return "§c";
            case "CRITICAL": return "§4";
            default: return "§7";
        }
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // The cases mirror the slots filled in setupItems, and clicks on any other slot are
        // ignored. Slot 45 needs no player check because the dashboard does not depend on the
        // target.
        switch (slot) {
            case 20:
                // The UUID is checked before delegating, and the sender is told when the history
                // screen cannot be opened.
                if (targetPlayer.getUniqueId() != null) {
                    plugin.getGUIManager().openTransactionHistory(player, targetPlayerName, targetPlayer.getUniqueId());
                } else {
                    player.sendMessage("§6[Auditor] §cPlayer not found - cannot view transaction history.");
                }
                break;
            case 24:
                if (targetPlayer.getUniqueId() != null) {
                    plugin.getGUIManager().openFlagManagement(player, targetPlayerName, targetPlayer.getUniqueId());
                } else {
                    player.sendMessage("§6[Auditor] §cPlayer not found - cannot manage flags.");
                }
                break;
            case 45:
                plugin.getGUIManager().openDashboard(player);
                break;
            case 49:
                if (targetPlayer.getUniqueId() != null) {
                    // The inherited refresh runs only after the same UUID check, and the
                    // confirmation message follows it.
                    refresh();
                    player.sendMessage("§6[Auditor] §aPlayer data refreshed!");
                } else {
                    player.sendMessage("§6[Auditor] §cCannot refresh - player not found.");
                }
                break;
        }
    }
}
