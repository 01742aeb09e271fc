/*
 * Shows one player's transaction history as a paged grid of glass items in a 54-slot inventory,
 * with a detailed chat printout when an item is clicked. The constructor loads up to 1000 records
 * once into the transactions list. setupItems draws the border, the current page of up to 28
 * records, the page controls and the navigation buttons. handleClick maps a clicked slot back to
 * an action, either changing currentPage or reloading the list and redrawing with refresh.
 * displayTransactions and getTransactionIndexFromSlot share the same slot grid and page
 * arithmetic, so the two must stay in step for clicks to resolve to the record that was drawn.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.TransactionData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * GUI for viewing transaction history of a specific player
 */
public class TransactionHistoryGUI extends BaseGUI {
    
    private final String targetPlayerName;
    private final UUID targetPlayerUUID;
    /**
     * The target's records, filled by loadTransactions and replaced only by the Refresh button;
     * paging and slot-to-record lookups both index into this list, so it must not change between
     * drawing a page and handling a click on it.
     */
    private List<TransactionData> transactions;
    /**
     * Zero-based page index; page p covers list indices p*28 through p*28+27. Only handleClick
     * changes it, and it keeps the value between 0 and the last page.
     */
    private int currentPage = 0;
    /**
     * Must equal the length of the content slot arrays (4 rows × 7 = 28), otherwise records are
     * skipped or clicks resolve to the wrong record.
     */
    private final int transactionsPerPage = 28; // 4 rows of 7 slots each
    
    public TransactionHistoryGUI(AuditorPlugin plugin, Player player, String targetPlayerName, UUID targetPlayerUUID) {
        // 54 slots gives six rows of nine; the bottom row holds navigation, and slot 4 in the top
        // row holds the page info book.
        super(plugin, player, ChatColor.YELLOW + "" + ChatColor.BOLD + "Transaction History: " + targetPlayerName, 54);
        this.targetPlayerName = targetPlayerName;
        this.targetPlayerUUID = targetPlayerUUID;
        
        // Runs after the fields are assigned because the query needs targetPlayerUUID.
        loadTransactions();
    }
    
    /**
     * Load transaction history from database
     */
    private void loadTransactions() {
        // Caps the history at 1000 records, so paging reaches at most 36 pages (1000 / 28 rounded
        // up).
        transactions = plugin.getDatabase().getPlayerTransactions(targetPlayerUUID, 1000); // Get more transactions to paginate
    }
    
