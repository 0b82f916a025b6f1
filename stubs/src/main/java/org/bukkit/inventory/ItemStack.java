// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private int amount;
    private short durability;
    // Live, so a host names an item through getItemMeta().setDisplayName.
    private final ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }
    public void setDurability(short durability) { this.durability = durability; }
    /**
     * Bukkit returns a copy that takes effect only through setItemMeta; here edits apply at once.
     */
    public ItemMeta getItemMeta() { return meta; }

    // Same kind of item, whatever the amount.
    public boolean isSimilar(ItemStack other) {
        // Bukkit compares the whole item meta; this stub compares only the display name.
        return other != null && type == other.type && durability == other.durability
                && Objects.equals(meta.getDisplayName(), other.meta.getDisplayName());
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && isSimilar(stack) && amount == stack.amount;
    }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, meta.getDisplayName()); }

    @Override
    public String toString() {
        return amount + "x " + type + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "")
                + (durability > 0 ? " (damage " + durability + ")" : "");
    }
}
