/*
 * Implements the /crate command tree: placing crates on chests, granting and removing crate keys,
 * transferring virtual keys between players, toggling crate messages, and handing out and
 * redeeming redeemable keys. The outer command registers its localized messages and nine
 * subcommands. The subcommands are non-static inner classes, so they can reach the plugin field
 * and the private helpers of the enclosing instance. They change in-memory state through Crate and
 * CrateUser, report results with the static Localization messages, and fire crate events for other
 * listeners. ToggleMessages, GiveRedeemableKey and Redeem then persist their changes through
 * updateDatabase and updateRedeemableDatabase, which write rows on background tasks after the
 * in-memory change has already been made.
 */
package net.dorveza.crates.commands;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.Localization;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.DorvezaCore.utility.CoreUtil;
import net.dorveza.DorvezaCore.utility.MojangUtil;
import net.dorveza.DorvezaCore.utility.PermissionUtil;
import net.dorveza.DorvezaCore.utility.command.DorvezaCommand;
import net.dorveza.DorvezaCore.utility.command.addons.NoConsole;
import net.dorveza.DorvezaCore.utility.command.addons.Permissible;
import net.dorveza.DorvezaCore.utility.command.addons.SubCommand;
import net.dorveza.crates.ChatListener;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.key.KeyType;
import net.dorveza.crates.crates.key.RedeemableKey;
import net.dorveza.crates.event.CratePostGiveKeyEvent;
import net.dorveza.crates.event.CratePostTransferEvent;
import net.dorveza.crates.event.CrateTransferEvent;
import net.dorveza.crates.event.KeyAllEvent;
import net.dorveza.crates.event.VirtualKeysPostUpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Root "crate" command. Called with no subcommand, it opens the crate editor for players who have
 * edit permission. Every other action is routed to the inner subcommand classes registered in the
 * constructor.
 */
public class CrateCommand extends DorvezaCommand {
    /**
     * Plugin handed in by the constructor; subcommands use it to reach the editor module and its
     * crate lookups by name.
     */
    private CratesPlugin plugin;

    /**
     * Read from the plugin config once, at class initialisation, so CratesPlugin.getInstance()
     * must already be set when this class loads, and later config reloads do not change it. Redeem
     * rejects any amount above this value; the default is 20.
     */
    private static final int MAX_REDEEM_AT_ONCE = CratesPlugin.getInstance().getConfig().getInt("max-redeem-at-once", 20);

    /**
     * Milliseconds a player must wait between redeems. Redeem uses it to compute the remaining
     * wait: lastRedeemed + REDEEM_COOLDOWN - now, divided by 1000 for seconds.
     */
    public static final long REDEEM_COOLDOWN = CratesPlugin.getInstance().getConfig().getLong("redeem-cooldown", 604800000L); // 7 days

