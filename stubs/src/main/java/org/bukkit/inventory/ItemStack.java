// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        durability = damage;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }

    /**
     * Without stored meta this gives a plain ItemMeta for any material, whereas Bukkit gives the
     * material's own meta type, such as FireworkMeta for fireworks.
     */
    public ItemMeta getItemMeta() { return type == Material.AIR ? null : meta == null ? new ItemMeta() : meta.clone(); }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.clone();
        return true;
    }

    public boolean isSimilar(ItemStack o) {
        return o != null && type == o.type && durability == o.durability && Objects.equals(getItemMeta(), o.getItemMeta());
    }

    @Override
    public boolean equals(Object o) { return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount; }

    @Override
    public int hashCode() { return Objects.hash(type, amount, durability, getItemMeta()); }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount, durability);
        c.setItemMeta(meta);
        return c;
    }

    /** TYPE xAMOUNT "display name", as the server's output lines print an item. */
    @Override
    public String toString() {
        return type + " x" + amount + (meta != null && meta.hasDisplayName() ? " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"" : "");
    }
}
