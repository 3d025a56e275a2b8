/*
 * Passes a player's next chat message or command line, whichever event reaches this listener
 * first, to a callback registered with listen, in place of sending or running it. The callback map
 * is static and concurrent, so it is shared by every instance and can be reached from whichever
 * thread fires the chat event. Each registration fires at most once.
 */
package net.dorveza.crates;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

/**
 * Hands a player's next chat line or command to a callback, keeping it from the chat and from the commands.
 */
public class ChatListener implements Listener {

    /**
     * Keyed by player UUID, so a second listen for the same player replaces the earlier callback.
     */
    private static final Map<UUID, BiConsumer<Player, String>> listeners = new ConcurrentHashMap<>();

    public static void listen(UUID uuid, BiConsumer<Player, String> callback) {
        listeners.put(uuid, callback);
    }

    /**
     * LOWEST runs this handler before listeners of higher priority, so they already see the event
     * cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        handle(event.getPlayer(), event.getMessage(), event);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        handle(event.getPlayer(), event.getMessage(), event);
    }

    private void handle(Player player, String text, Cancellable event) {
        // remove rather than get makes the callback one-shot: after it runs, the player's later
        // lines pass through unless listen is called again.
        BiConsumer<Player, String> callback = listeners.remove(player.getUniqueId());

        if (callback != null) {
            // Cancelling before the callback runs keeps the text from chat and command dispatch
            // even if the callback throws.
            event.setCancelled(true);
            callback.accept(player, text);
        }
    }
}
