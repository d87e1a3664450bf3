/*
 * Bukkit plugin that ends the server process on a repeating timer or on the testrestart command,
 * after broadcasting warnings, and cancels console commands containing tellraw @a. onEnable wires
 * the listener and command executor, then starts the timer. Both the timer and the command
 * schedule performRestart on the async scheduler, which queues a save, sleeps two seconds, then
 * exits the JVM.
 */
package com.lorrirel;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class RestartPlugin extends JavaPlugin implements Listener, CommandExecutor {

    private static final long RESTART_INTERVAL = 1142400L;

    @Override
    public void onEnable() {
        getLogger().info("RestartPlugin enabled!");
        getServer().getPluginManager().registerEvents(this, this);
        getCommand("testrestart").setExecutor(this);
        scheduleRestart();
    }

    @Override
    public void onDisable() {
        getLogger().info("RestartPlugin disabled!");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("testrestart")) {
            // Only players are checked for op; console and other non-player senders go straight to
            // the restart.
            if (sender instanceof Player) {
                Player player = (Player) sender;
                if (!player.isOp()) {
                    player.sendMessage("§c You don't have permission!");
                    return true;
                }
            }
            getLogger().info("§c[SERVER] Manual restart triggered!");
            Bukkit.broadcastMessage("§c§l[SERVER] Manual restart in 30 seconds!");
            Bukkit.broadcastMessage("§e[SERVER] Server will restart shortly...");

            // The restart runs on an async scheduler thread after 30 seconds, so the command
            // returns immediately.
            getServer().getAsyncScheduler().runDelayed(this, task -> {
                performRestart();
            }, 30, TimeUnit.SECONDS);

            return true;
        }
        return false;
    }

    @EventHandler
    public void onServerCommand(ServerCommandEvent event) {
        String command = event.getCommand().toLowerCase();
        // Matching is on the lowercased text anywhere in the command, so "TELLRAW @A" or a longer
        // command containing it is cancelled too.
        if (command.contains("tellraw @a")) {
            event.setCancelled(true);
            getLogger().info("Blocked tellraw @a command from console");
        }
    }

    // Periodically warns players, then restarts 60 seconds later.
    private void scheduleRestart() {
        // 57120 seconds is 15 hours 52 minutes; the first run comes one full period after enable,
        // so the exit lands at 57180 seconds.
        getServer().getAsyncScheduler().runAtFixedRate(this, task -> {
            Bukkit.broadcastMessage("§c§l[SERVER] Restarting in 60 seconds!");
            Bukkit.broadcastMessage("§e[SERVER] Server will be back online shortly");
            getServer().getAsyncScheduler().runDelayed(this, schedulerTask -> {
                performRestart();
            }, 60, TimeUnit.SECONDS);
        }, 57120L, 57120L, TimeUnit.SECONDS);
    }

    private void performRestart() {
        getLogger().info("§c[SERVER] Initiating restart...");
        Bukkit.broadcastMessage("§c§l[SERVER] Restarting NOW!");

        getLogger().info("§c[SERVER] Saving world data...");
        // The save is only queued on the global region thread; the sleep below gives it time but
        // does not wait for it to finish.
        getServer().getGlobalRegionScheduler().execute(this, () -> {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "save-all");
        });

        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the exit still happens.
            Thread.currentThread().interrupt();
        }

        getLogger().info("§c[SERVER] Killing server process for restart...");

        System.exit(0);
    }

}
