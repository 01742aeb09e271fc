/*
 * Parses the /auditor command and its sub-commands, and supplies tab completion for them.
 * onCommand lower-cases the first argument and dispatches to one handler per sub-command. Each
 * handler checks sender type and permission first, then does one of four things: opens a GUI
 * through the plugin's GUI manager, prints text, starts a CSV export through DataExporter, or
 * reads a PlayerProfile from the plugin's database and writes back one changed field (monitoring,
 * flags or notes). All shared state sits behind the plugin reference, and the class keeps none of
 * its own between calls.
 */
package com.priraren.plugin.commands;

import com.priraren.plugin.AuditorPlugin;
import com.priraren.plugin.exports.DataExporter;
import com.priraren.plugin.models.PlayerProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Implements both Bukkit interfaces, so one object answers both execution and completion requests.
 */
public class AuditorCommand implements CommandExecutor, TabCompleter {
    
    /**
     * Single access point to the logger, message, GUI and config managers, the database and the
     * Vault hook; every handler reaches shared services through it.
     */
    private final AuditorPlugin plugin;
    
    public AuditorCommand(AuditorPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Logs each invocation before any permission check, so denied and malformed attempts also
     * appear in the server log.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        plugin.getLogger().info("Auditor command received: " + Arrays.toString(args) + " from " + sender.getName());
        
        // With no arguments, a player holding auditor.dashboard, or an operator, gets the
        // dashboard; everyone else, including the console, gets the help text instead of an error.
        if (args.length == 0) {
            // Default main command behavior - open dashboard
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (player.hasPermission("auditor.dashboard") || player.isOp()) {
                    plugin.getGUIManager().openDashboard(player);
                } else {
                    showHelpMessage(sender);
                }
            } else {
                showHelpMessage(sender);
            }
            // Every path through this method and the handlers returns true, so Bukkit never falls
            // back to printing the command's registered usage string.
            return true;
        }
        
        // Lower-casing makes sub-commands case-insensitive, so /auditor EXPORT reaches
        // handleExport; the remaining arguments keep their case.
        String subCommand = args[0].toLowerCase();
        