    /**
     * Placeholders such as %player%, %amount% and %crate% in these defaults are filled from the
     * name/value pairs passed to msg or broadcast at each call site.
     */
    public static final Localization.Message VIRTUAL_KEY = new Localization.Message("key.virtual", "&eThese keys are &avirtual&e. To view your keys, type &b/keys&e.");
    public static final Localization.Message PLAYER_KEY = new Localization.Message("key.player", "&6%player% &7has given you %amount% &6%crate% key(s)!");
    private static final Localization.Message GIVEN_KEY = new Localization.Message("key.given", "&6You have received %amount% &6%crate% key(s)! &6You have %num% %keyname% keys remaining.");
    public static final Localization.Message ALL_KEY = new Localization.Message("key.all", "&6%player% &7has given everyone %amount% &6%crate% key(s)!");
    private static final Localization.Message NOT_ENOUGH_TRANSFER = new Localization.Message("transfer.not-enough-transfer", "&cYou don't have enough keys to transfer!");
    private static final Localization.Message NOT_ENOUGH_REDEEM = new Localization.Message("redeemable.not-enough-redeem", "&cYou don't have enough keys to redeem!");
    private static final Localization.Message CANCEL = new Localization.Message("cancel", "&eType &b/confirm &eto confirm. &fType anything else to cancel.");
    private static final Localization.Message NOT_REDEEMABLE = new Localization.Message("redeemable.not-redeemable", "&cThat key is not redeemable on this server!");
    private static final Localization.Message CANCELLED = new Localization.Message("cancelled", "&aCancelled!");
    private static final Localization.Message NOT_TRANSFERABLE = new Localization.Message("transfer.not-transferable", "&cThis crate key is not transferrable.");
    public static final Localization.Message KEY_SENT = new Localization.Message("key.sent", "&aSent %amount% %crate% key(s) &r&ato %target%!");
    public static final Localization.Message KEY_TAKEN = new Localization.Message("key.taken", "&aTook %amount% %crate% key(s) &r&afrom %target%!");
    private static final Localization.Message TRANSFER_USAGE = new Localization.Message("transfer.usage", "&7/&bcrate &7transfer &a<type> <player> [amount&a]");
    private static final Localization.Message REDEEMABLE_GIVE_USAGE = new Localization.Message("redeemable.give.usage", "&7/&bcrate &7giveredeemablekey &a<type> <player> [amount&a]");
    private static final Localization.Message REDEEMABLE_USAGE = new Localization.Message("redeemable.usage", "&7/&bcrate &7redeem &a<type> [amount&a]");
    private static final Localization.Message CANT_REDEEM_PERMISSION = new Localization.Message("redeemable.unable.permission", "&cYou don't have permission to redeem that key.");
    private static final Localization.Message CANT_REDEEM_TOO_MANY = new Localization.Message("redeemable.unable.too-many", "&cYou can redeem a maximum of %amount% keys at a time.");
    private static final Localization.Message CANT_REDEEM_COOLDOWN = new Localization.Message("redeemable.unable", "&cYou can redeem more keys in %time%.");
    private static final Localization.Message CRATE_DOES_NOT_EXIST = new Localization.Message("crate.does-not-exist", "&cThat crate does not exist.");

    public CrateCommand(CratesPlugin plugin) {
        super("crate");
        this.plugin = plugin;

        // All messages must be registered under the "dorveza.crates" namespace before first use.
        // Registration lets the localization layer supply overrides for the keys given above, with
        // the strings here as fallbacks.
        Localization.getInstance().registerMessages("dorveza.crates",
                PLAYER_KEY, GIVEN_KEY, ALL_KEY, NOT_ENOUGH_TRANSFER, NOT_ENOUGH_REDEEM, CANCEL, CANCELLED,
                NOT_REDEEMABLE, NOT_TRANSFERABLE, KEY_SENT, KEY_TAKEN, TRANSFER_USAGE, REDEEMABLE_GIVE_USAGE, REDEEMABLE_USAGE,
                CANT_REDEEM_PERMISSION, CANT_REDEEM_TOO_MANY, CANT_REDEEM_COOLDOWN, CRATE_DOES_NOT_EXIST, VIRTUAL_KEY);

        // Each subcommand's constructor passes its own label to super, and that label is the word
        // typed after /crate, for example "givekey".
        addSubCommands(
                new SetCrate(), new UnsetCrate(), new GiveKey(),
                new TakeKey(), new GiveKeyAll(), new TransferCrate(),
                new ToggleMessages(), new GiveRedeemableKey(), new Redeem()
        );
    }

