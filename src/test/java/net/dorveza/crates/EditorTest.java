package net.dorveza.crates;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The crate editor: /crate, creating, editing and deleting crates, their keys and rewards. */
class EditorTest extends ServerTest {

    @BeforeAll
    static void setUp() throws Exception {
        String r = "  '0': {type: COMMAND, displayName: Diamonds, chance: 1.0, command: 'say hi'}\n";
        start("vote", crate("Vote Crate", "PHYSICAL", r), "edit", crate("Edit Crate", "PHYSICAL", r),
                "gone", crate("Gone Crate", "PHYSICAL", r), "rew", crate("Rew Crate", "PHYSICAL", r));
    }

    static void pick(String player, String name) {
        run("show " + player);
        run("click " + player + " " + expect("\"" + name + "\"").split(" ")[3].replace(":", ""));
    }

    /** Job 2: /crate opens the editor's page 1 for a player with dorveza.crates.edit only; the console is told only players may. */
    @Test
    void crateOpensEditor() {
        run("join Ann dorveza.crates.edit", "join Abe", "console crate", "Abe: /crate");
        expect("[console] Only players can do that.");
        expectNone("Abe opened", 2);
        run("Ann: /crate", "show Ann");
        expect("[inventory] Ann opened Crates");
        expect("\"Vote Crate\"");
    }

    /** Job 3: a crate made in the editor is written with its key type and usable at once and after a restart; a file name with a space or of an existing file is asked again, the start of one is not. */
    @Test
    void createCrate() throws Exception {
        run("join Cid *", "Cid: /crate", "click Cid 49", "Cid: new crate", "Cid: vote", "Cid: vot", "Cid: &bMade Crate",
                "click Cid 0", "click Cid 1", "click Cid 1");
        expect("[Cid] Enter the file's name");
        expect("[Cid] That value is not allowed");
        expect("[Cid] That value is not allowed");
        expect("[Cid] Enter the crate's name");
        expect("[Cid] Created new crate.");
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file("vot"));
        assertEquals(List.of("VIRTUAL", "STANDARD", "SPARK"), List.of(y.getString("keyType"), y.getString("animation"), y.getString("particle")));
        assertTrue(y.getString("displayName").endsWith("Made Crate"));
        run("Cid: /crate givekey vot Cid 2");
        expect("[Cid] These keys are virtual");
        restart();
        run("join Cid *", "Cid: /crate givekey vot Cid 1");
        expect("[Cid] These keys are virtual");
    }

    /** Crate creation with no animation, no particle and the default key type writes a PHYSICAL crate; "cancel" writes nothing. */
    @Test
    void createDefaultsAndCancel() {
        run("join Fay *", "Fay: /crate", "click Fay 49", "Fay: halt", "Fay: cancel", "Fay: /crate", "click Fay 49", "Fay: plain",
                "Fay: Plain", "click Fay 8", "click Fay 8", "click Fay 8", "Fay: /crate givekey plain Fay");
        expect("[Fay] Cancelled.");
        expect("[Fay] Created new crate.");
        expect("[Fay] Sent 1 Plain key(s) to Fay!");
        assertFalse(file("halt").exists());
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file("plain"));
        assertEquals("PHYSICAL", y.getString("keyType"));
        assertNull(y.getString("animation"));
        assertNull(y.getString("particle"));
    }

    /** Job 4: a crate's display name, particle (at its chest), key name, lore and message are saved when edited; a deleted crate is gone. */
    @Test
    void editAndDeleteCrate() {
        run("join Dee *", "block 10 64 0 CHEST", "look Dee 10 64 0", "Dee: /crate set edit");
        expect("[effect] PORTAL at world 10.5 64.5 0.5");
        run("Dee: /crate");
        pick("Dee", "Edit Crate");
        run("click Dee 10", "Dee: &aEdited", "click Dee 21", "click Dee 1", "click Dee 13", "click Dee 0", "click Dee 12", "Dee: &cNew Key",
                "click Dee 14", "Dee: first line", "Dee: done", "click Dee 16", "Dee: &e%player% edited");
        expect("[effect] FIREWORKS_SPARK at world 10.5 64.5 0.5");
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file("edit"));
        assertTrue(y.getString("displayName").endsWith("Edited"));
        assertEquals("SPARK", y.getString("particle"));
        assertTrue(y.getString("keyName").endsWith("New Key"));
        assertEquals(List.of("first line"), y.getStringList("keyLore"));
        assertTrue(y.getString("keyMessage").endsWith("%player% edited"));
        run("Dee: /crate");
        pick("Dee", "Gone Crate");
        run("click Dee 26", "Dee: /crate givekey gone Dee");
        expect("[Dee] Deleted.");
        expect("[Dee] That crate doesn't exist.");
        assertFalse(file("gone").exists());
    }

    /** Job 5: the rewards editor adds a COMMAND reward (a bad or zero chance asked again) and an ITEM reward, edits and deletes one, all saved; a removed item leaves the file. */
    @Test
    void rewardsEditor() {
        run("join Eve *", "Eve: /crate");
        pick("Eve", "Rew Crate");
        run("click Eve 22", "click Eve 49", "click Eve 1", "Eve: Gold", "put Eve 0 GOLD_INGOT", "click Eve 8",
                "Eve: abc", "Eve: 0", "Eve: 2.5", "Eve: none", "Eve: say %player% gold");
        expect("[inventory] Eve opened Rewards");
        expect("[Eve] That is not a valid number");
        expect("[Eve] That is not a valid number");
        expect("[Eve] Created command reward.");
        run("click Eve 49", "click Eve 0", "Eve: Swords", "put Eve 0 DIAMOND_SWORD", "click Eve 8", "Eve: 1", "Eve: dorveza.crates.reward.swords",
                "put Eve 0 DIAMOND 3", "put Eve 1 EMERALD", "click Eve 53", "click Eve 1", "click Eve 14", "Eve: 7", "click Eve 18", "click Eve 0", "click Eve 26");
        expect("[Eve] Created item reward.");
        expect("[Eve] Saved.");
        expect("[Eve] Deleted.");
        run("click Eve 1", "click Eve 16", "put Eve 1 AIR", "click Eve 53");
        expect("[Eve] Saved.");
        YamlConfiguration y = YamlConfiguration.loadConfiguration(file("rew"));
        assertFalse(y.contains("rewards.0"));
        assertEquals(List.of("COMMAND", "Gold", "GOLD_INGOT", "say %player% gold"), List.of(y.getString("rewards.1.type"),
                y.getString("rewards.1.displayName"), y.getString("rewards.1.displayItem.material"), y.getString("rewards.1.command")));
        assertEquals(7.0, y.getDouble("rewards.1.chance"));
        assertNull(y.getString("rewards.1.node"));
        assertEquals(List.of("ITEM", "dorveza.crates.reward.swords", "DIAMOND"), List.of(y.getString("rewards.2.type"),
                y.getString("rewards.2.node"), y.getString("rewards.2.items.0.material")));
        assertFalse(y.contains("rewards.2.items.1"));
        assertEquals(3, y.getInt("rewards.2.items.0.amount"));
    }
}
