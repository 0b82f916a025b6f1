// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.block;

public class Sign extends BlockState {
    private final String[] lines;
    private boolean glowing;

    public Sign(Block block, String[] lines, boolean glowing) {
        super(block);
        this.lines = lines;
        this.glowing = glowing;
    }

    public String getLine(int index) { return lines[index]; }
    public boolean isGlowingText() { return glowing; }
    public void setGlowingText(boolean glowing) { this.glowing = glowing; }

    /**
     * Bukkit's update returns false when the block type changed; this one always writes.
     */
    public void update() { block.setSign(glowing, lines); }
}
