/*
 * Carries the crate name, the sender's UUID and name, and an amount, with no recipient field.
 * Unlike the other crate events it keeps its own static handler list, so its listeners are
 * registered and called apart from CrateEvent's shared list.
 */
package net.dorveza.crates.event;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;

public class KeyAllEvent extends CrateEvent {
    /**
     * getHandlerList and getHandlers must both return this same instance, or listeners registered
     * for this event would not be reached when it is called.
     */
    private static final HandlerList handlerList = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    private final UUID sender;
    private final String senderName;
    private final int amount;

    public KeyAllEvent(String crateName, UUID sender, String senderName, int amount) {
        super(crateName);
        this.sender = sender;
        this.senderName = senderName;
        this.amount = amount;
    }

    public UUID getSender() {
        return sender;
    }

    public String getSenderName() {
        return senderName;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }

    /**
     * Does the same as the inherited call(); the event stays asynchronous through CrateEvent's
     * constructor, so it must be fired off the primary thread.
     */
    @Override
    public void call() {
        Bukkit.getPluginManager().callEvent(this);
    }
}
