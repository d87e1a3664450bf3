// Stand-in for a Folia server and its API; README.md tells how to run it.
package org.bukkit;

import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Bukkit {
    private static final Properties PLUGIN_YML = new Properties();
    private static final Map<String, Command> COMMANDS = new HashMap<>();
    private static final long TIMESCALE = Long.getLong("timescale", 1);
    private static final ScheduledThreadPoolExecutor TASKS = new ScheduledThreadPoolExecutor(2);
    private static Listener listener;

    public static void main(String[] args) throws Exception {
        PLUGIN_YML.load(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(PLUGIN_YML.getProperty("main")).getConstructor().newInstance();
        plugin.onEnable();
        Runtime.getRuntime().addShutdownHook(new Thread(plugin::onDisable));
        for (Scanner console = new Scanner(System.in); console.hasNextLine(); ) {
            String line = console.nextLine();
            if (line.startsWith("/")) {
                dispatchCommand((Player) message -> System.out.println("[to player] " + message), line.substring(1));
                continue;
            }
            ServerCommandEvent event = new ServerCommandEvent(line);
            for (var method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class)) {
                    method.invoke(listener, event);
                }
            }
            if (!event.isCancelled()) {
                dispatchCommand(getConsoleSender(), line);
            }
        }
    }

    public static Command getCommand(String name) {
        return PLUGIN_YML.containsKey(name) ? COMMANDS.computeIfAbsent(name, Command::new) : null;
    }

    public static void broadcastMessage(String message) {
        System.out.println(message);
    }

    public static CommandSender getConsoleSender() {
        return System.out::println;
    }

    public static void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = COMMANDS.get(words[0]);
        if (command != null) {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            // save-all only replies with a fixed message and saves nothing, unlike a real server.
            sender.sendMessage(words[0].equals("save-all") ? "Saved the game" : "Unknown command");
        }
    }

    public Bukkit getPluginManager() {
        return this;
    }

    public Bukkit getAsyncScheduler() {
        return this;
    }

    public Bukkit getGlobalRegionScheduler() {
        return this;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // Keeps only the last listener, while Bukkit keeps every registered one.
        Bukkit.listener = listener;
    }

    public void runDelayed(JavaPlugin plugin, Consumer<Object> task, long delay, TimeUnit unit) {
        // The task gets null, not Folia's ScheduledTask, and delays are divided by the timescale
        // property.
        TASKS.schedule(() -> task.accept(null), unit.toMillis(delay) / TIMESCALE, TimeUnit.MILLISECONDS);
    }

    public void runAtFixedRate(JavaPlugin plugin, Consumer<Object> task, long delay, long period, TimeUnit unit) {
        TASKS.scheduleAtFixedRate(() -> task.accept(null), unit.toMillis(delay) / TIMESCALE,
                unit.toMillis(period) / TIMESCALE, TimeUnit.MILLISECONDS);
    }

    public void execute(JavaPlugin plugin, Runnable task) {
        // Starts a new thread rather than running on Folia's global region thread.
        new Thread(task).start();
    }
}
