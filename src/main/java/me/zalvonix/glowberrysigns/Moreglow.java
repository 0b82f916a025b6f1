package me.zalvonix.glowberrysigns;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class and its own event listener. cooldowns live only in memory and are empty after
 * a restart; signUsage is refilled from harvested-signs.yml.
 */
public final class Moreglow extends JavaPlugin implements Listener {
    // ConfigManager loads and provides access to all settings in config.yml
    private ConfigManager config;

    // DataManager persists harvested sign data to harvested-signs.yml
    private DataManager dataManager;

    // Used for the reward drop-weight roll and the bonus roll
    private final Random random = new Random();

    // Tracks per-player last-interaction timestamp (epoch millis) to enforce cooldown
    private final Map<String, Long> cooldowns = new HashMap<>();

    // Tracks harvested signs and when they were last harvested (key = sign location string)
    // Populated from harvested-signs.yml on startup and whenever a new harvest happens
    private final Map<String, Long> signUsage = new HashMap<>();

    @Override
    public void onEnable() {
        // Initialize managers before anything else uses them
        this.config = new ConfigManager(this);
        // Both managers must exist before registerEvents below, because the handler reads them on
        // the first event.
        this.dataManager = new DataManager(this);

        // Restore previously harvested sign locations so re-use protection survives restarts
        dataManager.loadHarvestedSigns(signUsage);

        // Register this class as the Bukkit event listener
        getServer().getPluginManager().registerEvents(this, this);

        // /moreglow - command callback
        // Supported sub-commands (all require moreglow.admin):
        //   /moreglow reload  - hot-reload config.yml without restarting
        //   /moreglow reset   - wipe all sign harvest records (moreglow.admin.reset)
        getCommand("moreglow").setExecutor((sender, cmd, label, args) -> {
            // Every sub-command needs moreglow.admin, including the usage hint; reset also needs
            // moreglow.admin.reset.
            if (!sender.hasPermission("moreglow.admin")) {
                sender.sendMessage(colorize(config.getPrefix() + config.getMessage("no_permission")));
                return true;
            }

            if (args.length > 0 && args[0].equalsIgnoreCase("reload")) {
                config.reloadConfig();
                sender.sendMessage(colorize(config.getPrefix() + "&aConfiguration reloaded!"));
                return true;
            }

            if (args.length > 0 && args[0].equalsIgnoreCase("reset")) {
                if (!sender.hasPermission("moreglow.admin.reset")) {
                    sender.sendMessage(colorize(config.getPrefix() + config.getMessage("no_permission")));
                    return true;
                }
                dataManager.clearAllHarvests();
                // File and map are cleared together. Clearing only the file would leave the
                // running server still treating signs as harvested until restart.
                signUsage.clear();
                sender.sendMessage(colorize(config.getPrefix() + "&aAll harvest records cleared!"));
                return true;
            }

            sender.sendMessage(colorize(config.getPrefix() + "&7Use /moreglow reload or /moreglow reset"));
            // Always returns true, so Bukkit never prints the command's usage text.
            return true;
        });
    }

    // Nothing to persist on disable - DataManager saves after every individual harvest
    @Override
    public void onDisable() {}

    // MAIN INTERACTION HANDLER
    // Handles right-clicks on sign blocks. Routes to either glow-application logic
    // (glow item → unglowed sign) or extraction logic (brush → glowed sign).
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Only RIGHT_CLICK_BLOCK guarantees a clicked block, which the next check dereferences.
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        // Only care about sign blocks ignore everything else
        if (!(event.getClickedBlock().getState() instanceof Sign sign)) return;

        ItemStack item = event.getItem();
        if (item == null) return;

        Player player = event.getPlayer();

        // Optional main-hand-only guard
        if (config.mainHandOnly() && !player.getInventory().getItemInMainHand().equals(item)) {
            return;
        }

        // Per-player cooldown check - short-circuit before any sign state is modified
        if (!hasCooldownPassed(player)) {
            player.sendMessage(colorize(config.getPrefix() + config.getMessage("cooldown")));
            return;
        }

        // Reached for any held item on a sign that passes the cooldown check. Vanilla handling is
        // cancelled even when neither branch below runs.
        event.setCancelled(true);

