// Stand-in for the Bukkit API: a human with an inventory and the inventory view that is open.
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class HumanEntity extends Entity implements InventoryHolder {
    protected final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private InventoryView view;

    public HumanEntity(String name, Location location) {
        super(location);
        this.name = name;
    }

    public String getName() { return name; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    /** The open view; with nothing open, the player's own crafting view. */
    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(new Inventory(this, 5, "container.crafting"), this);
    }

    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory, this);
        Bukkit.getLogger().info("[inventory] " + name + " opened " + ChatColor.stripColor(inventory.getTitle()));
        return view;
    }

    public void closeInventory() {
        InventoryView v = view;
        if (v == null) return;
        view = null;
        Bukkit.getLogger().info("[inventory] " + name + " closed " + ChatColor.stripColor(v.getTitle()));
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(v));
    }
}
