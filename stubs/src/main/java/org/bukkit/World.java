// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;

// There is no renderer: sounds, particles and dropped items are logged with where they are; the
// dropped items are also kept, as they would lie on the ground.
public class World {
    private final String name;
    private final Logger logger;
    private final List<ItemStack> droppedItems = new ArrayList<>();

    public World(String name) {
        this.name = name;
        this.logger = Logger.getLogger("World " + name);
    }

    public String getName() { return name; }
    public List<ItemStack> getDroppedItems() { return droppedItems; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        logger.info("sound " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        logger.info(count + " particles " + particle + " at " + location);
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        droppedItems.add(item);
        logger.info("dropped " + item + " at " + location);
    }
}
