package net.dorveza.crates.event;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class CrateEvent extends Event {
    private static final HandlerList handlerList = new HandlerList();

    public static HandlerList getHandlerList() {
        return handlerList;
    }

    private final String crateName;

    public CrateEvent(String crateName) {
        super(true);

        this.crateName = crateName;
    }

    /**
     * Gets the crate relevant to this event.
     * @return the crate name
     */
    public String getCrateName() {
        return crateName;
    }

    /**
     * Calls this event.
     */
    public void call() {
        Bukkit.getPluginManager().callEvent(this);
    }

    /**
     * Gets the event handlers.
     * @return the event handlers of this event
     */
    @Override
    public HandlerList getHandlers() {
        return handlerList;
    }
}
