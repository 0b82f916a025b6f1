/*
 * Runs one scripted session against the plug-in outside any test framework and prints the outcome.
 * The data folder is the first argument if one is given, otherwise a new temporary directory. One
 * Player holding both admin permissions right-clicks the same sign Block twice through click. Each
 * click sends whatever the main hand holds at that moment, so the hand is set before every call.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Objects;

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

// Does the server's part on the stand-in of stubs/: loads the plug-in, glows a sign, brushes it, resets.
public class Example {
    public static void main(String[] args) throws Exception {
        // SimpleFormatter reads this pattern once, so it is set before anything logs; each record
        // then prints as [logger name] message.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
        File folder = args.length > 0 ? new File(args[0]) : Files.createTempDirectory("moreglow").toFile();
        Server server = new Server(folder);
        JavaPlugin plugin = server.loadPlugin();
        server.getPluginManager().enablePlugin(plugin);

        Block block = new Block(new World("world"), 10, 64, -5);
        block.setSign(false, "Welcome", "to the shop");
        Player player = new Player("Steve", "moreglow.admin", "moreglow.admin.reset");

        player.getInventory().setItemInMainHand(new ItemStack(Material.GLOW_BERRIES, 3));
        click(server, player, block);

        // The bundled config's cooldown must pass before the brush.
        File config = new File(plugin.getDataFolder(), "config.yml");
        // The cooldown is read from the config.yml that enabling left in the data folder, or 2 if
        // the key is absent; for 2 the wait is 2 * 1000 + 100 = 2100 ms.
        Thread.sleep(YamlConfiguration.loadConfiguration(config).getInt("general.cooldown_seconds", 2) * 1000L + 100);
        player.getInventory().setItemInMainHand(new ItemStack(Material.BRUSH, 1));
        click(server, player, block);

        // The console sender passes every permission check.
        server.dispatchCommand(server.getConsoleSender(), "moreglow reset");
        server.getPluginManager().disablePlugin(plugin);

        System.out.println("Data folder: " + plugin.getDataFolder());
        System.out.println("Steve was told:");
        player.getMessages().forEach(message -> System.out.println("  " + message));
        System.out.println("Steve holds: " + Arrays.stream(player.getInventory().getContents())
                .filter(Objects::nonNull).toList());
        System.out.println("The sign glows: " + ((Sign) block.getState()).isGlowingText());
    }

    private static void click(Server server, Player player, Block block) {
        ItemStack item = player.getInventory().getItemInMainHand();
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item, block));
    }
}
