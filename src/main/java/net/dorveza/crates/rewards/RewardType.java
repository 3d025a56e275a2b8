/*
 * Pairs each reward kind with the constructor that builds it and the icon shown for it in menus.
 * The constant names are the "type" values the rewards save. create only builds the object; the
 * caller must still call load to read the section into it.
 */
package net.dorveza.crates.rewards;

import java.util.function.BiFunction;

import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.crates.Crate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

public enum RewardType {

    ITEM(ItemReward::new, new ItemBuilder(Material.DIAMOND_SWORD).setDisplayName(ChatColor.GREEN + "Item Type").build()),
    COMMAND(CommandReward::new, new ItemBuilder(Material.SIGN).setDisplayName(ChatColor.GREEN + "Command Type").build())

    ;

    /**
     * Takes the owning crate and the reward's config section, in that order, as the subclass
     * constructors do.
     */
    BiFunction<Crate, ConfigurationSection, Reward> rewardFunction;
    ItemStack menuItem;

    RewardType(BiFunction<Crate, ConfigurationSection, Reward> rewardFunction, ItemStack menuItem) {
        this.rewardFunction = rewardFunction;
        this.menuItem = menuItem;
    }

    public ItemStack getMenuItem() {
        return menuItem;
    }

    /**
     * Returns a new reward whose fields are unset until load is called on it.
     */
    public Reward create(Crate crate, ConfigurationSection section) {
        return this.rewardFunction.apply(crate, section);
    }

}
