// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit;

import java.util.logging.Logger;

// There is no renderer: sounds and particles are logged with where they play.
public class World {
    private final String name;
    private final Logger logger;

    public World(String name) {
        this.name = name;
        this.logger = Logger.getLogger("World " + name);
    }

    public String getName() { return name; }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        logger.info("sound " + sound + " at " + location);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ) {
        logger.info(count + " particles " + particle + " at " + location);
    }
}
