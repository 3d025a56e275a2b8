/*
 * Builds a paged, six-row chest view of a crate's rewards for one user. Each page fills the first
 * 45 slots with rewards, marking those whose permission node is already in the user's reward map
 * as obtained. The bottom row holds the navigation buttons and a key summary. Back and Next open a
 * new instance for the adjacent page.
 */
package net.dorveza.crates.crates;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;
import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.commands.KeysCommand;
import net.dorveza.crates.rewards.Reward;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class RewardsGui extends DynamicGui {

    private static final ItemStack BACK = new ItemBuilder(Material.ARROW)
            .setDisplayName(ChatColor.GOLD + "Go Back")
            .build();
    private static final ItemStack NEXT = new ItemBuilder(Material.ARROW)
            .setDisplayName(ChatColor.GOLD + "Next")
            .build();
    private static final ItemStack YOUR_KEYS = new ItemBuilder(Material.TRIPWIRE_HOOK)
            .setDisplayName(ChatColor.GOLD + "Your Keys")
            .build();
    /**
     * The pattern keeps at most one decimal digit, so a chance of 3 out of a total weight of 40
     * shows as 7.5.
     */
    private DecimalFormat df = new DecimalFormat("##.#");

    public RewardsGui(Crate crate, CrateUser crateUser, int page) {
        super(crate.getDisplayName() + " Rewards Page " + page, 6);

        // Page numbers start at 1: page 2 skips the first 45 rewards and takes the next 45,
        // matching the 45 reward slots above the bottom row.
        crate.getRewards().stream().skip((page - 1) * 45).limit(45L).forEach(reward -> addItem(p -> {
            ItemStack item = reward.getDisplayItem();

            if (reward.getPermissionNode() != null && crateUser.getRewards(false).containsKey(reward.getPermissionNode()))
                item.setType(Material.BEDROCK);

            ItemMeta meta = item.getItemMeta();
            List<String> lore = new ArrayList<>();
            if (reward.getPermissionNode() != null && crateUser.getRewards(false).containsKey(reward.getPermissionNode())) {
                lore.add(ChatColor.RED + "" + ChatColor.BOLD + "OBTAINED!");
            } else {
                lore.add(ChatColor.GREEN + "" + ChatColor.BOLD + "AVAILABLE!");
            }

            lore.add("");

            // The denominator sums the chance of every reward in the crate, obtained ones
            // included, so the shown percentage is a share of the full table.
            double max = 0;
            for(Reward r : crate.getRewards()){
                max += r.getChance();
            }
            lore.add(ChatColor.GOLD + "Chance: " + ChatColor.WHITE + df.format((reward.getChance() / max) * 100) + "%");
            meta.setLore(lore);
            item.setItemMeta(meta);
            return item;
        }));

        if (page > 1) setItemInteraction(45, new ItemBuilder(BACK)
                .build(), (p, ev) -> new RewardsGui(crate, crateUser, page - 1).open(p));

        setItem(49, new ItemBuilder(YOUR_KEYS).addToLore(KeysCommand.getMessage(crateUser).split("\n")).build());

        // A Next button appears only when rewards remain beyond this page; with exactly 90
        // rewards, page 2 gets none.
        if (crate.getRewards().size() > page * 45)
            setItemInteraction(53, new ItemBuilder(NEXT)
                    .build(), (p, ev) -> new RewardsGui(crate, crateUser, page + 1).open(p));
    }

}
