package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.models.Alert;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;

/**
 * Opens the screens and hands each click in a player's open screen to it.
 */
public class GUIManager implements Listener {
    
    private final AuditorPlugin plugin;
    private final Map<UUID, BaseGUI> openGUIs = new ConcurrentHashMap<>();
    
    public GUIManager(AuditorPlugin plugin) {
        this.plugin = plugin;
    }
    
    private void open(Player player, BaseGUI gui) {
        openGUIs.put(player.getUniqueId(), gui);
        gui.open();
    }
    
    public void openDashboard(Player player) {
        open(player, new DashboardGUI(plugin, player));
    }
    
    public void openPlayerSelection(Player player) {
        open(player, new PlayerSelectionGUI(plugin, player));
    }
    
    public void openPlayerAnalysis(Player player, String targetPlayerName) {
        open(player, new PlayerAnalysisGUI(plugin, player, targetPlayerName));
    }
    
    public void openTransactionHistory(Player player, String targetPlayerName, UUID targetPlayerUUID) {
        open(player, new TransactionHistoryGUI(plugin, player, targetPlayerName, targetPlayerUUID));
    }
    
    public void openFlagManagement(Player player, String targetPlayerName, UUID targetPlayerUUID) {
        open(player, new FlagManagementGUI(plugin, player, targetPlayerName, targetPlayerUUID));
    }
    
    public void openNotesManagement(Player player, String targetPlayerName, UUID targetPlayerUUID) {
        open(player, new NotesManagementGUI(plugin, player, targetPlayerName, targetPlayerUUID));
    }
    
    public void openAlerts(Player player) {
        open(player, new AlertsGUI(plugin, player));
    }
    
    public void openAlertDetails(Player player, Alert alert) {
        open(player, new AlertDetailsGUI(plugin, player, alert));
    }
    
    public void openReports(Player player) {
        open(player, new ReportsGUI(plugin, player));
    }
    
    public void openStatistics(Player player, String statisticsType) {
        open(player, new StatisticsGUI(plugin, player, statisticsType));
    }
    
    public void openTopPlayers(Player player) {
        open(player, new TopPlayersGUI(plugin, player));
    }
    
    public void openTransactionVolume(Player player) {
        open(player, new TransactionVolumeGUI(plugin, player));
    }
    
    public void openSettings(Player player) {
        open(player, new SettingsGUI(plugin, player));
    }
    
    public void openExportSettings(Player player) {
        open(player, new ExportSettingsGUI(plugin, player));
    }
    
    public void openIntegrationSettings(Player player) {
        open(player, new IntegrationSettingsGUI(plugin, player));
    }
    
    public void openMaintenanceSettings(Player player) {
        open(player, new MaintenanceSettingsGUI(plugin, player));
    }
    
    public void openPermissionSettings(Player player) {
        open(player, new PermissionSettingsGUI(plugin, player));
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) {
            return;
        }
        BaseGUI gui = openGUIs.get(((Player) event.getWhoClicked()).getUniqueId());
        if (gui == null || gui.inventory != event.getInventory()) {
            return;
        }
        event.setCancelled(true);
        int slot = event.getRawSlot();
        if (slot >= 0 && slot < gui.inventory.getSize()) {
            gui.handleClick(slot, event.getClick());
        }
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) {
            return;
        }
        // Only forget the screen that closed: opening the next screen closes the one before
        UUID uuid = ((Player) event.getPlayer()).getUniqueId();
        BaseGUI gui = openGUIs.get(uuid);
        if (gui != null && gui.inventory == event.getInventory()) {
            openGUIs.remove(uuid);
        }
    }
}
