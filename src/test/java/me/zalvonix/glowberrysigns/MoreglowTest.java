/*
 * Each test starts a fresh Server over the JUnit temporary folder, through start or through
 * startWithGlowstoneReward for a predictable reward. It then acts as the fixed player Steve on the
 * fixed sign block, sending PlayerInteractEvents with the click helpers. Config changes are
 * written to config.yml before enabling, or written afterwards and followed by moreglow reload.
 * Results are read from the sign's glow, the last message, inventory counts, harvested-signs.yml
 * and log records. start must come first, since server and plugin are null until it runs.
 */
package me.zalvonix.glowberrysigns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server of stubs/, as a Minecraft server would.
class MoreglowTest {
    /**
     * JUnit gives each test an empty directory, so plug-in files carry over only between two
     * starts within one test.
     */
    @TempDir
    File folder;
    Server server;
    JavaPlugin plugin;
    /**
     * It sits at 10, 64, -5 in world, which is why tests look for 10,64,-5,world in the harvest
     * file.
     */
    final Block sign = new Block(new World("world"), 10, 64, -5);
    final Player player = new Player("Steve", "moreglow.admin", "moreglow.admin.reset");

    // Loads the plug-in, writes these path/value pairs over the bundled config.yml, then enables it.
    void start(Object... settings) throws Exception {
        server = new Server(folder);
        plugin = server.loadPlugin();
        // A missing file loads as an empty configuration, so the bundled config.yml is copied
        // first and the saved file keeps every bundled key beside these overrides.
        if (settings.length > 0) {
            plugin.saveResource("config.yml", false);
            setConfig(settings);
        }
        server.getPluginManager().enablePlugin(plugin);
    }

    /**
     * Takes path and value pairs in turn, e.g. ("a.b", 1, "c", true) sets a.b to 1 and c to true;
     * an odd count fails on the missing value.
     */
    void setConfig(Object... settings) throws Exception {
        File file = new File(plugin.getDataFolder(), "config.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(file);
    }

    // Only glowstone can be rolled, and the bonus never hits.
    void startWithGlowstoneReward(Object... settings) throws Exception {
        // A cooldown of 0 lets one test brush the same sign repeatedly.
        List<Object> all = new ArrayList<>(List.of("rewards.items.glow_ink_sac", 0, "rewards.items.glow_berries", 0,
                "rewards.items.glowstone", 1, "rewards.bonus.chance", 0, "general.cooldown_seconds", 0));
        // The caller's pairs are applied after these, so a repeated path takes the caller's value.
        all.addAll(List.of(settings));
        start(all.toArray());
    }

    /**
     * A fresh stack of five goes in the main hand, so one used item leaves four.
     */
    PlayerInteractEvent click(Material type) {
        ItemStack item = new ItemStack(type, 5);
        player.getInventory().setItemInMainHand(item);
        return click(Action.RIGHT_CLICK_BLOCK, item, sign);
    }

    /**
     * The item is sent as given, even when the player does not hold it in the main hand.
     */
    PlayerInteractEvent click(Action action, ItemStack item, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, action, item, block);
        server.getPluginManager().callEvent(event);
        return event;
    }

    PlayerInteractEvent brushGlowingSign() {
        // Relights the sign on every call, so any glow left after the brush means the brush was
        // refused.
        sign.setSign(true, "Hello");
        return click(Material.BRUSH);
    }

    boolean glows() {
        // getState returns a snapshot, so each call reads the current glow.
        return ((Sign) sign.getState()).isGlowingText();
    }

    String lastMessage(Player who) {
        return who.getMessages().get(who.getMessages().size() - 1);
    }

    int count(Material type) {
        // Sums over all non-null slots, e.g. two rewards of one dust give 2 whether or not they
        // stacked.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == type).mapToInt(ItemStack::getAmount).sum();
    }

    String harvestFile() throws Exception {
        return Files.readString(new File(plugin.getDataFolder(), "harvested-signs.yml").toPath());
    }

    // ==================== JOBS ====================

    @Test
    void enablingWritesItsFilesAndTheCommandAnswers() throws Exception {
        start();
        // The written config.yml must equal the bundled resource byte for byte.
        try (InputStream bundled = getClass().getResourceAsStream("/config.yml")) {
            assertEquals(new String(bundled.readAllBytes()),
                    Files.readString(new File(plugin.getDataFolder(), "config.yml").toPath()));
        }
        assertTrue(new File(plugin.getDataFolder(), "harvested-signs.yml").isFile());
        assertTrue(server.dispatchCommand(player, "moreglow"));
        assertEquals("§6[MoreGlow] §7Use /moreglow reload or /moreglow reset", lastMessage(player));
    }

