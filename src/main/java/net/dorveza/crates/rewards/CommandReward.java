/*
 * Runs a configured console command with %player% replaced by the winner's name. It then records
 * the reward's permission node on the player's CrateUser and logs the win, but only if that node
 * was not already recorded. The command is saved under "command" next to the type name COMMAND.
 */
package net.dorveza.crates.rewards;

import net.dorveza.DorvezaCore.editor.annotations.Editor;
import net.dorveza.DorvezaCore.editor.annotations.EditorValue;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.crates.Crate;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

@Editor(title = "Command Reward", rows = 3, backSlot = 18)
public class CommandReward extends RewardBase {
    @EditorValue(name = "Command", key = "command", material = Material.SIGN, slot = 16)
    private String command;


    /**
     * Package-private and reached through RewardType.COMMAND; nothing is read here, so command
     * stays null until load or setCommand runs.
     */
    CommandReward(Crate crate, ConfigurationSection section) {
        super(crate, section);
    }

    /**
     * Unlike the setters in RewardBase, this saves at once, rewriting the section and then the
     * whole crate config.
     */
    public void setCommand(String command) {
        this.command = command;
        this.save();
    }

    @Override
    public void reward(Player player) {
        // Example: "give %player% diamond 1" for a player named Steve dispatches "give Steve
        // diamond 1" as the console.
        Bukkit.getServer().dispatchCommand(
                Bukkit.getConsoleSender(),
                command.replaceAll(
                        "%player%",
                        player.getName()
                )
        );

        boolean hasReward = false;

        CrateUser crateUser = CrateUser.get(player.getUniqueId());

        // With a null node this check is skipped, so hasReward stays false and the win is recorded
        // and logged every time.
        if (this.getPermissionNode() != null && crateUser.getRewards(false).containsKey(this.getPermissionNode())) {
            hasReward = true;
        }

        // The database log sits inside this branch, so repeat wins of a reward whose node is
        // already recorded are not logged.
        if (!hasReward) {
            crateUser.addReward(this.getPermissionNode());

            super.persist(player.getUniqueId(), player.getName());
        }
    }

    @Override
    public void save() {
        // The stored type is the RewardType constant name, which ties this section back to the
        // command subclass.
        section.set("type", RewardType.COMMAND.name());
        section.set("command", command);
        super.save();
    }

    @Override
    public void load() {
        super.load();

        command = section.getString("command");

        // Runs after super.load so the fallback sign already carries the loaded display name.
        if (this.displayItem == null) {
            this.displayItem = new ItemBuilder(Material.SIGN).setDisplayName(this.getDisplayName()).build();
        }
    }
}
