/*
 * Covers moving virtual keys between players with /crate transfer and /confirm, and giving and
 * redeeming redeemable keys. The server has a virtual "vote" crate, a physical "box" crate and the
 * redeemable keys Vote and Gone; no crate file named gone exists. A listener registered under the
 * Crates plug-in logs the transfer, post-transfer and virtual-key update events, and cancels any
 * transfer to a player named Vetoed. This lets tests check both the order in which events fire and
 * the effect of a cancel.
 */
package net.dorveza.crates;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;


import net.dorveza.crates.event.CratePostTransferEvent;
import net.dorveza.crates.event.CrateTransferEvent;
import net.dorveza.crates.event.VirtualKeysPostUpdateEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class TransferRedeemTest extends ServerTest {

    @BeforeAll
    static void setUp() throws Exception {
        String reward = "  '0': {type: COMMAND, displayName: Gold, chance: 1.0, command: 'say %player%'}\n";
        start("vote", crate("Vote Crate", "VIRTUAL", reward), "box", crate("Box", "PHYSICAL", reward));
        // Adds the redeemable key Gone next to the Vote row written by start; redeemRefused
        // expects it to be refused on this server.
        sql("INSERT INTO dorveza_crate_keys_redeemable_data VALUES ('Gone', 0, 0, 'gone')");
        // Restarts so the server starts up with the Gone row already in the table.
        restart();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(CrateTransferEvent e) {
                Bukkit.getLogger().info("event transfer " + e.getSender() + " " + e.getTarget() + " " + e.getCrateName() + " " + e.getAmount());
                // The transfer event carries player names as strings, so the cancel is chosen by
                // comparing the target's name.
                e.setCancelled(e.getTarget().equals("Vetoed"));
            }

            @EventHandler
            public void on(CratePostTransferEvent e) {
                Bukkit.getLogger().info("event posttransfer " + e.getCrateName() + " " + e.getSenderName() + " " + e.getTargetUuid() + " " + e.getAmount());
            }

            @EventHandler
            public void on(VirtualKeysPostUpdateEvent e) {
                Bukkit.getLogger().info("event update " + e.getCrateName() + " " + e.getPlayerUuid());
            }
        }, Bukkit.getPluginManager().getPlugin("Crates"));
    }

    static String redeemableQuery(String name) {
        // Filters on the redeemable key name Vote, with its capital letter; `key` is quoted in
        // backticks because KEY is a reserved word in MySQL.
        return "SELECT amount FROM dorveza_crate_keys_redeemable WHERE uuid = '" + id(name) + "' AND `key` = 'Vote'";
    }

    /** Job 11: /crate transfer then /confirm moves virtual keys, tells both, fires both events. */
    @Test
    void transfer() {
        run("join Ann *", "join Bob", "console crate givekey vote Ann 5");
        expect("[console] Sent 5 Vote Crate key(s) to Ann!");
        run("Ann: /crate transfer vote Bob 2");
        // The command only asks for confirmation; nothing moves until /confirm.
        expect("[Ann] Type /confirm to confirm.");
        run("Ann: /confirm");
        // The expects check the order: transfer event, then both messages, then the post-transfer
        // event with Bob's UUID.
        expect("event transfer Ann Bob vote 2");
        expect("[Ann] Sent 2 Vote Crate key(s) to Bob!");
        expect("[Bob] Ann has given you 2 Vote Crate key(s)!");
        expect("event posttransfer vote Ann " + id("Bob") + " 2");
        run("Ann: /keys", "console keys Bob");
        // Ann keeps 5 − 2 = 3, and the console reads Bob's 2 while he is online.
        expect("[Ann] Vote Crate: 3");
        expect("[console] Vote Crate: 2");
    }

    /** Transfer refusals: physical crate, unknown crate, too few keys, unknown target, other text, a listener's cancel. */
    @Test
    void transferRefused() {
        run("join Cid *", "join Vetoed", "console crate givekey vote Cid 1");
        expect("[console] Sent 1 Vote Crate key(s) to Cid!");
        // box is a PHYSICAL crate, so it is refused before any amount is needed.
        run("Cid: /crate transfer box Vetoed");
        expect("[Cid] This crate key is not transferrable.");
        run("Cid: /crate transfer nope Vetoed");
        expect("[Cid] That crate does not exist.");
        // Cid holds only 1 key, so a transfer of 2 is refused.
        run("Cid: /crate transfer vote Vetoed 2", "Cid: /confirm");
        expect("[Cid] You don't have enough keys to transfer!");
        run("Cid: /crate transfer vote Nobody", "Cid: /confirm");
        expect("[Cid] That player could not be found.");
        // A line other than /confirm ends the pending transfer.
        run("Cid: /crate transfer vote Vetoed", "Cid: hello");
        expect("[Cid] Cancelled!");
        // The listener cancels this transfer, so Cid is told it was cancelled and still has his 1
        // key.
        run("Cid: /crate transfer vote Vetoed", "Cid: /confirm");
        expect("event transfer Cid Vetoed vote 1");
        expect("[Cid] Cancelled!");
        run("Cid: /keys");
        expect("[Cid] Vote Crate: 1");
        // Scans all output, not just lines after seen, so no message to Vetoed and no
        // post-transfer from Cid may appear anywhere.
        assertTrue(out.stream().noneMatch(l -> l.startsWith("[Vetoed]") || l.contains("posttransfer vote Cid")));
    }

    /** Job 13: /crate giveredeemablekey stores the keys of a player holding the key's node and fires VirtualKeysPostUpdateEvent. */
    @Test
    void giveRedeemable() throws Exception {
        // Dan holds the node for vote; the key is named Vote here, but the reply uses "vote".
        run("join Dan dorveza.crates.redeemablekeys.vote", "console crate giveredeemablekey Vote Dan 5");
        expect("[console] You received 5 vote keys!");
        expect("event update vote " + id("Dan"));
        // Read once with sql, without the retries that stored performs.
        assertEquals("5", sql(redeemableQuery("Dan")));
    }

    /** giveredeemablekey: not stored without the node; unknown key, offline player, bad number told. */
    @Test
    void giveRedeemableRefused() throws Exception {
        // Fay lacks the node: the console gets the same reply, but no event fires within 10 ticks
        // and no row is written.
        run("join Fay", "console crate giveredeemablekey vote Fay 2");
        expect("[console] You received 2 vote keys!");
        expectNone("event update vote " + id("Fay"), 10);
        assertNull(sql(redeemableQuery("Fay")));
        // Three refusals in order: unknown key, player not online, and an amount that is not a
        // number.
        run("console crate giveredeemablekey nokey Fay 1", "console crate giveredeemablekey vote Ghost 1", "console crate giveredeemablekey vote Fay x");
        expect("[console] That redeemable key doesn't exist.");
        expect("[console] That player isn't online.");
        expect("[console] Incorrect format for a number.");
    }

    /** Job 14: /crate redeem turns redeemable keys into the named crate's keys, tells the rest, stores both. */
    @Test
    void redeem() throws Exception {
        run("join Eve dorveza.crates.redeem dorveza.crates.redeemablekeys.vote", "console crate giveredeemablekey vote Eve 5");
        expect("event update vote " + id("Eve"));
        run("Eve: /crate redeem vote 2");
        // 5 − 2 leaves 3 redeemable keys.
        expect("[Eve] You have received 2 Vote Crate key(s)! You have 3 Vote keys remaining.");
        String keys = "SELECT amount FROM dorveza_crate_keys WHERE uuid = '" + id("Eve") + "' AND `key` = 'vote'";
        // Both tables are checked with retries: 3 redeemable keys left and 2 vote crate keys
        // gained.
        stored("3", redeemableQuery("Eve"));
        stored("2", keys);
    }

    /** Redeem refusals: amount 1..20, too few keys, crate missing, unknown key, cooldown, permission; keys kept. */
    @Test
    void redeemRefused() {
        run("join Gil *", "console crate giveredeemablekey vote Gil 3");
        expect("[console] You received 3 vote keys!");
        // In order: 0 gives the usage line; 21 exceeds the limit; 20 is within it but Gil holds 3;
        // gone is refused; nokey does not exist; the first "vote 1" succeeds, leaving 2; the
        // second hits the cooldown.
        run("Gil: /crate redeem vote 0", "Gil: /crate redeem vote 21", "Gil: /crate redeem vote 20", "Gil: /crate redeem gone 1",
                "Gil: /crate redeem nokey 1", "Gil: /crate redeem vote 1", "Gil: /crate redeem vote 1", "Gil: /keys");
        expect("[Gil] /crate redeem <type> [amount]");
        expect("[Gil] You can redeem a maximum of 20 keys at a time.");
        expect("[Gil] You don't have enough keys to redeem!");
        expect("[Gil] That key is not redeemable on this server!");
        expect("[Gil] That redeemable key doesn't exist.");
        expect("[Gil] You have received 1 Vote Crate key(s)! You have 2 Vote keys remaining.");
        // The cooldown has just started, so the time left shows just under 7 days.
        expect("[Gil] You can redeem more keys in 6 days, 23 hours, 59 minutes");
        expect("[Gil] Vote Crate: 1");
        // /keys lists the redeemable Vote keys after the crate keys.
        expect("[Gil] Vote: 2");
        // Hal holds the redeem permission but not the node for the Vote key.
        run("join Hal dorveza.crates.redeem", "Hal: /crate redeem vote 1");
        expect("[Hal] You don't have permission to redeem that key.");
    }
}
