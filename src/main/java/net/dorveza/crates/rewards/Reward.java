/*
 * Defines what every crate reward provides: granting itself to a player, saving and loading its
 * config, and editable name, display item, chance and permission node. Comparable lets rewards be
 * ordered, which RewardBase does by chance.
 */
package net.dorveza.crates.rewards;

import net.dorveza.DorvezaCore.editor.Deleteable;
import net.dorveza.DorvezaCore.editor.EditorItemType;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface Reward extends EditorItemType, Deleteable, Comparable<Reward> {

    void reward(Player player);

    void save();

    void load();

    void setDisplayName(String displayName);

    void setPermissionNode(String node);

    void setDisplayItem(ItemStack displayItem);

    void setChance(double chance);

    double getChance();

    ItemStack getDisplayItem();

    String getDisplayName();

    String getPath();

    String getPermissionNode();

}
