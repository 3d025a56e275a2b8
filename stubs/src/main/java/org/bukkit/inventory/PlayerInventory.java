// Stand-in for the Bukkit API: 36 slots, 0-8 the hotbar; the main hand is the held hotbar slot. From 1.9 on the contents
// also hold the four armour slots and the off hand (36-40), which stay empty here.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
    private int held;

    public PlayerInventory(HumanEntity owner) { super(owner, 36, "container.inventory"); }

    @Override
    public ItemStack[] getContents() {
        return Arrays.copyOf(super.getContents(), Bukkit.getServer() instanceof org.bukkit.craftbukkit.v1_8_R3.CraftServer ? 36 : 41);
    }

    @Override
    public ItemStack getItem(int slot) { return slot < 36 ? super.getItem(slot) : null; }

    public int getHeldItemSlot() { return held; }
    public void setHeldItemSlot(int slot) { held = slot; }

    public ItemStack getItemInHand() {
        ItemStack item = getItem(held);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInHand(ItemStack item) { setItem(held, item); }
}
