/*
 * Defines the editor flow for creating a crate reward and adding it to its crate. The common
 * prompts cover type, display name, display item, chance and permission node, and choosing a type
 * adds one optional prompt: a command for COMMAND or an item list for ITEM. complete() builds a
 * reward of the chosen type in a new section of the crate, fills the common and type-specific
 * fields, registers it with the crate and saves it.
 */
package net.dorveza.crates.crates.editor;

import java.util.List;

import net.dorveza.DorvezaCore.editor.EditorModule;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.types.EnumEditorType;
import net.dorveza.DorvezaCore.editor.types.ItemEditorType;
import net.dorveza.DorvezaCore.editor.types.NumberEditorType;
import net.dorveza.DorvezaCore.editor.types.SingleItemEditorType;
import net.dorveza.DorvezaCore.editor.types.StringEditorType;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.rewards.CommandReward;
import net.dorveza.crates.rewards.ItemReward;
import net.dorveza.crates.rewards.Reward;
import net.dorveza.crates.rewards.RewardType;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class RewardEditorModule extends EditorModule<Reward> {

    RewardEditorModule(List<Reward> items, Crate crate, EditorModule parent) {
        super("Rewards", "Rewards", items, crate, parent);

        // The callback receives the chosen RewardType and turns on the optional prompt registered
        // below under the matching key, so exactly one of command or items is asked for the two
        // listed types.
        this.addType(player -> new EnumEditorType("type", player, type -> {
            switch (type) {
                case COMMAND:
                    player.addType("command");
                    break;
                case ITEM:
                    player.addType("items");
                    break;
            }
        }, RewardType.class, RewardType::getMenuItem, false));

        this.addType(player -> new StringEditorType("displayName", player, null, ChatColor.GREEN + "Enter the display name of the reward."));
        // When an existing reward is being edited, the display item prompt starts from that
        // reward's current display item.
        this.addType(player -> new SingleItemEditorType("displayItem", player, null, () -> player.getType() != null ? ((Reward) player.getType()).getDisplayItem() : null, "Place the display item", false));
        // Input must parse as a double greater than zero: "2.5" gives 2.5, while "0", "-1" or
        // "abc" give null instead of a number.
        this.addType(player -> new NumberEditorType("chance", player, null, s-> {
            try {
                double d = Double.parseDouble(s);
                if (d <= 0) return null;
                return d;
            } catch (NumberFormatException e) {
                return null;
            }
        }, ChatColor.GREEN + "Enter the chance of obtaining the reward."));
        this.addType(player -> new StringEditorType("node", player, null, ChatColor.GREEN + "Enter the permission node of the reward. When players win the reward, this node is applied and they can not win this again for the rest of the season. Syntax should be dorveza.crates.reward.<rewardname>", null, "none"));

        this.addOptionalType("command", player-> new StringEditorType("command", player, null, ChatColor.GREEN + "Enter the command in full"));
        // When an existing reward is being edited, the items prompt starts from its current item
        // list; the cast assumes that reward is an ItemReward.
        this.addOptionalType("items", player-> new ItemEditorType("items", player, null, ()-> player.getType() != null ? ((ItemReward) player.getType()).getItems() : null, "Place items"));
    }

    @Override
    public Reward complete(Player player, EditorPlayer editor) {
        RewardType type = (RewardType) editor.getValue("type");
        // getNewSection supplies a fresh section of the crate's configuration to hold this reward
        // before type.create builds it.
        Reward reward = type.create((Crate) parent, ((Crate) parent).getNewSection());

        reward.setChance((Double) editor.getValue("chance"));
        reward.setDisplayName((String) editor.getValue("displayName"));
        reward.setDisplayItem((ItemStack) editor.getValue("displayItem"));
        reward.setPermissionNode((String) editor.getValue("node"));

        // Each cast matches the type picked in the first prompt, whose callback also made the
        // command or items prompt the one that was answered.
        switch (type) {
            case COMMAND:
                ((CommandReward) reward).setCommand((String) editor.getValue("command"));
                break;
            case ITEM:
                ((ItemReward) reward).setItems((List) editor.getValue("items"));
                break;
        }

        player.sendMessage(ChatColor.GREEN + "Created " + (type == RewardType.COMMAND ? "command" : "item") + " reward.");

        ((Crate) parent).getWeightedTable().add(reward);
        ((Crate) parent).getRewards().add(reward);
        // save is called only after the reward has been added to both the crate's weighted table
        // and its reward list.
        reward.save();

        return reward;
    }

}
