/*
 * Builds a 54-slot chest menu in which a staff player views one target player's stored profile and
 * switches that player's flags and monitoring on or off. The profile is read from the plugin
 * database in the constructor and read again after every change. setupItems draws the menu from
 * that cached profile, and handleClick maps slot numbers back to actions. Flags are stored as one
 * comma-joined string: getCurrentFlags splits it into a mutable list, and toggleFlag joins the
 * list back before writing. Each toggle writes to the database at once, reloads the profile and
 * calls refresh, so the menu shows the stored state.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class FlagManagementGUI extends BaseGUI {
    
    /**
     * Used for the title, the chat messages and navigation back to the analysis screen; all
     * database reads and writes use the UUID instead.
     */
    private final String targetPlayerName;
    private final UUID targetPlayerUUID;
    /**
     * Null when the database has no profile for the UUID, and both setupItems and handleClick
     * check for that first. Every action that changes stored data replaces this field through
     * loadPlayerProfile.
     */
    private PlayerProfile profile;
    /**
     * The index here pairs with the same index in flagSlots, so the nine flags land in slots
     * 10–16, 28 and 29, and slots 30–34 stay empty. Arrays.asList gives a fixed-size list, which
     * is fine because this list is only read.
     */
    private final List<String> availableFlags = Arrays.asList(
        "SUSPICIOUS", "HIGH_VOLUME", "WATCH_LIST", "BOT_SUSPECTED",
        "VIP", "TRUSTED", "PATTERN_ANOMALY", "RAPID_TRANSACTIONS", "NEW_PLAYER"
    );
    
    public FlagManagementGUI(AuditorPlugin plugin, Player player, String targetPlayerName, UUID targetPlayerUUID) {
        // Fifty-four slots make six rows of nine, so the back button at 45 and the action buttons
        // at 47–51 sit in the bottom row.
        super(plugin, player, "§c§lFlag Management: " + targetPlayerName, 54);
        this.targetPlayerName = targetPlayerName;
        this.targetPlayerUUID = targetPlayerUUID;
        // Filling the profile at construction gives setupItems and handleClick data to work with.
        loadPlayerProfile();
    }
    
    /**
     * Load player profile data
     */
    private void loadPlayerProfile() {
        profile = plugin.getDatabase().getPlayerProfile(targetPlayerUUID);
    }
    
    @Override
    protected void setupItems() {
        // Fill border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Without a profile only the border, a barrier at the centre slot and the back button are
        // drawn. handleClick mirrors this by honouring only slot 45 in that state.
        if (profile == null) {
            inventory.setItem(22, createNoProfileItem());
            inventory.setItem(45, createBackItem());
            return;
        }
        
        // Player info section
        inventory.setItem(4, createPlayerInfoItem());
        
        // Current status section
        inventory.setItem(20, createCurrentStatusItem());
        // Slot 22 holds the no-profile barrier when there is no profile, and handleClick treats it
        // as the monitoring toggle only when a profile exists.
        inventory.setItem(22, createMonitoringToggleItem());
        inventory.setItem(24, createRiskAssessmentItem());
        
        // Flag management section
        setupFlagItems();
        
        // Quick actions
        inventory.setItem(45, createBackItem());
        inventory.setItem(47, createNotesItem());
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(51, createSaveItem());
    }
    
    /**
     * Setup flag management items
     */
    private void setupFlagItems() {
        // Parsed once per draw, so every flag item is checked against the same snapshot of the
        // stored string.
        List<String> currentFlags = getCurrentFlags();
        
        // Available flags section
        int[] flagSlots = {10, 11, 12, 13, 14, 15, 16, 28, 29, 30, 31, 32, 33, 34};
        
        // The bound is the shorter of the two lists, so with nine flags and fourteen slots the
        // loop runs nine times.
        for (int i = 0; i < Math.min(availableFlags.size(), flagSlots.length); i++) {
            String flag = availableFlags.get(i);
            // Matching is exact and case-sensitive, so a stored entry must equal the list entry
            // character for character to show as active.
            boolean isActive = currentFlags.contains(flag);
            inventory.setItem(flagSlots[i], createFlagItem(flag, isActive));
        }
    }
    
    /**
     * Create player info head
     */
    private ItemStack createPlayerInfoItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Player information and statistics");
        lore.add("");
        lore.add("§bPlayer: §f" + targetPlayerName);
        lore.add("§bTotal Transactions: §f" + profile.getTotalTransactions());
        lore.add("§bTotal Spent: §f$" + formatNumber(profile.getTotalSpent()));
        lore.add("§bTotal Earned: §f$" + formatNumber(profile.getTotalEarned()));
        lore.add("§bFirst Seen: §f" + formatTime(profile.getFirstSeen()));
        lore.add("§bLast Activity: §f" + formatTime(profile.getLastActivity()));
        
        return createItem(Material.PLAYER_HEAD, "§b§l" + targetPlayerName, lore);
    }
    
    /**
     * Create current status item
     */
    private ItemStack createCurrentStatusItem() {
        List<String> currentFlags = getCurrentFlags();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Current player status and flags");
        lore.add("");
        lore.add("§bRisk Level: " + getRiskColor(profile.getRiskLevel()) + profile.getRiskLevel());
        // The score is shown against a fixed scale of 100.
        lore.add("§bRisk Score: §f" + profile.getRiskScore() + "/100");
        lore.add("§bMonitoring: " + (profile.isMonitored() ? "§aEnabled" : "§7Disabled"));
        lore.add("");
        
        // Empty both when the stored flags are null and when they are an empty string, because
        // getCurrentFlags returns an empty list in both cases.
        if (currentFlags.isEmpty()) {
            lore.add("§7No flags currently set");
        } else {
            lore.add("§e§lActive Flags:");
            for (String flag : currentFlags) {
                lore.add("§7• §c" + flag);
            }
        }
        
        return createItem(Material.REDSTONE_TORCH, "§6§lCurrent Status", lore);
    }
    
    /**
     * Create monitoring toggle item
     */
    private ItemStack createMonitoringToggleItem() {
        boolean isMonitored = profile.isMonitored();
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Toggle enhanced monitoring for this player");
        lore.add("");
        lore.add("§bCurrent Status: " + (isMonitored ? "§aEnabled" : "§7Disabled"));
        lore.add("");
        
        if (isMonitored) {
            lore.add("§7Enhanced monitoring tracks:");
            lore.add("§7• All transactions in detail");
            lore.add("§7• Real-time risk assessment");
            lore.add("§7• Alert generation");
            lore.add("");
            lore.add("§cClick to disable monitoring");
        } else {
            lore.add("§7Enable to track this player with:");
            lore.add("§7• Enhanced transaction logging");
            lore.add("§7• Real-time anomaly detection");
            lore.add("§7• Automatic alert generation");
            lore.add("");
            lore.add("§aClick to enable monitoring");
        }
        
        // Lime glass when enabled and grey when disabled, so the state can be read without opening
        // the lore.
        Material material = isMonitored ? Material.LIME_STAINED_GLASS : Material.GRAY_STAINED_GLASS;
        return createItem(material, "§9§lMonitoring Toggle", lore);
    }
    
    /**
     * Create risk assessment item
     */
    private ItemStack createRiskAssessmentItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Detailed risk assessment information");
        lore.add("");
        lore.add("§bRisk Level: " + getRiskColor(profile.getRiskLevel()) + profile.getRiskLevel());
        lore.add("§bRisk Score: §f" + profile.getRiskScore() + "/100");
        lore.add("");
        lore.add("§e§lRisk Factors:");
        
        // Risk factor analysis
        if (profile.getRiskScore() >= 80) {
            lore.add("§c• Multiple suspicious patterns");
            lore.add("§c• Unusual transaction amounts");
            lore.add("§c• Rapid transaction frequency");
        } else if (profile.getRiskScore() >= 60) {
            lore.add("§6• Irregular transaction patterns");
            lore.add("§6• Above-average activity");
        } else if (profile.getRiskScore() >= 40) {
            lore.add("§e• Minor pattern irregularities");
            lore.add("§e• Occasional large transactions");
        } else {
            lore.add("§a• Normal behavior patterns");
            lore.add("§a• Standard transaction amounts");
        }
        
        lore.add("");
        lore.add("§7Click to recalculate risk score");
        
        return createItem(Material.REDSTONE_BLOCK, "§4§lRisk Assessment", lore);
    }
    
    /**
     * Create flag item
     */
    private ItemStack createFlagItem(String flag, boolean isActive) {
        List<String> lore = new ArrayList<>();
        lore.add("§7" + getFlagDescription(flag));
        lore.add("");
        lore.add("§bStatus: " + (isActive ? "§aActive" : "§7Inactive"));
        lore.add("");
        
        if (isActive) {
            lore.add("§cClick to remove this flag");
        } else {
            lore.add("§aClick to add this flag");
        }
        
        // Inactive flags always show as grey glass with a grey name. Active flags take their own
        // material and colour from the two lookup methods below.
        Material material = isActive ? getFlagActiveMaterial(flag) : Material.GRAY_STAINED_GLASS;
        String color = isActive ? getFlagColor(flag) : "§7";
        
        return createItem(material, color + "§l" + flag, lore);
    }
    
    /**
     * Create notes management item
     */
    private ItemStack createNotesItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Manage administrative notes");
        lore.add("");
        
        // Each line of the notes becomes its own lore line, so a note of "a\nb" shows as two
        // entries.
        if (profile.getNotes() != null && !profile.getNotes().isEmpty()) {
            lore.add("§e§lCurrent Notes:");
            String[] noteLines = profile.getNotes().split("\\n");
            for (String line : noteLines) {
                lore.add("§7" + line);
            }
        } else {
            lore.add("§7No notes currently set");
        }
        
        lore.add("");
        lore.add("§eClick to manage notes");
        
        return createItem(Material.WRITABLE_BOOK, "§f§lAdmin Notes", lore);
    }
    
    /**
     * Create back item
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to player analysis");
        
        return createItem(Material.ARROW, "§a§lBack", lore);
    }
    
    /**
     * Create refresh item
     */
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh player data");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    /**
     * Create save item
     */
    private ItemStack createSaveItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Save all changes");
        lore.add("§7Updates database with current settings");
        
        return createItem(Material.EMERALD_BLOCK, "§a§lSave Changes", lore);
    }
    
    /**
     * Create no profile item
     */
    private ItemStack createNoProfileItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7No profile data available");
        lore.add("§7Player may not have any transactions yet");
        
        return createItem(Material.BARRIER, "§c§lNo Profile Data", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // With no profile loaded, every slot except back is ignored, matching the reduced layout
        // drawn in setupItems.
        if (profile == null) {
            if (slot == 45) { // Back
                plugin.getGUIManager().openPlayerAnalysis(player, targetPlayerName);
            }
            return;
        }
        
        // The fixed action slots are checked first, and anything else goes to the flag lookup.
        // Slots that belong to no flag, such as the border or the info head at 4, therefore do
        // nothing.
        switch (slot) {
            // Monitoring toggle
            case 22:
                toggleMonitoring();
                break;
                
            // Risk assessment
            case 24:
                recalculateRiskScore();
                break;
                
            // Quick actions
            case 45: // Back
                plugin.getGUIManager().openPlayerAnalysis(player, targetPlayerName);
                break;
            case 47: // Notes
                openNotesManagement();
                break;
            case 49: // Refresh
                // The reload has to come before refresh, or the redraw would show the old cached
                // profile.
                loadPlayerProfile();
                refresh();
                player.sendMessage("§6[Auditor] §aPlayer data refreshed!");
                break;
            case 51: // Save
                saveChanges();
                break;
                
            default:
                // Check if it's a flag item
                handleFlagClick(slot);
                break;
        }
    }
    
    /**
     * Handle flag item clicks
     */
    private void handleFlagClick(int slot) {
        // Must list the same slots in the same order as in setupFlagItems, or a click would toggle
        // a different flag from the one drawn there.
        int[] flagSlots = {10, 11, 12, 13, 14, 15, 16, 28, 29, 30, 31, 32, 33, 34};
        
        // Finds the position of the clicked slot and uses the same index into availableFlags. For
        // example, slot 28 is index 7, which is RAPID_TRANSACTIONS.
        for (int i = 0; i < flagSlots.length && i < availableFlags.size(); i++) {
            if (flagSlots[i] == slot) {
                String flag = availableFlags.get(i);
                toggleFlag(flag);
                break;
            }
        }
    }
    
    /**
     * Toggle a flag
     */
    private void toggleFlag(String flag) {
        // getCurrentFlags returns a new ArrayList, which is what allows the add and remove below.
        List<String> currentFlags = getCurrentFlags();
        
        if (currentFlags.contains(flag)) {
            // remove(Object) takes out only the first matching entry.
            currentFlags.remove(flag);
            player.sendMessage("§6[Auditor] §cRemoved flag: §f" + flag);
        } else {
            currentFlags.add(flag);
            player.sendMessage("§6[Auditor] §aAdded flag: §f" + flag);
        }
        
        // Update flags in database
        String flagsString = String.join(",", currentFlags);
        plugin.getDatabase().updatePlayerFlags(targetPlayerUUID, flagsString);
        
        // Reload profile and refresh GUI
        loadPlayerProfile();
        refresh();
    }
    
    /**
     * Toggle monitoring
     */
    private void toggleMonitoring() {
        // The new value is the inverse of the cached profile, not a fresh read, so it flips
        // whatever the last load returned.
        boolean newStatus = !profile.isMonitored();
        plugin.getDatabase().updatePlayerMonitoring(targetPlayerUUID, newStatus);
        
        player.sendMessage("§6[Auditor] §" + (newStatus ? "a" : "c") + 
                          (newStatus ? "Enabled" : "Disabled") + " monitoring for " + targetPlayerName);
        
        loadPlayerProfile();
        refresh();
    }
    
    /**
     * Recalculate risk score
     */
    private void recalculateRiskScore() {
        player.sendMessage("§6[Auditor] §eRecalculating risk score for " + targetPlayerName + "...");
        
        // Force risk score update by touching flags
        List<String> currentFlags = getCurrentFlags();
        String flagsString = String.join(",", currentFlags);
        // Writes the current flag string back unchanged. The score and level shown afterwards are
        // whatever the reloaded profile holds once this write is done.
        plugin.getDatabase().updatePlayerFlags(targetPlayerUUID, flagsString);
        
        // Reload and refresh
        loadPlayerProfile();
        refresh();
        
        // Read after the reload, so the message reports the stored values rather than the ones
        // shown before the click.
        player.sendMessage("§6[Auditor] §aRisk score updated! New level: " + 
                          getRiskColor(profile.getRiskLevel()) + profile.getRiskLevel() + 
                          " §f(" + profile.getRiskScore() + "/100)");
    }
    
    /**
     * Open notes management
     */
    private void openNotesManagement() {
        // Passes both the name and the UUID, so the notes screen can label the player and key its
        // writes the same way this menu does.
        plugin.getGUIManager().openNotesManagement(player, targetPlayerName, targetPlayerUUID);
    }
    
    /**
     * Save all changes
     */
    private void saveChanges() {
        // Changes are already saved automatically, but we can do a final refresh
        player.sendMessage("§6[Auditor] §aSaving changes for " + targetPlayerName + "...");
        
        // No database write happens here. The reload and refresh only redisplay what is already
        // stored, and the summary below reports those stored values.
        loadPlayerProfile();
        refresh();
        
        player.sendMessage("§6[Auditor] §aAll changes confirmed and saved!");
        // The raw comma-joined string is shown, or "None" when it is null or empty.
        player.sendMessage("§7Current flags: " + (profile.getFlags() != null && !profile.getFlags().isEmpty() ? profile.getFlags() : "None"));
        player.sendMessage("§7Monitoring: " + (profile.isMonitored() ? "§aEnabled" : "§7Disabled"));
        player.sendMessage("§7Risk Level: " + getRiskColor(profile.getRiskLevel()) + profile.getRiskLevel());
    }
    
    /**
     * Get current flags as list
     */
    private List<String> getCurrentFlags() {
        // Null or empty yields an empty list, and "A,B" yields ["A","B"]. The result is always a
        // fresh mutable list, so callers may change it without touching the profile.
        if (profile.getFlags() != null && !profile.getFlags().isEmpty()) {
            return new ArrayList<>(Arrays.asList(profile.getFlags().split(",")));
        }
        return new ArrayList<>();
    }
    
    /**
     * Get flag description
     */
    private String getFlagDescription(String flag) {
        switch (flag) {
            case "SUSPICIOUS": return "Player has exhibited suspicious behavior patterns";
            case "HIGH_VOLUME": return "Player performs high-volume transactions";
            case "WATCH_LIST": return "Player requires regular monitoring";
            case "BOT_SUSPECTED": return "Automated behavior patterns detected";
            case "VIP": return "Trusted high-value player";
            case "TRUSTED": return "Verified trustworthy player";
            case "PATTERN_ANOMALY": return "Unusual transaction patterns detected";
            case "RAPID_TRANSACTIONS": return "Performs transactions in rapid succession";
            case "NEW_PLAYER": return "Recently joined player";
            // Any name not listed above gets this generic text.
            default: return "Custom administrative flag";
        }
    }
    
    /**
     * Get flag active material
     */
    private Material getFlagActiveMaterial(String flag) {
        switch (flag) {
            case "SUSPICIOUS": return Material.RED_STAINED_GLASS;
            case "HIGH_VOLUME": return Material.ORANGE_STAINED_GLASS;
            case "WATCH_LIST": return Material.YELLOW_STAINED_GLASS;
            case "BOT_SUSPECTED": return Material.PURPLE_STAINED_GLASS;
            case "VIP": return Material.GOLD_BLOCK;
            case "TRUSTED": return Material.LIME_STAINED_GLASS;
            case "PATTERN_ANOMALY": return Material.MAGENTA_STAINED_GLASS;
            case "RAPID_TRANSACTIONS": return Material.LIGHT_BLUE_STAINED_GLASS;
            case "NEW_PLAYER": return Material.GREEN_STAINED_GLASS;
            // Unknown flags fall back to white glass.
            default: return Material.WHITE_STAINED_GLASS;
        }
    }
    
    /**
     * Get flag color
     */
    private String getFlagColor(String flag) {
        switch (flag) {
            case "SUSPICIOUS": return "§c";
            case "HIGH_VOLUME": return "§6";
            case "WATCH_LIST": return "§e";
            case "BOT_SUSPECTED": return "§5";
            // VIP and PATTERN_ANOMALY share the same colour code; only their materials tell them
            // apart.
            case "VIP": return "§d";
            case "TRUSTED": return "§a";
            case "PATTERN_ANOMALY": return "§d";
            case "RAPID_TRANSACTIONS": return "§b";
            case "NEW_PLAYER": return "§2";
            default: return "§f";
        }
    }
    
    /**
     * Get risk color
     */
    private String getRiskColor(String riskLevel) {
        // Upper-casing makes the match case-insensitive, so "high" and "HIGH" get the same colour,
        // and any unlisted level shows grey.
        switch (riskLevel.toUpperCase()) {
            case "LOW": return "§a";
            case "MEDIUM": return "§e";
            case "HIGH": return "§c";
            case "CRITICAL": return "§4";
            default: return "§7";
        }
    }
}
