/*
 * Drives the /crate and /keys commands through the test host, started once for the class. The
 * server has a virtual "vote" crate and a physical "rare" crate sharing one reward. Players and
 * the console act through run. expect matches output lines in order from the last match onward, so
 * expects must follow the order of output. stored reads database rows with retries. All tests
 * share one server and the player Ann, so each test uses its own block coordinates and player
 * names.
 */
package net.dorveza.crates;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import net.dorveza.crates.event.CratePostGiveKeyEvent;
import net.dorveza.crates.event.KeyAllEvent;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {

    @BeforeAll
    static void setUp() throws Exception {
        // One reward entry, indented to sit under "rewards:" in the crate YAML that crate()
        // builds.
        String r = "  '0': {type: COMMAND, displayName: Gems, chance: 1.0, command: 'say %player%'}\n";
        start("vote", crate("&6Vote Crate", "VIRTUAL", r), "rare", crate("&5Rare Crate", "PHYSICAL", r));
        // The "*" permission lets Ann run every command the tests need, including set and unset.
        run("join Ann *");
    }

    static String text(String crate) throws Exception {
        return Files.readString(file(crate).toPath());
    }

    static void stored(String want, String what, String name) throws Exception {
        // Matches rows by the offline-mode UUID from id(name), with no crate filter, so the value
        // comes from the first matching row.
        stored(want, "SELECT " + what + " FROM dorveza_crate_keys WHERE uuid = '" + id(name) + "'");
    }

    /** /crate set makes the looked-at ender chest a crate, replaces the crate there, with holograms, saved. */
    @Test
    void set() throws Exception {
        // Places an ender chest, turns Ann to face it, then runs the command as Ann.
        run("block 10 64 0 ENDER_CHEST", "look Ann 10 64 0", "Ann: /crate set vote");
        // The hologram sits at the block centre one block up: 10 64 0 becomes 10.5 65.0 0.5.
        expect("[hologram] spawned at world 10.5 65.0 0.5: Vote Crate");
        expect("[Ann] Successfully set the crate type to vote");
        assertTrue(text("vote").contains("x: 10"));
        // Setting another crate on the same block removes the old hologram and drops the location
        // from vote's file.
        run("Ann: /crate set rare");
        expect("[hologram] removed at world 10.5 65.0 0.5");
        expect("[Ann] Removed Vote Crate as the previous crate at this location.");
        expect("[hologram] spawned at world 10.5 65.0 0.5: Rare Crate");
        assertFalse(text("vote").contains("x: 10"));
        assertTrue(text("rare").contains("x: 10"));
    }

    /** /crate unset removes the crate at the looked-at chest with its hologram, from its file. */
    @Test
    void unset() throws Exception {
        // Uses x = 12 so it does not clash with the crate set at x = 10 in set().
        run("block 12 64 0 CHEST", "look Ann 12 64 0", "Ann: /crate set vote", "Ann: /crate unset");
        expect("[hologram] removed at world 12.5 65.0 0.5");
        expect("[Ann] Removed Vote Crate as the crate at this location.");
        assertFalse(text("vote").contains("x: 12"));
    }

    /** Physical keys go to the inventory or drop when full; virtual keys are stored, also for a known offline player. */
    @Test
    void giveKey() throws Exception {
        // 2304 is 36 stacks of 64, enough to fill the whole inventory up to slot 35, so the next
        // key has no room.
        run("join Bob", "console crate givekey rare Bob 2304");
        expect("[Bob] CONSOLE has given you 2304 Rare Crate key(s)!");
        expect("[console] Sent 2304 Rare Crate key(s) to Bob!");
        run("wait 2", "show Bob");
        expect("[show] Bob inventory 35: TRIPWIRE_HOOK x64 \"Rare Crate Key\"");
        run("console crate givekey rare Bob 1");
        // With the inventory full, the extra key is dropped in the world instead of being added.
        expect("[drop] TRIPWIRE_HOOK x1 \"Rare Crate Key\" at world 0.5 65.6 0.5");
        run("join Cid", "console crate givekey vote Cid 2");
        expect("[Cid] CONSOLE has given you 2 Vote Crate key(s)!");
        expect("[Cid] These keys are virtual");
        stored("2", "amount", "Cid");
        // Cid is offline but known to the server, so the keys are added to the stored count: 2 + 3
        // = 5.
        run("quit Cid", "console crate givekey vote Cid 3");
        expect("[console] Sent 3 Vote Crate key(s) to Cid!");
        stored("5", "amount", "Cid");
    }

    /** /crate takekey never leaves fewer than zero keys, and stores the count. */
    @Test
    void takeKey() throws Exception {
        run("join Dan", "console crate givekey vote Dan 2");
        stored("2", "amount", "Dan");
        // Taking 5 keys when 2 are held stores 0, not -3.
        run("console crate takekey vote Dan 5");
        expect("[console] Took 5 Vote Crate key(s) from Dan!");
        stored("0", "amount", "Dan");
    }

    /** /crate givekeyall gives every online player the keys and broadcasts it. */
    @Test
    void giveKeyAll() throws Exception {
        run("join Eve", "join Fay", "console crate givekeyall vote 2");
        expect("[Eve] CONSOLE has given everyone 2 Vote Crate key(s)!");
        expect("[Fay] CONSOLE has given everyone 2 Vote Crate key(s)!");
        stored("2", "amount", "Eve");
        stored("2", "amount", "Fay");
    }

    /** /crate togglemessages turns win announcements off and on, stored in messagesToggled. */
    @Test
    void toggleMessages() throws Exception {
        run("join Hal dorveza.crates.togglemessages", "Hal: /crate togglemessages");
        expect("[Hal] Crate Messages Disabled!");
        // The sum over Hal's rows is 2 after disabling (two rows flagged) and 0 after enabling
        // (none flagged).
        stored("2", "SUM(messagesToggled)", "Hal");
        run("Hal: /crate togglemessages");
        expect("[Hal] Crate Messages Enabled!");
        stored("0", "SUM(messagesToggled)", "Hal");
    }

    /** /keys shows one's own keys, or another's online or offline with keys.others; unknown names and no permission told. */
    @Test
    void keys() {
        run("join Ivy dorveza.crates.keys", "Ivy: /keys");
        expect("[Ivy] You have no keys.");
        run("console crate givekey vote Ivy 3");
        // Only the start of the line is matched, which is enough to move past the console's reply
        // before Ivy's /keys.
        expect("[console] Sent 3");
        run("Ivy: /keys");
        expect("[Ivy] Vote Crate: 3");
        run("join Jon dorveza.crates.keys.others", "Jon: /keys Ivy");
        expect("[Jon] Vote Crate: 3");
        // After Ivy quits, her keys are read from the database and shown under a heading with her
        // name.
        run("quit Ivy", "Jon: /keys Ivy");
        expect("[Jon] Ivy's Keys:");
        expect("[Jon] Vote Crate: 3");
        run("Jon: /keys Nobody");
        expect("[Jon] That player could not be found.");
        // Jon holds keys.others but not keys, so his own /keys is refused.
        run("Jon: /keys");
        expect("[Jon] No permission.");
    }

    /** CratePostGiveKeyEvent and KeyAllEvent reach another plug-in's listener. */
    @Test
    void events() {
        // Registered under the plug-in named Crates; the handlers log lines that expect can match.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void give(CratePostGiveKeyEvent e) {
                Bukkit.getLogger().info("[event] give " + e.getCrateName() + " " + e.getSenderName() + " " + e.getPlayerUuid() + " " + e.getAmount());
            }

            @EventHandler
            public void all(KeyAllEvent e) {
                Bukkit.getLogger().info("[event] all " + e.getCrateName() + " " + e.getSenderName() + " " + e.getAmount());
            }
        }, Bukkit.getPluginManager().getPlugin("Crates"));
        run("join Gus", "console crate givekey vote Gus 4");
        // getPlayerUuid must equal the offline-mode UUID of Gus.
        expect("[event] give vote CONSOLE " + id("Gus") + " 4");
        run("console crate givekeyall vote 6");
        expect("[event] all vote CONSOLE 6");
    }

    /** Refusals: unknown crate, no chest or too far, bad number, no permission. */
    @Test
    void refusals() {
        run("block 14 64 0 CHEST", "look Ann 14 64 0", "Ann: /crate set nope");
        expect("[Ann] That crate doesn't exist.");
        // No block was placed at 16 64 0, so both set and unset find no chest.
        run("look Ann 16 64 0", "Ann: /crate set vote");
        expect("[Ann] You're not looking at a chest or are too far away.");
        run("Ann: /crate unset");
        expect("[Ann] You're not looking at a chest or are too far away.");
        // A chest 31 blocks along x is refused as too far, while chests at 10 to 14 were accepted.
        run("block 31 64 0 CHEST", "look Ann 31 64 0", "Ann: /crate set vote");
        expect("[Ann] You're not looking at a chest or are too far away.");
        run("console crate givekey vote Ann x");
        expect("[console] Incorrect format for a number.");
        // With an unknown crate, the crate is reported even though the amount is left out.
        run("console crate givekey nope Ann");
        expect("[console] That crate doesn't exist.");
        // Kim joined with no permissions.
        run("join Kim", "Kim: /crate givekey vote Kim 9");
        expect("[Kim] You don't have permission to do that.");
    }
}
