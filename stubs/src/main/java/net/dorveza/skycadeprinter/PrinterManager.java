// Stand-in for the printer plug-in's session manager: a player's printer session, kept across quits.
package net.dorveza.skycadeprinter;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;

public class PrinterManager {
    private static final PrinterManager INSTANCE = new PrinterManager();
    private final Set<UUID> sessions = ConcurrentHashMap.newKeySet();

    public static PrinterManager getInstance() { return INSTANCE; }

    public boolean hasActiveSession(Player player) { return sessions.contains(player.getUniqueId()); }

    public void startSession(Player player) {
        sessions.add(player.getUniqueId());
        player.sendMessage("Printer mode enabled.");
    }

    public void endSession(Player player) {
        sessions.remove(player.getUniqueId());
        player.sendMessage("Printer mode disabled.");
    }
}
