package net.dorveza.crates;

import net.dorveza.skycadeprinter.PrinterManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Hands over the physical keys held back during a printer session when the player next joins without one.
 */
public class CrateKeyListener implements Listener {

    private final CratesPlugin plugin;

    public CrateKeyListener(CratesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        if (plugin.isPrinter() && plugin.getKeysToGive().containsKey(player.getName())
                && !PrinterManager.getInstance().hasActiveSession(player)) {
            plugin.getKeysToGive().remove(player.getName()).giveKeys();
        }
    }
}
