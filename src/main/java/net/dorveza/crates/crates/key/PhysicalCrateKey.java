/*
 * Physical keys are items: give builds a tripwire hook carrying the key's name and lore and places
 * it with the player on the main server thread. When the plugin runs in printer mode and the
 * player has an active printer session, the amount is instead added to a CachedCrateKey stored
 * under the player's name for later delivery. take does nothing.
 */
package net.dorveza.crates.crates.key;

import java.util.UUID;

import net.dorveza.DorvezaCore.editor.annotations.Editor;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.editor.KeyEditorModule;
import net.dorveza.skycadeprinter.PrinterManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

@Editor(title = "Physical Key", rows = 3, backSlot = 18)
public class PhysicalCrateKey extends BaseCrateKey {

    public PhysicalCrateKey(KeyEditorModule module, Crate crate) {
        super(KeyType.PHYSICAL, module, crate);
    }

    @Override
    public void take(UUID playerUuid, int amount) {
        // Physical keys are not taken here
    }

    @Override
    public void give(UUID playerUuid, int amount) {
        // The work is scheduled with runTask, so it runs on the main thread on a later tick; the
        // offline check and its exception happen there, not in the caller.
        new BukkitRunnable() {
            @Override
            public void run() {
                Player player = Bukkit.getPlayer(playerUuid);

                if (player == null || !player.isOnline()) {
                    throw new UnsupportedOperationException("Trying to give physical key to offline player");
                }

                if (CratesPlugin.getInstance().isPrinter() && PrinterManager.getInstance().hasActiveSession(player)) {
                    // Reuses the player's existing cache entry so amounts from several gives add
                    // up.
                    CachedCrateKey key = CratesPlugin.getInstance().getKeysToGive().containsKey(player.getName()) ? CratesPlugin.getInstance().getKeysToGive().get(player.getName()) : new CachedCrateKey(player);
                    key.addKey(PhysicalCrateKey.this, amount);
                    CratesPlugin.getInstance().getKeysToGive().put(player.getName(), key);
                } else {
                    // An amount of zero or less still yields one key.
                    ItemStack keyItem = new ItemBuilder(Material.TRIPWIRE_HOOK)
                            .setDisplayName(name)
                            .setLore(description)
                            .setUnbreakable(true)
                            .setAmount(amount <= 0 ? 1 : amount)
                            .addItemFlags(ItemFlag.HIDE_UNBREAKABLE)
                            .build();

                    // If any slot is empty, addItem stacks the key where it fits and each leftover
                    // stack is dropped at eye level; with no empty slot the whole item is dropped
                    // instead.
                    for (int i = 0; i < player.getInventory().getContents().length; i++) {
                        if (player.getInventory().getItem(i) == null) {
                            player.getInventory().addItem(keyItem).values().forEach(left -> player.getWorld().dropItem(player.getEyeLocation(), left));
                            return;
                        }
                    }

                    player.getWorld().dropItem(player.getEyeLocation(), keyItem);
                }
            }
        }.runTask(CratesPlugin.getInstance());
    }
}
