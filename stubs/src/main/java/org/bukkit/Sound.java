// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit;

public enum Sound { BLOCK_AMETHYST_BLOCK_CHIME, ITEM_BRUSH_BRUSHING_GENERIC, ITEM_GLOW_INK_SAC_USE }
