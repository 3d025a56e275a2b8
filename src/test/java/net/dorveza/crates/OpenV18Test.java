/*
 * Starts the host while it reports server version 1.8, with one physical crate whose file already
 * lists a location at 10 64 0. A player opens that crate once with a key, and then the server is
 * stopped. The test checks, in order, the sound, hologram and effect lines that this path prints.
 */
package net.dorveza.crates;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OpenV18Test extends ServerTest {

    @BeforeAll
    static void setUp() throws Exception {
        // Set before start, so the value is in place when the host and the plug-in start up.
        System.setProperty("bukkit.version", "1.8");
        start("vote", crate("Vote Crate", "PHYSICAL", "  '0': {type: COMMAND, displayName: Gold, chance: 1, command: x}\n"
                + "locations: {'0': {world: world, x: 10, y: 64, z: 0}}\n"));
    }

    /** On a 1.8 server the crate's hologram, the roulette's sounds, the win's holograms and their removal at stop use the 1.8 API. */
    @Test
    void startOpenAndStop() {
        // Searches the whole output instead of using expect, because this line is printed while
        // the server starts, before seen is moved past it.
        assertTrue(out.contains("[hologram] spawned at world 10.5 65.5 0.5: Vote Crate"));
        // The chest block is placed at the stored location so the right click hits the crate;
        // "close" shuts Ada's view after the roulette.
        run("join Ada", "console crate givekey vote Ada 1", "wait 2", "block 10 64 0 CHEST", "look Ada 10 64 0", "right Ada", "wait 3", "close Ada");
        expect("[sound] NOTE_PLING for Ada");
        expect("[hologram] hidden at world 10.5 65.5 0.5");
        expect("[hologram] spawned at world 10.5 66.0 0.5: Ada won");
        expect("[effect] EXPLOSION_LARGE at world 10.5 64.5 0.5 for Ada");
        // Stopping removes the win hologram first, then the crate's hologram.
        host.stop();
        expect("[hologram] removed at world 10.5 66.0 0.5");
        expect("[hologram] removed at world 10.5 65.5 0.5");
    }
}
