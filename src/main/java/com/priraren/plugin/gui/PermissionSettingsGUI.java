package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Displays available Auditor permission nodes and current access levels.
 */
public class PermissionSettingsGUI extends BaseGUI {

    private final Map<String, String> permissionNodes = new HashMap<>();
    private final Map<String, String> permissionDescriptions = new HashMap<>();

    public PermissionSettingsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "\u00a7d\u00a7lPermission Settings", 54);
        setupPermissionData();
    }

    /**
     * Setup permission data
     */
    private void setupPermissionData() {
        // Admin and staff permissions
        permissionNodes.put("auditor.admin", "Full administrative access to all features");
        permissionNodes.put("auditor.moderator", "Staff access for viewing and basic management");

        // Core permissions
        permissionNodes.put("auditor.dashboard", "Access to main dashboard");
        permissionNodes.put("auditor.player.view", "View player analysis");
        permissionNodes.put("auditor.player.others", "Analyze other players");
        permissionNodes.put("auditor.alerts.view", "View alerts");
        permissionNodes.put("auditor.alerts.manage", "Manage and resolve alerts");
        permissionNodes.put("auditor.export", "Export data to files");

        // Advanced permissions
        permissionNodes.put("auditor.monitor", "Toggle player monitoring");
        permissionNodes.put("auditor.flag", "Manage player flags");
        permissionNodes.put("auditor.note", "Manage admin notes");
        permissionNodes.put("auditor.settings", "Access settings");
        permissionNodes.put("auditor.reload", "Reload configuration");

        // Special permissions
        permissionNodes.put("auditor.bypass", "Bypass transaction monitoring");

        // Descriptions
        permissionDescriptions.put("auditor.admin",
                "Grants full access to all Auditor features including settings, exports, and administrative commands");
        permissionDescriptions.put("auditor.moderator",
                "Provides staff-level access for monitoring and basic management without administrative controls");
        permissionDescriptions.put("auditor.dashboard", "Allows access to the main Auditor dashboard interface");
        permissionDescriptions.put("auditor.player.view", "Enables viewing of player analysis and transaction data");
        permissionDescriptions.put("auditor.player.others", "Permits analyzing other players' data (requires auditor.player.view)");
        permissionDescriptions.put("auditor.alerts.view", "Allows viewing of system alerts and notifications");
        permissionDescriptions.put("auditor.alerts.manage", "Enables resolving alerts and managing alert settings");
        permissionDescriptions.put("auditor.export", "Permits exporting data to CSV and other formats");
        permissionDescriptions.put("auditor.monitor", "Allows toggling enhanced monitoring for specific players");
        permissionDescriptions.put("auditor.flag", "Enables adding, removing, and managing player flags");
        permissionDescriptions.put("auditor.note", "Permits adding and managing administrative notes on players");
        permissionDescriptions.put("auditor.settings", "Grants access to plugin settings and configuration");
        permissionDescriptions.put("auditor.reload", "Allows reloading plugin configuration files");
        permissionDescriptions.put("auditor.bypass", "Excludes the player's transactions from monitoring and analysis");
    }

    @Override
    protected void setupItems() {
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);

        // Overview
        inventory.setItem(4, createPermissionOverviewItem());

        // Permission categories
        inventory.setItem(10, createAdminPermissionsItem());
        inventory.setItem(12, createModeratorPermissionsItem());
        inventory.setItem(14, createPlayerPermissionsItem());
        inventory.setItem(16, createSpecialPermissionsItem());

        // Current player status
        inventory.setItem(22, createCurrentPlayerPermissionsItem());

        // Quick permission reference
        inventory.setItem(28, createOnlinePlayersPermissionsItem());
        inventory.setItem(30, createPermissionTestingItem());
        inventory.setItem(32, createPermissionGuideItem());
        inventory.setItem(40, createPermissionTemplatesItem());
        inventory.setItem(42, createBulkPermissionItem());

        // Navigation and actions
        inventory.setItem(45, createBackItem());
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createPermissionFileItem());
    }

    /**
     * Create permission overview item
     */
    private ItemStack createPermissionOverviewItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Auditor permission system overview");
        lore.add("");
        lore.add("\u00a7e\u00a7lPermission Hierarchy:");
        lore.add("\u00a7c\u2022 \u00a7fauditor.admin \u00a77(Full Access)");
        lore.add("\u00a76\u2022 \u00a7fauditor.moderator \u00a77(Staff Access)");
        lore.add("\u00a7a\u2022 \u00a7fauditor.dashboard \u00a77(Basic Access)");
        lore.add("");
        lore.add("\u00a7bTotal Permissions: \u00a7f" + permissionNodes.size());
        lore.add("\u00a7bOnline with Permissions: \u00a7f" + getOnlinePlayersWithPermissions());
        lore.add("");
        lore.add("\u00a77Click categories below to view details");

        return createItem(Material.SHIELD, "\u00a7d\u00a7lPermission Overview", lore);
    }

    /**
     * Create admin permissions item
     */
    private ItemStack createAdminPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Administrative permission nodes");
        lore.add("");
        lore.add("\u00a7c\u00a7lAdmin Permissions:");
        lore.add("\u00a7f\u2022 auditor.admin \u00a77- Full access");
        lore.add("\u00a7f\u2022 auditor.settings \u00a77- Settings access");
        lore.add("\u00a7f\u2022 auditor.reload \u00a77- Reload config");
        lore.add("\u00a7f\u2022 auditor.export \u00a77- Data export");
        lore.add("");
        lore.add("\u00a77These permissions grant administrative");
        lore.add("\u00a77control over the plugin");
        lore.add("");
        lore.add("\u00a7eClick to view detailed descriptions");

        boolean hasAdmin = player.hasPermission("auditor.admin");
        Material material = hasAdmin ? Material.REDSTONE_BLOCK : Material.RED_STAINED_GLASS;

        return createItem(material, "\u00a7c\u00a7lAdmin Permissions", lore);
    }

    /**
     * Create moderator permissions item
     */
    private ItemStack createModeratorPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Staff and moderation permission nodes");
        lore.add("");
        lore.add("\u00a76\u00a7lModerator Permissions:");
        lore.add("\u00a7f\u2022 auditor.moderator \u00a77- Staff access");
        lore.add("\u00a7f\u2022 auditor.alerts.manage \u00a77- Manage alerts");
        lore.add("\u00a7f\u2022 auditor.monitor \u00a77- Player monitoring");
        lore.add("\u00a7f\u2022 auditor.flag \u00a77- Flag management");
        lore.add("\u00a7f\u2022 auditor.note \u00a77- Note management");
        lore.add("");
        lore.add("\u00a77These permissions are for staff members");
        lore.add("\u00a77who need monitoring capabilities");
        lore.add("");
        lore.add("\u00a7eClick to view detailed descriptions");

        boolean hasModerator = player.hasPermission("auditor.moderator");
        Material material = hasModerator ? Material.GOLD_BLOCK : Material.ORANGE_STAINED_GLASS;

        return createItem(material, "\u00a76\u00a7lModerator Permissions", lore);
    }

    /**
     * Create player permissions item
     */
    private ItemStack createPlayerPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Basic player permission nodes");
        lore.add("");
        lore.add("\u00a7a\u00a7lPlayer Permissions:");
        lore.add("\u00a7f\u2022 auditor.dashboard \u00a77- Dashboard access");
        lore.add("\u00a7f\u2022 auditor.player.view \u00a77- View own data");
        lore.add("\u00a7f\u2022 auditor.player.others \u00a77- View others' data");
        lore.add("\u00a7f\u2022 auditor.alerts.view \u00a77- View alerts");
        lore.add("");
        lore.add("\u00a77These permissions are for regular players");
        lore.add("\u00a77who need basic access to the system");
        lore.add("");
        lore.add("\u00a7eClick to view detailed descriptions");

        boolean hasDashboard = player.hasPermission("auditor.dashboard");
        Material material = hasDashboard ? Material.LIME_STAINED_GLASS : Material.GREEN_STAINED_GLASS;

        return createItem(material, "\u00a7a\u00a7lPlayer Permissions", lore);
    }

    /**
     * Create special permissions item
     */
    private ItemStack createSpecialPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Special and utility permission nodes");
        lore.add("");
        lore.add("\u00a75\u00a7lSpecial Permissions:");
        lore.add("\u00a7f\u2022 auditor.bypass \u00a77- Bypass monitoring");
        lore.add("");
        lore.add("\u00a77Special permissions for specific use cases:");
        lore.add("");
        lore.add("\u00a7e\u00a7lBypass Permission:");
        lore.add("\u00a77Players with auditor.bypass will not");
        lore.add("\u00a77have their transactions monitored or");
        lore.add("\u00a77analyzed by the system");
        lore.add("");
        lore.add("\u00a7c\u00a7lWarning: \u00a77Use bypass permission carefully");
        lore.add("");
        lore.add("\u00a7eClick to view detailed descriptions");

        boolean hasBypass = player.hasPermission("auditor.bypass");
        Material material = hasBypass ? Material.PURPLE_STAINED_GLASS : Material.MAGENTA_STAINED_GLASS;

        return createItem(material, "\u00a75\u00a7lSpecial Permissions", lore);
    }

    /**
     * Create current player permissions item
     */
    private ItemStack createCurrentPlayerPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Your current permission status");
        lore.add("");
        lore.add("\u00a7bPlayer: \u00a7f" + player.getName());
        lore.add("\u00a7bOperator: " + (player.isOp() ? "\u00a7aYes" : "\u00a77No"));
        lore.add("");
        lore.add("\u00a7e\u00a7lYour Permissions:");

        int permissionCount = 0;
        for (String permission : permissionNodes.keySet()) {
            if (player.hasPermission(permission)) {
                permissionCount++;
                String status = "\u00a7a\u2713";
                lore.add("\u00a77\u2022 " + status + " \u00a7f" + permission);
            }
        }

        if (permissionCount == 0) {
            lore.add("\u00a77No Auditor permissions detected");
            lore.add("\u00a77Contact an administrator for access");
        }

        lore.add("");
        lore.add("\u00a7bTotal Permissions: \u00a7f" + permissionCount + "/" + permissionNodes.size());

        Material material = player.isOp() ? Material.COMMAND_BLOCK : 
                          (permissionCount > 0 ? Material.EMERALD : Material.BARRIER);

        return createItem(material, "\u00a7b\u00a7lYour Permissions", lore);
    }

    /**
     * Create online players permissions item
     */
    private ItemStack createOnlinePlayersPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Permission status of online players");
        lore.add("");

        int playersWithPermissions = 0;
        int totalOnline = Bukkit.getOnlinePlayers().size();

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            boolean hasAnyPermission = false;

            for (String permission : permissionNodes.keySet()) {
                if (onlinePlayer.hasPermission(permission)) {
                    hasAnyPermission = true;
                    break;
                }
            }

            if (hasAnyPermission || onlinePlayer.isOp()) {
                playersWithPermissions++;
            }
        }

        lore.add("\u00a7bOnline Players: \u00a7f" + totalOnline);
        lore.add("\u00a7bWith Permissions: \u00a7f" + playersWithPermissions);
        lore.add("\u00a7bWithout Permissions: \u00a7f" + (totalOnline - playersWithPermissions));
        lore.add("");

        if (totalOnline <= 10) {
            lore.add("\u00a7e\u00a7lOnline Players Status:");
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                String status = onlinePlayer.isOp() ? "\u00a7c[OP]"
                        : onlinePlayer.hasPermission("auditor.admin") ? "\u00a7c[ADMIN]"
                        : onlinePlayer.hasPermission("auditor.moderator") ? "\u00a76[MOD]"
                        : onlinePlayer.hasPermission("auditor.dashboard") ? "\u00a7a[USER]" : "\u00a77[NONE]";

                lore.add("\u00a77\u2022 " + status + " \u00a7f" + onlinePlayer.getName());
            }
        } else {
            lore.add("\u00a77Too many players to list individually");
            lore.add("\u00a77(" + totalOnline + " players online)");
        }

        return createItem(Material.PLAYER_HEAD, "\u00a79\u00a7lOnline Players", lore);
    }

    /**
     * Create permission testing item
     */
    private ItemStack createPermissionTestingItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Test permission functionality");
        lore.add("");
        lore.add("\u00a7e\u00a7lPermission Testing:");
        lore.add("\u00a77Test your permissions by trying");
        lore.add("\u00a77different Auditor commands and features");
        lore.add("");
        lore.add("\u00a7b\u00a7lSuggested Tests:");
        lore.add("\u00a77\u2022 Try opening the dashboard");
        lore.add("\u00a77\u2022 Attempt to view player analysis");
        lore.add("\u00a77\u2022 Check alert access");
        lore.add("\u00a77\u2022 Test flag management");
        lore.add("");
        lore.add("\u00a77Permissions are checked in real-time");
        lore.add("\u00a77when accessing features");

        return createItem(Material.COMPASS, "\u00a7e\u00a7lPermission Testing", lore);
    }

    /**
     * Create permission guide item
     */
    private ItemStack createPermissionGuideItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Permission setup guide");
        lore.add("");
        lore.add("\u00a7e\u00a7lSetup Guide:");
        lore.add("\u00a771. Choose appropriate permission level:");
        lore.add("\u00a77   \u2022 Admin: Full access");
        lore.add("\u00a77   \u2022 Moderator: Staff features");
        lore.add("\u00a77   \u2022 Player: Basic access");
        lore.add("");
        lore.add("\u00a772. Use your permission plugin:");
        lore.add("\u00a77   \u2022 LuckPerms: /lp user <name> permission set");
        lore.add("\u00a77   \u2022 PermissionsEx: /pex user <name> add");
        lore.add("\u00a77   \u2022 GroupManager: /manuadd <name> <group>");
        lore.add("");
        lore.add("\u00a773. Test permissions after assignment");
        lore.add("\u00a774. Use /auditor reload to refresh");

        return createItem(Material.BOOK, "\u00a7f\u00a7lSetup Guide", lore);
    }

    /**
     * Create permission templates item
     */
    private ItemStack createPermissionTemplatesItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Pre-configured permission templates");
        lore.add("");
        lore.add("\u00a7e\u00a7lAvailable Templates:");
        lore.add("");
        lore.add("\u00a7c\u00a7lAdmin Template:");
        lore.add("\u00a77\u2022 auditor.admin");
        lore.add("\u00a77\u2022 (Includes all permissions)");
        lore.add("");
        lore.add("\u00a76\u00a7lModerator Template:");
        lore.add("\u00a77\u2022 auditor.moderator");
        lore.add("\u00a77\u2022 auditor.dashboard");
        lore.add("\u00a77\u2022 auditor.player.view");
        lore.add("\u00a77\u2022 auditor.player.others");
        lore.add("\u00a77\u2022 auditor.alerts.view");
        lore.add("\u00a77\u2022 auditor.alerts.manage");
        lore.add("\u00a77\u2022 auditor.monitor");
        lore.add("\u00a77\u2022 auditor.flag");
        lore.add("\u00a77\u2022 auditor.note");
        lore.add("");
        lore.add("\u00a7a\u00a7lPlayer Template:");
        lore.add("\u00a77\u2022 auditor.dashboard");
        lore.add("\u00a77\u2022 auditor.player.view");

        return createItem(Material.WRITABLE_BOOK, "\u00a7d\u00a7lPermission Templates", lore);
    }

    /**
     * Create bulk permission item
     */
    private ItemStack createBulkPermissionItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Bulk permission management tools");
        lore.add("");
        lore.add("\u00a7e\u00a7lBulk Operations:");
        lore.add("\u00a77These operations require external");
        lore.add("\u00a77permission plugins to execute");
        lore.add("");
        lore.add("\u00a7b\u00a7lSuggested Commands:");
        lore.add("\u00a77\u2022 Grant all staff auditor.moderator");
        lore.add("\u00a77\u2022 Give all players auditor.dashboard");
        lore.add("\u00a77\u2022 Remove permissions from group");
        lore.add("");
        lore.add("\u00a7c\u00a7lWarning:");
        lore.add("\u00a77Bulk operations should be performed");
        lore.add("\u00a77through your permission plugin's");
        lore.add("\u00a77group management system");
        lore.add("");
        lore.add("\u00a77This GUI shows current status only");

        return createItem(Material.COMMAND_BLOCK, "\u00a75\u00a7lBulk Management", lore);
    }

    /**
     * Create back item
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Return to main settings");
        return createItem(Material.ARROW, "\u00a7a\u00a7lBack to Settings", lore);
    }

    /**
     * Create refresh item
     */
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Refresh permission data");
        lore.add("\u00a77Updates online player status");
        return createItem(Material.ARROW, "\u00a7a\u00a7lRefresh", lore);
    }

    /**
     * Create permission file item
     */
    private ItemStack createPermissionFileItem() {
        List<String> lore = new ArrayList<>();
        lore.add("\u00a77Permission configuration file info");
        lore.add("");
        lore.add("\u00a7e\u00a7lPlugin Configuration:");
        lore.add("\u00a77Auditor permissions are handled by");
        lore.add("\u00a77your server's permission plugin");
        lore.add("");
        lore.add("\u00a7b\u00a7lCommon Permission Plugins:");
        lore.add("\u00a77\u2022 LuckPerms (Recommended)");
        lore.add("\u00a77\u2022 PermissionsEx");
        lore.add("\u00a77\u2022 GroupManager");
        lore.add("\u00a77\u2022 bPermissions");
        lore.add("");
        lore.add("\u00a77Auditor uses Bukkit's permission API");
        lore.add("\u00a77and works with any compatible plugin");

        return createItem(Material.PAPER, "\u00a7f\u00a7lConfiguration Info", lore);
    }

    private void showPermissionCategory(String category, String... nodes) {
        player.sendMessage("\u00a76[Auditor] \u00a7e" + category + " Permissions:");
        for (String node : nodes) {
            player.sendMessage("\u00a7f\u2022 " + node + " \u00a77- " + permissionDescriptions.get(node));
        }
    }

    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 10: // Admin permissions
                showPermissionCategory("Admin", "auditor.admin", "auditor.settings", "auditor.reload", "auditor.export");
                break;
            case 12: // Moderator permissions
                showPermissionCategory("Moderator", "auditor.moderator", "auditor.alerts.manage", "auditor.monitor",
                        "auditor.flag", "auditor.note");
                break;
            case 14: // Player permissions
                showPermissionCategory("Player", "auditor.dashboard", "auditor.player.view", "auditor.player.others",
                        "auditor.alerts.view");
                break;
            case 16: // Special permissions
                showPermissionCategory("Special", "auditor.bypass");
                break;
            case 22: // Current player permissions
                refresh();
                break;
            case 28: // Online players permissions
                refresh();
                break;
            case 30: // Permission testing
                refresh();
                break;
            case 32: // Permission guide
                refresh();
                break;
            case 40: // Permission templates
                refresh();
                break;
            case 42: // Bulk permissions
                refresh();
                break;
            case 45: // Back
                plugin.getGUIManager().openSettings(player);
                break;
            case 49: // Refresh
                refresh();
                break;
            case 53: // Permission file
                refresh();
                break;
        }
    }

    /**
     * Get count of online players that are operators or have any Auditor permission
     */
    private int getOnlinePlayersWithPermissions() {
        int count = 0;
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            if (onlinePlayer.isOp()) {
                count++;
                continue;
            }
            
            for (String permission : permissionNodes.keySet()) {
                if (onlinePlayer.hasPermission(permission)) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
