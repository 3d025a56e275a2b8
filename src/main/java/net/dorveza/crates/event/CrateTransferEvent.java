/*
 * A cancellable Bukkit event that records a sender, a target, a crate name and an amount; call()
 * hands it to the plugin manager, and a caller can read isCancelled afterwards to see whether any
 * listener cancelled it.
 */
package net.dorveza.crates.event;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class CrateTransferEvent extends Event implements Cancellable {

    /**
     * One static list is shared by every instance, so getHandlerList and getHandlers both return
     * the same listeners.
     */
    private static HandlerList handlerList = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    /**
     * Starts false, and only setCancelled changes it.
     */
    private boolean cancelled = false;

    private final String sender;
    private final String target;
    private final String crateName;
    private final int amount;

    public CrateTransferEvent(String sender, String target, String crateName, int amount) {
        this.sender = sender;
        this.target = target;
        this.crateName = crateName;
        this.amount = amount;
    }

    public String getSender() {
        return sender;
    }

    public String getTarget() {
        return target;
    }

    public String getCrateName() {
        return crateName;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    /**
     * Listeners of this non-async event run within callEvent, so their cancel decisions are
     * visible once call returns.
     */
    public void call() {
        Bukkit.getPluginManager().callEvent(this);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean b) {
        cancelled = b;
    }

}
