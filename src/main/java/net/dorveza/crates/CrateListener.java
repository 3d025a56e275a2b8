/*
 * Loads a CrateUser from the database for each joining player and stores it in the shared user
 * map. Clicks on blocks listed in the plug-in's crate location map become crate actions. A left
 * click shows page 1 of the rewards. A right click opens the crate, paying first with a key held
 * in hand, otherwise with one of the player's stored virtual keys.
 */
package net.dorveza.crates;

import java.util.UUID;

import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.RewardsGui;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Loads joining players' keys, opens crates with a key on right-click and shows their rewards on left-click.
 */
public class CrateListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // The CrateUser constructor runs its database queries during the join event.
        CrateUser.add(uuid, new CrateUser(uuid));
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        if (event.getClickedBlock() == null) {
            return;
        }

        Location location = event.getClickedBlock().getLocation();
        Crate crate = CratesPlugin.getInstance().getCrateLocations().get(location);
        if (crate == null) {
            return;
        }

        // Cancelled for every click on a crate block, so the block's own inventory does not open.
        event.setCancelled(true);
        Player player = event.getPlayer();

        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            new RewardsGui(crate, CrateUser.get(player.getUniqueId()), 1).open(player);
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK && !crate.isUsing(player)) {
            ItemStack item = event.getItem();

            if (crate.isKey(item)) {
                if (crate.open(player, location)) {
                    // The held key is used up only when open returns true: a stack of 3 drops to
                    // 2, and a stack of 1 empties the hand.
                    if (item.getAmount() > 1) {
                        item.setAmount(item.getAmount() - 1);
                    } else {
                        player.getInventory().setItemInHand(null);
                    }
                }
            } else if (CrateUser.get(player.getUniqueId()).hasKey(crate, 1) && crate.open(player, location)) {
                crate.takeKey(player.getUniqueId(), 1);
            }
        }
    }
}
