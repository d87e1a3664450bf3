// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;

public abstract class JavaPlugin {
    public abstract void onEnable();

    public abstract void onDisable();

    /**
     * A new logger each call, unlike Bukkit's single plugin logger.
     */
    public Logger getLogger() {
        return new Logger(getClass().getSimpleName(), null) {
            @Override
            public void info(String message) {
                System.out.println("[" + getName() + "] " + message);
            }
        };
    }

    public Bukkit getServer() {
        return new Bukkit();
    }

    public Command getCommand(String name) {
        return Bukkit.getCommand(name);
    }
}
