// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit;

public enum Material {
    BRUSH(64), GLOW_BERRIES(0), GLOWSTONE_DUST(0), GLOW_INK_SAC(0), STICK(0);

    // The damage at which an item breaks; 0 for items that take none.
    private final short maxDurability;

    Material(int maxDurability) { this.maxDurability = (short) maxDurability; }

    public short getMaxDurability() { return maxDurability; }
}
