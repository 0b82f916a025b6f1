// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final Set<String> permissions;
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new PlayerInventory();
    // Null until a host places the player with teleport.
    private Location location;

    public Player(String name, String... permissions) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.permissions = Set.of(permissions);
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public PlayerInventory getInventory() { return inventory; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public void teleport(Location location) { this.location = location; }
    public List<String> getMessages() { return messages; }

    /**
     * Only the exact names given to the constructor count; Bukkit also grants permissions through
     * operator status, plugin.yml defaults and parent permissions' children.
     */
    @Override
    public boolean hasPermission(String name) { return permissions.contains(name); }

    @Override
    public void sendMessage(String message) { messages.add(message); }
}
