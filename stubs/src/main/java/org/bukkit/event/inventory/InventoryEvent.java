// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {
    /**
     * Shared by its subclasses; Bukkit gives each event class its own.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    protected InventoryView transaction;

    public InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    public Inventory getInventory() { return transaction.getTopInventory(); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