    @Test
    void eachGlowItemMakesTheSignGlow() throws Exception {
        start("general.cooldown_seconds", 0);
        for (Material type : List.of(Material.GLOW_BERRIES, Material.GLOWSTONE_DUST, Material.GLOW_INK_SAC)) {
            sign.setSign(false, "Hello");
            PlayerInteractEvent event = click(type);
            assertTrue(glows(), type.name());
            assertTrue(event.isCancelled());
            assertEquals(4, event.getItem().getAmount());
            assertEquals("§6[MoreGlow] §aThe sign text now glows!", lastMessage(player));
        }
    }

    @Test
    void brushTakesTheGlowOffForAReward() throws Exception {
        startWithGlowstoneReward();
        PlayerInteractEvent event = brushGlowingSign();
        assertFalse(glows());
        assertEquals(1, count(Material.GLOWSTONE_DUST));
        assertEquals("§6[MoreGlow] §aYou received GLOWSTONE_DUST!", lastMessage(player));
        assertTrue(harvestFile().contains("10,64,-5,world"));
        // One point of damage on the brush, whose Material breaks at 64.
        assertEquals(1, event.getItem().getDurability());
    }

    @Test
    void aRewardThatDoesNotFitDropsAtThePlayersFeet() throws Exception {
        startWithGlowstoneReward();
        World world = new World("world");
        // The player stands in a World object apart from the sign's, so a drop in this world's
        // list shows it fell at the player's feet.
        player.teleport(new Location(world, 1, 64, 1));
        // Indexes 1 to 35 all get one shared stack of 64 sticks, leaving no room for the dust.
        Arrays.fill(player.getInventory().getContents(), 1, 36, new ItemStack(Material.STICK, 64));
        brushGlowingSign();
        assertEquals(List.of(new ItemStack(Material.GLOWSTONE_DUST, 1)), world.getDroppedItems());
    }

    @Test
    void reloadReadsTheChangedConfig() throws Exception {
        start();
        // ChatColor turns &9 into §9, so the reply starts with §9[Test] instead of the usual
        // prefix.
        setConfig("messages.prefix", "&9[Test] ");
        server.dispatchCommand(player, "moreglow reload");
        assertEquals("§9[Test] §aConfiguration reloaded!", lastMessage(player));
    }

    @Test
    void resetClearsTheRecordsSoTheSignPaysAgain() throws Exception {
        startWithGlowstoneReward();
        brushGlowingSign();
        server.dispatchCommand(player, "moreglow reset");
        assertEquals("§6[MoreGlow] §aAll harvest records cleared!", lastMessage(player));
        assertFalse(harvestFile().contains("10,64,-5,world"));
        brushGlowingSign();
        assertEquals(2, count(Material.GLOWSTONE_DUST));
    }

    @Test
    void aHarvestedSignStaysHarvestedAfterARestart() throws Exception {
        startWithGlowstoneReward();
        brushGlowingSign();
        server.getPluginManager().disablePlugin(plugin);
        // A new server and plug-in over the same folder; with no settings passed, the first run's
        // config.yml and harvest records are left as they were.
        start();
        brushGlowingSign();
        assertFalse(glows());
        // Still only the first run's dust: the glow comes off but nothing is paid.
        assertEquals(1, count(Material.GLOWSTONE_DUST));
        assertEquals("§6[MoreGlow] §7(No reward - sign already harvested)", lastMessage(player));
    }

    @Test
    void adminCommandsNeedTheirPermissions() throws Exception {
        startWithGlowstoneReward();
        brushGlowingSign();
        Player guest = new Player("Guest");
        server.dispatchCommand(guest, "moreglow reload");
        assertEquals("§6[MoreGlow] §cYou do not have permission to do that.", lastMessage(guest));
        // Holds moreglow.admin only, and the stub Player grants exactly the names it was given.
        Player admin = new Player("Admin", "moreglow.admin");
        server.dispatchCommand(admin, "moreglow reset");
        assertEquals("§6[MoreGlow] §cYou do not have permission to do that.", lastMessage(admin));
        assertTrue(harvestFile().contains("10,64,-5,world"));
    }

    // ==================== RULES ====================

    @Test
    void otherClicksAndOtherBlocksAreLeftAlone() throws Exception {
        start();
        sign.setSign(false, "Hello");
        ItemStack berries = new ItemStack(Material.GLOW_BERRIES, 5);
        player.getInventory().setItemInMainHand(berries);
        assertFalse(click(Action.LEFT_CLICK_BLOCK, berries, sign).isCancelled());
        // A click in the air has no block at all.
        assertFalse(click(Action.RIGHT_CLICK_AIR, berries, null).isCancelled());
        assertFalse(click(Action.RIGHT_CLICK_BLOCK, berries, new Block(new World("world"), 0, 64, 0)).isCancelled());
        assertFalse(glows());
        assertEquals(5, berries.getAmount());
    }

