/*
 * Builds a six-row chest menu that reports which economy, messaging and utility plugins the server
 * has, and lets a player run checks from it. Each item builder reads live state when it is called:
 * the Bukkit plugin and services managers, the plugin's Vault hook and its config manager. The
 * lore therefore shows the state at the moment the items were built. setupItems puts the items in
 * fixed slots, and handleClick maps the same slot numbers to actions. Those actions print chat
 * reports, reopen the settings menu, or post a test embed to the configured Discord webhook on an
 * asynchronous task. The plugin, player and inventory fields come from BaseGUI and are shared by
 * every method, so a slot moved in setupItems must be moved in handleClick too, or clicks reach
 * the wrong action.
 */
package com.priraren.plugin.gui;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.alerts.DiscordWebhook;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Integration Settings GUI
 * Plugin integration management and webhook configuration
 */
public class IntegrationSettingsGUI extends BaseGUI {
    
    /**
     * The menu has 54 slots, six rows of nine, so every slot index used below falls between 0 and
     * 53. The § pairs in the title are the game's colour and bold format codes.
     */
    public IntegrationSettingsGUI(AuditorPlugin plugin, Player player) {
        super(plugin, player, "§5§lIntegration Settings", 54);
    }
    
    /**
     * The border is filled before any item is set. setItem replaces whatever a slot already holds,
     * so an item placed on a slot the border also filled replaces the pane instead of being hidden
     * by it.
     */
    @Override
    protected void setupItems() {
        // Background border
        fillBorder(Material.GRAY_STAINED_GLASS_PANE);
        
        // Header
        inventory.setItem(4, createIntegrationOverviewItem());
        
        // Core integrations row 1
        inventory.setItem(10, createVaultIntegrationItem());
        // A slot number is the row times nine plus the column. Slot 11 is row 1, column 2, and
        // each later group starts nine higher (19, 28, 37), which keeps the four groups aligned in
        // columns 1 to 4.
        inventory.setItem(11, createEconomyPluginItem());
        inventory.setItem(12, createWorldGuardItem());
        inventory.setItem(13, createTownyItem());
        
        // Communication integrations row 2  
        inventory.setItem(19, createDiscordSRVItem());
        inventory.setItem(20, createDiscordWebhookItem());
        inventory.setItem(21, createSlackIntegrationItem());
        inventory.setItem(22, createTelegramItem());
        
        // Utility integrations row 3
        inventory.setItem(28, createPlaceholderAPIItem());
        inventory.setItem(29, createLuckPermsItem());
        inventory.setItem(30, createEssentialsItem());
        inventory.setItem(31, createCMIItem());
        
        // Specialized integrations row 4
        inventory.setItem(37, createMythicMobsItem());
        inventory.setItem(38, createShopKeepersItem());
        inventory.setItem(39, createChestShopItem());
        // Of the item slots in these four rows, only 10, 11, 19, 20 and 28 have their own case in
        // handleClick. Clicks on the others, such as slot 40 here, reach the default branch and
        // only refresh.
        inventory.setItem(40, createDynmapItem());
        
        // Actions row
        inventory.setItem(46, createIntegrationConfigItem());
        // Slots 46 to 48 sit in the bottom row, and each one has its own case in handleClick.
        inventory.setItem(47, createWebhookTestItem());
        inventory.setItem(48, createConnectionTestItem());
        
        // Navigation and info
        inventory.setItem(45, createBackItem());
        // Refresh sits at slot 49, in the bottom row between Back at 45 and the guide at 53.
        inventory.setItem(49, createRefreshItem());
        inventory.setItem(53, createIntegrationGuideItem());
    }
    
