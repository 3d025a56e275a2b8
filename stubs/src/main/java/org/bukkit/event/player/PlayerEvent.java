// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public abstract class PlayerEvent extends Event {
    /**
     * Shared by all player events; Bukkit gives each its own.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    protected Player player;

    public PlayerEvent(Player who) { this(who, false); }

    public PlayerEvent(Player who, boolean async) {
        super(async);
        player = who;
    }

    public final Player getPlayer() { return player; }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