    @Test
    void glowNeedsSignTextAnEnabledItemAndTheMainHand() throws Exception {
        start("glow.glow_berries", false);
        sign.setSign(false);
        assertEquals(5, click(Material.GLOWSTONE_DUST).getItem().getAmount());
        assertEquals("§6[MoreGlow] §cThis sign has no text to make glow.", lastMessage(player));
        sign.setSign(false, "Hello");
        click(Material.GLOW_BERRIES);
        ItemStack dust = new ItemStack(Material.GLOWSTONE_DUST, 5);
        // The main hand still holds the berries, so this dust stack is not the held item.
        click(Action.RIGHT_CLICK_BLOCK, dust, sign);
        assertFalse(glows());
    }

    @Test
    void aPlayerWaitsOutTheCooldown() throws Exception {
        start();
        sign.setSign(false, "Hello");
        click(Material.GLOW_BERRIES);
        // Unlit again, so only the cooldown can keep the second click from making it glow.
        sign.setSign(false, "Hello");
        click(Material.GLOW_BERRIES);
        assertFalse(glows());
        assertEquals("§6[MoreGlow] §cPlease wait before doing that again.", lastMessage(player));
    }

    @Test
    void aCustomBrushNameMustMatch() throws Exception {
        startWithGlowstoneReward("brush.custom_name", "&bMagic Brush");
        sign.setSign(true, "Hello");
        ItemStack brush = new ItemStack(Material.BRUSH, 1);
        player.getInventory().setItemInMainHand(brush);
        click(Action.RIGHT_CLICK_BLOCK, brush, sign);
        assertEquals("§6[MoreGlow] §cThat brush cannot take the glow off.", lastMessage(player));
        // The name is compared after &b becomes §b, so the plain name is refused too.
        brush.getItemMeta().setDisplayName("Magic Brush");
        click(Action.RIGHT_CLICK_BLOCK, brush, sign);
        assertTrue(glows());
        brush.getItemMeta().setDisplayName("§bMagic Brush");
        click(Action.RIGHT_CLICK_BLOCK, brush, sign);
        assertFalse(glows());
    }

    @Test
    void aHarvestedSignPaysOnlyOnce() throws Exception {
        startWithGlowstoneReward();
        brushGlowingSign();
        brushGlowingSign();
        assertFalse(glows());
        assertEquals(1, count(Material.GLOWSTONE_DUST));
        // With removal after harvest off, brushing a harvested sign is refused and the glow stays.
        setConfig("anti_farm.allow_removal_after_harvest", false);
        server.dispatchCommand(player, "moreglow reload");
        brushGlowingSign();
        assertTrue(glows());
        assertEquals("§6[MoreGlow] §cThis sign has already been harvested.", lastMessage(player));
    }

    @Test
    void withoutOneTimeUseASignWaitsOutTheReuseDelay() throws Exception {
        startWithGlowstoneReward("anti_farm.one_time_use", false);
        brushGlowingSign();
        // The cooldown is 0, so this refusal comes from the sign's reuse delay, under the same
        // message.
        brushGlowingSign();
        assertTrue(glows());
        assertEquals("§6[MoreGlow] §cPlease wait before doing that again.", lastMessage(player));
    }

    @Test
    void theRollPicksTheWeightedItemAndTheBonusDoublesIt() throws Exception {
        // Berries are the only weighted item and the bonus chance is 100, so one berry becomes 2.
        start("rewards.items.glow_ink_sac", 0, "rewards.items.glow_berries", 1, "rewards.items.glowstone", 0,
                "rewards.bonus.chance", 100);
        brushGlowingSign();
        assertEquals(2, count(Material.GLOW_BERRIES));
        assertTrue(player.getMessages().contains("§6[MoreGlow] §dBonus! Your reward is doubled."));
    }

    @Test
    void anUnknownSoundIsLoggedAndTheParticlesStillPlay() throws Exception {
        List<String> log = new ArrayList<>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) { log.add(record.getMessage()); }
            @Override
            public void flush() {}
            @Override
            public void close() {}
        };
        // Installed on the root logger, where the plug-in's warning and the stub World's particle
        // line both arrive; removing it in finally keeps other tests out of the list.
        Logger.getLogger("").addHandler(handler);
        try {
            start("effects.sound", "NO_SUCH_SOUND");
            sign.setSign(false, "Hello");
            click(Material.GLOW_BERRIES);
        } finally {
            Logger.getLogger("").removeHandler(handler);
        }
        assertTrue(log.contains("Invalid sound: NO_SUCH_SOUND"));
        // World logs the count and particle before the location, hence the prefix match.
        assertTrue(log.stream().anyMatch(line -> line.startsWith("15 particles GLOW")));
    }
}
