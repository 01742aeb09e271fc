package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.exports.DataExporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A chest screen: each screen sets its own fields after super(...), so its items are set up on open().
 */
public abstract class BaseGUI {
    
    protected final AuditorPlugin plugin;
    protected final Player player;
    protected final Inventory inventory;
    
    public BaseGUI(AuditorPlugin plugin, Player player, String title, int size) {
        this.plugin = plugin;
        this.player = player;
        this.inventory = Bukkit.createInventory(null, size, title);
    }
    
    protected abstract void setupItems();
    
    public abstract void handleClick(int slot, ClickType clickType);
    
    public void open() {
        setupItems();
        player.openInventory(inventory);
    }
    
    public void refresh() {
        inventory.clear();
        setupItems();
    }
    
    protected void fillBorder(Material material) {
        ItemStack pane = createItem(material, " ", null);
        int size = inventory.getSize();
        for (int slot = 0; slot < size; slot++) {
            int column = slot % 9;
            if (slot < 9 || slot >= size - 9 || column == 0 || column == 8) {
                inventory.setItem(slot, pane);
            }
        }
    }
    
    protected ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(name);
            meta.setLore(lore);
            item.setItemMeta(meta);
        }
        return item;
    }
    
    /** Tells the player in chat how an export of the records ended. */
    protected DataExporter.ExportCallback exportCallback(String records) {
        return new DataExporter.ExportCallback() {
            @Override
            public void onSuccess(String fileName, int recordCount) {
                player.sendMessage("§6[Auditor] §aExported " + recordCount + " " + records + " to " + fileName);
            }
            
            @Override
            public void onError(String error) {
                player.sendMessage("§6[Auditor] §cExport failed: " + error);
            }
        };
    }
    
    protected String formatNumber(double number) {
        double abs = Math.abs(number);
        if (abs >= 1_000_000_000) {
            return String.format("%.1fB", number / 1_000_000_000);
        } else if (abs >= 1_000_000) {
            return String.format("%.1fM", number / 1_000_000);
        } else if (abs >= 1_000) {
            return String.format("%.1fK", number / 1_000);
        }
        return String.format("%.2f", number);
    }
    
    protected String formatTime(long timestamp) {
        if (timestamp <= 0) {
            return "Never";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timestamp));
    }
}