    /**
     * The border is drawn first so the items placed afterwards in slots 4, 45, 48, 49, 50 and 53
     * overwrite those glass panes.
     */
    @Override
    protected void setupItems() {
        // Border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // With no records, only the barrier in centre slot 22 is shown and no page controls or
        // info book are drawn; a click on slot 22 then maps to index 12, which fails the size
        // check in handleClick.
        if (transactions.isEmpty()) {
            // No transactions found
            inventory.setItem(22, createNoTransactionsItem());
        } else {
            // Display transactions
            displayTransactions();
            
            // Pagination
            setupPagination();
        }
        
        // Navigation items
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createExportItem());
    }
    
    /**
     * Display transactions for current page
     */
    private void displayTransactions() {
        // Example: 60 records on currentPage 2 gives startIndex 56 and endIndex min(84, 60) = 60,
        // so only four items go into slots 10 to 13.
        int startIndex = currentPage * transactionsPerPage;
        int endIndex = Math.min(startIndex + transactionsPerPage, transactions.size());
        
        // Main content area slots (rows 2-5, columns 2-8)
        int[] contentSlots = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
        };
        
        int slotIndex = 0;
        // endIndex keeps the loop inside the list and slotIndex keeps the writes inside the
        // 28-slot grid.
        for (int i = startIndex; i < endIndex && slotIndex < contentSlots.length; i++) {
            TransactionData transaction = transactions.get(i);
            // i + 1 makes the label the record's 1-based position in the whole list, not its
            // position on the page.
            inventory.setItem(contentSlots[slotIndex], createTransactionItem(transaction, i + 1));
            slotIndex++;
        }
    }
    
    /**
     * Create transaction display item
     */
    private ItemStack createTransactionItem(TransactionData transaction, int number) {
        // Zero counts as positive, so a 0 amount gets a green '+' and lime glass; only
        // non-negative amounts have a '+' prepended.
        boolean isPositive = transaction.getAmount() >= 0;
        String amountStr = (isPositive ? "+" : "") + formatNumber(transaction.getAmount());
        String amountColor = isPositive ? ChatColor.GREEN.toString() : ChatColor.RED.toString();
        
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Transaction #" + number);
        lore.add("");
        lore.add(ChatColor.AQUA + "Amount: " + amountColor + "$" + amountStr);
        lore.add(ChatColor.AQUA + "Type: " + ChatColor.WHITE + transaction.getTransactionType());
        lore.add(ChatColor.AQUA + "Time: " + ChatColor.WHITE + formatTime(transaction.getTimestamp()));
        
        // Source, command, location and target lines appear only when their fields are non-null,
        // so the lore length varies per record.
        if (transaction.getSourcePlugin() != null) {
            lore.add(ChatColor.AQUA + "Source: " + ChatColor.WHITE + transaction.getSourcePlugin());
        }
        
        if (transaction.getSourceCommand() != null) {
            lore.add(ChatColor.AQUA + "Command: " + ChatColor.WHITE + transaction.getSourceCommand());
        }
        
        lore.add("");
        lore.add(ChatColor.GRAY + "Balance Change:");
        lore.add(ChatColor.GRAY + "Before: " + ChatColor.WHITE + "$" + formatNumber(transaction.getBalanceBefore()));
        lore.add(ChatColor.GRAY + "After: " + ChatColor.WHITE + "$" + formatNumber(transaction.getBalanceAfter()));
        
        // The world name controls both location lines; the coordinates are printed as they come
        // from the record.
        if (transaction.getWorldName() != null) {
            lore.add("");
            lore.add(ChatColor.GRAY + "Location: " + ChatColor.WHITE + transaction.getWorldName());
            lore.add(ChatColor.GRAY + "Coords: " + ChatColor.WHITE + "(" + 
                    transaction.getLocationX() + ", " + transaction.getLocationY() + ", " + transaction.getLocationZ() + ")");
        }
        
        if (transaction.getTargetPlayerUUID() != null) {
            lore.add("");
            lore.add(ChatColor.GRAY + "Target Player: " + ChatColor.WHITE + transaction.getTargetPlayerUUID().toString());
        }
        
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click for more details");
        
        Material material = isPositive ? Material.LIME_STAINED_GLASS : Material.RED_STAINED_GLASS;
        
        // The display name repeats the signed, coloured amount so it can be read without the lore.
        return createItem(material, amountColor + ChatColor.BOLD + "$" + amountStr, lore);
    }
    
    /**
     * Create item for when no transactions are found
     */
    private ItemStack createNoTransactionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "No transactions found for this player");
        lore.add("");
        lore.add(ChatColor.GRAY + "This player may not have performed");
        lore.add(ChatColor.GRAY + "any economy actions yet");
        
        return createItem(Material.BARRIER, ChatColor.RED + "" + ChatColor.BOLD + "No Transactions", lore);
    }
    
    /**
     * Setup pagination controls
     */
    private void setupPagination() {
        // Floating division then ceiling, e.g. 60 / 28 = 2.14 gives 3 pages, while exactly 56
        // gives 2. This only runs for a non-empty list, so totalPages is at least 1.
        int totalPages = (int) Math.ceil((double) transactions.size() / transactionsPerPage);
        
        if (currentPage > 0) {
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Go to previous page");
            // Because currentPage is zero-based, printing it as is gives the 1-based number of the
            // previous page: on currentPage 2 it reads 'Page 2 of 3'.
            lore.add(ChatColor.GRAY + "Page " + currentPage + " of " + totalPages);
            inventory.setItem(48, createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Previous Page", lore));
        }
        
        if (currentPage < totalPages - 1) {
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.GRAY + "Go to next page");
            // Adding 2 turns the zero-based index into the 1-based number of the following page.
            lore.add(ChatColor.GRAY + "Page " + (currentPage + 2) + " of " + totalPages);
            inventory.setItem(50, createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Next Page", lore));
        }
        
        // Page info
        List<String> pageInfo = new ArrayList<>();
        pageInfo.add(ChatColor.GRAY + "Total Transactions: " + ChatColor.WHITE + transactions.size());
        pageInfo.add(ChatColor.GRAY + "Current Page: " + ChatColor.WHITE + (currentPage + 1) + "/" + totalPages);
        pageInfo.add(ChatColor.GRAY + "Player: " + ChatColor.WHITE + targetPlayerName);
        inventory.setItem(4, createItem(Material.BOOK, ChatColor.GOLD + "" + ChatColor.BOLD + "Transaction Info", pageInfo));
    }
    
    /**
     * Create back button
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Return to player analysis");
        return createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Back", lore);
    }
    
    /**
     * Create refresh button
     */
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Refresh transaction history");
        return createItem(Material.ARROW, ChatColor.GREEN + "" + ChatColor.BOLD + "Refresh", lore);
    }
    
    /**
     * Create export button
     */
    private ItemStack createExportItem() {
        List<String> lore = new ArrayList<>();
        lore.add(ChatColor.GRAY + "Export this player's transactions");
        lore.add(ChatColor.GRAY + "to CSV file for analysis");
        lore.add("");
        lore.add(ChatColor.YELLOW + "Click to export");
        return createItem(Material.PAPER, ChatColor.WHITE + "" + ChatColor.BOLD + "Export Data", lore);
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // Slots 48 and 50 react even when no arrow is drawn there; the bounds checks make those
        // clicks do nothing on the first or last page.
        switch (slot) {
            case 45: // Back button
                plugin.getGUIManager().openPlayerAnalysis(player, targetPlayerName);
                break;
                
            case 48: // Previous page
                if (currentPage > 0) {
                    currentPage--;
                    refresh();
                }
                break;
                
            case 49: // Refresh
                loadTransactions();
                // The reload comes first and the page resets to 0 because the new list may have
                // fewer pages than currentPage points into.
                currentPage = 0; // Reset to first page
                refresh();
                player.sendMessage(ChatColor.GOLD + "[Auditor] " + ChatColor.GREEN + "Transaction history refreshed!");
                break;
                
            case 50: // Next page
                // Same formula as setupPagination, so this check and the presence of the Next
                // arrow agree.
                int totalPages = (int) Math.ceil((double) transactions.size() / transactionsPerPage);
                if (currentPage < totalPages - 1) {
                    currentPage++;
                    refresh();
                }
                break;
                
            case 53: // Export
                // Export only closes the inventory and prints the command to type; nothing is
                // exported from this method.
                player.closeInventory();
                player.sendMessage(ChatColor.GOLD + "[Auditor] " + ChatColor.GREEN + "Exporting " + targetPlayerName + "'s transactions...");
                player.sendMessage(ChatColor.GOLD + "[Auditor] " + ChatColor.YELLOW + "Use: " + ChatColor.WHITE + "/auditor export transactions " + targetPlayerName);
                break;
                
            default:
                // Check if clicked on a transaction item
                int transactionIndex = getTransactionIndexFromSlot(slot);
                // Indices past the list end come from empty slots on a partly filled last page or
                // from an empty history; those clicks are ignored.
                if (transactionIndex >= 0 && transactionIndex < transactions.size()) {
                    // Passes the same 1-based number that the item label showed.
                    showTransactionDetails(transactions.get(transactionIndex), transactionIndex + 1);
                }
                break;
        }
    }
    
    /**
     * Get transaction index from slot position
     */
    private int getTransactionIndexFromSlot(int slot) {
        // Content slots mapping
        int[] contentSlots = {
            10, 11, 12, 13, 14, 15, 16,
            19, 20, 21, 22, 23, 24, 25,
            28, 29, 30, 31, 32, 33, 34,
            37, 38, 39, 40, 41, 42, 43
        };
        
        for (int i = 0; i < contentSlots.length; i++) {
            if (contentSlots[i] == slot) {
                // Example: slot 19 is array position 7, so on currentPage 1 it maps to 28 + 7 =
                // 35, the record labelled Transaction #36.
                return (currentPage * transactionsPerPage) + i;
            }
        }
        
        // -1 marks border and navigation slots, which the >= 0 check in handleClick rejects.
        return -1;
    }
    
    /**
     * Show detailed transaction information
     */
    private void showTransactionDetails(TransactionData transaction, int number) {
        // Prints to chat rather than the inventory, and adds the additional-data field that the
        // item lore leaves out.
        player.sendMessage(ChatColor.GOLD + "[Auditor] " + ChatColor.YELLOW + "Transaction #" + number + " Details:");
        player.sendMessage(ChatColor.GRAY + "==========================================");
        player.sendMessage(ChatColor.AQUA + "Player: " + ChatColor.WHITE + targetPlayerName);
        // Negative amounts are red with no '+'; zero is treated as positive, matching the item
        // colour.
        player.sendMessage(ChatColor.AQUA + "Amount: " + 
            (transaction.getAmount() >= 0 ? ChatColor.GREEN + "+" : ChatColor.RED) + "$" + formatNumber(transaction.getAmount()));
        player.sendMessage(ChatColor.AQUA + "Type: " + ChatColor.WHITE + transaction.getTransactionType());
        player.sendMessage(ChatColor.AQUA + "Timestamp: " + ChatColor.WHITE + formatTime(transaction.getTimestamp()));
        
        if (transaction.getSourcePlugin() != null) {
            player.sendMessage(ChatColor.AQUA + "Source Plugin: " + ChatColor.WHITE + transaction.getSourcePlugin());
        }
        
        if (transaction.getSourceCommand() != null) {
            player.sendMessage(ChatColor.AQUA + "Command Used: " + ChatColor.WHITE + transaction.getSourceCommand());
        }
        
        player.sendMessage(ChatColor.AQUA + "Balance Before: " + ChatColor.WHITE + "$" + formatNumber(transaction.getBalanceBefore()));
        player.sendMessage(ChatColor.AQUA + "Balance After: " + ChatColor.WHITE + "$" + formatNumber(transaction.getBalanceAfter()));
        
        if (transaction.getWorldName() != null) {
            player.sendMessage(ChatColor.AQUA + "World: " + ChatColor.WHITE + transaction.getWorldName());
            player.sendMessage(ChatColor.AQUA + "Location: " + ChatColor.WHITE + "(" + 
                    transaction.getLocationX() + ", " + transaction.getLocationY() + ", " + transaction.getLocationZ() + ")");
        }
        
        if (transaction.getTargetPlayerUUID() != null) {
            player.sendMessage(ChatColor.AQUA + "Target Player UUID: " + ChatColor.WHITE + transaction.getTargetPlayerUUID().toString());
        }
        
        // The additional data is skipped when it is null or empty.
        if (transaction.getAdditionalData() != null && !transaction.getAdditionalData().isEmpty()) {
            player.sendMessage(ChatColor.AQUA + "Additional Data: " + ChatColor.WHITE + transaction.getAdditionalData());
        }
        
        player.sendMessage(ChatColor.GRAY + "==========================================");
    }
}
