/*
 * Builds a paged 54-slot chest menu of player heads from which the viewer picks a profile to
 * analyze. loadPlayers gathers profiles from the database and from online players, sorts them, and
 * copies them into displayedPlayers. setupItems draws the current page of displayedPlayers into a
 * fixed grid of 28 slots, with navigation, filter and info buttons in the bottom row. handleClick
 * maps a clicked slot back to a list index using the same grid and currentPage. The filter buttons
 * replace displayedPlayers and reset currentPage to zero, while the refresh button reloads both
 * lists and keeps the current page.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.PlayerProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Player Selection GUI for viewing player profiles
 */
public class PlayerSelectionGUI extends BaseGUI {
    
    /**
     * Zero-based page index into displayedPlayers, so page 0 covers indices 0 to 27 and page 1
     * covers 28 to 55.
     */
    private int currentPage = 0;
    /**
     * Must equal the length of the playerSlots grids in setupItems and getPlayerIndexFromSlot,
     * because both the drawing and the click mapping multiply currentPage by this value.
     */
    private final int playersPerPage = 28; // 4 rows of 7 (leaving space for navigation)
    /**
     * Full sorted list built by loadPlayers; the "All Players" filter restores displayedPlayers
     * from it, and the online filter reads from it.
     */
    private List<PlayerProfile> allPlayers;
    /**
     * The list that pagination, page counts and click lookups index into: either a copy of
     * allPlayers or the online-only subset built by filterOnlinePlayers.
     */
    private List<PlayerProfile> displayedPlayers;
    
    public PlayerSelectionGUI(AuditorPlugin plugin, Player player) {
        // 54 slots form six rows of nine; rows 1 to 4 hold heads and row 5 (slots 45 to 53) holds
        // the controls.
        super(plugin, player, "§6§lSelect Player to Analyze", 54);
        loadPlayers();
    }
    
    /**
     * Rebuilds allPlayers from scratch on each call and then resets displayedPlayers to a copy of
     * it, so any active online filter is dropped.
     */
    private void loadPlayers() {
        // Get players from database
        allPlayers = new ArrayList<>();
        
        // Load players from database
        List<PlayerProfile> dbPlayers = plugin.getDatabase().getTopPlayersByTransactions(10000); // Get more players
        // Up to 10000 profiles are requested, which is far more than one page, so every page is
        // served from this single in-memory list.
        plugin.getLogger().info("[PlayerSelection] Loaded " + dbPlayers.size() + " players from database");
        allPlayers.addAll(dbPlayers);
        
        // Add online players that might not be in database yet
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // The duplicate check compares UUIDs, so an online player already returned by the
            // database is not added a second time.
            boolean exists = allPlayers.stream()
                .anyMatch(p -> p.getPlayerUUID().equals(onlinePlayer.getUniqueId()));
            
            // A missing online player gets a zero-stat LOW-risk profile; its insertion at the
            // front is later overridden by the sort below.
            if (!exists) {
                // Create new profile for online player
                PlayerProfile onlineProfile = new PlayerProfile(
                    onlinePlayer.getUniqueId(),
                    onlinePlayer.getName(),
                    System.currentTimeMillis(), // firstSeen
                    System.currentTimeMillis(), // lastActivity
                    0, // totalTransactions
                    0.0, // totalSpent
                    0.0, // totalEarned
                    0.0,
                    0.0,
                    0,
                    "LOW", // riskLevel
                    "", // flags
                    "",
                    false
                );
                allPlayers.add(0, onlineProfile); // Add at the beginning
                plugin.getLogger().info("[PlayerSelection] Added online player not in DB: " + onlinePlayer.getName());
            }
        }
        