    /**
     * Create integration overview item
     */
    private ItemStack createIntegrationOverviewItem() {
        // Lore is one string per tooltip line, and an empty string makes a blank spacer line.
        List<String> lore = new ArrayList<>();
        lore.add("§7Plugin integration status overview");
        lore.add("");
        
        // Each check that passes adds one point. The total is fixed and matches the thirteen
        // if-lines below, so adding or removing a check also means changing that number, or the "x
        // / y" line goes out of step.
        int connectedIntegrations = 0;
        int totalIntegrations = 13; // Number of integrations counted below
        
        // Count connected integrations
        if (isVaultConnected()) connectedIntegrations++;
        // isEconomyConnected includes the Vault check, so a missing Vault hook or economy costs
        // two points at once.
        if (isEconomyConnected()) connectedIntegrations++;
        if (isPluginInstalled("WorldGuard")) connectedIntegrations++;
        if (isPluginInstalled("Towny")) connectedIntegrations++;
        if (isPluginInstalled("DiscordSRV")) connectedIntegrations++;
        // The webhook only counts when its URL passes the prefix test in
        // isDiscordWebhookConfigured. A non-empty URL alone is not enough.
        if (isDiscordWebhookConfigured()) connectedIntegrations++;
        if (isPluginInstalled("PlaceholderAPI")) connectedIntegrations++;
        if (isPluginInstalled("LuckPerms")) connectedIntegrations++;
        if (isPluginInstalled("Essentials")) connectedIntegrations++;
        if (isPluginInstalled("CMI")) connectedIntegrations++;
        if (isPluginInstalled("MythicMobs")) connectedIntegrations++;
        if (isPluginInstalled("Shopkeepers")) connectedIntegrations++;
        if (isPluginInstalled("ChestShop")) connectedIntegrations++;
        
        lore.add("§e§lIntegration Status:");
        lore.add("§bConnected: §a" + connectedIntegrations + " §7/ §f" + totalIntegrations);
        // Because the economy check already contains the Vault check, "Healthy" appears exactly
        // when isEconomyConnected is true.
        lore.add("§bCore Status: " + (isVaultConnected() && isEconomyConnected() ? "§aHealthy" : "§cIssues Detected"));
        lore.add("");
        
        // The tiers are 8 to 13 for excellent, 4 to 7 for good, and 0 to 3 for limited. For
        // example, Vault, an economy, a valid webhook and two installed plugins give a count of 5,
        // which lands in the middle tier.
        if (connectedIntegrations >= 8) {
            lore.add("§a§lExcellent Integration Coverage!");
            lore.add("§7Your server has comprehensive plugin");
            lore.add("§7integration for optimal functionality");
        } else if (connectedIntegrations >= 4) {
            lore.add("§e§lGood Integration Coverage");
            lore.add("§7Most essential plugins are connected");
        } else {
            lore.add("§c§lLimited Integration Coverage");
            lore.add("§7Consider installing additional plugins");
            lore.add("§7for enhanced functionality");
        }
        
        lore.add("");
        lore.add("§7Click integration items below to manage");
        
        return createItem(Material.COMPARATOR, "§5§lIntegration Overview", lore);
    }
    
    /**
     * Create Vault integration item
     */
    private ItemStack createVaultIntegrationItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Vault economy API integration");
        lore.add("");
        
        // The status is read once and reused for the lore branch, the material and the title, so
        // all three always agree.
        boolean connected = isVaultConnected();
        lore.add("§bStatus: " + (connected ? "§aConnected ✓" : "§cDisconnected ✗"));
        
        if (connected) {
            // The version is looked up by the plugin name "Vault". The provider name comes from
            // the Economy object that the hook holds.
            lore.add("§bVersion: §f" + getPluginVersion("Vault"));
            lore.add("§bEconomy Provider: §f" + getEconomyProviderName());
            lore.add("");
            lore.add("§a§lVault Features Available:");
            lore.add("§7• Balance checking");
            lore.add("§7• Transaction processing");
            lore.add("§7• Currency formatting");
            lore.add("§7• Account management");
        } else {
            lore.add("");
            lore.add("§c§lVault Required:");
            lore.add("§7Vault is essential for Auditor to function");
            lore.add("§7Download from: spigotmc.org/resources/34315");
            lore.add("");
            lore.add("§7Without Vault, economy monitoring");
            lore.add("§7and transaction tracking will not work");
        }
        
        lore.add("");
        lore.add("§eClick to " + (connected ? "test connection" : "view setup guide"));
        