        // Aliases share case labels: dash opens the dashboard and status runs the same self-test
        // as test, while help and any unknown word both print the help list.
        switch (subCommand) {
            case "dashboard":
            case "dash":
                return handleDashboard(sender);
                
            case "player":
                return handlePlayer(sender, args);
                
            case "alerts":
                return handleAlerts(sender);
                
            case "health":
                return handleHealth(sender);
                
            case "reload":
                return handleReload(sender);
                
            case "test":
            case "status":
                return handleTest(sender);
                
            case "export":
                return handleExport(sender, args);
                
            case "monitor":
                return handleMonitor(sender, args);
                
            case "flag":
                return handleFlag(sender, args);
                
            case "note":
                return handleNote(sender, args);
                
            case "populatetest":
                return handlePopulateTestData(sender);
                
            case "help":
            default:
                showHelpMessage(sender);
                return true;
        }
    }
    
    /**
     * Console senders are rejected because openDashboard takes a Player. Unlike the no-argument
     * path in onCommand, operator status is not checked here, only the auditor.dashboard node.
     */
    private boolean handleDashboard(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return true;
        }
        
        Player player = (Player) sender;
        if (!player.hasPermission("auditor.dashboard")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        plugin.getGUIManager().openDashboard(player);
        return true;
    }
    
    /**
     * Opens the analysis view for a named player after three gates. The sender must be a player
     * with auditor.player.view, the name must belong to someone who has joined before or is online
     * now, and viewing anyone else needs auditor.player.others.
     */
    private boolean handlePlayer(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return true;
        }
        
        Player player = (Player) sender;
        if (!player.hasPermission("auditor.player.view")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        if (args.length < 2) {
            plugin.getMessageManager().sendRawMessage(sender, "&cUsage: /auditor player <name>");
            return true;
        }
        
        // The self-check below compares this typed name to the sender's name with case-sensitive
        // equals, so typing one's own name in another case, such as steve for Steve, counts as
        // another player and needs auditor.player.others.
        String targetName = args[1];
        // The existence check runs before the others-permission check, so a sender without
        // auditor.player.others still learns whether a name has played on the server.
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        
        // Check if player exists (has played before or is online)
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            // Passes the placeholder key and the typed name so the configured message can show
            // which name failed.
            plugin.getMessageManager().sendMessage(sender, "commands.player_not_found", "{player}", targetName);
            return true;
        }
        
        // Viewing other players requires an extra permission
        if (!targetName.equals(player.getName()) && !player.hasPermission("auditor.player.others")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        // The name as typed, not target.getName(), is what the GUI receives.
        plugin.getGUIManager().openPlayerAnalysis(player, targetName);
        return true;
    }
    
    /**
     * Same player-only and permission gate as the dashboard, using auditor.alerts.view, then hands
     * off to the alerts GUI.
     */
    private boolean handleAlerts(CommandSender sender) {
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return true;
        }
        
        Player player = (Player) sender;
        if (!player.hasPermission("auditor.alerts.view")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        plugin.getGUIManager().openAlerts(player);
        return true;
    }
    
    /**
     * Text-only, so unlike the GUI handlers it also works from the console; it reuses the
     * auditor.dashboard permission.
     */
    private boolean handleHealth(CommandSender sender) {
        if (!sender.hasPermission("auditor.dashboard")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        // Show quick stats
        plugin.getMessageManager().sendRawMessage(sender, "&aEconomy Health Check:");
        // The status line is fixed text; only the online-player count and the size of the
        // database's active-alert list are read at call time.
        plugin.getMessageManager().sendRawMessage(sender, "&7- Status: &aHealthy");
        plugin.getMessageManager().sendRawMessage(sender, "&7- Active Players: &f" + Bukkit.getOnlinePlayers().size());
        plugin.getMessageManager().sendRawMessage(sender, "&7- Recent Alerts: &f" + plugin.getDatabase().getActiveAlerts().size());
        
        return true;
    }
    
    /**
     * Re-reads configuration through the config manager, then confirms. Any result of
     * reloadConfigs is not inspected, so the success message follows whenever the call returns
     * normally.
     */
    private boolean handleReload(CommandSender sender) {
        if (!sender.hasPermission("auditor.reload")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        plugin.getConfigManager().reloadConfigs();
        plugin.getMessageManager().sendMessage(sender, "commands.reload_success");
        return true;
    }
    
    /**
     * Available to any sender, with no permission check. Connected here only means the database
     * and Vault accessors returned non-null; no query or call is made to either.
     */
    private boolean handleTest(CommandSender sender) {
        sender.sendMessage("§6[Auditor] §aPlugin is working! Version: " + plugin.getDescription().getVersion());
        sender.sendMessage("§6[Auditor] §7Database: " + (plugin.getDatabase() != null ? "§aConnected" : "§cDisconnected"));
        sender.sendMessage("§6[Auditor] §7Vault: " + (plugin.getVaultHook() != null ? "§aConnected" : "§cDisconnected"));
        sender.sendMessage("§6[Auditor] §7Commands: §aWorking!");
        return true;
    }
    
    /**
     * Creates a fresh DataExporter for each command and picks one of three CSV exports from
     * args[1], case-insensitively; words after the optional player name are ignored.
     */
    private boolean handleExport(CommandSender sender, String[] args) {
        if (!sender.hasPermission("auditor.export")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        if (args.length < 2) {
            sender.sendMessage("§6[Auditor] §cUsage: /auditor export <transactions|profiles|alerts> [player]");
            return true;
        }
        
        DataExporter exporter = new DataExporter(plugin);
        String exportType = args[1].toLowerCase();
        
        switch (exportType) {
            case "transactions":
                // With a player name, only that player's transactions are exported, keyed by UUID,
                // with the typed name passed along; without one, the all-transactions export runs.
                if (args.length > 2) {
                    String playerName = args[2];
                    OfflinePlayer target = Bukkit.getOfflinePlayer(playerName);
                    if (target.hasPlayedBefore() || target.isOnline()) {
                        sender.sendMessage("§6[Auditor] §aExporting transactions for " + playerName + "...");
                        // The callbacks capture sender, so the result or error goes back to
                        // whoever ran the command whenever the exporter invokes them. The progress
                        // line above is always sent first.
                        exporter.exportTransactionsCSV(target.getUniqueId(), playerName, new DataExporter.ExportCallback() {
                            @Override
                            public void onSuccess(String fileName, int recordCount) {
                                sender.sendMessage("§6[Auditor] §aExported " + recordCount + " transactions to " + fileName);
                            }
                            
                            @Override
                            public void onError(String error) {
                                sender.sendMessage("§6[Auditor] §cExport failed: " + error);
                            }
                        });
                    } else {
                        sender.sendMessage("§6[Auditor] §cPlayer not found: " + playerName);
                    }
                } else {
                    sender.sendMessage("§6[Auditor] §aExporting all transactions...");
                    exporter.exportAllTransactionsCSV(0, new DataExporter.ExportCallback() {
                        @Override
                        public void onSuccess(String fileName, int recordCount) {
                            sender.sendMessage("§6[Auditor] §aExported " + recordCount + " transactions to " + fileName);
                        }
                        
                        @Override
                        public void onError(String error) {
                            sender.sendMessage("§6[Auditor] §cExport failed: " + error);
                        }
                    });
                }
                break;
                
            case "profiles":
                sender.sendMessage("§6[Auditor] §aExporting player profiles...");
                exporter.exportPlayerProfilesCSV(new DataExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String fileName, int recordCount) {
                        sender.sendMessage("§6[Auditor] §aExported " + recordCount + " player profiles to " + fileName);
                    }
                    
                    @Override
                    public void onError(String error) {
                        sender.sendMessage("§6[Auditor] §cExport failed: " + error);
                    }
                });
                break;
                
            case "alerts":
                sender.sendMessage("§6[Auditor] §aExporting alerts...");
                exporter.exportAlertsCSV(new DataExporter.ExportCallback() {
                    @Override
                    public void onSuccess(String fileName, int recordCount) {
                        sender.sendMessage("§6[Auditor] §aExported " + recordCount + " alerts to " + fileName);
                    }
                    
                    @Override
                    public void onError(String error) {
                        sender.sendMessage("§6[Auditor] §cExport failed: " + error);
                    }
                });
                break;
                
            default:
                sender.sendMessage("§6[Auditor] §cInvalid export type. Use: transactions, profiles, or alerts");
                break;
        }
        
        return true;
    }
    
    /**
     * Sets or toggles the monitored field on a stored profile. A player who exists to Bukkit but
     * has no profile in the database is refused, not created.
     */
    private boolean handleMonitor(CommandSender sender, String[] args) {
        if (!sender.hasPermission("auditor.monitor")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        if (args.length < 2) {
            sender.sendMessage("§6[Auditor] §cUsage: /auditor monitor <player> [on|off]");
            return true;
        }
        
        String targetName = args[1];
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage("§6[Auditor] §cPlayer not found: " + targetName);
            return true;
        }
        
        // Get current monitoring status
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(target.getUniqueId());
        if (profile == null) {
            sender.sendMessage("§6[Auditor] §cNo profile data found for " + targetName);
            return true;
        }
        
        // on, enable or true forces true; off, disable or false forces false; no third argument,
        // or any other word, toggles. For example, /auditor monitor Bob maybe on a monitored
        // player leaves Bob unmonitored.
        boolean newStatus;
        if (args.length >= 3) {
            String action = args[2].toLowerCase();
            if (action.equals("on") || action.equals("enable") || action.equals("true")) {
                newStatus = true;
            } else if (action.equals("off") || action.equals("disable") || action.equals("false")) {
                newStatus = false;
            } else {
                newStatus = !profile.isMonitored(); // Toggle if invalid option
            }
        } else {
            newStatus = !profile.isMonitored(); // Toggle current status
        }
        
        // Update monitoring status
        plugin.getDatabase().updatePlayerMonitoring(target.getUniqueId(), newStatus);
        
        // Both messages are built from newStatus rather than re-read from the database, so they
        // report the requested state.
        sender.sendMessage("§6[Auditor] §" + (newStatus ? "a" : "c") + (newStatus ? "Enabled" : "Disabled") + " monitoring for " + targetName);
        sender.sendMessage("§7Enhanced monitoring " + (newStatus ? "will track" : "stopped tracking") + " all transactions for this player.");
        
        return true;
    }
    
    /**
     * Edits a profile's comma-separated flag list. The list is read once into a mutable copy,
     * changed in memory, and written back as one string only when add, remove or clear actually
     * changed it; list and unknown actions never write.
     */
    private boolean handleFlag(CommandSender sender, String[] args) {
        if (!sender.hasPermission("auditor.flag")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        // The action word is required even for list, so /auditor flag Bob alone prints usage.
        if (args.length < 3) {
            sender.sendMessage("§6[Auditor] §cUsage: /auditor flag <player> <add|remove|list> [flag]");
            sender.sendMessage("§7Available flags: SUSPICIOUS, HIGH_VOLUME, WATCH_LIST, BOT_SUSPECTED, VIP, TRUSTED");
            return true;
        }
        
        String targetName = args[1];
        String action = args[2].toLowerCase();
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage("§6[Auditor] §cPlayer not found: " + targetName);
            return true;
        }
        
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(target.getUniqueId());
        if (profile == null) {
            sender.sendMessage("§6[Auditor] §cNo profile data found for " + targetName);
            return true;
        }
        
        List<String> currentFlags = getCurrentFlags(profile);
        boolean flagsChanged = false;
        
        switch (action) {
            case "add":
                if (args.length < 4) {
                    sender.sendMessage("§6[Auditor] §cUsage: /auditor flag " + targetName + " add <flag>");
                    return true;
                }
                // Flag names are upper-cased, so vip and VIP are the same flag, and any word is
                // accepted, not only those in the usage text. Adding a flag already present is
                // refused, which keeps the list free of duplicates.
                String flagToAdd = args[3].toUpperCase();
                if (!currentFlags.contains(flagToAdd)) {
                    currentFlags.add(flagToAdd);
                    flagsChanged = true;
                    sender.sendMessage("§6[Auditor] §aAdded flag '" + flagToAdd + "' to " + targetName);
                } else {
                    sender.sendMessage("§6[Auditor] §cPlayer " + targetName + " already has flag: " + flagToAdd);
                }
                break;
                
            case "remove":
                if (args.length < 4) {
                    sender.sendMessage("§6[Auditor] §cUsage: /auditor flag " + targetName + " remove <flag>");
                    return true;
                }
                String flagToRemove = args[3].toUpperCase();
                // List.remove(Object) drops the first matching entry and returns whether one was
                // found; that result decides both the message and the later write.
                if (currentFlags.remove(flagToRemove)) {
                    flagsChanged = true;
                    sender.sendMessage("§6[Auditor] §aRemoved flag '" + flagToRemove + "' from " + targetName);
                } else {
                    sender.sendMessage("§6[Auditor] §cPlayer " + targetName + " doesn't have flag: " + flagToRemove);
                }
                break;
                
            case "list":
                sender.sendMessage("§6[Auditor] §eFlags for " + targetName + ":");
                if (currentFlags.isEmpty()) {
                    sender.sendMessage("§7No flags set");
                } else {
                    for (String flag : currentFlags) {
                        sender.sendMessage("§7• §c" + flag);
                    }
                }
                break;
                
            // Clearing an already empty list only reports it and leaves flagsChanged false, so
            // nothing is written.
            case "clear":
                if (!currentFlags.isEmpty()) {
                    currentFlags.clear();
                    flagsChanged = true;
                    sender.sendMessage("§6[Auditor] §aCleared all flags for " + targetName);
                } else {
                    sender.sendMessage("§6[Auditor] §7No flags to clear for " + targetName);
                }
                break;
                
            default:
                sender.sendMessage("§6[Auditor] §cInvalid action. Use: add, remove, list, or clear");
                break;
        }
        
        // Example: SUSPICIOUS,HIGH_VOLUME plus add vip is stored as SUSPICIOUS,HIGH_VOLUME,VIP;
        // removing the last remaining flag stores an empty string. The closing message is text
        // only, and this method recalculates nothing itself.
        if (flagsChanged) {
            String flagsString = String.join(",", currentFlags);
            plugin.getDatabase().updatePlayerFlags(target.getUniqueId(), flagsString);
            
            sender.sendMessage("§6[Auditor] §7Risk assessment updated based on new flags.");
        }
        
        return true;
    }
    
    /**
     * Manages free-text notes stored as one newline-separated string on the profile: one note per
     * line, each prefixed with the author's name in brackets. Every action works on the notes read
     * once at the start of the command.
     */
    private boolean handleNote(CommandSender sender, String[] args) {
        if (!sender.hasPermission("auditor.note")) {
            plugin.getMessageManager().sendMessage(sender, "commands.no_permission");
            return true;
        }
        
        if (args.length < 3) {
            sender.sendMessage("§6[Auditor] §cUsage: /auditor note <player> <add|remove|list|clear> [note]");
            return true;
        }
        
        String targetName = args[1];
        String action = args[2].toLowerCase();
        OfflinePlayer target = Bukkit.getOfflinePlayer(targetName);
        
        if (!target.hasPlayedBefore() && !target.isOnline()) {
            sender.sendMessage("§6[Auditor] §cPlayer not found: " + targetName);
            return true;
        }
        
        PlayerProfile profile = plugin.getDatabase().getPlayerProfile(target.getUniqueId());
        if (profile == null) {
            sender.sendMessage("§6[Auditor] §cNo profile data found for " + targetName);
            return true;
        }
        
        switch (action) {
            case "add":
                if (args.length < 4) {
                    sender.sendMessage("§6[Auditor] §cUsage: /auditor note " + targetName + " add <note>");
                    return true;
                }
                // Join remaining args as the note text
                StringBuilder noteBuilder = new StringBuilder();
                // Re-joins every word from args[3] onward with single spaces, so /auditor note Bob
                // add paid back loan stores the note text "paid back loan".
                for (int i = 3; i < args.length; i++) {
                    noteBuilder.append(args[i]);
                    if (i < args.length - 1) {
                        noteBuilder.append(" ");
                    }
                }
                String newNote = noteBuilder.toString();
                
                // Get existing notes and append new one
                String currentNotes = profile.getNotes();
                String updatedNotes;
                // The first note gets no leading newline and later ones follow a newline, so
                // splitting on newline yields exactly one line per note. For example, existing
                // "[Admin] warned" plus note x from Mod becomes "[Admin] warned\n[Mod] x".
                if (currentNotes == null || currentNotes.isEmpty()) {
                    updatedNotes = "[" + sender.getName() + "] " + newNote;
                } else {
                    updatedNotes = currentNotes + "\n[" + sender.getName() + "] " + newNote;
                }
                
                plugin.getDatabase().updatePlayerNotes(target.getUniqueId(), updatedNotes);
                sender.sendMessage("§6[Auditor] §aAdded note to " + targetName + ": §f" + newNote);
                break;
                
            case "list":
                sender.sendMessage("§6[Auditor] §eNotes for " + targetName + ":");
                String notes = profile.getNotes();
                if (notes == null || notes.isEmpty()) {
                    sender.sendMessage("§7No notes recorded");
                } else {
                    // Numbering starts at 1 and follows stored order, matching the 1-based index
                    // that remove expects.
                    String[] noteLines = notes.split("\n");
                    for (int i = 0; i < noteLines.length; i++) {
                        sender.sendMessage("§7" + (i + 1) + ". §f" + noteLines[i]);
                    }
                }
                break;
                
            // Clear always writes an empty string, even when no notes existed.
            case "clear":
                plugin.getDatabase().updatePlayerNotes(target.getUniqueId(), "");
                sender.sendMessage("§6[Auditor] §aCleared all notes for " + targetName);
                break;
                
            case "remove":
                if (args.length < 4) {
                    sender.sendMessage("§6[Auditor] §cUsage: /auditor note " + targetName + " remove <index>");
                    return true;
                }
                try {
                    // The typed index is 1-based, so 0 or a negative number becomes negative and
                    // the range check rejects it, and non-numeric input goes to the catch.
                    // Example: "[A] one\n[B] two" with remove 2 gives index 1 and leaves "[A]
                    // one"; removing the only note stores an empty string.
                    int index = Integer.parseInt(args[3]) - 1; // Convert to 0-based index
                    String existingNotes = profile.getNotes();
                    if (existingNotes == null || existingNotes.isEmpty()) {
                        sender.sendMessage("§6[Auditor] §cNo notes to remove");
                        break;
                    }
                    
                    String[] noteLines = existingNotes.split("\n");
                    if (index < 0 || index >= noteLines.length) {
                        sender.sendMessage("§6[Auditor] §cInvalid note index. Use /auditor note " + targetName + " list to see all notes");
                        break;
                    }
                    
                    // Remove the specified note
                    List<String> noteList = new ArrayList<>(Arrays.asList(noteLines));
                    String removedNote = noteList.remove(index);
                    
                    // Update notes
                    String newNotesString = String.join("\n", noteList);
                    plugin.getDatabase().updatePlayerNotes(target.getUniqueId(), newNotesString);
                    sender.sendMessage("§6[Auditor] §aRemoved note: §f" + removedNote);
                    
                } catch (NumberFormatException e) {
                    sender.sendMessage("§6[Auditor] §cInvalid note index. Must be a number.");
                }
                break;
                
            default:
                sender.sendMessage("§6[Auditor] §cInvalid action. Use: add, remove, list, or clear");
                break;
        }
        
        return true;
    }
    
    /**
     * Inserts six fixed test profiles directly through insertPlayerProfile; either auditor.admin
     * or operator status is enough. A second run produces the same UUIDs, so what happens to
     * repeats is up to insertPlayerProfile.
     */
    private boolean handlePopulateTestData(CommandSender sender) {
        if (!sender.hasPermission("auditor.admin") && !sender.isOp()) {
            sender.sendMessage("§6[Auditor] §cYou need admin permission to use this command.");
            return true;
        }
        
        sender.sendMessage("§6[Auditor] §ePopulating test data...");
        
        // Create some test players
        // Using deterministic UUIDs based on player names for consistency
        String[] testPlayers = {
            "TestPlayer1", "TestPlayer2", "TestPlayer3", 
            "Steve", "Alex", "Notch"
        };
        
        for (int i = 0; i < testPlayers.length; i++) {
            String playerName = testPlayers[i];
            // Create deterministic UUID based on player name for test data
            UUID testUUID = UUID.nameUUIDFromBytes(("OfflinePlayer:" + playerName).getBytes());
            
            // Each value scales with i. For i = 2 (TestPlayer3), the timestamps are now minus
            // 172,800,000 ms and now minus 7,200,000 ms, the numbers are 30, 3000.0, 2400.0,
            // 600.0, 150.0 and 20, the level is MEDIUM, flags and note are empty, and the final
            // boolean is true. Levels run LOW for i 0 to 1, MEDIUM for 2 to 3 and HIGH for 4 to 5.
            // Flags go only to i 4 to 5, notes to i 3 to 5, and even i get true.
            PlayerProfile testProfile = new PlayerProfile(
                testUUID,
                playerName,
                System.currentTimeMillis() - (i * 24 * 60 * 60 * 1000L), // Staggered first join
                System.currentTimeMillis() - (i * 60 * 60 * 1000L), // Staggered last active
                (i + 1) * 10, // Different transaction counts
                (i + 1) * 1000.0, // Different total spent
                (i + 1) * 800.0, // Different total earned
                (i + 1) * 200.0, // Different largest transactions
                (i + 1) * 50.0, // Different average transactions
                i * 10, // Different risk scores
                i < 2 ? "LOW" : i < 4 ? "MEDIUM" : "HIGH", // Mix of risk levels
                i > 3 ? "SUSPICIOUS,HIGH_VOLUME" : "", // Some flagged
                i > 2 ? "Test note for " + playerName : "",
                i % 2 == 0 // Some monitored
            );
            
            plugin.getDatabase().insertPlayerProfile(testProfile);
        }
        
        sender.sendMessage("§6[Auditor] §aPopulated " + testPlayers.length + " test players!");
        sender.sendMessage("§6[Auditor] §7Try opening the player analysis dashboard now.");
        return true;
    }
    
    /**
     * Returns a new mutable list because handleFlag adds, removes and clears entries, and the
     * fixed-size list from Arrays.asList alone would throw on add or remove. Null or empty flags
     * give an empty list, not a list holding one empty string, which splitting an empty string
     * would return.
     */
    private List<String> getCurrentFlags(PlayerProfile profile) {
        if (profile.getFlags() == null || profile.getFlags().isEmpty()) {
            return new ArrayList<>();
        }
        
        return new ArrayList<>(Arrays.asList(profile.getFlags().split(",")));
    }
    
    /**
     * Shown to any sender regardless of permissions. These lines go through the message manager's
     * sendRawMessage with ampersand codes, while many handlers call sender.sendMessage directly
     * with section-sign codes.
     */
    private void showHelpMessage(CommandSender sender) {
        plugin.getMessageManager().sendRawMessage(sender, "&6&lAuditor Commands:");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor &7- Open main dashboard");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor player <name> &7- View player analysis");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor alerts &7- View active alerts");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor health &7- Economy health check");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor export <type> &7- Export data to CSV");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor monitor <player> [on|off] &7- Toggle player monitoring");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor flag <player> <add|remove|list> [flag] &7- Manage player flags");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor note <player> <add|remove|list> [note] &7- Manage admin notes");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor populatetest &7- Populate test data (Admin only)");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor test &7- Test plugin functionality");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor reload &7- Reload configuration");
        plugin.getMessageManager().sendRawMessage(sender, "&e/auditor help &7- Show this help message");
    }
    
    /**
     * Suggests words by case-insensitive prefix match on the word being typed, choosing the
     * candidate list from the argument count and the earlier words. Player names come only from
     * online players, although the commands themselves also accept offline players who have joined
     * before.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        // Suggestions are not filtered by permission, so populatetest and reload are offered to
        // every sender.
        if (args.length == 1) {
            List<String> subCommands = Arrays.asList(
                "dashboard", "player", "alerts", "health", "export", "monitor", "flag", "note", "populatetest", "reload", "test", "status", "help"
            );
            
            for (String subCommand : subCommands) {
                if (subCommand.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(subCommand);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("player")) {
            // Tab complete player names for player command
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                    completions.add(player.getName());
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("export")) {
            // Tab complete export types
            List<String> exportTypes = Arrays.asList("transactions", "profiles", "alerts");
            for (String exportType : exportTypes) {
                if (exportType.toLowerCase().startsWith(args[1].toLowerCase())) {
                    completions.add(exportType);
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("export") && args[1].equalsIgnoreCase("transactions")) {
            // Tab complete player names for transaction export
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(args[2].toLowerCase())) {
                    completions.add(player.getName());
                }
            }
        } else if (args.length == 2 && (args[0].equalsIgnoreCase("monitor") || args[0].equalsIgnoreCase("flag") || args[0].equalsIgnoreCase("note"))) {
            // Tab complete player names for monitor, flag, and note commands
            for (Player player : Bukkit.getOnlinePlayers()) {
                if (player.getName().toLowerCase().startsWith(args[1].toLowerCase())) {
                    completions.add(player.getName());
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("monitor")) {
            // Tab complete monitoring actions
            List<String> options = Arrays.asList("on", "off", "enable", "disable");
            // Only these four words are offered; true and false, which handleMonitor also accepts,
            // are not suggested.
            for (String option : options) {
                if (option.toLowerCase().startsWith(args[2].toLowerCase())) {
                    completions.add(option);
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("flag")) {
            // Tab complete flag actions
            List<String> actions = Arrays.asList("add", "remove", "list", "clear");
            for (String action : actions) {
                if (action.toLowerCase().startsWith(args[2].toLowerCase())) {
                    completions.add(action);
                }
            }
        } else if (args.length == 4 && args[0].equalsIgnoreCase("flag") && (args[2].equalsIgnoreCase("add") || args[2].equalsIgnoreCase("remove"))) {
            // Tab complete flag names
            List<String> flags = Arrays.asList("SUSPICIOUS", "HIGH_VOLUME", "WATCH_LIST", "BOT_SUSPECTED", "VIP", "TRUSTED", "PATTERN_ANOMALY", "RAPID_TRANSACTIONS", "NEW_PLAYER");
            // These nine names include three beyond the six in handleFlag's usage text; handleFlag
            // accepts any word, so all of them can be added.
            for (String flag : flags) {
                if (flag.toLowerCase().startsWith(args[3].toLowerCase())) {
                    completions.add(flag);
                }
            }
        } else if (args.length == 3 && args[0].equalsIgnoreCase("note")) {
            // Tab complete note actions
            List<String> actions = Arrays.asList("add", "remove", "list", "clear");
            for (String action : actions) {
                if (action.toLowerCase().startsWith(args[2].toLowerCase())) {
                    completions.add(action);
                }
            }
        }
        
        // Returning an empty list rather than null stops Bukkit from falling back to its default
        // completion of online player names.
        return completions;
    }
}
