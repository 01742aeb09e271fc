/*
 * Builds a 54-slot inventory screen that shows which Auditor permission nodes exist, which ones
 * the viewing player holds, and how many online players hold any of them. A fixed table of node
 * names, filled once at construction, drives both the item texts and the per-node checks made with
 * Bukkit's `hasPermission`. `setupItems` places one item per slot, and `handleClick` maps the same
 * slot numbers to actions. The actions are chat listings of node descriptions for the four
 * category slots, reopening the settings screen for the back slot, and the inherited `refresh()`
 * for most other slots. Counts and item colours are computed when the items are built, so they
 * change only when the items are rebuilt.
 */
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

    /**
     * Its key set is the list of known nodes that every permission count walks, and its size is
     * the total shown as "x/14". It is a HashMap, so iteration order is unspecified and the "Your
     * Permissions" list will not follow insertion order.
     */
    private final Map<String, String> permissionNodes = new HashMap<>();
    /**
     * Holds the longer text printed in chat by `showPermissionCategory`. Every node that
     * `handleClick` passes there has an entry, so lookups never print "null" for those nodes.
     */
    private final Map<String, String> permissionDescriptions = new HashMap<>();

    /**
     * Both maps are filled only after the `BaseGUI` constructor returns, because field
     * initializers and `setupPermissionData` run after `super`. Anything that reads them must run
     * after construction finishes.
     */
    public PermissionSettingsGUI(AuditorPlugin plugin, Player player) {
        // 54 slots is six rows of nine, which is why the slot numbers used below run from 0 to 53.
        super(plugin, player, "§d§lPermission Settings", 54);
        setupPermissionData();
    }

    /**
     * Setup permission data
     */
    private void setupPermissionData() {
        // Admin and staff permissions
        permissionNodes.put("auditor.admin", "Full administrative access to all features");
        // The three hierarchy nodes (admin, moderator, dashboard) are the ones whose presence
        // picks tile colours and the `[ADMIN]`/`[MOD]`/`[USER]` tags elsewhere in this class.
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
        // Each description key must exactly match a key put into `permissionNodes` and a node
        // listed in `handleClick`. Otherwise the chat listing shows "null" after the dash.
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
        // The border is filled first so that the items placed afterwards in border slots 4, 45, 49
        // and 53 replace the glass panes there. Reversing the order would cover those items with
        // panes.
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);

        // Overview
        inventory.setItem(4, createPermissionOverviewItem());

        // Permission categories
        inventory.setItem(10, createAdminPermissionsItem());
        // Slots 10, 12, 14 and 16 are the second row's columns 1, 3, 5 and 7. `handleClick` uses
        // the same four numbers to choose which category to print.
        inventory.setItem(12, createModeratorPermissionsItem());
        inventory.setItem(14, createPlayerPermissionsItem());
        inventory.setItem(16, createSpecialPermissionsItem());

        // Current player status
        inventory.setItem(22, createCurrentPlayerPermissionsItem());

        // Quick permission reference
        inventory.setItem(28, createOnlinePlayersPermissionsItem());
        // Slots 28, 30 and 32 sit on the fourth row and 40 and 42 on the fifth. Each of them only
        // triggers `refresh()` when clicked.
        inventory.setItem(30, createPermissionTestingItem());
        inventory.setItem(32, createPermissionGuideItem());
        inventory.setItem(40, createPermissionTemplatesItem());
        inventory.setItem(42, createBulkPermissionItem());

        // Navigation and actions
        inventory.setItem(45, createBackItem());
        // Slots 45, 49 and 53 are the bottom row's left corner, centre and right corner.
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createPermissionFileItem());
    }

    /**
     * Create permission overview item
     */
    private ItemStack createPermissionOverviewItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Auditor permission system overview");
        lore.add("");
        lore.add("§e§lPermission Hierarchy:");
        lore.add("§c• §fauditor.admin §7(Full Access)");
        lore.add("§6• §fauditor.moderator §7(Staff Access)");
        lore.add("§a• §fauditor.dashboard §7(Basic Access)");
        lore.add("");
        // `permissionNodes.size()` is 14 with the entries added in `setupPermissionData`.
        lore.add("§bTotal Permissions: §f" + permissionNodes.size());
        // Walks every online player and every node, so its cost grows with online players times 14
        // nodes. It is evaluated each time this item is built.
        lore.add("§bOnline with Permissions: §f" + getOnlinePlayersWithPermissions());
        lore.add("");
        lore.add("§7Click categories below to view details");

        // `createItem` comes from `BaseGUI` and takes material, display name and lore lines, the
        // same pattern every builder in this class follows.
        return createItem(Material.SHIELD, "§d§lPermission Overview", lore);
    }

    /**
     * Create admin permissions item
     */
    private ItemStack createAdminPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Administrative permission nodes");
        lore.add("");
        lore.add("§c§lAdmin Permissions:");
        lore.add("§f• auditor.admin §7- Full access");
        lore.add("§f• auditor.settings §7- Settings access");
        lore.add("§f• auditor.reload §7- Reload config");
        lore.add("§f• auditor.export §7- Data export");
        lore.add("");
        lore.add("§7These permissions grant administrative");
        lore.add("§7control over the plugin");
        lore.add("");
        lore.add("§eClick to view detailed descriptions");

        // The tile's material is chosen from the viewer's own permission, not from the nodes it
        // lists. A viewer holding `auditor.admin` sees a redstone block, anyone else sees red
        // glass.
        boolean hasAdmin = player.hasPermission("auditor.admin");
        Material material = hasAdmin ? Material.REDSTONE_BLOCK : Material.RED_STAINED_GLASS;

        // The node list in this lore is typed out by hand. It must be kept in step with the admin
        // case in `handleClick` if nodes are added or moved.
        return createItem(material, "§c§lAdmin Permissions", lore);
    }

    /**
     * Create moderator permissions item
     */
    private ItemStack createModeratorPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Staff and moderation permission nodes");
        lore.add("");
        lore.add("§6§lModerator Permissions:");
        lore.add("§f• auditor.moderator §7- Staff access");
        lore.add("§f• auditor.alerts.manage §7- Manage alerts");
        lore.add("§f• auditor.monitor §7- Player monitoring");
        lore.add("§f• auditor.flag §7- Flag management");
        lore.add("§f• auditor.note §7- Note management");
        lore.add("");
        lore.add("§7These permissions are for staff members");
        lore.add("§7who need monitoring capabilities");
        lore.add("");
        lore.add("§eClick to view detailed descriptions");

        // Checks only `auditor.moderator` itself. A viewer holding the other listed staff nodes
        // but not this one still gets the orange glass.
        boolean hasModerator = player.hasPermission("auditor.moderator");
        Material material = hasModerator ? Material.GOLD_BLOCK : Material.ORANGE_STAINED_GLASS;

        return createItem(material, "§6§lModerator Permissions", lore);
    }

    /**
     * Create player permissions item
     */
    private ItemStack createPlayerPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Basic player permission nodes");
        lore.add("");
        lore.add("§a§lPlayer Permissions:");
        lore.add("§f• auditor.dashboard §7- Dashboard access");
        lore.add("§f• auditor.player.view §7- View own data");
        lore.add("§f• auditor.player.others §7- View others' data");
        lore.add("§f• auditor.alerts.view §7- View alerts");
        lore.add("");
        lore.add("§7These permissions are for regular players");
        lore.add("§7who need basic access to the system");
        lore.add("");
        lore.add("§eClick to view detailed descriptions");

        // Lime glass marks a viewer holding `auditor.dashboard`, green glass marks one without it.
        boolean hasDashboard = player.hasPermission("auditor.dashboard");
        Material material = hasDashboard ? Material.LIME_STAINED_GLASS : Material.GREEN_STAINED_GLASS;

        return createItem(material, "§a§lPlayer Permissions", lore);
    }

    /**
     * Create special permissions item
     */
    private ItemStack createSpecialPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Special and utility permission nodes");
        lore.add("");
        lore.add("§5§lSpecial Permissions:");
        lore.add("§f• auditor.bypass §7- Bypass monitoring");
        lore.add("");
        lore.add("§7Special permissions for specific use cases:");
        lore.add("");
        lore.add("§e§lBypass Permission:");
        lore.add("§7Players with auditor.bypass will not");
        lore.add("§7have their transactions monitored or");
        lore.add("§7analyzed by the system");
        lore.add("");
        lore.add("§c§lWarning: §7Use bypass permission carefully");
        lore.add("");
        lore.add("§eClick to view detailed descriptions");

        // Purple glass means the viewer holds `auditor.bypass`, magenta means they do not.
        boolean hasBypass = player.hasPermission("auditor.bypass");
        Material material = hasBypass ? Material.PURPLE_STAINED_GLASS : Material.MAGENTA_STAINED_GLASS;

        return createItem(material, "§5§lSpecial Permissions", lore);
    }

    /**
     * Create current player permissions item
     */
    private ItemStack createCurrentPlayerPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Your current permission status");
        lore.add("");
        lore.add("§bPlayer: §f" + player.getName());
        lore.add("§bOperator: " + (player.isOp() ? "§aYes" : "§7No"));
        lore.add("");
        lore.add("§e§lYour Permissions:");

        // Counts how many of the 14 known nodes the viewer holds and adds one ticked line per held
        // node. Only held nodes are listed, so nodes not held leave no line.
        int permissionCount = 0;
        for (String permission : permissionNodes.keySet()) {
            if (player.hasPermission(permission)) {
                permissionCount++;
                String status = "§a✓";
                lore.add("§7• " + status + " §f" + permission);
            }
        }

        // Reached only when none of the 14 nodes is held. Operator status does not matter here
        // because the count comes from `hasPermission` alone.
        if (permissionCount == 0) {
            lore.add("§7No Auditor permissions detected");
            lore.add("§7Contact an administrator for access");
        }

        lore.add("");
        // Example: a viewer holding only `auditor.dashboard` and `auditor.player.view` gets two
        // ticked lines and "2/14".
        lore.add("§bTotal Permissions: §f" + permissionCount + "/" + permissionNodes.size());

        // Operator status is checked first, so an operator always gets the command block even with
        // a count of zero. Otherwise any held node gives an emerald and none gives a barrier.
        Material material = player.isOp() ? Material.COMMAND_BLOCK : 
                          (permissionCount > 0 ? Material.EMERALD : Material.BARRIER);

        return createItem(material, "§b§lYour Permissions", lore);
    }

    /**
     * Create online players permissions item
     */
    private ItemStack createOnlinePlayersPermissionsItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Permission status of online players");
        lore.add("");

        int playersWithPermissions = 0;
        // The collection is asked for again in both loops below, so all three figures reflect the
        // players online while this method runs.
        int totalOnline = Bukkit.getOnlinePlayers().size();

        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            boolean hasAnyPermission = false;

            // Breaks on the first held node, so a player holding several nodes is still counted
            // once. This matches `getOnlinePlayersWithPermissions`, so the overview and this tile
            // show the same number when built together.
            for (String permission : permissionNodes.keySet()) {
                if (onlinePlayer.hasPermission(permission)) {
                    hasAnyPermission = true;
                    break;
                }
            }

            // An operator with no node is still counted, just as in
            // `getOnlinePlayersWithPermissions`.
            if (hasAnyPermission || onlinePlayer.isOp()) {
                playersWithPermissions++;
            }
        }

        lore.add("§bOnline Players: §f" + totalOnline);
        lore.add("§bWith Permissions: §f" + playersWithPermissions);
        // Every counted player is also in `totalOnline`, so this difference is the number of
        // online players with neither a node nor operator status.
        lore.add("§bWithout Permissions: §f" + (totalOnline - playersWithPermissions));
        lore.add("");

        // With ten or fewer players a line per player is added. Above that, only the total is
        // shown to keep the lore short. An empty server shows zero counts and an empty status
        // heading.
        if (totalOnline <= 10) {
            lore.add("§e§lOnline Players Status:");
            for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
                // Tags are tested in order: operator, admin, moderator, dashboard. The first match
                // wins. Example: a non-operator holding both `auditor.moderator` and
                // `auditor.dashboard` is shown as `[MOD]`.
                String status = onlinePlayer.isOp() ? "§c[OP]"
                        : onlinePlayer.hasPermission("auditor.admin") ? "§c[ADMIN]"
                        : onlinePlayer.hasPermission("auditor.moderator") ? "§6[MOD]"
                        : onlinePlayer.hasPermission("auditor.dashboard") ? "§a[USER]" : "§7[NONE]";

                // Players appear in the order `Bukkit.getOnlinePlayers()` returns them.
                lore.add("§7• " + status + " §f" + onlinePlayer.getName());
            }
        } else {
            lore.add("§7Too many players to list individually");
            lore.add("§7(" + totalOnline + " players online)");
        }

        return createItem(Material.PLAYER_HEAD, "§9§lOnline Players", lore);
    }

    /**
     * Create permission testing item
     */
    private ItemStack createPermissionTestingItem() {
        // Pure text with no permission checks, so this tile looks the same for every viewer.
        List<String> lore = new ArrayList<>();
        lore.add("§7Test permission functionality");
        lore.add("");
        lore.add("§e§lPermission Testing:");
        lore.add("§7Test your permissions by trying");
        lore.add("§7different Auditor commands and features");
        lore.add("");
        lore.add("§b§lSuggested Tests:");
        lore.add("§7• Try opening the dashboard");
        lore.add("§7• Attempt to view player analysis");
        lore.add("§7• Check alert access");
        lore.add("§7• Test flag management");
        lore.add("");
        lore.add("§7Permissions are checked in real-time");
        lore.add("§7when accessing features");

        return createItem(Material.COMPASS, "§e§lPermission Testing", lore);
    }

    /**
     * Create permission guide item
     */
    private ItemStack createPermissionGuideItem() {
        // Static instructions. The command examples are plain text and nothing in this class runs
        // them.
        List<String> lore = new ArrayList<>();
        lore.add("§7Permission setup guide");
        lore.add("");
        lore.add("§e§lSetup Guide:");
        lore.add("§71. Choose appropriate permission level:");
        lore.add("§7   • Admin: Full access");
        lore.add("§7   • Moderator: Staff features");
        lore.add("§7   • Player: Basic access");
        lore.add("");
        lore.add("§72. Use your permission plugin:");
        lore.add("§7   • LuckPerms: /lp user <name> permission set");
        lore.add("§7   • PermissionsEx: /pex user <name> add");
        lore.add("§7   • GroupManager: /manuadd <name> <group>");
        lore.add("");
        lore.add("§73. Test permissions after assignment");
        lore.add("§74. Use /auditor reload to refresh");

        return createItem(Material.BOOK, "§f§lSetup Guide", lore);
    }

    /**
     * Create permission templates item
     */
    private ItemStack createPermissionTemplatesItem() {
        // Lists are written out by hand and are not derived from `permissionNodes`. The moderator
        // template names nine nodes and the player template two.
        List<String> lore = new ArrayList<>();
        lore.add("§7Pre-configured permission templates");
        lore.add("");
        lore.add("§e§lAvailable Templates:");
        lore.add("");
        lore.add("§c§lAdmin Template:");
        lore.add("§7• auditor.admin");
        lore.add("§7• (Includes all permissions)");
        lore.add("");
        lore.add("§6§lModerator Template:");
        lore.add("§7• auditor.moderator");
        lore.add("§7• auditor.dashboard");
        lore.add("§7• auditor.player.view");
        lore.add("§7• auditor.player.others");
        lore.add("§7• auditor.alerts.view");
        lore.add("§7• auditor.alerts.manage");
        lore.add("§7• auditor.monitor");
        lore.add("§7• auditor.flag");
        lore.add("§7• auditor.note");
        lore.add("");
        lore.add("§a§lPlayer Template:");
        lore.add("§7• auditor.dashboard");
        lore.add("§7• auditor.player.view");

        return createItem(Material.WRITABLE_BOOK, "§d§lPermission Templates", lore);
    }

    /**
     * Create bulk permission item
     */
    private ItemStack createBulkPermissionItem() {
        // Informational only: it uses the same material as the operator case of the "Your
        // Permissions" tile but performs no action when clicked beyond `refresh()`.
        List<String> lore = new ArrayList<>();
        lore.add("§7Bulk permission management tools");
        lore.add("");
        lore.add("§e§lBulk Operations:");
        lore.add("§7These operations require external");
        lore.add("§7permission plugins to execute");
        lore.add("");
        lore.add("§b§lSuggested Commands:");
        lore.add("§7• Grant all staff auditor.moderator");
        lore.add("§7• Give all players auditor.dashboard");
        lore.add("§7• Remove permissions from group");
        lore.add("");
        lore.add("§c§lWarning:");
        lore.add("§7Bulk operations should be performed");
        lore.add("§7through your permission plugin's");
        lore.add("§7group management system");
        lore.add("");
        lore.add("§7This GUI shows current status only");

        return createItem(Material.COMMAND_BLOCK, "§5§lBulk Management", lore);
    }

    /**
     * Create back item
     */
    private ItemStack createBackItem() {
        // Its click at slot 45 is handled by `handleClick`, which asks the plugin's GUI manager to
        // open the settings screen for the same player.
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to main settings");
        return createItem(Material.ARROW, "§a§lBack to Settings", lore);
    }

    /**
     * Create refresh item
     */
    private ItemStack createRefreshItem() {
        // Clicking slot 49 calls the inherited `refresh()`. It shares the arrow material with the
        // back item, so only the name and lore tell them apart.
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh permission data");
        lore.add("§7Updates online player status");
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }

    /**
     * Create permission file item
     */
    private ItemStack createPermissionFileItem() {
        // Static text with no checks. Clicking it at slot 53 only calls `refresh()`.
        List<String> lore = new ArrayList<>();
        lore.add("§7Permission configuration file info");
        lore.add("");
        lore.add("§e§lPlugin Configuration:");
        lore.add("§7Auditor permissions are handled by");
        lore.add("§7your server's permission plugin");
        lore.add("");
        lore.add("§b§lCommon Permission Plugins:");
        lore.add("§7• LuckPerms (Recommended)");
        lore.add("§7• PermissionsEx");
        lore.add("§7• GroupManager");
        lore.add("§7• bPermissions");
        lore.add("");
        lore.add("§7Auditor uses Bukkit's permission API");
        lore.add("§7and works with any compatible plugin");

        return createItem(Material.PAPER, "§f§lConfiguration Info", lore);
    }

    /**
     * Sends a header and one chat line per node, each looked up in `permissionDescriptions`. Nodes
     * are printed in argument order, and the inventory itself is left unchanged.
     */
    private void showPermissionCategory(String category, String... nodes) {
        player.sendMessage("§6[Auditor] §e" + category + " Permissions:");
        for (String node : nodes) {
            // A node with no description entry would print the word "null", because string
            // concatenation turns a null reference into that text.
            player.sendMessage("§f• " + node + " §7- " + permissionDescriptions.get(node));
        }
    }

    /**
     * The click type is ignored, so left, right and shift clicks on a slot all do the same thing.
     * Slots not listed, such as the border panes, fall through the switch with no effect.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        // The case numbers must match the slots used in `setupItems`. Moving an item without
        // changing its case here would attach the click to the wrong tile.
        switch (slot) {
            case 10: // Admin permissions
                // These node lists mirror the lore of the matching category tiles and are
                // maintained separately from them.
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
                // Hands control to the plugin's GUI manager for the same player. This class does
                // nothing further after the call.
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
        // Example with three players online: an operator, a player holding `auditor.admin` and
        // `auditor.export`, and a player with no nodes gives a count of 2.
        int count = 0;
        for (Player onlinePlayer : Bukkit.getOnlinePlayers()) {
            // Operators are counted at once and skip the node scan, so they are never counted
            // twice.
            if (onlinePlayer.isOp()) {
                count++;
                continue;
            }
            
            // The break after the first held node keeps a player with many nodes at a single
            // count.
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