        // Connected shows as an emerald block and missing as a redstone block. The title colour
        // follows the same flag.
        Material material = connected ? Material.EMERALD_BLOCK : Material.REDSTONE_BLOCK;
        return createItem(material, 
                         connected ? "§a§lVault Connected" : "§c§lVault Missing", 
                         lore);
    }
    
    /**
     * Create economy plugin item
     */
    private ItemStack createEconomyPluginItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Economy plugin integration status");
        lore.add("");
        
        boolean connected = isEconomyConnected();
        // This is the name the Economy object reports about itself. The version line below instead
        // asks for the plugin that registered the Economy service.
        String economyPlugin = getEconomyProviderName();
        
        lore.add("§bStatus: " + (connected ? "§aConnected ✓" : "§cNo Economy Plugin ✗"));
        
        if (connected) {
            lore.add("§bProvider: §f" + economyPlugin);
            // When no Economy registration exists, getEconomyPluginName gives "None".
            // getPluginVersion then looks up a plugin called None and shows "Unknown" when no such
            // plugin is loaded.
            lore.add("§bVersion: §f" + getPluginVersion(getEconomyPluginName()));
            lore.add("");
            lore.add("§a§lEconomy Features:");
            lore.add("§7• Transaction monitoring");
            lore.add("§7• Balance tracking");
            lore.add("§7• Economic analysis");
            lore.add("§7• Automated alerts");
        } else {
            lore.add("");
            lore.add("§c§lEconomy Plugin Required:");
            lore.add("§7Popular economy plugins:");
            lore.add("§7• EssentialsX Economy");
            lore.add("§7• CMI Economy");
            lore.add("§7• GriefPrevention Economy");
            lore.add("§7• TNE (The New Economy)");
            lore.add("");
            lore.add("§7Install an economy plugin for");
            lore.add("§7Auditor to track transactions");
        }
        
        lore.add("");
        lore.add("§eClick to view economy details");
        
        Material material = connected ? Material.GOLD_BLOCK : Material.BARRIER;
        return createItem(material, 
                         connected ? "§a§lEconomy Connected" : "§c§lNo Economy Plugin", 
                         lore);
    }
    
    /**
     * Create DiscordSRV integration item
     */
    private ItemStack createDiscordSRVItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7DiscordSRV integration for notifications");
        lore.add("");
        
        // Only the presence of the plugin is checked. Nothing here reads its settings, so every
        // server that has it sees the same "Configuration Required" lines.
        boolean installed = isPluginInstalled("DiscordSRV");
        lore.add("§bStatus: " + (installed ? "§aInstalled ✓" : "§7Not Installed"));
        
        if (installed) {
            lore.add("§bVersion: §f" + getPluginVersion("DiscordSRV"));
            lore.add("");
            lore.add("§a§lDiscordSRV Features:");
            lore.add("§7• Send alerts to Discord channels");
            lore.add("§7• Economy notifications");
            lore.add("§7• Admin notifications");
            lore.add("§7• Formatted embed messages");
            lore.add("");
            lore.add("§e§lConfiguration Required:");
            lore.add("§7• Set up Discord bot");
            lore.add("§7• Configure channels");
            lore.add("§7• Enable Auditor integration");
        } else {
            lore.add("");
            lore.add("§e§lOptional Integration:");
            lore.add("§7DiscordSRV allows sending economy");
            lore.add("§7alerts and notifications to Discord");
            lore.add("");
            lore.add("§7Download from: spigotmc.org/resources/18494");
            lore.add("");
            lore.add("§7Benefits:");
            lore.add("§7• Real-time alert notifications");
            lore.add("§7• Economy status updates");
            lore.add("§7• Admin team coordination");
        }
        
        lore.add("");
        lore.add("§eClick to " + (installed ? "configure integration" : "view setup guide"));
        
        // Blue glass when installed and grey glass when not. The title picks its colour from the
        // same flag.
        Material material = installed ? Material.BLUE_STAINED_GLASS : Material.GRAY_STAINED_GLASS;
        return createItem(material, 
                         installed ? "§9§lDiscordSRV Available" : "§7§lDiscordSRV Not Installed", 
                         lore);
    }
    
    /**
     * Create Discord webhook item
     */
    private ItemStack createDiscordWebhookItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Discord webhook configuration");
        lore.add("");
        
        boolean configured = isDiscordWebhookConfigured();
        String webhook = plugin.getConfigManager().getDiscordWebhook();
        
        lore.add("§bStatus: " + (configured ? "§aConfigured ✓" : "§7Not Configured"));
        
        if (configured) {
            // At most the first 30 characters are shown, and "..." is always added. A
            // 120-character URL shows characters 0 to 29 plus the dots, while a 20-character URL
            // is shown whole, followed by the dots.
            lore.add("§bWebhook URL: §f" + webhook.substring(0, Math.min(30, webhook.length())) + "...");
            lore.add("");
            lore.add("§a§lWebhook Features:");
            lore.add("§7• Direct channel notifications");
            lore.add("§7• Critical alert forwarding");
            lore.add("§7• Custom formatted messages");
            lore.add("§7• No bot required");
        } else {
            lore.add("");
            lore.add("§e§lWebhook Setup:");
            lore.add("§7Webhooks provide simple Discord");
            lore.add("§7integration without a full bot");
            lore.add("");
            lore.add("§7To configure:");
            lore.add("§71. Create webhook in Discord");
            lore.add("§72. Copy webhook URL");
            lore.add("§73. Add to config.yml");
            lore.add("§74. Restart plugin");
        }
        
        lore.add("");
        lore.add("§eClick to " + (configured ? "test webhook" : "view setup guide"));
        
        // Lime glass when configured and yellow glass otherwise. The title and the click hint use
        // the same flag.
        Material material = configured ? Material.LIME_STAINED_GLASS : Material.YELLOW_STAINED_GLASS;
        return createItem(material, 
                         configured ? "§a§lWebhook Configured" : "§e§lWebhook Setup", 
                         lore);
    }
    
    /**
     * Create PlaceholderAPI item
     */
    private ItemStack createPlaceholderAPIItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7PlaceholderAPI integration status");
        lore.add("");
        
        // This follows the same installed/not-installed pattern as the other status items, checked
        // by plugin name.
        boolean installed = isPluginInstalled("PlaceholderAPI");
        lore.add("§bStatus: " + (installed ? "§aInstalled ✓" : "§7Not Installed"));
        
        if (installed) {
            lore.add("§bVersion: §f" + getPluginVersion("PlaceholderAPI"));
            lore.add("");
            lore.add("§a§lAvailable Placeholders:");
            // The placeholder names in this lore are literal text. Nothing in this method
            // registers them or checks that they exist.
            lore.add("§7• %auditor_balance%");
            lore.add("§7• %auditor_transactions%");
            lore.add("§7• %auditor_risk_level%");
            lore.add("§7• %auditor_flags%");
            lore.add("§7• %auditor_monitored%");
            lore.add("");
            lore.add("§e§lUsage Examples:");
            lore.add("§7• Scoreboard displays");
            lore.add("§7• Tab list formatting");
            lore.add("§7• Chat prefixes");
            lore.add("§7• Custom GUI displays");
        } else {
            lore.add("");
            lore.add("§e§lOptional Integration:");
            lore.add("§7PlaceholderAPI allows displaying");
            lore.add("§7Auditor data in other plugins");
            lore.add("");
            lore.add("§7Download from: spigotmc.org/resources/6245");
            lore.add("");
            lore.add("§7Use cases:");
            lore.add("§7• Display economy stats in chat");
            lore.add("§7• Show risk levels in tab list");
            lore.add("§7• Custom scoreboard integration");
        }
        
        lore.add("");
        lore.add("§eClick to " + (installed ? "view placeholders" : "view setup guide"));
        
        // A name tag when installed and paper otherwise.
        Material material = installed ? Material.NAME_TAG : Material.PAPER;
        return createItem(material, 
                         installed ? "§a§lPlaceholderAPI Available" : "§7§lPlaceholderAPI Setup", 
                         lore);
    }
    
    /**
     * Each of these wrappers passes a plugin name that serves both as the lookup key for the
     * installed check and as the item title, so it must match the name the server loads the plugin
     * under. The features are one string separated by newlines.
     */
    private ItemStack createWorldGuardItem() {
        return createPluginIntegrationItem("WorldGuard", Material.SHIELD, 
            "Region-based transaction filtering",
            "• Filter transactions by region\n• Protected area monitoring\n• Region-specific alerts\n• Economic zone analysis");
    }
    
    private ItemStack createTownyItem() {
        return createPluginIntegrationItem("Towny", Material.GOLD_BLOCK, 
            "Town and nation economy integration",
            "• Town-based transaction tracking\n• Nation economy monitoring\n• Tax and upkeep analysis\n• Inter-town trade tracking");
    }
    
    private ItemStack createLuckPermsItem() {
        return createPluginIntegrationItem("LuckPerms", Material.GOLDEN_SWORD, 
            "Permission management integration",
            "• Permission-based monitoring\n• Group-specific alerts\n• Permission change tracking\n• Economy access control");
    }
    
    private ItemStack createEssentialsItem() {
        return createPluginIntegrationItem("Essentials", Material.COMPASS, 
            "Essential commands integration",
            "• Command usage tracking\n• Economy command monitoring\n• Balance modification alerts\n• Administrative action logs");
    }
    
    private ItemStack createCMIItem() {
        return createPluginIntegrationItem("CMI", Material.COMMAND_BLOCK, 
            "CMI plugin integration",
            "• Enhanced economy features\n• Advanced command tracking\n• Multi-world support\n• Extended monitoring options");
    }
    
    private ItemStack createMythicMobsItem() {
        return createPluginIntegrationItem("MythicMobs", Material.ZOMBIE_HEAD, 
            "MythicMobs economy integration",
            "• Mob kill reward tracking\n• Custom economy events\n• Mythic drop monitoring\n• Skill-based economy analysis");
    }
    
    private ItemStack createShopKeepersItem() {
        return createPluginIntegrationItem("Shopkeepers", Material.VILLAGER_SPAWN_EGG, 
            "Shop transaction monitoring",
            "• NPC shop tracking\n• Player shop monitoring\n• Trade volume analysis\n• Market trend detection");
    }
    
    private ItemStack createChestShopItem() {
        return createPluginIntegrationItem("ChestShop", Material.CHEST, 
            "Chest shop integration",
            "• Shop transaction tracking\n• Revenue monitoring\n• Stock level alerts\n• Market analysis");
    }
    
    /**
     * The lookup uses the exact string given, so this lowercase name is also the title shown on
     * the item.
     */
    private ItemStack createDynmapItem() {
        return createPluginIntegrationItem("dynmap", Material.MAP, 
            "Web map integration",
            "• Economic heatmaps\n• Transaction location mapping\n• Web-based monitoring\n• Geographic analysis");
    }
    
    /**
     * This item has no status check. Its lore and material never change, and a click on its slot,
     * 21, falls to the default refresh in handleClick.
     */
    private ItemStack createSlackIntegrationItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Slack workspace integration");
        lore.add("");
        lore.add("§bStatus: §7Custom Configuration Required");
        lore.add("");
        lore.add("§e§lSlack Integration:");
        lore.add("§7Send economy alerts and notifications");
        lore.add("§7to your team's Slack workspace");
        lore.add("");
        lore.add("§7Setup requires:");
        lore.add("§7• Slack webhook URL");
        lore.add("§7• Channel configuration");
        lore.add("§7• Message formatting setup");
        lore.add("");
        lore.add("§eClick to configure Slack integration");
        
        return createItem(Material.PURPLE_STAINED_GLASS, "§5§lSlack Integration", lore);
    }
    
    /**
     * This item is fixed text like the one above. Its slot, 22, also has no case of its own in
     * handleClick.
     */
    private ItemStack createTelegramItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Telegram bot integration");
        lore.add("");
        lore.add("§bStatus: §7Custom Configuration Required");
        lore.add("");
        lore.add("§e§lTelegram Integration:");
        lore.add("§7Send alerts and notifications");
        lore.add("§7to Telegram chats or channels");
        lore.add("");
        lore.add("§7Setup requires:");
        lore.add("§7• Telegram bot token");
        lore.add("§7• Chat ID configuration");
        lore.add("§7• Message formatting");
        lore.add("");
        lore.add("§eClick to configure Telegram integration");
        
        return createItem(Material.CYAN_STAINED_GLASS, "§b§lTelegram Integration", lore);
    }
    
    private ItemStack createIntegrationConfigItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Integration configuration management");
        lore.add("");
        lore.add("§e§lConfiguration Options:");
        lore.add("§7• Enable/disable integrations");
        lore.add("§7• Set notification preferences");
        lore.add("§7• Configure alert thresholds");
        lore.add("§7• Manage webhook settings");
        lore.add("");
        lore.add("§b§lCurrent Settings:");
        // The alerts flag is read from the config manager each time the item is built. A reload is
        // therefore reflected on the next refresh.
        lore.add("§7• Alerts: " + (plugin.getConfigManager().isAlertsEnabled() ? "§aEnabled" : "§cDisabled"));
        // This uses the same prefix test as the overview, so a set URL that fails it still shows
        // "Not Set" here.
        lore.add("§7• Webhooks: " + (isDiscordWebhookConfigured() ? "§aConfigured" : "§7Not Set"));
        lore.add("");
        lore.add("§eClick to modify integration settings");
        
        return createItem(Material.REDSTONE, "§c§lIntegration Config", lore);
    }
    
    /**
     * The text here is static. A click on slot 47 runs testAllWebhooks, which sends only the
     * Discord test.
     */
    private ItemStack createWebhookTestItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Test webhook connections");
        lore.add("");
        lore.add("§e§lWebhook Testing:");
        lore.add("§7Send test messages to verify");
        lore.add("§7webhook configuration and connectivity");
        lore.add("");
        lore.add("§b§lTest Options:");
        lore.add("§7• Discord webhook test");
        lore.add("§7• Slack webhook test");
        lore.add("§7• Custom webhook test");
        lore.add("");
        lore.add("§a§lTest Message Includes:");
        lore.add("§7• Connection verification");
        lore.add("§7• Timestamp information");
        lore.add("§7• Server identification");
        lore.add("");
        lore.add("§eClick to send test message");
        
        return createItem(Material.REDSTONE_TORCH, "§6§lTest Webhooks", lore);
    }
    
    /**
     * This is static text as well. A click on slot 48 runs runConnectionTest, which checks the
     * database, Vault and the webhook.
     */
    private ItemStack createConnectionTestItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Test all plugin connections");
        lore.add("");
        lore.add("§e§lConnection Testing:");
        lore.add("§7Verify integration status and");
        lore.add("§7connection health for all plugins");
        lore.add("");
        lore.add("§b§lTest Results Will Show:");
        lore.add("§7• Plugin detection status");
        lore.add("§7• Version compatibility");
        lore.add("§7• API connection health");
        lore.add("§7• Configuration validity");
        lore.add("");
        lore.add("§a§lRecommended Frequency:");
        lore.add("§7• After plugin updates");
        lore.add("§7• When adding new plugins");
        lore.add("§7• During troubleshooting");
        lore.add("");
        lore.add("§eClick to run connection tests");
        
        return createItem(Material.REDSTONE_TORCH, "§4§lConnection Test", lore);
    }
    
    /**
     * Slot 45 leads back to the settings menu through the GUI manager.
     */
    private ItemStack createBackItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Return to main settings");
        
        return createItem(Material.ARROW, "§a§lBack to Settings", lore);
    }
    
    /**
     * Any click on slot 49, or on a slot without its own case, calls refresh from BaseGUI.
     */
    private ItemStack createRefreshItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Refresh integration status");
        lore.add("§7Re-scan for installed plugins");
        
        return createItem(Material.ARROW, "§a§lRefresh", lore);
    }
    
    /**
     * showIntegrationGuide prints this lore through sendItemText, so editing these lines also
     * changes the chat output.
     */
    private ItemStack createIntegrationGuideItem() {
        List<String> lore = new ArrayList<>();
        lore.add("§7Integration setup guide");
        lore.add("");
        lore.add("§e§lSetup Priority:");
        lore.add("§c1. Vault (Required)");
        lore.add("§c2. Economy Plugin (Required)");
        lore.add("§63. DiscordSRV (Recommended)");
        lore.add("§a4. PlaceholderAPI (Optional)");
        lore.add("§a5. Other Plugins (Optional)");
        lore.add("");
        lore.add("§b§lBest Practices:");
        lore.add("§7• Install core plugins first");
        lore.add("§7• Test integrations after setup");
        lore.add("§7• Keep plugins updated");
        lore.add("§7• Configure webhooks for alerts");
        lore.add("");
        lore.add("§eClick for detailed setup guide");
        
        return createItem(Material.BOOK, "§f§lSetup Guide", lore);
    }
    
    /**
     * The case numbers must match the slots used in setupItems. clickType is ignored, so left,
     * right and shift clicks all behave the same.
     */
    @Override
    public void handleClick(int slot, ClickType clickType) {
        switch (slot) {
            case 10: // Vault
                testVaultConnection();
                break;
            case 11: // Economy Plugin
                showEconomyDetails();
                break;
            case 19: // DiscordSRV
                configureDiscordSRV();
                break;
            case 20: // Discord Webhook
                testWebhook();
                break;
            case 28: // PlaceholderAPI
                showPlaceholderAPI();
                break;
            case 45: // Back
                // This reopens the settings menu for the same player through the plugin's GUI
                // manager.
                plugin.getGUIManager().openSettings(player);
                break;
            case 46: // Integration Config
                configureIntegrations();
                break;
            case 47: // Webhook Test
                testAllWebhooks();
                break;
            case 48: // Connection Test
                runConnectionTest();
                break;
            case 49: // Refresh
                refresh();
                break;
            case 53: // Integration Guide
                showIntegrationGuide();
                break;
            // Every slot without a case lands here, including border panes, empty slots and the
            // items that have no action of their own.
            default:
                refresh();
                break;
        }
    }
    
    /**
     * Generic plugin integration item creator
     */
    private ItemStack createPluginIntegrationItem(String pluginName, Material material, 
                                                 String description, String features) {
        // This is the shared builder for the plain plugin items. The description forms the first
        // line, and the installed flag picks the header, title colour and click hint.
        List<String> lore = new ArrayList<>();
        lore.add("§7" + description);
        lore.add("");
        
        // The installed state is read once, so the status line, header and title all agree.
        boolean installed = isPluginInstalled(pluginName);
        lore.add("§bStatus: " + (installed ? "§aInstalled ✓" : "§7Not Installed"));
        
        if (installed) {
            lore.add("§bVersion: §f" + getPluginVersion(pluginName));
            lore.add("");
            lore.add("§a§l" + pluginName + " Features:");
            // The features string is split on newlines, and each piece becomes one grey lore line.
            // A string with four entries gives four lines, and a string without a newline gives
            // one.
            for (String feature : features.split("\n")) {
                lore.add("§7" + feature);
            }
        } else {
            lore.add("");
            lore.add("§e§lOptional Integration:");
            lore.add("§7" + pluginName + " integration provides");
            lore.add("§7enhanced functionality when available");
            lore.add("");
            lore.add("§7Features when installed:");
            // Both branches list the same features. Only the header above them differs between
            // installed and not installed.
            for (String feature : features.split("\n")) {
                lore.add("§7" + feature);
            }
        }
        
        lore.add("");
        lore.add("§eClick to " + (installed ? "configure" : "view details"));
        
        // A green bold title means installed and a grey bold title means not installed. The plugin
        // name itself is the visible title text.
        return createItem(material, 
                         (installed ? "§a§l" : "§7§l") + pluginName, 
                         lore);
    }
    
    // Helper methods
    private boolean isVaultConnected() {
        // Check if Vault hook is initialized and has economy
        return plugin.getVaultHook() != null && plugin.getVaultHook().getEconomy() != null;
    }
    
    /**
     * This repeats the economy check after isVaultConnected, so it is true exactly when
     * isVaultConnected is true.
     */
    private boolean isEconomyConnected() {
        // Check if an economy provider is available through Vault
        return isVaultConnected() && plugin.getVaultHook().getEconomy() != null;
    }
    
    /**
     * This only asks the plugin manager whether a plugin by this exact name is loaded. The code
     * does not check whether that plugin is enabled.
     */
    private boolean isPluginInstalled(String pluginName) {
        return Bukkit.getPluginManager().getPlugin(pluginName) != null;
    }
    
    /**
     * The version comes from the plugin's description. "Unknown" covers a name the plugin manager
     * doesn't know, including the "None" fallback from getEconomyPluginName.
     */
    private String getPluginVersion(String pluginName) {
        Plugin installed = Bukkit.getPluginManager().getPlugin(pluginName);
        return installed != null ? installed.getDescription().getVersion() : "Unknown";
    }
    
    /**
     * Returning "None" rather than null lets callers concatenate the result straight into lore and
     * chat lines.
     */
    private String getEconomyProviderName() {
        // Get the name of the economy provider
        if (isEconomyConnected()) {
            return plugin.getVaultHook().getEconomy().getName();
        }
        return "None";
    }
    
    // The plug-in that registered the economy, whose name may differ from the economy's own
    private String getEconomyPluginName() {
        // The services manager returns the registration it holds for the Economy service, or null
        // when no plugin has registered one. Otherwise the registering plugin's name is used.
        RegisteredServiceProvider<Economy> provider = Bukkit.getServicesManager().getRegistration(Economy.class);
        return provider != null ? provider.getPlugin().getName() : "None";
    }
    
    private boolean isDiscordWebhookConfigured() {
        // Check if Discord webhook is configured
        String webhook = plugin.getConfigManager().getDiscordWebhook();
        return webhook != null && !webhook.isEmpty() && webhook.startsWith("https://discord");
    }
    
    // Action methods
    private void testVaultConnection() {
        // There are two failure messages. Vault present but without an economy is told apart from
        // Vault absent by the plugin lookup.
        if (!isVaultConnected()) {
            player.sendMessage("§6[Auditor] §c" + (isPluginInstalled("Vault") ? "Vault found no economy plugin." : "Vault is not installed."));
            return;
        }
        // Past the check above, both the hook and its economy are non-null.
        Economy economy = plugin.getVaultHook().getEconomy();
        player.sendMessage("§6[Auditor] §aVault connection working: §f" + economy.getName() + " §aeconomy");
        // This is the clicking player's own balance as reported through Vault, formatted by
        // formatNumber from BaseGUI.
        player.sendMessage("§7Your balance: §f$" + formatNumber(economy.getBalance(player)));
    }
    
    private void showEconomyDetails() {
        player.sendMessage("§6[Auditor] §eEconomy Details:");
        player.sendMessage("§7• Provider: §f" + getEconomyProviderName());
        player.sendMessage("§7• Version: §f" + getPluginVersion(getEconomyPluginName()));
        // Volume and count are fetched for two windows, labelled 24h and 30d, by passing 1 and 30.
        // That makes four separate database calls, made one after another as the lines are built.
        player.sendMessage("§7• 24h Volume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(1))
                + " (" + plugin.getDatabase().getTransactionCount(1) + " transactions)");
        player.sendMessage("§7• 30d Volume: §f$" + formatNumber(plugin.getDatabase().getTotalTransactionVolume(30))
                + " (" + plugin.getDatabase().getTransactionCount(30) + " transactions)");
    }
    
    private void configureDiscordSRV() {
        // The DiscordSRV item's display name and lore are reused as the chat text, so the item and
        // the message never differ.
        sendItemText(createDiscordSRVItem());
    }
    
    private void testWebhook() {
        String url = plugin.getConfigManager().getDiscordWebhook();
        // Only null and empty are rejected here, not the prefix test used by the item. Any other
        // non-empty URL is tried, and a bad one shows up as the failure message from the catch.
        if (url == null || url.isEmpty()) {
            player.sendMessage("§6[Auditor] §cNo webhook set: add auditor.alerts.discord_webhook to config.yml");
            return;
        }
        player.sendMessage("§6[Auditor] §eSending a test message to the webhook...");
        // The send runs on an asynchronous scheduler task, so building and sending the webhook
        // request does not run on the server's main thread.
        Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> {
            String result;
            // Any exception thrown while building or sending becomes a failure message with its
            // text. A null message prints as "null".
            try {
                DiscordWebhook webhook = new DiscordWebhook(url);
                webhook.setUsername("Auditor");
                DiscordWebhook.EmbedObject embed = new DiscordWebhook.EmbedObject();
                embed.setTitle("Auditor Webhook Test");
                embed.setDescription("Connection verified: alerts will be posted here.");
                // The embed colour is a 24-bit RGB value, here full green.
                embed.setColor(0x00FF00);
                embed.addField("Server", "Auditor v" + plugin.getDescription().getVersion(), true);
                // The timestamp is the raw milliseconds since the epoch, written as text.
                embed.addField("Timestamp", String.valueOf(System.currentTimeMillis()), true);
                webhook.addEmbed(embed);
                webhook.execute();
                result = "§aWebhook test sent successfully.";
            } catch (Exception e) {
                result = "§cWebhook test failed: " + e.getMessage();
            }
            // A lambda can only capture effectively final locals, and result is assigned in two
            // places. It is therefore copied into a fresh local before being captured.
            String message = result;
            // The reply is scheduled back as a normal task, so the player message is sent on the
            // main thread, where Bukkit expects API calls.
            Bukkit.getScheduler().runTask(plugin, () -> player.sendMessage("§6[Auditor] " + message));
        });
    }
    
    private void showPlaceholderAPI() {
        // Status is printed first, and the list of names below is printed whether or not the
        // plugin is installed.
        player.sendMessage("§6[Auditor] §ePlaceholderAPI: " + (isPluginInstalled("PlaceholderAPI") ? "§aInstalled" : "§7Not Installed"));
        // Each name is printed wrapped as %auditor_name%. The list is fixed in this array and is
        // separate from the lore in createPlaceholderAPIItem.
        for (String placeholder : new String[] {"transactions", "spent", "earned", "largest_transaction",
                "average_transaction", "risk_score", "risk_level", "is_monitored"}) {
            player.sendMessage("§7• §f%auditor_" + placeholder + "%");
        }
    }
    
    private void configureIntegrations() {
        player.sendMessage("§6[Auditor] §eIntegration settings in config.yml:");
        // Both values are read live from the config manager. The last line tells the player how to
        // apply edits.
        player.sendMessage("§7• auditor.alerts.enabled: §f" + plugin.getConfigManager().isAlertsEnabled());
        player.sendMessage("§7• auditor.alerts.discord_webhook: §f" + plugin.getConfigManager().getDiscordWebhook());
        player.sendMessage("§7Edit plugins/Auditor/config.yml, then use §f/auditor reload");
    }
    
    /**
     * This delegates to testWebhook, so it shares that method's empty-URL check and its
     * asynchronous send.
     */
    private void testAllWebhooks() {
        // There is one webhook: the Discord webhook
        testWebhook();
    }
    
    private void runConnectionTest() {
        player.sendMessage("§6[Auditor] §eConnection Test:");
        // The database counts as connected whenever checkIntegrity returns any non-null result.
        player.sendMessage("§7• Database: " + (plugin.getDatabase().checkIntegrity() != null ? "§aConnected" : "§cUnavailable"));
        player.sendMessage("§7• Vault Economy: " + (isVaultConnected() ? "§aConnected (" + getEconomyProviderName() + ")" : "§cNot Connected"));
        // This only requires a non-empty string. The test's own result arrives later as a separate
        // chat line after "Testing...", because testWebhook finishes on another task.
        boolean webhookSet = !plugin.getConfigManager().getDiscordWebhook().isEmpty();
        player.sendMessage("§7• Webhook: " + (webhookSet ? "§eTesting..." : "§7Not Set"));
        if (webhookSet) {
            testWebhook();
        }
    }
    
    private void showIntegrationGuide() {
        // The guide item's lore is reused as the chat text, so the item and the chat guide stay
        // identical.
        sendItemText(createIntegrationGuideItem());
    }
    
    private void sendItemText(ItemStack item) {
        // The display name is sent first, then each lore line in order, with colour codes kept.
        // This relies on the item having lore, which every builder passed here sets.
        player.sendMessage("§6[Auditor] " + item.getItemMeta().getDisplayName());
        for (String line : item.getItemMeta().getLore()) {
            player.sendMessage(line);
        }
    }
}
