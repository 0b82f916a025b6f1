// Stand-in for the Bukkit API, which can't be had here.
package org.bukkit.inventory;

import java.util.HashMap;

// Slot 0 is the main hand.
public class PlayerInventory {
    private final ItemStack[] contents = new ItemStack[36];

    public ItemStack getItemInMainHand() { return contents[0]; }
    public void setItemInMainHand(ItemStack item) { contents[0] = item; }
    public ItemStack[] getContents() { return contents; }

    // Fills stacks of the same kind up to 64 first, then empty slots. What doesn't fit is handed
    // back, keyed by its place among the arguments.
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            ItemStack item = items[index];
            int left = item.getAmount();
            for (ItemStack slot : contents) {
                if (slot != null && slot.getAmount() > 0 && slot.isSimilar(item)) {
                    int moved = Math.min(left, 64 - slot.getAmount());
                    slot.setAmount(slot.getAmount() + moved);
                    left -= moved;
                }
            }
            for (int i = 0; i < contents.length && left > 0; i++) {
                if (contents[i] == null || contents[i].getAmount() <= 0) {
                    contents[i] = new ItemStack(item.getType(), left);
                    left = 0;
                }
            }
            if (left > 0) {
                leftover.put(index, new ItemStack(item.getType(), left));
            }
        }
        return leftover;
    }
}