    @SubCommand
    @NoConsole
    @Permissible("dorveza.crates.edit")
     public class SetCrate extends DorvezaCommand {
        SetCrate() {
            super("set");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // With no crate name the command returns without any message to the player.
            if (args.length < 1) {
                return;
            }
            Player player = (Player) sender;

            // A null transparent-material set leaves the choice of see-through blocks to Bukkit;
            // the ray stops after 30 blocks, so anything farther away falls through to the "too
            // far away" message.
            Block block = player.getTargetBlock((Set<Material>) null, 30);

            // Only chests and ender chests can hold a crate; every other target block ends at the
            // error message at the bottom of the method.
            if (block.getType() == Material.CHEST || block.getType() == Material.ENDER_CHEST) {
                // The name is checked only after the block passes, so an unknown crate name on a
                // non-chest still reports the chest error.
                Crate crate = plugin.getEditorModule().getCrate(args[0]);
                if (crate == null) {
                    player.sendMessage(ChatColor.RED + "That crate doesn't exist.");
                    return;
                }

                // Remove the crate at the location if there is one
                for (Crate c : plugin.getEditorModule().getCrates()) {
                    // Any crate already bound to this block is unbound first, so a block maps to
                    // at most one crate once the new location is added.
                    for (Location location : c.getLocations().keySet()) {
                        if (location.equals(block.getLocation())) {
                            c.removeLocation(block.getLocation());
                            // Hologram handling depends on the server version flag: the 1.8 path
                            // deletes the hologram object, the other path despawns it.
                            if (CratesPlugin.v18) c.getHologram18(block.getLocation()).delete();
                            else c.getHologram112(block.getLocation()).despawn();
                            player.sendMessage(ChatColor.GREEN + "Removed " + c.getDisplayName() + " as the previous crate at this location.");
                            // Break leaves only the inner loop over this crate's locations; the
                            // outer loop still checks every other crate.
                            break;
                        }
                    }
                }

                // The new binding is added after the cleanup loop, so re-setting the same crate on
                // its own block removes it and then adds it back.
                crate.addLocation(block.getLocation());
                player.sendMessage(ChatColor.GREEN + "Successfully set the crate type to " + args[0]);
                return;
            }

            player.sendMessage(ChatColor.RED + "You're not looking at a chest or are too far away.");
        }
    }

    @SubCommand
    @NoConsole
    @Permissible("dorveza.crates.edit")
     public class UnsetCrate extends DorvezaCommand {
        public UnsetCrate() {
            super("unset");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            Player player = (Player) sender;

            // Uses the same 30-block target lookup as SetCrate. When no crate is bound to the
            // chest, the loop finds nothing and the player gets no message.
            Block block = player.getTargetBlock((Set<Material>) null, 30);

            if (block.getType() == Material.CHEST || block.getType() == Material.ENDER_CHEST) {
                for (Crate c : plugin.getEditorModule().getCrates()) {
                    for (Location location : c.getLocations().keySet()) {
                        if (location.equals(block.getLocation())) {
                            c.removeLocation(block.getLocation());
                            if (CratesPlugin.v18) c.getHologram18(block.getLocation()).delete();
                            else c.getHologram112(block.getLocation()).despawn();
                            player.sendMessage(ChatColor.GREEN + "Removed " + c.getDisplayName() + ChatColor.GREEN + " as the crate at this location.");
                            // Break stops scanning this crate's locations once the match is
                            // removed; scanning the remaining crates continues.
                            break;
                        }
                    }
                }
                return;
            }

            player.sendMessage(ChatColor.RED + "You're not looking at a chest or are too far away.");
        }
    }

