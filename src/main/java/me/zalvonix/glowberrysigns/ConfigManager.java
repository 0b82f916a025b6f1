/*
 * Loads config.yml from the plugin's data folder, first creating the folder and copying the
 * bundled default file when either is missing. It then exposes typed getters, each with a
 * hard-coded fallback for absent keys. Every getter reads the current in-memory configuration on
 * each call, so values picked up by reloadConfig() take effect without re-creating this object.
 * The constructor loads immediately, so getters are usable as soon as construction returns.
 */
package me.zalvonix.glowberrysigns;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Central configuration class that:
 *  - loads config.yml (auto-creating it if missing)
 *  - exposes typed getters for the plugin's options
 *  - provides reloadConfig() so /moreglow reload works without a server restart
 */
public class ConfigManager {
    private final JavaPlugin plugin;
    /**
     * Replaced wholesale on every load; getters never cache values, so swapping this reference is
     * all a reload needs.
     */
    private FileConfiguration config;
    private File configFile;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    /**
     * Also called from the constructor; calling it again discards the previous in-memory
     * configuration, including any keys set only in memory.
     */
    public void loadConfig() {
        // Ensure the plugin data folder exists
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        configFile = new File(plugin.getDataFolder(), "config.yml");

        // Copies the default config.yml from the JAR if one is not present yet
        if (!configFile.exists()) {
            // With replace set to false, an existing file is never overwritten, so admin edits
            // survive restarts and reloads.
            plugin.saveResource("config.yml", false);
        }

        // Keys absent from the file make each getter fall back to its own default rather than
        // failing.
        config = YamlConfiguration.loadConfiguration(configFile);
    }

    /**
     * Re-reads from disk; an unchanged file yields the same values as before.
     */
    public void reloadConfig() {
        loadConfig();
    }

    // ==================== GENERAL ====================

    public boolean requireSignText() {
        return config.getBoolean("general.require_sign_text", true);
    }

    public boolean consumeItems() {
        return config.getBoolean("general.consume_items", true);
    }

    public int getCooldownSeconds() {
        // Returned in seconds; the listener multiplies by 1000 before comparing against
        // millisecond timestamps, so 2 means a 2000 ms gap between actions.
        return config.getInt("general.cooldown_seconds", 2);
    }

    public boolean mainHandOnly() {
        return config.getBoolean("general.main_hand_only", true);
    }

    // ==================== REWARDS ====================

    public boolean rewardsEnabled() {
        return config.getBoolean("rewards.enabled", true);
    }

    /**
     * Returns the drop-weight configured for a given item key
     * (e.g. "glow_ink_sac", "glow_berries", "glowstone").
     * Higher numbers mean the item drops more often.
     */
    public int getRewardWeight(String item) {
        // The key is appended to the path, e.g. "glowstone" reads rewards.items.glowstone. A
        // missing entry counts as 0, which removes that item from the roll: weights 5, 3 and 0
        // give a total of 8 with no glowstone outcome.
        return config.getInt("rewards.items." + item, 0);
    }

    public boolean bonusRewardEnabled() {
        return config.getBoolean("rewards.bonus.enabled", true);
    }

    public int getBonusChance() {
        // Treated as a percentage: the caller draws 0 to 99 and grants the bonus when the draw is
        // below this, so 5 hits 5 of 100 values.
        return config.getInt("rewards.bonus.chance", 5);
    }

    public boolean doubleRewardOnBonus() {
        return config.getBoolean("rewards.bonus.double_reward", true);
    }

    // ==================== ANTI-FARMING ====================

    public boolean antiFarmingEnabled() {
        return config.getBoolean("anti_farm.enabled", true);
    }

    public boolean oneTimeUse() {
        return config.getBoolean("anti_farm.one_time_use", true);
    }

    public int getReuseDelaySeconds() {
        // Consulted only when one-time use is off; the caller converts it to milliseconds.
        return config.getInt("anti_farm.reuse_delay_seconds", 30);
    }

    public boolean allowRemovalAfterHarvest() {
        return config.getBoolean("anti_farm.allow_removal_after_harvest", true);
    }

    // ==================== GLOW ITEMS ====================

    public boolean glowBerriesEnabled() {
        return config.getBoolean("glow.glow_berries", true);
    }

    public boolean glowstoneEnabled() {
        return config.getBoolean("glow.glowstone", true);
    }

    public boolean glowInkSacEnabled() {
        return config.getBoolean("glow.glow_ink_sac", true);
    }

    public boolean removableWithBrush() {
        return config.getBoolean("glow.removable_with_brush", true);
    }

    // ==================== BRUSH ====================

    public boolean requireBrush() {
        return config.getBoolean("brush.require_brush", true);
    }

    public String getCustomBrushName() {
        return config.getString("brush.custom_name", "");
    }

    public boolean brushUseDurability() {
        return config.getBoolean("brush.use_durability", true);
    }

    // ==================== MESSAGES ====================

    public String getPrefix() {
        return config.getString("messages.prefix", "&6[MoreGlow] ");
    }

    /**
     * Retrieves a raw (uncolourised) message string.
     * Callers are responsible for colorising via Moreglow#colorize().
     */
    public String getMessage(String key) {
        return config.getString("messages." + key, "");
    }

    // ==================== EFFECTS ====================

    public boolean effectsEnabled() {
        return config.getBoolean("effects.enabled", true);
    }

    public String getSound() {
        // Must match a Sound enum constant name exactly; the caller catches an unknown name and
        // logs a warning instead of playing anything.
        return config.getString("effects.sound", "BLOCK_AMETHYST_BLOCK_CHIME");
    }

    public boolean particlesEnabled() {
        return config.getBoolean("effects.particles", true);
    }

    // ==================== DEBUG ====================

    public boolean debugEnabled() {
        return config.getBoolean("debug.enabled", false);
    }

    public boolean logInteractions() {
        return config.getBoolean("debug.log_interactions", false);
    }

    public boolean logRewards() {
        return config.getBoolean("debug.log_rewards", false);
    }
}
