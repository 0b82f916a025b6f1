// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class BlockState {
    protected final Block block;

    public BlockState(Block block) { this.block = block; }

    public World getWorld() { return getLocation().getWorld(); }
    public Location getLocation() { return block.getLocation(); }
}
