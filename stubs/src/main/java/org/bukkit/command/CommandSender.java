// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.command;

public interface CommandSender {
    boolean hasPermission(String name);

    void sendMessage(String message);
}
