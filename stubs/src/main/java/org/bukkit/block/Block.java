// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    // Null while the block holds no sign.
    private String[] lines;
    private boolean glowing;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Location getLocation() { return new Location(world, x, y, z); }

    // Places a sign here, or writes a sign snapshot back.
    public void setSign(boolean glowing, String... lines) {
        this.glowing = glowing;
        this.lines = new String[4];
        for (int i = 0; i < 4; i++) {
            this.lines[i] = i < lines.length ? lines[i] : "";
        }
    }

    public BlockState getState() {
        return lines == null ? new BlockState(this) : new Sign(this, lines.clone(), glowing);
    }
}
