// Stand-in for Bukkit's ServerCommandEvent.
package org.bukkit.event.server;

/**
 * Unlike Bukkit's, lacks getSender and setCommand.
 */
public class ServerCommandEvent {
    private final String command;
    private boolean cancelled;

    public ServerCommandEvent(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
