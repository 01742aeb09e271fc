/*
 * Shows the plugin database's active alerts as a paged 54-slot chest menu, placing seven alerts
 * per row across the four inner rows, with back, refresh and page-turn buttons in the bottom row.
 * setupItems redraws the whole inventory from the alerts list and currentPage. handleClick changes
 * those two values and then calls setupItems again. displayAlerts and getAlertIndexFromSlot use
 * the same slot layout in opposite directions, so a click on a shown alert resolves back to its
 * list index.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class AlertsGUI extends BaseGUI {
    
    /**
     * Loaded once at construction and refilled in place by the refresh button; list order is
     * display order.
     */
    private final List<Alert> alerts;
    /**
     * Zero-based page index, used both for drawing and for mapping clicks back to list indexes.
     */
    private int currentPage;
    /**
     * Must match the 28 inner slots from 10 to 43 that displayAlerts fills and
     * getAlertIndexFromSlot decodes.
     */
    private final int itemsPerPage = 28; // 4 rows * 7 columns (excluding borders)
    
    public AlertsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§c§lActive Alerts", 54);
        this.alerts = plugin.getDatabase().getActiveAlerts();
        this.currentPage = 0;
    }
    
    @Override
    protected void setupItems() {
        // Clearing first removes items from the previous page, so a shorter last page or a hidden
        // previous/next arrow leaves nothing stale behind.
        inventory.clear();
        
        // Fill border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Check if there are alerts
        if (alerts.isEmpty()) {
            // Slot 22 is the middle of the third row (row 2, column 4) of the 6x9 grid.
            inventory.setItem(22, createNoAlertsItem());
        } else {
            // Display alerts for current page
            displayAlerts();
            
            // Pagination controls
            setupPagination();
        }
        
        // Back button
        inventory.setItem(45, createBackItem());
        
        // Refresh button
        inventory.setItem(49, createRefreshItem());
    }
    
    private void displayAlerts() {
        // With 30 alerts on page 1, startIndex is 28 and endIndex is min(56, 30) = 30, so two
        // alerts are shown.
        int startIndex = currentPage * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, alerts.size());
        
        int slot = 10; // Start slot after border
        
        for (int i = startIndex; i < endIndex; i++) {
            // Slots 17 and 18 are one row's right border and the next row's left border, so
            // jumping by 2 goes from column 7 to column 1; after slot 16 the next alert lands in
            // slot 19.
            if (slot == 17 || slot == 26 || slot == 35) { // Skip border slots
                slot += 2;
            }
            
            // Slot 43 is the last inner slot; with 28 items per page the loop reaches endIndex
            // there before slot 44 is ever used.
            if (slot >= 44) break; // Don't go into border
            
            Alert alert = alerts.get(i);
            inventory.setItem(slot, createAlertItem(alert, i));
            slot++;
        }
    }
    
    private ItemStack createAlertItem(Alert alert, int index) {
        List<String> lore = new ArrayList<>();
        lore.add("§7" + alert.getDescription());
        lore.add("");
        // Colour and material both come from the severity string, so a severity outside the four
        // known levels shows grey.
        lore.add("§bSeverity: " + getSeverityColor(alert.getSeverity()) + alert.getSeverity());
        lore.add("§bCreated: §f" + formatTime(alert.getCreatedAt()));
        if (alert.getPlayerUUID() != null) {
            lore.add("§bPlayer: §f" + alert.getPlayerUUID().toString());
        }
        lore.add("");
        lore.add("§eClick to view details and manage");
        
        Material material = getSeverityMaterial(alert.getSeverity());
        return createItem(material, 
            getSeverityColor(alert.getSeverity()) + "§l" + alert.getTitle(), 
            lore);
    }
    
    private ItemStack createNoAlertsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7No active alerts at this time");
        lore.add("");
        lore.add("§aYour economy is running smoothly!");
        
        return createItem(Material.LIME_STAINED_GLASS, "§a§lNo Active Alerts", lore);
    }
    
    private void setupPagination() {
        // Ceiling division: 28 alerts give 1 page, 29 give 2; this only runs for a non-empty list,
        // so totalPages is at least 1.
        int totalPages = (int) Math.ceil((double) alerts.size() / itemsPerPage);
        
        // Previous page button
        if (currentPage > 0) {
            List<String> lore = new ArrayList<>();
            lore.add("§7Go to previous page");
            // currentPage is zero-based, so it equals the one-based number of the previous page;
            // on index 2 this reads "Page 2 of N".
            lore.add("§7Page " + currentPage + " of " + totalPages);
            inventory.setItem(48, createItem(Material.ARROW, "§a§lPrevious Page", lore));
        }
        
        // Next page button
        if (currentPage < totalPages - 1) {
            List<String> lore = new ArrayList<>();
            lore.add("§7Go to next page");
            // currentPage + 2 is the one-based number of the next page.
            lore.add("§7Page " + (currentPage + 2) + " of " + totalPages);
            inventory.setItem(50, createItem(Material.ARROW, "§a§lNext Page", lore));
        }
        
        // Page info
        List<String> pageInfo = new ArrayList<>();
        pageInfo.add("§7Total Alerts: §f" + alerts.size());
        pageInfo.add("§7Current Page: §f" + (currentPage + 1) + "/" + totalPages);
        inventory.setItem(4, createItem(Material.PAPER, "§6§lPage Information", pageInfo));
    }
    
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to dashboard");
        return createItem(Material.ARROW, "§a§lBack to Dashboard", lore);
    }
    
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh alerts list");
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    private String getSeverityColor(String severity) {
        // Matched case-insensitively; unknown levels fall to grey, consistent with
        // getSeverityMaterial.
        switch (severity.toUpperCase()) {
            case "LOW": return "§a";
            case "MEDIUM": return "§e";
            case "HIGH": return "§6";
            case "CRITICAL": return "§c";
            default: return "§7";
        }
    }
    
    private Material getSeverityMaterial(String severity) {
        switch (severity.toUpperCase()) {
            case "LOW": return Material.LIME_STAINED_GLASS;
            case "MEDIUM": return Material.YELLOW_STAINED_GLASS;
            case "HIGH": return Material.ORANGE_STAINED_GLASS;
            case "CRITICAL": return Material.RED_STAINED_GLASS;
            default: return Material.GRAY_STAINED_GLASS;
        }
    }
    
    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 45: // Back to Dashboard
                plugin.getGUIManager().openDashboard(player);
                break;
            case 48: // Previous Page
                // The arrow is only drawn when a previous page exists, but clicks on the empty
                // slot still arrive here, so the bound is checked again.
                if (currentPage > 0) {
                    currentPage--;
                    setupItems();
                }
                break;
            case 49: // Refresh
                // Refills the same list object; the page goes back to 0 because the new list may
                // have fewer pages than the current index.
                alerts.clear();
                alerts.addAll(plugin.getDatabase().getActiveAlerts());
                currentPage = 0;
                setupItems();
                break;
            case 50: // Next Page
                // With no alerts this gives 0 pages, so the check below fails and nothing changes.
                int totalPages = (int) Math.ceil((double) alerts.size() / itemsPerPage);
                if (currentPage < totalPages - 1) {
                    currentPage++;
                    setupItems();
                }
                break;
            default:
                // Handle alert clicks
                int alertIndex = getAlertIndexFromSlot(slot);
                // Also rejects empty inner slots on a partly filled last page.
                if (alertIndex >= 0 && alertIndex < alerts.size()) {
                    Alert alert = alerts.get(alertIndex);
                    plugin.getGUIManager().openAlertDetails(player, alert);
                }
                break;
        }
    }
    
    private int getAlertIndexFromSlot(int slot) {
        // Map slot to alert index considering pagination and borders
        if (slot >= 10 && slot <= 43) {
            // Inverts displayAlerts: slot 19 gives row 1, column 0, so on-page position 7; slot 43
            // gives row 3, column 6, position 27.
            int row = (slot - 10) / 9;
            int col = (slot - 10) % 9;
            
            // Skip border columns
            if (col > 6) return -1;
            
            int slotInPage = row * 7 + col;
            return (currentPage * itemsPerPage) + slotInPage;
        }
        return -1;
    }
}
