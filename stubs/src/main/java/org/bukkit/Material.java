// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit;

public enum Material { BRUSH, GLOW_BERRIES, GLOWSTONE_DUST, GLOW_INK_SAC, STICK }
