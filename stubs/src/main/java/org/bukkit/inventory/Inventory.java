// Stand-in for the Bukkit API: slots of item stacks (null when empty).
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final String title;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public int getSize() { return items.length; }
    public String getTitle() { return title; }
    public ItemStack getItem(int slot) { return items[slot]; }
    public ItemStack[] getContents() { return items.clone(); }

    public void setItem(int slot, ItemStack item) { items[slot] = item == null || item.getType() == Material.AIR || item.getAmount() <= 0 ? null : item.clone(); }

    public int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }

    /** Adds to similar stacks (up to 64), then to empty slots; returns what did not fit by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            int n = add[a].getAmount();
            for (int i = 0; i < items.length && n > 0; i++) {
                if (items[i] != null && items[i].isSimilar(add[a]) && items[i].getAmount() < 64) {
                    // Every stack caps at 64 here, while Bukkit uses the material's own maximum
                    // stack size, such as 16 or 1.
                    int m = Math.min(n, 64 - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + m);
                    n -= m;
                }
            }
            for (int i = firstEmpty(); i >= 0 && n > 0; i = firstEmpty()) {
                items[i] = add[a].clone();
                items[i].setAmount(Math.min(n, 64));
                n -= items[i].getAmount();
            }
            if (n > 0) {
                ItemStack rest = add[a].clone();
                rest.setAmount(n);
                left.put(a, rest);
            }
        }
        return left;
    }
}
