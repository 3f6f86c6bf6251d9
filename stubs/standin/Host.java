// Stand-in of a Paper server (not Paper's code): it loads the plug-in from plugin.yml, enables it,
// runs its scheduled tasks by ticks, fires events and runs commands, all from console lines; it
// has no network, worlds or real players. See README for the lines it reads.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

/**
 * Plays the server, plugin manager, scheduler and scoreboard manager at once for the one plug-in
 * that plugin.yml names, and is driven by console lines. Each call to line runs one action and
 * then advances one tick, and a tick runs the tasks due on it. main feeds standard input to line
 * until input ends or a line says stop.
 */
public final class Host implements Server, PluginManager, BukkitScheduler, ScoreboardManager {
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.builder()
            .character('&').hexColors().build();

    private final File folder;
    private final PrintStream out;
    private final boolean withLuckPerms;
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();
    private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Board mainBoard = new Board();
    private final Sender console = new Sender("console", true);
    private LuckPermsStandin luckPerms;
    private JavaPlugin plugin;
    private long currentTick;

    public Host(File folder, PrintStream out, boolean withLuckPerms) {
        this.folder = folder;
        this.out = out;
        this.withLuckPerms = withLuckPerms;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        Host host = new Host(new File("."), System.out, Arrays.asList(args).contains("--luckperms"));
        host.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!host.line(line)) {
                return;
            }
        }
        host.stop();
    }

    /** Loads LuckPerms' stand-in when asked, then the plug-in that plugin.yml names, and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        if (withLuckPerms) {
            luckPerms = new LuckPermsStandin();
            plugins.put("LuckPerms", luckPerms);
        }
        Map<String, Object> description;
        try (InputStream in = Host.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Method init = JavaPlugin.class.getDeclaredMethod("init", Server.class, String.class, File.class);
        init.setAccessible(true);
        init.invoke(plugin, this, name, new File(folder, "plugins/" + name));
        Constructor<PluginCommand> command = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
        command.setAccessible(true);
        for (String label : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(label, command.newInstance(label, plugin));
        }
        ((Map<String, Map<String, Object>>) description.get("permissions"))
                .forEach((permission, info) -> permissionDefaults.put(permission, info.get("default")));
        plugins.put(name, plugin);
        plugin.onEnable();
    }

    public void stop() {
        // Only onDisable runs here, unlike Paper, which on disabling a plug-in also cancels its
        // tasks and unregisters its listeners.
        plugin.onDisable();
    }

    /** Runs one console line, then one tick ("tick n" runs n instead); false once it was "stop". */
    public boolean line(String line) {
        String[] words = line.trim().split(" +");
        try {
            boolean tab = words[0].equals("tab");
            String rest = tab ? line.substring(line.indexOf(' ') + 1) : line;
            Sender sender = console;
            if (rest.startsWith("as ")) {
                String[] parts = rest.split(" ", 3);
                sender = player(parts[1]);
                rest = parts[2];
            }
            if (rest.startsWith("/")) {
                dispatch(sender, rest.substring(1), tab);
            } else {
                switch (words[0]) {
                    case "stop" -> {
                        stop();
                        return false;
                    }
                    case "tick" -> {
                        for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                            tick();
                        }
                        return true;
                    }
                    case "join" -> {
                        OnlinePlayer player = new OnlinePlayer(words[1], words.length > 2 && words[2].equals("op"));
                        online.put(player.key(), player);
                        fire(new PlayerJoinEvent(player));
                    }
                    case "quit" -> {
                        OnlinePlayer player = player(words[1]);
                        fire(new PlayerQuitEvent(player));
                        online.remove(player.key());
                    }
                    case "damage" -> {
                        OnlinePlayer player = player(words[1]);
                        fire(new EntityDamageEvent(player));
                        // Health drops even if a listener cancelled the event, unlike Paper, where
                        // a cancelled damage event leaves health as it was.
                        player.health = Math.max(0, player.health - Double.parseDouble(words[2]));
                    }
                    case "heal" -> {
                        OnlinePlayer player = player(words[1]);
                        fire(new EntityRegainHealthEvent(player));
                        player.health = Math.min(20, player.health + Double.parseDouble(words[2]));
                    }
                    case "respawn" -> {
                        OnlinePlayer player = player(words[1]);
                        fire(new PlayerRespawnEvent(player));
                        player.health = 20;
                    }
                    case "board" -> {
                        OnlinePlayer player = player(words[1]);
                        if (player.scoreboard == mainBoard) {
                            out.println("[board " + player.name + "] main scoreboard");
                        } else {
                            ((Board) player.scoreboard).print(player.name, out, LEGACY);
                        }
                    }
                    case "lp" -> luckPerms.set(words[1], words[2], line.trim().split(" +", 4)[3]);
                    case "" -> { }
                    default -> out.println("[console] Unknown line: " + line);
                }
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            out.println("[error] " + (e.getCause() != null ? e.getCause() : e));
        }
        tick();
        return true;
    }

    private void dispatch(Sender sender, String commandLine, boolean tab) throws ReflectiveOperationException {
        // A completion keeps a trailing empty word: "/nametag " completes the first argument.
        String[] words = commandLine.split(" ", tab ? -1 : 0);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (command == null) {
            sender.sendMessage(Component.text("Unknown command."));
        } else if (tab) {
            out.println("[tab] " + String.join(" ", command.tabComplete(sender, words[0], args)));
        } else {
            command.execute(sender, words[0], args);
        }
    }

    private void fire(Event event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers run in the order getMethods gives, ignoring EventPriority and
                // ignoreCancelled, and only public methods are found, unlike Paper, which orders
                // handlers by priority and also registers non-public handler methods.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void tick() {
        currentTick++;
        tasks.removeIf(task -> task.cancelled);
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.due == currentTick) {
                task.runnable.run();
                task.due += task.period;
                task.cancelled |= task.period <= 0;
            }
        }
    }

    private OnlinePlayer player(String name) {
        OnlinePlayer player = online.get(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            throw new IllegalArgumentException("No player online named " + name);
        }
        return player;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, is found here, unlike Paper, whose getPlayer also
        // matches an online player whose name starts with the given text.
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public ScoreboardManager getScoreboardManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        listeners.add(listener);
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable runnable, long delay) {
        return runTaskTimer(owner, runnable, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    @Override
    public Scoreboard getMainScoreboard() {
        return mainBoard;
    }

    @Override
    public Scoreboard getNewScoreboard() {
        return new Board();
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long due;
        private boolean cancelled;

        Task(Runnable runnable, long due, long period) {
            this.runnable = runnable;
            this.due = due;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** The console and ops hold every permission; other players what plugin.yml gives by default. */
    private class Sender implements CommandSender {
        protected final String name;
        private final boolean op;

        Sender(String name, boolean op) {
            this.name = name;
            this.op = op;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Ops pass every check here, even for a permission whose default is "not op", which
            // Paper denies to ops.
            return op || List.of("true", "not op").contains(String.valueOf(permissionDefaults.get(permission)));
        }

        @Override
        public void sendMessage(Component message) {
            out.println("[" + name + "] " + LEGACY.serialize(message));
        }
    }

    private final class OnlinePlayer extends Sender implements Player {
        // Offline-mode UUIDs: the same name gets the same UUID after a restart.
        private final UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        private double health = 20;
        private Scoreboard scoreboard = mainBoard;

        OnlinePlayer(String name, boolean op) {
            super(name, op);
        }

        String key() {
            return name.toLowerCase(Locale.ROOT);
        }

        @Override
        public UUID getUniqueId() {
            return uuid;
        }

        @Override
        public double getHealth() {
            return health;
        }

        @Override
        public void setScoreboard(Scoreboard scoreboard) {
            this.scoreboard = scoreboard;
        }
    }
}
