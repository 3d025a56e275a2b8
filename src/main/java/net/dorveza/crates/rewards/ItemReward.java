/*
 * Hands out a list of items and then, if a permission node is set and the player holds no matching
 * permission, grants it through a console "addtempperm" command. Every call also logs the win to
 * the database. Items are stored under "items" as numbered subsections and rebuilt with
 * ItemBuilder on load.
 */
package net.dorveza.crates.rewards;

import com.google.common.collect.Lists;

import java.util.List;

import net.dorveza.DorvezaCore.editor.annotations.Editor;
import net.dorveza.DorvezaCore.editor.annotations.EditorValue;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.crates.Crate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachmentInfo;

@Editor(title = "Item Reward", rows = 3, backSlot = 18)
public class ItemReward extends RewardBase {

    /**
     * Starts empty; load replaces it only when the section has an "items" key.
     */
    @EditorValue(name = "Items", key = "items", material = Material.ANVIL, slot = 16)
    private List<ItemStack> items = Lists.newArrayList();


    ItemReward(Crate crate, ConfigurationSection section) {
        super(crate, section);
    }

    /**
     * Keeps the given list itself and does not save; save must be called for the change to reach
     * the config.
     */
    public void setItems(List<ItemStack> items) {
        this.items = items;
    }

    @Override
    public void reward(Player player) {
        // Counts free slots (null or AIR) so the loop below can choose which items to add and
        // which to drop.
        int empty = 0;

        for (ItemStack itemStack : player.getInventory().getContents()) {
            if (itemStack == null || itemStack.getType() == Material.AIR) {
                empty++;
            }
        }

        // This compares item count with free slot count only; addItem may still merge into partial
        // stacks, and anything it cannot place comes back in the map and is dropped at the
        // player's feet.
        if (items.size() <= empty) {
            items.forEach(item -> {
                player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
            });
        } else {
            // Example: 5 items and 2 free slots puts the first two through addItem and drops the
            // other three at the player's location.
            for (ItemStack item : this.items) {
                if (empty > 0) {
                    empty--;
                    player.getInventory().addItem(item).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
                } else {
                    player.getWorld().dropItem(player.getLocation(), item);
                }
            }
        }

        boolean hasPermission = false;

        for (PermissionAttachmentInfo permission : player.getEffectivePermissions()) {
            if (this.getPermissionNode() != null) {
                // A substring test: a node of "crate.vip" also matches a held "crate.vip.extra".
                if (permission.getPermission().contains(this.getPermissionNode())) {
                    hasPermission = true;
                }
            } else {
                // With no node any permission sets this, but the grant below is skipped anyway
                // because it requires a non-null node.
                hasPermission = true;
            }
        }

        if (this.getPermissionNode() != null && !hasPermission) {
            // Unlike CommandReward, %player% becomes the UUID string, e.g. "addtempperm <uuid>
            // crate.vip true".
            String nodeCommand = "addtempperm %player% %node% true";

            Bukkit.getServer().dispatchCommand(
                    Bukkit.getConsoleSender(),
                    nodeCommand.replaceAll("%player%", player.getUniqueId().toString()).replaceAll("%node%", this.getPermissionNode())
            );
        }

        // Logged on every win, regardless of the permission check.
        super.persist(player.getUniqueId(), player.getName());
    }

    @Override
    public void save() {
        section.set("type", RewardType.ITEM.name());

        // createSection replaces any earlier "items" section, so items removed from the list do
        // not remain in the config.
        ConfigurationSection itemSection = section.createSection("items");

        for (int i = 0; i < items.size(); i++) {
            ItemStack item = items.get(i);
            // Null and AIR entries are skipped but keep their index, so keys can have gaps such as
            // "0" and "2".
            if (item != null && item.getType() != Material.AIR) {
                ItemBuilder builder = new ItemBuilder(item);
                builder.saveTo(itemSection.createSection(i + ""));
            }
        }

        // super.save runs last because it ends by writing the crate config, which must already
        // contain the item keys.
        super.save();
    }

    @Override
    public void load() {
        super.load();

        if (section.contains("items")) {
            this.items = Lists.newArrayList();

            // Items are rebuilt in the section's key order, whatever the index values are.
            for (String item : section.getConfigurationSection("items").getKeys(false)) {
                this.items.add(new ItemBuilder(section.getConfigurationSection("items." + item)).build());
            }
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the reward and in the next
     * save.
     */
    public List<ItemStack> getItems() {
        return items;
    }
}
