package me.zalvonix.glowberrysigns;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Persists the set of harvested sign locations across server restarts.
 * Data is stored in harvested-signs.yml under a "harvested" hierarchy.
 * Each key is a sign location string mapped to the epoch-millis timestamp
 * of when it was harvested.
 */
public class DataManager {
    /**
     * Plugin handle, used for the data folder and the logger.
     */
    private final JavaPlugin plugin;
    private FileConfiguration data;
    private File dataFile;

    public DataManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadData();
    }

    /**
     * Loads (or creates) the harvested-signs.yml data file
     */
    private void loadData() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        dataFile = new File(plugin.getDataFolder(), "harvested-signs.yml");

        // Create an empty file if it does not exist yet
        if (!dataFile.exists()) {
            try {
                // A failed create is only logged; loading still continues below.
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create harvested-signs.yml!");
                e.printStackTrace();
            }
        }

        data = YamlConfiguration.loadConfiguration(dataFile);
    }

    /**
     * Populates the provided map with all previously harvested sign locations.
     * Called once during plugin startup so the anti-farm system remembers
     * historical usage even after a restart.
     */
    public void loadHarvestedSigns(Map<String, Long> signUsage) {
        // Cleared first, so the map mirrors the file instead of merging with older entries.
        signUsage.clear();

        if (data.contains("harvested")) {
            // Only the direct children of "harvested" are read, one key per sign.
            for (String key : data.getConfigurationSection("harvested").getKeys(false)) {
                long timestamp = data.getLong("harvested." + key);
                signUsage.put(key, timestamp);
            }
        }

        plugin.getLogger().info("Loaded " + signUsage.size() + " harvested sign records.");
    }

    /**
     * Marks a sign as harvested and immediately persists the change to disk.
     * Uses the current system time as the timestamp.
     *
     * @param signKey - unique sign identifier (format: x,y,z,world)
     */
    public void markSignAsHarvested(String signKey) {
        // Every harvest rewrites the whole file on the calling thread. A failed save is only
        // logged, which leaves memory ahead of disk.
        data.set("harvested." + signKey, System.currentTimeMillis());
        saveData();
    }

    /**
     * Returns true if the given sign key has been harvested before.
     */
    public boolean isSignHarvested(String signKey) {
        // Reads the in-memory data, not the file.
        return data.contains("harvested." + signKey);
    }

    private void saveData() {
        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save harvested-signs.yml!");
            e.printStackTrace();
        }
    }

    /**
     * Wipes all harvest records from the persistent data file.
     * Called by the /moreglow reset admin command.
     */
    public void clearAllHarvests() {
        // Setting the section to null removes it, so the save writes no records. The caller's own
        // map is not touched here.
        data.set("harvested", null);
        saveData();
        plugin.getLogger().info("Cleared all harvest records.");
    }
}