        // Branch on item type: brush → extraction, glow item → glow application
        if (item.getType() == Material.BRUSH) {
            handleBrushExtraction(player, sign, item, event);
        } else if (isGlowItem(item.getType())) {
            handleGlowApplication(player, sign, item, event);
        }
    }

    // GLOW APPLICATION
    // Called when a player right-clicks a sign with a glow item (berries / glowstone / ink sac).
    // Guards: sign must contain text, glow item must be enabled in config, sign must not already glow.

    private void handleGlowApplication(Player player, Sign sign, ItemStack item, PlayerInteractEvent event) {
        // Reject blank (empty) signs if require_sign_text is enabled
        if (config.requireSignText() && !signHasText(sign)) {
            player.sendMessage(colorize(config.getPrefix() + config.getMessage("no_text")));
            return;
        }

        // Silently skip items that have been individually disabled in config
        if (!isGlowItemEnabled(item.getType())) return;

        // Only apply glow if the sign is not already glowing
        if (!sign.isGlowingText()) {
            sign.setGlowingText(true);
            sign.update(); // Must flush the block state update to the client

            // Consume one item from the stack (can be disabled globally in config)
            if (config.consumeItems()) {
                // Changes the held stack directly; a stack of 1 drops to 0 and empties it.
                item.setAmount(item.getAmount() - 1);
            }

            player.sendMessage(colorize(config.getPrefix() + config.getMessage("glow_applied")));
            playEffects(sign);
            // The cooldown is stamped only after a glow is actually applied, so rejected clicks
            // don't restart it.
            setCooldown(player);

            if (config.logInteractions()) {
                getLogger().info(player.getName() + " applied glow to sign at " + sign.getLocation());
            }
        }
    }

    // BRUSH EXTRACTION
    // Called when a player right-clicks a glowing sign with a brush.
    //
    // Anti-farm logic sequence:
    //   1. If one_time_use = true  → block if sign is in signUsage and allow_removal_after_harvest = false
    //   2. If one_time_use = false → block if reuse_delay_seconds has not elapsed since last harvest
    //   3. Remove glow
    //   4. If sign was NOT already harvested → give reward
    //   5. Record sign as harvested → persist via DataManager
    //   6. Apply durability damage to brush (if use_durability = true)
    //   7. Play effects

    private void handleBrushExtraction(Player player, Sign sign, ItemStack item, PlayerInteractEvent event) {
        // Global switch - if disabled, brush has no effect regardless of sign state
        if (!config.removableWithBrush()) return;

        // Only process glowing signs - ignore non-glowing ones silently
        if (!sign.isGlowingText()) return;

        // If a custom brush name is configured, enforce exact name match on the held item
        if (!config.getCustomBrushName().isEmpty()) {
            if (item.getItemMeta() == null || !item.getItemMeta().hasDisplayName()) {
                player.sendMessage(colorize(config.getPrefix() + config.getMessage("invalid_item")));
                return;
            }
            if (!item.getItemMeta().getDisplayName().equals(colorize(config.getCustomBrushName()))) {
                player.sendMessage(colorize(config.getPrefix() + config.getMessage("invalid_item")));
                return;
            }
        }

        String signKey = getSignKey(sign.getLocation());
        // Only set in one-time-use mode. In delay mode a repeat harvest still pays a reward.
        boolean alreadyHarvested = false;

        // Anti-farm: enforce one-time-use or timed-delay before allowing harvest
        if (config.antiFarmingEnabled()) {
            // One-time-use mode
            if (config.oneTimeUse() && signUsage.containsKey(signKey)) {
                alreadyHarvested = true;

                // Still allow glow removal (without reward) if configured
                if (!config.allowRemovalAfterHarvest()) {
                    player.sendMessage(colorize(config.getPrefix() + "&cThis sign has already been harvested."));
                    return;
                }
            }

            // Timed reuse-delay mode (only applies when one_time_use is disabled)
            if (!config.oneTimeUse()) {
                // A sign never harvested defaults to 0, so the elapsed time spans the whole epoch
                // and the default 30 s delay passes.
                Long lastUse = signUsage.getOrDefault(signKey, 0L);
                // The long literal keeps the product in long: 30 s becomes 30000 ms.
                long delayMillis = config.getReuseDelaySeconds() * 1000L;

                if (System.currentTimeMillis() - lastUse < delayMillis) {
                    player.sendMessage(colorize(config.getPrefix() + config.getMessage("cooldown")));
                    return;
                }
            }
        }

        // Remove the glow from the sign
        sign.setGlowingText(false);
        sign.update(); // Flush block state update to client

        player.sendMessage(colorize(config.getPrefix() + config.getMessage("glow_removed")));

        // Reward: only given if rewards are enabled AND this sign hasn't been harvested before
        if (config.rewardsEnabled() && !alreadyHarvested) {
            giveRewards(player, item);
        } else if (alreadyHarvested) {
            player.sendMessage(colorize(config.getPrefix() + "&7(No reward - sign already harvested)"));
        }

        // Record the sign as harvested so future uses are subject to anti-farm rules
        if (config.antiFarmingEnabled()) {
            // The time is stamped even for no-reward removals, so in delay mode each extraction
            // restarts the wait. Nothing is recorded while anti-farming is off, so those signs
            // reward every time.
            signUsage.put(signKey, System.currentTimeMillis());
            dataManager.markSignAsHarvested(signKey); // persist immediately to disk
        }

        // Damage the brush by one durability point (if enabled in config)
        if (config.brushUseDurability()) {
            // Raises the legacy damage value by one per extraction.
            item.setDurability((short) (item.getDurability() + 1));
            // A brush worn to its maximum damage breaks and leaves the hand.
            if (item.getDurability() >= item.getType().getMaxDurability()) {
                item.setAmount(0);
            }
        }

        playEffects(sign);
        setCooldown(player);

        if (config.logInteractions()) {
            getLogger().info(player.getName() + " extracted glow from sign at " + sign.getLocation());
        }
    }

    // REWARD SYSTEM
    // Uses a weighted random roll to pick which glow item the player receives.
    // Weights are configured in config.yml under rewards.items.
    // A separate bonus_reward roll can double the amount given.

    private void giveRewards(Player player, ItemStack brush) {
        // Sum all configured weights to determine the size of the roll range
        int totalWeight = config.getRewardWeight("glow_ink_sac")
                + config.getRewardWeight("glow_berries")
                + config.getRewardWeight("glowstone");

        // If all weights are zero, no rewards can be distributed
        if (totalWeight <= 0) return;

        // nextInt needs a positive bound, which the guard above ensures. Example: ink 3, berries
        // 2, glowstone 5 give a total of 10. Rolls 0-2 pick ink sac, 3-4 berries and 5-9 glowstone
        // dust.
        int roll = random.nextInt(totalWeight);
        Material reward = getRewardByWeight(roll);

        int amount = 1;

        // Bonus roll: 0-99 (bonus_chance % chance), doubles reward if configured
        if (config.bonusRewardEnabled() && random.nextInt(100) < config.getBonusChance()) {
            if (config.doubleRewardOnBonus()) {
                amount = 2;
            }
            // Sent whenever the bonus roll hits, even when double_reward is false and the amount
            // stays 1.
            player.sendMessage(colorize(config.getPrefix() + config.getMessage("bonus_reward")));

            if (config.logRewards()) {
                getLogger().info(player.getName() + " received bonus reward!");
            }
        }

        ItemStack rewardItem = new ItemStack(reward, amount);
        // What a full inventory can't hold drops at the player's feet instead of being lost.
        for (ItemStack leftover : player.getInventory().addItem(rewardItem).values()) {
            player.getWorld().dropItemNaturally(player.getLocation(), leftover);
        }

        // Notify player of what they received (e.g. GLOW_BERRIES)
        player.sendMessage(colorize(config.getPrefix() +
                config.getMessage("reward").replace("%item%", reward.name())));

        if (config.logRewards()) {
            getLogger().info(player.getName() + " received: " + amount + "x " + reward.name());
        }
    }

    /**
     * Maps a random roll value to a Material based on the configured weight range.
     * Ranges are carved in order: [0, inksacWeight) → INK_SAC,
     * [inksacWeight, inksacWeight+berriesWeight) → BERRIES, remainder → GLOWSTONE.
     */
    private Material getRewardByWeight(int roll) {
        // The weights are read again here. They must match the sum in giveRewards for these ranges
        // to cover every roll.
        int inksacWeight = config.getRewardWeight("glow_ink_sac");
        int berriesWeight = config.getRewardWeight("glow_berries");

        if (roll < inksacWeight) return Material.GLOW_INK_SAC;
        if (roll < inksacWeight + berriesWeight) return Material.GLOW_BERRIES;
        return Material.GLOWSTONE_DUST;
    }

    /**
     * Plays the configured sound and particle effect at the sign's location.
     * Both are guarded by their respective config switches.
     * An invalid sound enum string is caught and logged rather than throwing.
     */
    private void playEffects(Sign sign) {
        if (!config.effectsEnabled()) return;

        // Play sound
        try {
            // valueOf throws IllegalArgumentException for an unknown name. The catch keeps the
            // particle step below running.
            Sound sound = Sound.valueOf(config.getSound());
            sign.getWorld().playSound(sign.getLocation(), sound, 1.0f, 1.0f);
        } catch (IllegalArgumentException e) {
            getLogger().warning("Invalid sound: " + config.getSound());
        }

        // Spawn GLOW particles above the sign (0.5/1/0.5 offset centers it visually)
        if (config.particlesEnabled()) {
            // A block location is its corner. Adding 0.5 on X and Z centres the effect, and 1 on Y
            // lifts it one block.
            sign.getWorld().spawnParticle(
                    Particle.GLOW,
                    sign.getLocation().add(0.5, 1, 0.5),
                    15,     // particle count
                    0.3, 0.3, 0.3 // spread on X/Y/Z
            );
        }
    }

    // UTILITY / HELPER METHODS

    /**
     * Returns true if the material is a glow item AND it is enabled in config.
     * Used before applying glow to prevent disabled items from working.
     */
    private boolean isGlowItem(Material material) {
        // Also checks the per-item switch. A disabled glow item fails here, so neither branch runs
        // even though the event is already cancelled.
        return (material == Material.GLOW_BERRIES && config.glowBerriesEnabled())
                || (material == Material.GLOWSTONE_DUST && config.glowstoneEnabled())
                || (material == Material.GLOW_INK_SAC && config.glowInkSacEnabled());
    }

    /**
     * Returns true only if the specific glow item type is enabled in config.
     * Used by handleGlowApplication() to silently ignore individually disabled items.
     */
    private boolean isGlowItemEnabled(Material material) {
        // Uses the same switches as isGlowItem; any other material returns false.
        if (material == Material.GLOW_BERRIES) return config.glowBerriesEnabled();
        if (material == Material.GLOWSTONE_DUST) return config.glowstoneEnabled();
        if (material == Material.GLOW_INK_SAC) return config.glowInkSacEnabled();
        return false;
    }

    /**
     * Checks all four sign lines for any non-empty text.
     * Empty signs are rejected when require_sign_text = true.
     */
    private boolean signHasText(Sign sign) {
        // Sign lines are indexed 0 to 3.
        for (int i = 0; i < 4; i++) {
            if (!sign.getLine(i).isEmpty()) return true;
        }
        return false;
    }

    /**
     * Returns true if the player's cooldown window has expired and they may
     * interact again. If no cooldown entry exists, they are allowed immediately.
     */
    private boolean hasCooldownPassed(Player player) {
        // Keyed by UUID string, so the cooldown survives a name change.
        String key = player.getUniqueId().toString();
        if (!cooldowns.containsKey(key)) return true;

        long lastInteraction = cooldowns.get(key);
        long cooldownMillis = config.getCooldownSeconds() * 1000L;

        // With >=, a click exactly at the boundary is let through. The default 2 s needs 2000 ms
        // to have elapsed.
        return System.currentTimeMillis() - lastInteraction >= cooldownMillis;
    }

    /**
     * Stamps the current time as the player's last-interaction timestamp.
     * Called after every successful glow-apply or brush-extract action.
     */
    private void setCooldown(Player player) {
        cooldowns.put(player.getUniqueId().toString(), System.currentTimeMillis());
    }

    /**
     * Produces a compact, unique string key for a block location.
     * Format: "x,y,z,worldName"
     * Used as the map key in signUsage and as the YAML key in harvested-signs.yml.
     */
    private String getSignKey(Location location) {
        // Example: "10,64,-5,world". The world name keeps equal coordinates in different worlds
        // apart, and the same string is the YAML key under "harvested".
        return location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ()
                + "," + location.getWorld().getName();
    }

    /**
     * Converts legacy colour codes (&amp; prefix) to Minecraft section-sign colours.
     * E.g. "&6[MoreGlow] " → "§6[MoreGlow] "
     */
    private String colorize(String text) {
        // Only '&' followed by a valid colour or format character is translated; other ampersands
        // stay as they are.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
