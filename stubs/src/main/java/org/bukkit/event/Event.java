// Stand-in for the Bukkit API.
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }

    public Event(boolean isAsync) { async = isAsync; }

    public final boolean isAsynchronous() { return async; }

    public String getEventName() { return getClass().getSimpleName(); }

    public abstract HandlerList getHandlers();
}
