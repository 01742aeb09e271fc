// Stand-in for the host: a player of the console server, online after `join`, known offline after `quit`.
package host;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class HostPlayer implements Player {
    private final HostServer server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    volatile boolean op;
    volatile boolean online;
    volatile long firstPlayed;
    volatile long lastPlayed;
    volatile Inventory openInventory;

    HostPlayer(HostServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = offlineUUID(name);
    }

    /** The UUID an offline-mode server gives a name. */
    static UUID offlineUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    void grant(String permission) {
        permissions.add(permission);
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean hasPermission(String permission) {
        if (permissions.contains(permission)) {
            return true;
        }
        // A node a plugin.yml declares with `default: true` is everyone's, with `default: false` only granted
        Object declared = server.permissionDefault(permission);
        // A `default: not op` or `!op` node counts as op-only here; Bukkit gives such a node to
        // players who are not op instead.
        return Boolean.TRUE.equals(declared) || op && !Boolean.FALSE.equals(declared);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return firstPlayed > 0;
    }

    @Override
    public long getFirstPlayed() {
        return firstPlayed;
    }

    @Override
    public long getLastPlayed() {
        return online ? System.currentTimeMillis() : lastPlayed;
    }

    @Override
    public Location getLocation() {
        return new Location(() -> "world", 0.5, 64, 0.5);
    }

    /** Closes the inventory shown before, as the server does, then shows this one. */
    @Override
    public void openInventory(Inventory inventory) {
        closeInventory();
        openInventory = inventory;
    }

    @Override
    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
