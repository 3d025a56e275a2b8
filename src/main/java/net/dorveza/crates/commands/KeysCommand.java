/*
 * Handles the /keys command: it shows a player their own crate and redeemable key counts, or
 * another player's counts with a separate permission. Counts for an online player are read
 * straight from their CrateUser. An offline name is resolved to a UUID off the main thread, and a
 * CrateUser is created and cached for that UUID when none exists. Both paths end in getMessage,
 * which builds the text by walking every crate in the editor module and every key known to the
 * redeemable key manager.
 */
package net.dorveza.crates.commands;

import java.util.Map;

import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.MojangUtil;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.key.RedeemableKey;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class KeysCommand extends DorvezaCommand{
    public KeysCommand() {
        super("keys");
    }

    @Override
    public void onCommand(CommandSender sender, String[] args) {
        // With no arguments, only a Player sender gets a reply; a console sender with the
        // permission gets nothing.
        if(args.length == 0) {
            if(sender.hasPermission("dorveza.crates.keys")) {
                if(sender instanceof Player) {
                    sender.sendMessage(getMessage(CrateUser.get(((Player) sender).getUniqueId())));
                }
            } else {
                sender.sendMessage(ChatColor.RED + "No permission.");
            }
        } else if (args.length == 1) {
            if(sender.hasPermission("dorveza.crates.keys.others")) {
                String name = args[0];
                Player target = Bukkit.getPlayer(name);
                // A player found online is answered at once, with no header line. Any other name
                // goes through the asynchronous name lookup below.
                if(target != null && target.isOnline()) {
                    sender.sendMessage(getMessage(CrateUser.get(target.getUniqueId())));
                } else {
                    // The name lookup runs on another thread, so the server thread is not held
                    // while the name is resolved; the replies are also sent from that thread.
                    AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> {
                        MojangUtil.PlayerData data = MojangUtil.get(name);
                        if (data != null && data.getUuid() != null) {
                            CrateUser crateUser = CrateUser.get(data.getUuid());
                            // When no CrateUser is cached for the resolved UUID, a new one is made
                            // and added, so the reply shows the counts of a fresh user.
                            if (crateUser == null) {
                                crateUser = new CrateUser(data.getUuid());
                                CrateUser.add(data.getUuid(), crateUser);
                            }
                            sender.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + data.getName() + "'s Keys:");
                            sender.sendMessage(getMessage(crateUser));
                        } else {
                            Localization.Global.PLAYER_NOT_FOUND.msg(sender);
                        }
                    });
                }
            } else {
                sender.sendMessage(ChatColor.RED + "No permission.");
            }
        } else {
            sender.sendMessage(ChatColor.RED + "Unknown command.");
        }
    }

    /**
     * Returns an empty string for a null user. Otherwise the text can have up to three parts: a
     * "no keys" line when the user has neither kind of key, then a crate key section and a
     * redeemable key section, each wrapped in blank lines.
     */
    public static String getMessage(CrateUser user) {
        StringBuilder message = new StringBuilder();

        if(user != null) {
            if (!user.hasKeys() && !user.hasRedeemableKeys()) {
                message.append(ChatColor.YELLOW).append("You have no keys.").append("\n");
            }

            if (user.hasKeys()) {
                message.append("\n");
                message.append(ChatColor.GOLD.toString()).append(ChatColor.BOLD).append("Crate Keys:").append("\n");

                for (Crate crate : CratesPlugin.getInstance().getEditorModule().getCrates()) {
                    // Only crates where the user holds at least one key are listed; a crate with
                    // zero keys is skipped. Colour codes are stripped from the display name so
                    // each line uses the yellow and green of this listing.
                    if (user.getKeys(crate) > 0) {
                        message.append(ChatColor.YELLOW).append(ChatColor.stripColor(crate.getDisplayName())).append(": ").append(ChatColor.GREEN).append(user.getKeys(crate)).append("\n");
                    }
                }

                message.append("\n");
            }

            if (user.hasRedeemableKeys()) {
                message.append("\n");
                message.append(ChatColor.GOLD.toString()).append(ChatColor.BOLD).append("Redeemable Keys:").append("\n");

                // Goes over every redeemable key the manager knows and prints the user's count for
                // each key name that is above zero.
                for (Map.Entry<String, RedeemableKey> entry : CratesPlugin.getInstance().getRedeemableManager().getAllRedeemableKeys().entrySet()) {
                    RedeemableKey redeemableKey = entry.getValue();

                    if (user.getRedeemableKeys(redeemableKey.getKeyName()) > 0) {
                        message.append(ChatColor.YELLOW).append(ChatColor.stripColor(redeemableKey.getKeyName())).append(": ").append(ChatColor.GREEN).append(user.getRedeemableKeys(redeemableKey.getKeyName())).append("\n");
                    }
                }

                message.append("\n");
            }
        }

        return message.toString();
    }
}
