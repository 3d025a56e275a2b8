// Stand-in for the Bukkit API: 36 slots, 0-8 the hotbar; the main hand is the held hotbar slot.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory(HumanEntity owner) { super(owner, 36, "container.inventory"); }

    public int getHeldItemSlot() { return held; }
    public void setHeldItemSlot(int slot) { held = slot; }

    public ItemStack getItemInHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInHand(ItemStack item) { setItem(held, item); }
}
