// Stand-in for the host (Bukkit API): only the members that Auditor and the stand-in host call.
package org.bukkit.inventory;

/** A chest inventory with its title; Bukkit.createInventory makes one. */
public class Inventory {
    private final String title;
    private final ItemStack[] items;

    public Inventory(int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    /** The stand-in host shows it; Bukkit keeps it in the inventory's view. */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}