        // If still no players, create some sample players for demonstration with real Minecraft accounts
        if (allPlayers.isEmpty()) {
            // Sample profiles are generated only when the database returned nothing and no player
            // is online, so a live server never receives them.
            plugin.getLogger().info("[PlayerSelection] No players found, creating sample profiles for demonstration");
            
            // Create sample players with real Minecraft account UUIDs for skull display
            Map<String, UUID> realMinecraftAccounts = new HashMap<>();
            // Fixed username and UUID pairs, used so each head is built from a concrete UUID
            // rather than a derived one.
            realMinecraftAccounts.put("Notch", UUID.fromString("069a79f4-44e9-4726-a5be-fca90e38aaf5"));
            realMinecraftAccounts.put("jeb_", UUID.fromString("853c80ef-3c37-49fd-aa49-938b674adae6"));
            realMinecraftAccounts.put("Dinnerbone", UUID.fromString("61699b2e-d327-4a01-9f1e-0ea8c3f06bc6"));
            realMinecraftAccounts.put("Grumm", UUID.fromString("e6b5c088-0680-44df-9e1b-9bf11792291b"));
            
            // HashMap iteration order is not insertion order, which does not matter here because
            // the list is sorted afterwards.
            for (Map.Entry<String, UUID> entry : realMinecraftAccounts.entrySet()) {
                // The second random draw is made only when the first fails, so risk comes out HIGH
                // about 30% of the time, MEDIUM about 42% (0.7 × 0.6) and LOW about 28%. Flags
                // come out SUSPICIOUS,BOT_SUSPECTED about 20%, TRUSTED about 32% (0.8 × 0.4) and
                // empty about 48%. The transaction count ranges from 1 to 100.
                PlayerProfile sampleProfile = new PlayerProfile(
                    entry.getValue(), // Real UUID
                    entry.getKey(),   // Real username
                    System.currentTimeMillis() - (int)(Math.random() * 7 * 24 * 60 * 60 * 1000), // Random last week
                    System.currentTimeMillis() - (int)(Math.random() * 24 * 60 * 60 * 1000), // Random last day
                    (int)(Math.random() * 100) + 1, // 1-100 transactions
                    Math.random() * 50000, // Random spent
                    Math.random() * 45000, // Random earned
                    Math.random() * 100000,
                    Math.random() * 75000,
                    (int)(Math.random() * 50),
                    Math.random() > 0.7 ? "HIGH" : (Math.random() > 0.4 ? "MEDIUM" : "LOW"), // Random risk
                    Math.random() > 0.8 ? "SUSPICIOUS,BOT_SUSPECTED" : (Math.random() > 0.6 ? "TRUSTED" : ""), // Random flags
                    "",
                    Math.random() > 0.8
                );
                allPlayers.add(sampleProfile);
                plugin.getLogger().info("[PlayerSelection] Created sample profile for " + entry.getKey() + " with real UUID");
            }
            
            // Add some generic names for testing/offline mode
            String[] genericNames = {"TestUser1", "TestUser2", "SamplePlayer"};
            for (String name : genericNames) {
                // nameUUIDFromBytes yields a deterministic name-based (version 3) UUID, so the
                // same name always maps to the same UUID across reloads.
                PlayerProfile sampleProfile = new PlayerProfile(
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), // Generic UUID
                    name,
                    System.currentTimeMillis() - (int)(Math.random() * 7 * 24 * 60 * 60 * 1000),
                    System.currentTimeMillis() - (int)(Math.random() * 24 * 60 * 60 * 1000),
                    (int)(Math.random() * 100) + 1,
                    Math.random() * 50000,
                    Math.random() * 45000,
                    Math.random() * 100000,
                    Math.random() * 75000,
                    (int)(Math.random() * 50),
                    Math.random() > 0.7 ? "HIGH" : (Math.random() > 0.4 ? "MEDIUM" : "LOW"),
                    Math.random() > 0.8 ? "SUSPICIOUS,BOT_SUSPECTED" : (Math.random() > 0.6 ? "TRUSTED" : ""),
                    "",
                    Math.random() > 0.8
                );
                allPlayers.add(sampleProfile);
                plugin.getLogger().info("[PlayerSelection] Created generic sample profile for " + name);
            }
        }
        
        // From here on, allPlayers is non-empty unless the database returned nothing and every
        // later step added nothing, which the sample branch rules out.
        plugin.getLogger().info("[PlayerSelection] Total players available: " + allPlayers.size());
        
        // Sort online players first, then by recent activity, then by transactions
        allPlayers.sort((p1, p2) -> {
            // Check if players are online
            boolean p1Online = Bukkit.getPlayer(p1.getPlayerUUID()) != null;
            // Bukkit.getPlayer returns null for a UUID that is not online, so this comparison
            // groups online profiles at the top.
            boolean p2Online = Bukkit.getPlayer(p2.getPlayerUUID()) != null;
            
            // Online players first
            if (p1Online && !p2Online) return -1;
            if (!p1Online && p2Online) return 1;
            
            // Then by last activity
            int activityCompare = Long.compare(p2.getLastActivity(), p1.getLastActivity());
            // Within each online group, lastActivity is compared in descending order: the
            // arguments are swapped, so newer timestamps sort first. Ties then fall back to more
            // transactions first.
            if (activityCompare != 0) return activityCompare;
            
            // Then by number of transactions
            return Integer.compare(p2.getTotalTransactions(), p1.getTotalTransactions());
        });
        
        // Debug: Log first few players
        for (int i = 0; i < Math.min(5, allPlayers.size()); i++) {
            // Logs at most five entries; Math.min keeps the loop inside a list shorter than five.
            PlayerProfile p = allPlayers.get(i);
            plugin.getLogger().info("[PlayerSelection] Player " + (i+1) + ": " + p.getPlayerName() + 
                " (Transactions: " + p.getTotalTransactions() + ", Risk: " + p.getRiskLevel() + ")");
        }
        
        // A copy rather than the same reference, so later filtering of displayedPlayers never
        // changes allPlayers.
        displayedPlayers = new ArrayList<>(allPlayers);
    }
    
    /**
     * Draws one page of the menu from currentPage and displayedPlayers, then places the control
     * items at fixed bottom-row slots that handleClick switches on.
     */
    @Override
    protected void setupItems() {
        // Fill border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Calculate pagination
        int startIndex = currentPage * playersPerPage;
        // Example with 30 players on page 1: startIndex is 28 and endIndex is min(56, 30) = 30, so
        // only indices 28 and 29 are drawn, at slots 10 and 11.
        int endIndex = Math.min(startIndex + playersPerPage, displayedPlayers.size());
        
        plugin.getLogger().info("[PlayerSelection] Displaying players " + startIndex + " to " + endIndex + 
            " of " + displayedPlayers.size() + " total");
        
        // Display players
        int[] playerSlots = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
        };
        
        // Both bounds are checked, so a page never writes past the 28 grid slots even if
        // playersPerPage were larger.
        for (int i = startIndex, slotIndex = 0; i < endIndex && slotIndex < playerSlots.length; i++, slotIndex++) {
            PlayerProfile profile = displayedPlayers.get(i);
            inventory.setItem(playerSlots[slotIndex], createPlayerHeadItem(profile));
            plugin.getLogger().info("[PlayerSelection] Placed " + profile.getPlayerName() + " at slot " + playerSlots[slotIndex]);
        }
        
        // Navigation
        if (currentPage > 0) {
            // The previous arrow appears only when an earlier page exists, matching the
            // currentPage > 0 guard in handleClick.
            inventory.setItem(45, createPreviousPageItem());
        }
        inventory.setItem(49, createBackItem());
        // The next arrow is shown only when entries remain after this page. With exactly 28
        // players, endIndex is 28, which is not less than 28, so it is omitted.
        if (endIndex < displayedPlayers.size()) {
            inventory.setItem(53, createNextPageItem());
        }
        
        // Filters
        inventory.setItem(46, createOnlinePlayersFilterItem());
        inventory.setItem(47, createAllPlayersFilterItem());
        
        // Search option
        inventory.setItem(51, createSearchInfoItem());
        
        // Refresh
        inventory.setItem(52, createRefreshItem());
    }
    
    /**
     * Builds a head for one profile. The owner is set by UUID first and by name as a fallback. The
     * lore shows online status, and money and risk details appear only when the profile has at
     * least one transaction.
     */
    private ItemStack createPlayerHeadItem(PlayerProfile profile) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        
        if (meta != null) {
            // Set the skull owner properly using new API
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(profile.getPlayerUUID());
            // NoSuchMethodError is an Error, not an Exception, so it needs its own catch clause to
            // reach the name-based fallback.
            try {
                // Use new API to set the owning player
                meta.setOwningPlayer(offlinePlayer);
                plugin.getLogger().info("[PlayerSelection] Set skull owning player to: " + profile.getPlayerName() + 
                    " (UUID: " + profile.getPlayerUUID() + ")");
            } catch (NoSuchMethodError e) {
                // Fallback for older versions
                try {
                    // This is deprecated but still works
                    meta.setOwner(profile.getPlayerName());
                    plugin.getLogger().info("[PlayerSelection] Using deprecated setOwner for: " + profile.getPlayerName());
                } catch (Exception ex) {
                    plugin.getLogger().warning("[PlayerSelection] Failed to set skull owner: " + ex.getMessage());
                }
            } catch (Exception e) {
                plugin.getLogger().warning("[PlayerSelection] Failed to set skull owning player for " + profile.getPlayerName() + ": " + e.getMessage());
                // Fallback to deprecated method
                try {
                    meta.setOwner(profile.getPlayerName());
                } catch (Exception ex) {
                    // No success, skull will show default
                }
            }
        } else {
            plugin.getLogger().warning("[PlayerSelection] SkullMeta is null for " + profile.getPlayerName());
        }
        
        meta.setDisplayName("§b§l" + profile.getPlayerName());
        
        List<String> lore = new ArrayList<>();
        lore.add("§7Click to analyze this player");
        lore.add("");
        
        // Check if player is online
        OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(profile.getPlayerUUID());
        boolean isOnline = offlinePlayer.isOnline();
        lore.add("§bStatus: " + (isOnline ? "§aOnline" : "§7Offline"));
        
        // Zero transactions skips the spent, earned, risk and activity lines, so getRiskColor is
        // not called for these profiles.
        if (profile.getTotalTransactions() > 0) {
            lore.add("§bTransactions: §f" + profile.getTotalTransactions());
            lore.add("§bTotal Spent: §f$" + formatNumber(profile.getTotalSpent()));
            lore.add("§bTotal Earned: §f$" + formatNumber(profile.getTotalEarned()));
            lore.add("§bRisk Level: " + getRiskColor(profile.getRiskLevel()) + profile.getRiskLevel());
            lore.add("§bLast Activity: §f" + formatTime(profile.getLastActivity()));
        } else {
            lore.add("§7No transaction data available");
            if (isOnline) {
                lore.add("§7Player is currently online");
            }
        }
        
        lore.add("");
        lore.add("§eClick to view detailed analysis");
        
        meta.setLore(lore);
        skull.setItemMeta(meta);
        
        return skull;
    }
    
    private ItemStack createPreviousPageItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Go to previous page");
        // currentPage is zero-based, so on the second page (currentPage 1) this label reads "Page
        // 1", the page the arrow leads to.
        lore.add("§7Page " + currentPage + " of " + getTotalPages());
        return createItem(Material.ARROW, "§a§lPrevious Page", lore);
    }
    
    private ItemStack createNextPageItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Go to next page");
        // currentPage + 2 names the following page in one-based terms; from currentPage 0 it reads
        // "Page 2".
        lore.add("§7Page " + (currentPage + 2) + " of " + getTotalPages());
        return createItem(Material.ARROW, "§a§lNext Page", lore);
    }
    
    private ItemStack createOnlinePlayersFilterItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Show only online players");
        lore.add("§7Currently online: §f" + Bukkit.getOnlinePlayers().size());
        
        return createItem(Material.LIME_STAINED_GLASS, "§a§lOnline Players", lore);
    }
    
    private ItemStack createAllPlayersFilterItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Show all tracked players");
        // Counts allPlayers, not displayedPlayers, so the total stays the same while the online
        // filter is active.
        lore.add("§7Total players: §f" + allPlayers.size());
        
        return createItem(Material.WHITE_STAINED_GLASS, "§f§lAll Players", lore);
    }
    
    private ItemStack createSearchInfoItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7To search for a specific player:");
        lore.add("§7Use command: §f/auditor player <name>");
        lore.add("");
        lore.add("§7Showing page " + (currentPage + 1) + " of " + getTotalPages());
        // Shows the size of the current view, which differs from the database total below while
        // the online filter is active.
        lore.add("§7Displaying: §f" + displayedPlayers.size() + " players");
        lore.add("§7Total in database: §f" + allPlayers.size());
        
        return createItem(Material.COMPASS, "§e§lSearch Info", lore);
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        return createItem(Material.BARRIER, "§c§lBack to Dashboard", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh player list");
        lore.add("§7Updates online status and data");
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    private int getTotalPages() {
        // Rounds up, so 30 players give ceil(30 / 28.0) = 2 pages. An empty displayedPlayers gives
        // 0, which makes the info item read "page 1 of 0".
        return (int) Math.ceil(displayedPlayers.size() / (double) playersPerPage);
    }
    
    private String getRiskColor(String riskLevel) {
        // The level is upper-cased before matching, so "medium" still maps to yellow and any
        // unlisted value maps to gray. The level must be non-null, because toUpperCase is called
        // on it.
        return switch (riskLevel.toUpperCase()) {
            case "LOW" -> "§a";
            case "MEDIUM" -> "§e";
            case "HIGH" -> "§c";
            case "CRITICAL" -> "§4";
            default -> "§7";
        };
    }
    
    /**
     * Dispatches a click: a head in the top 45 slots opens that player's analysis and returns,
     * while any other slot goes to the switch below, where unlisted slots do nothing.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Check if clicking on player head
        if (slot >= 0 && slot < 45 && inventory.getItem(slot) != null && 
            inventory.getItem(slot).getType() == Material.PLAYER_HEAD) {
            
            // Find which player was clicked
            int playerIndex = getPlayerIndexFromSlot(slot);
            plugin.getLogger().info("[PlayerSelection] Clicked slot " + slot + " which corresponds to player index " + playerIndex);
            
            // The bounds check guards against a head whose grid position no longer matches
            // displayedPlayers, for example after the list has been replaced.
            if (playerIndex >= 0 && playerIndex < displayedPlayers.size()) {
                PlayerProfile profile = displayedPlayers.get(playerIndex);
                plugin.getLogger().info("[PlayerSelection] Opening analysis for player: " + profile.getPlayerName());
                // The analysis is opened by player name rather than UUID.
                plugin.getGUIManager().openPlayerAnalysis(player, profile.getPlayerName());
                return;
            } else {
                plugin.getLogger().warning("[PlayerSelection] Invalid player index " + playerIndex + 
                    " (total players: " + displayedPlayers.size() + ")");
            }
        }
        
        switch (slot) {
            case 45 -> { // Previous page
                if (currentPage > 0) {
                    currentPage--;
                    refresh();
                }
            }
            case 53 -> { // Next page
                // Same condition as the arrow's visibility test: from page 0 with 30 players, 28 <
                // 30, so the page advances; from page 1, 56 is not less than 30, so it does not.
                if ((currentPage + 1) * playersPerPage < displayedPlayers.size()) {
                    currentPage++;
                    refresh();
                }
            }
            case 49 -> { // Back
                plugin.getGUIManager().openDashboard(player);
            }
            case 52 -> { // Refresh
                // Reloads allPlayers and displayedPlayers but keeps currentPage.
                loadPlayers();
                refresh();
                player.sendMessage("§6[Auditor] §aPlayer list refreshed!");
            }
            case 46 -> { // Online only
                // Filter to show only online players
                filterOnlinePlayers();
            }
            case 47 -> { // Show all
                // Restores the full sorted list and returns to the first page, since the old page
                // number may not exist in the new list size.
                displayedPlayers = new ArrayList<>(allPlayers);
                currentPage = 0;
                refresh();
                player.sendMessage("§6[Auditor] §aShowing all " + displayedPlayers.size() + " players");
            }
        }
    }
    
    /**
     * Inverse of the grid used in setupItems: slot 20 is grid position 8, so on page 1 it maps to
     * 1 × 28 + 8 = 36. Slots outside the grid return -1.
     */
    private int getPlayerIndexFromSlot(int slot) {
        // Map GUI slots to player indices based on current page
        int[] playerSlots = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
        };
        
        for (int i = 0; i < playerSlots.length; i++) {
            if (playerSlots[i] == slot) {
                // The result can exceed the list size on a partly filled page, which is why
                // handleClick checks the range before use.
                return currentPage * playersPerPage + i;
            }
        }
        return -1;
    }
    
    private void filterOnlinePlayers() {
        displayedPlayers = new ArrayList<>();
        
        // Only show online players
        for (PlayerProfile profile : allPlayers) {
            // Online status is read fresh for each profile at filter time, so the list reflects
            // who is online now, not at load time.
            OfflinePlayer offlinePlayer = 
                Bukkit.getOfflinePlayer(profile.getPlayerUUID());
            if (offlinePlayer.isOnline()) {
                displayedPlayers.add(profile);
            }
        }
        
        // If still no online players and we're showing online only, add the current player
        if (displayedPlayers.isEmpty()) {
            // At least show the current player who opened the GUI
            boolean currentPlayerExists = allPlayers.stream()
                .anyMatch(p -> p.getPlayerUUID().equals(player.getUniqueId()));
            
            // The placeholder is added only when the viewer's UUID is absent from allPlayers. If
            // the viewer is present there, the empty filtered list stays empty.
            if (!currentPlayerExists) {
                PlayerProfile currentPlayerProfile = new PlayerProfile(
                    player.getUniqueId(),
                    player.getName(),
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    0, 0.0, 0.0, 0.0, 0.0, 0, "LOW", "", "", false
                );
                displayedPlayers.add(currentPlayerProfile);
                plugin.getLogger().info("[PlayerSelection] Added current player " + player.getName() + " to display");
            }
        }
        
        // Resets to the first page, because the filtered list is usually shorter than the old
        // current page reaches.
        currentPage = 0;
        refresh();
        // The count is the filtered list size, which includes the placeholder profile if one was
        // added.
        player.sendMessage("§6[Auditor] §aShowing " + displayedPlayers.size() + " online players");
    }
}
