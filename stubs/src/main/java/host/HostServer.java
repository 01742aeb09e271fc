// Stand-in for the host: a console server that loads the plug-in jars in plugins/, runs a main thread at
// 20 ticks a second and takes the lines that ../shared/HOST.md lists from standard input.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPI;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class HostServer implements Server, BukkitScheduler {
    private final File serverFolder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final HostEconomy economy = new HostEconomy();
    private final Map<String, HostPlayer> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private final BlockingQueue<String> input = new LinkedBlockingQueue<>();
    private final CommandSender console = new ConsoleSender();
    private volatile long tick;
    private volatile boolean running = true;

    public HostServer(File serverFolder) {
        this.serverFolder = serverFolder;
    }

    public static void main(String[] args) {
        HostServer server = new HostServer(new File(args.length > 0 ? args[0] : "."));
        server.start(System.in);
    }

    /** Loads and enables the plug-ins, then runs the main thread until `stop` or the end of the input. */
    public void start(InputStream in) {
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new ConsoleHandler());
        Bukkit.setServer(this);
        pluginManager.addPlugin(new HostPlugin("Vault", "1.7.3"));
        pluginManager.addPlugin(economy);
        pluginManager.addPlugin(new HostPlugin("PlaceholderAPI", "2.11.6"));
        servicesManager.register(Economy.class, economy, economy);
        loadPlugins();

        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    input.add(line);
                }
            } catch (Exception e) {
                print("[host] Input failed: " + e.getMessage());
            }
            input.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();
        print("[host] Done: type a line");

        while (running) {
            long started = System.currentTimeMillis();
            tick++;
            String line;
            while (running && (line = input.poll()) != null) {
                try {
                    handleLine(line.stripLeading());
                } catch (Throwable t) {
                    Logger.getLogger("host").log(Level.SEVERE, "Line failed: " + line, t);
                }
            }
            runDueTasks();
            long rest = 50 - (System.currentTimeMillis() - started);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    running = false;
                }
            }
        }
    }

    private void loadPlugins() {
        File pluginsFolder = new File(serverFolder, "plugins");
        File[] jars = pluginsFolder.listFiles((dir, name) -> name.endsWith(".jar"));
        List<JavaPlugin> loaded = new ArrayList<>();
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                Map<String, Object> yml;
                try (JarFile jarFile = new JarFile(jar)) {
                    yml = new Yaml().load(jarFile.getInputStream(jarFile.getEntry("plugin.yml")));
                }
                PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")),
                        String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, HostServer.class.getClassLoader());
                JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
                Map<String, PluginCommand> pluginCommands = new HashMap<>();
                Object declared = yml.get("commands");
                if (declared instanceof Map) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) declared).entrySet()) {
                        Object usage = entry.getValue() instanceof Map ? ((Map<?, ?>) entry.getValue()).get("usage") : null;
                        String name = String.valueOf(entry.getKey()).toLowerCase();
                        // Only each command's name and usage are read from plugin.yml, so aliases
                        // and a command's permission node do nothing in this stub; Bukkit
                        // registers the aliases and refuses the command to senders lacking that
                        // permission before the executor runs.
                        pluginCommands.put(name, new PluginCommand(name, usage == null ? "/" + name : usage.toString(), plugin));
                    }
                }
                if (yml.get("permissions") instanceof Map<?, ?> permissions) {
                    // The default is kept as YAML parsed it and HostPlayer only tests it for
                    // Boolean true or false, so the strings op and not op both act as op-only
                    // here, whereas Bukkit gives a not op node to every non-op; child permissions
                    // are not read either.
                    permissions.forEach((node, value) -> permissionDefaults.put(String.valueOf(node),
                            value instanceof Map<?, ?> map ? map.get("default") : null));
                }
                plugin.init(description, new File(pluginsFolder, description.getName()), pluginCommands);
                commands.putAll(pluginCommands);
                pluginManager.addPlugin(plugin);
                loaded.add(plugin);
            } catch (Exception e) {
                Logger.getLogger("host").log(Level.SEVERE, "Could not load " + jar.getName(), e);
            }
        }
        // Plug-ins are enabled in the order listFiles returned their jars, with no ordering by
        // depend or softdepend as Bukkit does.
        for (JavaPlugin plugin : loaded) {
            Logger.getLogger(plugin.getName()).info("Enabling " + plugin.getName() + " v" + plugin.getDescription().getVersion());
            try {
                plugin.setEnabled(true);
            } catch (Throwable t) {
                Logger.getLogger("host").log(Level.SEVERE, "Error enabling " + plugin.getName(), t);
            }
        }
    }

    private void handleLine(String line) {
        if (line.isEmpty()) {
            return;
        }
        String[] words = line.split(" ");
        String rest = words.length > 2 ? line.substring(line.indexOf(' ', line.indexOf(' ') + 1) + 1) : "";
        switch (words[0].toLowerCase()) {
            case "stop" -> stop();
            case "join" -> join(words[1], words.length > 2 && words[2].equalsIgnoreCase("op"));
            case "quit" -> {
                HostPlayer player = online(words[1]);
                if (player != null) {
                    player.closeInventory();
                    player.online = false;
                    player.lastPlayed = System.currentTimeMillis();
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    print("[host] " + player.getName() + " left the game");
                }
            }
            case "perm" -> {
                HostPlayer player = known(words[1]);
                player.grant(words[2]);
                print("[host] " + player.getName() + " has " + words[2]);
            }
            case "as" -> {
                HostPlayer player = online(words[1]);
                if (player != null) {
                    PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, rest);
                    pluginManager.callEvent(event);
                    if (!event.isCancelled()) {
                        // The line as typed is dispatched, not the event's message, which Bukkit
                        // runs after listeners may have changed it.
                        dispatch(player, rest.startsWith("/") ? rest.substring(1) : rest);
                    }
                }
            }
            case "click" -> {
                HostPlayer player = online(words[1]);
                if (player != null && player.openInventory != null) {
                    ClickType type = words.length > 3 ? ClickType.valueOf(words[3].toUpperCase()) : ClickType.LEFT;
                    pluginManager.callEvent(new InventoryClickEvent(player, player.openInventory, Integer.parseInt(words[2]), type));
                } else if (player != null) {
                    print("[host] " + player.getName() + " has no inventory open");
                }
            }
            case "look" -> look(words[1], words.length > 2 ? Integer.parseInt(words[2]) : -1);
            case "tab" -> {
                HostPlayer player = online(words[1]);
                String[] parts = (rest.startsWith("/") ? rest.substring(1) : rest).split(" ", -1);
                PluginCommand command = commands.get(parts[0].toLowerCase());
                // Without a tab completer nothing is printed, where Bukkit falls back to
                // suggesting online player names.
                if (player != null && command != null && command.getTabCompleter() != null) {
                    List<String> completions = command.getTabCompleter().onTabComplete(player, command, parts[0],
                            Arrays.copyOfRange(parts, 1, parts.length));
                    print("[tab " + player.getName() + "] " + String.join(", ", completions));
                }
            }
            case "papi" -> print("[papi " + words[1] + "] " + PlaceholderAPI.setPlaceholders(getOfflinePlayer(words[1]), rest));
            default -> dispatch(console, line);
        }
    }

    private void join(String name, boolean op) {
        HostPlayer player = known(name);
        if (player.online) {
            return;
        }
        long now = System.currentTimeMillis();
        if (player.firstPlayed == 0) {
            player.firstPlayed = now;
        }
        player.lastPlayed = now;
        player.op = player.op || op;
        player.online = true;
        pluginManager.callEvent(new PlayerJoinEvent(player));
        print("[host] " + name + " joined the game");
    }

    /** The `default` that a loaded plugin.yml gives a permission node, or null when none declares it. */
    Object permissionDefault(String permission) {
        return permissionDefaults.get(permission);
    }

    private HostPlayer known(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new HostPlayer(this, name));
    }

    private HostPlayer online(String name) {
        HostPlayer player = players.get(name.toLowerCase());
        if (player == null || !player.online) {
            print("[host] " + name + " is not online");
            return null;
        }
        return player;
    }

    /** Runs a command line (without its slash) for a player or the console. */
    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" +");
        String label = parts[0].toLowerCase();
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (label.equals("eco") && sender == console && args.length == 3) {
            OfflinePlayer target = getOfflinePlayer(args[1]);
            double amount = Double.parseDouble(args[2]);
            if (args[0].equalsIgnoreCase("give")) {
                economy.deposit(target, amount);
                sender.sendMessage("Gave $" + format(amount) + " to " + target.getName());
            } else if (economy.withdraw(target, amount)) {
                sender.sendMessage("Took $" + format(amount) + " from " + target.getName());
            } else {
                sender.sendMessage(target.getName() + " does not have $" + format(amount));
            }
            return;
        }
        if (label.equals("pay") && sender instanceof Player && args.length == 2) {
            HostPlayer target = players.get(args[0].toLowerCase());
            double amount = Double.parseDouble(args[1]);
            if (target == null || !target.hasPlayedBefore()) {
                sender.sendMessage("Player not found: " + args[0]);
            } else if (amount <= 0 || !economy.withdraw((Player) sender, amount)) {
                sender.sendMessage("You don't have $" + format(amount));
            } else {
                economy.deposit(target, amount);
                sender.sendMessage("You paid " + target.getName() + " $" + format(amount));
                target.sendMessage(sender.getName() + " paid you $" + format(amount));
            }
            return;
        }
        PluginCommand command = commands.get(label);
        // A command of a disabled plug-in answers as unknown here; Bukkit throws an exception
        // saying the plug-in is disabled, and the sender gets the internal-error message.
        if (command == null || command.getExecutor() == null || !command.getPlugin().isEnabled()) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, label, args)) {
                sender.sendMessage(command.getUsage());
            }
        } catch (Throwable t) {
            Logger.getLogger("host").log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", t);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
    }

    private static String format(double amount) {
        return String.format("%.2f", amount);
    }

    private void look(String name, int slot) {
        HostPlayer player = online(name);
        if (player == null) {
            return;
        }
        Inventory inventory = player.openInventory;
        String prefix = "[look " + player.getName() + "] ";
        if (inventory == null) {
            print(prefix + "no inventory open");
            return;
        }
        if (slot < 0) {
            print(prefix + ChatColor.stripColor(inventory.getTitle()));
        }
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null || (slot >= 0 && i != slot)) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            String itemName = meta.getDisplayName() == null ? "" : " " + ChatColor.stripColor(meta.getDisplayName());
            print(prefix + i + ": " + item.getType() + itemName);
            if (slot >= 0 && meta.getLore() != null) {
                for (String lore : meta.getLore()) {
                    print(prefix + "  " + ChatColor.stripColor(lore));
                }
            }
        }
    }

    private void stop() {
        print("[host] Stopping the server");
        for (Plugin plugin : pluginManager.getPlugins()) {
            pluginManager.disablePlugin(plugin);
        }
        async.shutdown();
        try {
            async.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        running = false;
        print("[host] Stopped");
    }

    synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    // Server

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public Player getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.online && player.getUniqueId().equals(uuid)).findFirst().orElse(null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        HostPlayer player = players.get(name.toLowerCase());
        return player != null ? player : new HostPlayer(this, name);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst()
                .<OfflinePlayer>map(player -> player).orElseGet(() -> new UnknownPlayer(uuid));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    // Scheduler

    private final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long due;
        private volatile boolean cancelled;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.due = tick + Math.max(1, delay);
        }

        private void run() {
            try {
                runnable.run();
            } catch (Throwable t) {
                Logger.getLogger(plugin.getName()).log(Level.WARNING, "Task threw an exception", t);
            }
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

    }

    private void runDueTasks() {
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            tasks.removeIf(task -> task.cancelled || !task.plugin.isEnabled());
            for (Task task : tasks) {
                if (task.due <= tick) {
                    due.add(task);
                }
            }
            tasks.removeIf(task -> task.due <= tick && task.period <= 0);
        }
        for (Task task : due) {
            if (!task.cancelled) {
                task.run();
                task.due = tick + task.period;
            }
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, delay, period);
        synchronized (tasks) {
            tasks.add(task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 1, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delayTicks, long periodTicks) {
        return schedule(plugin, task, delayTicks, Math.max(1, periodTicks));
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
        Task task = new Task(plugin, runnable, 0, 0);
        async.execute(() -> {
            if (!task.cancelled) {
                task.run();
            }
        });
        return task;
    }

    // The console and its log

    private final class ConsoleSender implements CommandSender {
        @Override
        public void sendMessage(String message) {
            print("[console] " + ChatColor.stripColor(message));
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            // The console holds every permission here, even a node declared with default false,
            // which Bukkit denies the console because such a node is refused to ops too.
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    }

    private final class ConsoleHandler extends Handler {
        @Override
        public void publish(LogRecord record) {
            StringBuilder line = new StringBuilder("[" + record.getLevel() + "] [" + record.getLoggerName() + "] "
                    + ChatColor.stripColor(record.getMessage()));
            if (record.getThrown() != null) {
                StringWriter trace = new StringWriter();
                record.getThrown().printStackTrace(new PrintWriter(trace));
                line.append('\n').append(trace);
            }
            print(line.toString());
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    /** A player this server has never seen. */
    private record UnknownPlayer(UUID uuid) implements OfflinePlayer {
        @Override
        public String getName() {
            return null;
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public boolean isOnline() {
            return false;
        }

        @Override
        public boolean hasPlayedBefore() {
            return false;
        }

        @Override
        public long getFirstPlayed() {
            return 0;
        }

        @Override
        public long getLastPlayed() {
            return 0;
        }
    }
}