    @SubCommand
    @Permissible("dorveza.crates.edit")
     public class GiveKey extends DorvezaCommand {
        GiveKey() {
            super("givekey");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // The body runs on an AsyncScheduler task, so the name lookup in MojangUtil.get and
            // the key grant happen off the command call. Errors are reported to the sender from
            // that task.
            AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> {
                if (args.length < 1) {
                    return;
                }

                Crate crate = plugin.getEditorModule().getCrate(args[0]);
                // Without a second argument the target stays null and the command ends silently
                // after the crate check.
                MojangUtil.PlayerData target = null;
                int amount = 1;

                if (crate == null) {
                    sender.sendMessage(ChatColor.RED + "That crate doesn't exist.");
                    return;
                }

                // The player name is resolved into PlayerData with a UUID and a canonical name, so
                // offline players can receive keys too.
                if (args.length >= 2) target = MojangUtil.get(args[1]);
                if (args.length >= 3) {
                    try {
                        amount = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        sender.sendMessage(ChatColor.RED + "Incorrect format for a number.");
                        return;
                    }
                }

                // A name that resolves to nothing, or to data without a UUID, skips the grant and
                // all messages.
                if (target != null && target.getUuid() != null) {
                    crate.giveKey(target.getUuid(), amount);

                    // Only an online recipient is notified. The virtual-key hint is added only for
                    // crates whose key type is VIRTUAL.
                    Player targetPlayer = Bukkit.getPlayer(target.getUuid());
                    if (targetPlayer != null && targetPlayer.isOnline()) {
                        PLAYER_KEY.msg(targetPlayer, "%player%", sender.getName(), "%crate%", crate.getDisplayName(), "%amount%", amount + "");
                        if (crate.getKey().getType() == KeyType.VIRTUAL) VIRTUAL_KEY.msg(targetPlayer);
                    }

                    // The event carries the crate's file name, not its display name. The sender
                    // UUID is null for console senders, and the event is fired from the background
                    // task.
                    new CratePostGiveKeyEvent(
                            crate.getFileName(),
                            sender instanceof Player ? ((Player) sender).getUniqueId() : null,
                            sender.getName(),
                            target.getUuid(),
                            amount
                    ).call();

                    KEY_SENT.msg(sender, "%amount%", Integer.toString(amount), "%crate%", crate.getDisplayName(), "%target%", target.getName());
                }
            });
        }
    }

    @SubCommand
    @Permissible("dorveza.crates.edit")
     public class TakeKey extends DorvezaCommand {
        TakeKey() {
            super("takekey");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // Mirrors GiveKey on a background task. Args: crate name, target name, optional amount
            // with a default of 1, passed unchanged to Crate.takeKey.
            AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> {
                if (args.length < 1) { return; }

                Crate crate = plugin.getEditorModule().getCrate(args[0]);
                MojangUtil.PlayerData target = null;
                int amount = 1;

                if (crate == null) {
                    sender.sendMessage(ChatColor.RED + "That crate doesn't exist.");
                    return;
                }

                if (args.length >= 2) target = MojangUtil.get(args[1]);
                if (args.length >= 3) {
                    try {
                        amount = Integer.parseInt(args[2]);
                    } catch (NumberFormatException e) {
                        sender.sendMessage(ChatColor.RED + "Incorrect format for a number.");
                        return;
                    }
                }

                // An unresolved target ends silently. No event is fired and the target is not
                // notified of the removal.
                if (target != null && target.getUuid() != null) {
                    crate.takeKey(target.getUuid(), amount);
                    KEY_TAKEN.msg(sender, "%amount%", Integer.toString(amount), "%crate%", crate.getDisplayName(), "%target%", target.getName());
                }
            });
        }
    }

    @SubCommand
    @Permissible("dorveza.crates.edit")
     public class GiveKeyAll extends DorvezaCommand {
        GiveKeyAll() {
            super("givekeyall");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // Unlike GiveKey, this subcommand runs on the calling thread, because it iterates the
            // live online-player list.
            if (args.length < 1) {
                return;
            }

            Crate crate = plugin.getEditorModule().getCrate(args[0]);
            int amount = 1;

            if (crate == null) {
                sender.sendMessage(ChatColor.RED + "That crate doesn't exist.");
                return;
            }

            // The amount is the second argument here, because no target name is taken; a malformed
            // number aborts before any key is given.
            if (args.length >= 2) {
                try {
                    amount = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    sender.sendMessage(ChatColor.RED + "Incorrect format for a number.");
                    return;
                }
            }

            // Only players online at this moment receive keys. For example, with 12 players online
            // and amount 3, Crate.giveKey is called 12 times, each with 3.
            for (Player p : Bukkit.getOnlinePlayers()) {
                crate.giveKey(p.getUniqueId(), amount);
            }

            // Broadcast to the whole server after all grants. The %amount% value is the parsed
            // amount per player, not the total.
            ALL_KEY.broadcast("%player%", sender.getName(), "%crate%", crate.getDisplayName(), "%amount%", amount + "");

            int finalAmount = amount;
            // The amount is copied into an effectively final local so the lambda can capture it.
            // The event receives the crate name as typed in args[0] and is fired on a background
            // task.
            AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> {
                new KeyAllEvent(
                        args[0],
                        sender instanceof Player ? ((Player) sender).getUniqueId() : null,
                        sender instanceof Player ? ((Player) sender).getDisplayName() : sender.getName(),
                        finalAmount
                ).call();
            });
        }
    }

    @SubCommand
    @NoConsole
    @Permissible("dorveza.crate.transfer")
    public class TransferCrate extends DorvezaCommand {
        public TransferCrate() {
            super("transfer");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {

            // Needs at least a crate name and a target name. The amount is optional.
            if (args.length < 2) {
                TRANSFER_USAGE.msg(sender);
                return;
            }

            Player player = (Player) sender;
            Crate crate = plugin.getEditorModule().getCrate(args[0]);

            if (crate == null) {
                CRATE_DOES_NOT_EXIST.msg(player);
                TRANSFER_USAGE.msg(player);
                return;
            }

            String targetName = args[1];
            // AtomicInteger serves as a mutable holder the chat-confirm lambda can capture. For
            // example "-3" or "abc" both end up as 1: a parse failure keeps the default and values
            // below 1 are clamped.
            AtomicInteger amount = new AtomicInteger(1);

            if (args.length > 2) {
                String num = args[2];
                try {
                    amount.set(Integer.parseInt(num));
                } catch (NumberFormatException ignored) { }

                if (amount.get() < 1) {
                    amount.set(1);
                }
            }

            // Only keys of type VIRTUAL can be transferred; physical key types go straight to
            // NOT_TRANSFERABLE.
            if (crate.getKey().getType() == KeyType.VIRTUAL) {
                CANCEL.msg(sender);
                // The transfer is deferred until the player's next chat message, which
                // ChatListener hands to this callback. "/confirm" in any letter case proceeds;
                // anything else cancels.
                ChatListener.listen(player.getUniqueId(), (p, s) -> {
                    if (s.equalsIgnoreCase("/confirm")) {
                        // The balance is checked at confirmation time, not when the command was
                        // typed, so keys spent in between are taken into account.
                        if (!CrateUser.get(p.getUniqueId()).hasKey(crate, amount.get())) {
                            NOT_ENOUGH_TRANSFER.msg(sender);
                            return;
                        }

                        // The target name is resolved only after confirmation. An unknown name
                        // reports player-not-found and nothing is moved.
                        MojangUtil.PlayerData target = MojangUtil.get(targetName);

                        if (target == null || target.getUuid() == null) {
                            Localization.Global.PLAYER_NOT_FOUND.msg(p);
                            return;
                        }

                        // Listeners can veto the transfer here; a cancelled event ends the flow
                        // before either balance changes.
                        CrateTransferEvent transferEvent = new CrateTransferEvent(p.getName(), target.getName(), crate.getFileName(), amount.get());
                        transferEvent.call();
                        if (transferEvent.isCancelled()) {
                            CANCELLED.msg(sender);
                            return;
                        }

                        // Keys are removed from the sender through the key object and then added
                        // to the target through the crate, in that order. The post-transfer event
                        // fires only after both steps.
                        crate.getKey().take(player.getUniqueId(), amount.get());
                        crate.giveKey(target.getUuid(), amount.get());
                        KEY_SENT.msg(sender, "%amount%", Integer.toString(amount.get()), "%crate%", crate.getDisplayName(), "%target%", target.getName());

                        Player targetPlayer = Bukkit.getPlayer(target.getUuid());
                        if (targetPlayer != null && targetPlayer.isOnline()) {
                            // The AtomicInteger is concatenated directly; its toString yields the
                            // current number, so %amount% shows the confirmed amount.
                            PLAYER_KEY.msg(targetPlayer, "%player%", sender.getName(), "%amount%", amount + "", "%crate%", crate.getDisplayName());
                            if (crate.getKey().getType() == KeyType.VIRTUAL) VIRTUAL_KEY.msg(targetPlayer);
                        }

                        new CratePostTransferEvent(crate.getFileName(), player.getUniqueId(), player.getDisplayName(), target.getUuid(), amount.get()).call();
                    } else {
                        CANCELLED.msg(sender);
                    }
                });
            } else {
                NOT_TRANSFERABLE.msg(sender);
            }
        }
    }

    @SubCommand
    @NoConsole
    @Permissible("dorveza.crates.togglemessages")
     public class ToggleMessages extends DorvezaCommand {
        ToggleMessages() {
            super("togglemessages");
        }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            Player player = (Player) sender;

            // The flag being true means crate messages are off, so a true flag is flipped to false
            // and reported as "Enabled".
            if (CrateUser.get(player.getUniqueId()).messagesToggled()) {
                CrateUser.get(player.getUniqueId()).setMessagesToggled(false);
                player.sendMessage(ChatColor.GREEN + "Crate Messages Enabled!");
            } else {
                CrateUser.get(player.getUniqueId()).setMessagesToggled(true);
                player.sendMessage(ChatColor.GREEN + "Crate Messages Disabled!");
            }

            // Persists the new flag with one row write per crate; see updateDatabase.
            updateDatabase(player.getUniqueId());
        }
    }

    @SubCommand
    @Permissible("dorveza.crates.edit")
    public class GiveRedeemableKey extends DorvezaCommand {
        GiveRedeemableKey() { super("giveredeemablekey"); }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // Needs all three arguments: key name, player name and amount. There is no default
            // amount here.
            if (args.length < 3) {
                REDEEMABLE_GIVE_USAGE.msg(sender);
                return;
            }

            // Redeemable key names are matched in lower case, so "Vote" and "vote" refer to the
            // same key.
            String keyName = args[0].toLowerCase();

            if (CratesPlugin.getInstance().getRedeemableManager().getRedeemableKeyByName(keyName) == null) {
                sender.sendMessage(ChatColor.RED + "That redeemable key doesn't exist.");
                return;
            }

            // Bukkit.getPlayer only finds players on this server, so the recipient must be online
            // here.
            Player target = Bukkit.getPlayer(args[1]);
            int amount;

            if (target == null || !target.isOnline()) {
                sender.sendMessage(ChatColor.RED + "That player isn't online.");
                return;
            }

            try {
                amount = Integer.parseInt(args[2]);
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Incorrect format for a number.");
                return;
            }

            RedeemableKey redeemableKey = CratesPlugin.getInstance().getRedeemableManager().getRedeemableKeyByName(keyName);
            // The grant stores the current time as the key's timestamp, which
            // updateRedeemableDatabase writes alongside the amount.
            CrateUser.get(target.getUniqueId()).giveRedeemableKey(redeemableKey.getKeyName(), amount, System.currentTimeMillis());
            sender.sendMessage(ChatColor.GREEN + "You received " + amount + " " + keyName + " keys!");

            // Persists only the redeemable keys this player has permission for; see
            // updateRedeemableDatabase.
            updateRedeemableDatabase(target.getUniqueId());
        }
    }

    @SubCommand
    @NoConsole
    @Permissible("dorveza.crates.redeem")
    public class Redeem extends DorvezaCommand {
        Redeem() { super("redeem"); }

        @Override
        public void onCommand(CommandSender sender, String[] args) {
            // Unlike transfer, the amount is required. Fewer than two arguments shows the usage
            // line.
            if (args.length < 2) {
                REDEEMABLE_USAGE.msg(sender);
                return;
            }

            Player player = (Player) sender;
            CrateUser crateUser = CrateUser.get(player.getUniqueId());
            String keyName = args[0].toLowerCase();
            int amount;

            if (CratesPlugin.getInstance().getRedeemableManager().getRedeemableKeyByName(keyName) == null) {
                sender.sendMessage(ChatColor.RED + "That redeemable key doesn't exist.");
                return;
            }

            // The accepted range is 1 to MAX_REDEEM_AT_ONCE. With the default of 20, "0" shows
            // usage, "25" is refused as too many, and "abc" is a format error.
            try {
                amount = Integer.parseInt(args[1]);
                if (amount < 1) {
                    REDEEMABLE_USAGE.msg(sender);
                    return;
                }
                if (amount > MAX_REDEEM_AT_ONCE) {
                    CANT_REDEEM_TOO_MANY.msg(sender, "%amount%", Integer.toString(MAX_REDEEM_AT_ONCE));
                    return;
                }
            } catch (NumberFormatException e) {
                sender.sendMessage(ChatColor.RED + "Incorrect format for a number.");
                return;
            }

            // The cooldown is checked only after the argument checks, so malformed input is
            // reported even while the player is cooling down.
            if (crateUser.isRedeemOnCooldown()) {
                // Example: with a 7-day cooldown and a last redeem 6 days ago, the remainder is
                // 86,400,000 ms, which is 86,400 seconds here before niceFormat renders it.
                int seconds = (int) ((crateUser.getLastRedeemed() + REDEEM_COOLDOWN - System.currentTimeMillis()) / 1000);
                CANT_REDEEM_COOLDOWN.msg(sender, "%time%", CoreUtil.niceFormat(seconds));
                return;
            }

            RedeemableKey redeemableKey = CratesPlugin.getInstance().getRedeemableManager().getRedeemableKeyByName(keyName);

            // Each redeemable key has its own permission node built from its lower-cased name, for
            // example dorveza.crates.redeemablekeys.vote.
            if (!sender.hasPermission("dorveza.crates.redeemablekeys." + redeemableKey.getKeyName().toLowerCase())) {
                CANT_REDEEM_PERMISSION.msg(sender);
                return;
            }

            // The redeemable key points at a crate by name. If that crate is not loaded on this
            // server, redemption is refused before any balance changes.
            Crate crate = plugin.getEditorModule().getCrate(redeemableKey.getCrateName());
            if (crate == null) {
                NOT_REDEEMABLE.msg(player);
                return;
            }

            // The balance is compared with the requested amount, so redeeming exactly the full
            // balance is allowed.
            int current = CrateUser.get(player.getUniqueId()).getRedeemableKeys(redeemableKey.getKeyName());
            if (current < amount) {
                NOT_ENOUGH_REDEEM.msg(player);
                return;
            }

            // The crate keys are granted before the redeemable balance is reduced. Both happen
            // only after every check above has passed.
            crate.giveKey(player.getUniqueId(), amount);
            crateUser.useRedeemableKey(redeemableKey.getKeyName(), amount);

            // %num% is read after useRedeemableKey, so it shows the balance left. For example,
            // holding 5 and redeeming 3 shows 2.
            GIVEN_KEY.msg(sender, "%player%", sender.getName(), "%crate%", crate.getDisplayName(), "%amount%", amount + "", "%num%", CrateUser.get(player.getUniqueId()).getRedeemableKeys(redeemableKey.getKeyName()) + "", "%keyname%", redeemableKey.getKeyName());
            // The cooldown starts only after a redeem succeeds; every rejection above leaves it
            // untouched.
            crateUser.setRedeemOnCooldown();

            // Both tables are written: the reduced redeemable balance, and a row per crate for the
            // keys just granted.
            updateRedeemableDatabase(player.getUniqueId());
            updateDatabase(player.getUniqueId());
        }
    }

    /**
     * Schedules one background insert per loaded crate for the player. The CrateUser values are
     * read when each task runs, not when it is scheduled.
     */
    private void updateDatabase(UUID uuid) {
        CratesPlugin.getInstance().getCrates().forEach(crate -> {
            Bukkit.getScheduler().runTaskAsynchronously(CratesPlugin.getInstance(), () -> {
                try (Connection connection = CoreSettings.getInstance().getConnection()) {
                    // An existing row for the same key only has messagesToggled updated. The
                    // amount column is written only when the insert creates a new row.
                    String sql = "INSERT INTO dorveza_crate_keys (`uuid`, `key`, `amount`, `instance`, `season`, `messagesToggled`) VALUES (?, ?, ?, ?, ?, ?) " +
                            "ON DUPLICATE KEY UPDATE messagesToggled = VALUES(messagesToggled)";

                    PreparedStatement statement = connection.prepareStatement(sql);
                    statement.setString(1, uuid.toString());
                    statement.setString(2, crate.getFileName());
                    // The instance and season values come from CoreSettings, so each server
                    // instance and season gets its own row for the same player and crate.
                    statement.setInt(3, CrateUser.get(uuid).getKeys(crate));
                    statement.setString(4, CoreSettings.getInstance().getThisInstance());
                    statement.setString(5, CoreSettings.getInstance().getSeason());
                    statement.setBoolean(6, CrateUser.get(uuid).messagesToggled());

                    statement.executeUpdate();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * Static, so code outside this command can call it after changing redeemable balances. A
     * player without a loaded CrateUser is skipped entirely.
     */
    public static void updateRedeemableDatabase(UUID uuid) {
        CrateUser crateUser = CrateUser.get(uuid);
        if (crateUser == null) return;

        CratesPlugin.getInstance().getRedeemableManager().getAllRedeemableKeys().forEach((redeemableName, redeemableKey) -> {
            // Only keys the player holds the permission node for are written. Rows for other keys
            // are left as they are.
            if (PermissionUtil.hasPermission(uuid, "dorveza.crates.redeemablekeys." + redeemableKey.getKeyName().toLowerCase())) {
                Bukkit.getScheduler().runTaskAsynchronously(CratesPlugin.getInstance(), () -> {
                    try (Connection connection = CoreSettings.getInstance().getConnection()) {
                        // Unlike updateDatabase, an existing row gets both its amount and its
                        // timestamp updated, so the stored balance follows every change.
                        String sql = "INSERT INTO dorveza_crate_keys_redeemable (`uuid`, `key`, `amount`, `instance`, `timestamp`) VALUES (?, ?, ?, ?, ?) " +
                                "ON DUPLICATE KEY UPDATE amount = VALUES(amount), timestamp = VALUES(timestamp)";

                        PreparedStatement statement = connection.prepareStatement(sql);
                        statement.setString(1, uuid.toString());
                        statement.setString(2, redeemableKey.getKeyName());
                        statement.setInt(3, crateUser.getRedeemableKeys(redeemableKey.getKeyName()));
                        // Redeemable rows always use the fixed instance "global", so one balance
                        // is shared across instances instead of each instance keeping its own.
                        statement.setString(4, "global");
                        statement.setLong(5, crateUser.getRedeemableTimestamp(redeemableKey.getKeyName()));

                        statement.executeUpdate();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                    // The event fires after the write attempt, on the same background task,
                    // including when an SQLException was caught and printed.
                    new VirtualKeysPostUpdateEvent(redeemableName, uuid).call();
                });
            }
        });
    }

    /**
     * Handles a bare /crate with no subcommand.
     */
    @Override
    public void onCommand(CommandSender sender, String[] args) {
        // Console and other non-player senders only get the players-only message.
        if (!(sender instanceof Player)) {
            Localization.Global.PLAYERS_ONLY.msg(sender);
            return;
        }

        // Players without edit permission get no response. Editors see the editor at page 1.
        if (sender.hasPermission("dorveza.crates.edit")) {
           CratesPlugin.getInstance().getEditorModule().open((Player) sender, 1);
        }
    }
}
