package net.dorveza.crates;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;

import net.dorveza.DorvezaCore.CoreSettings;

import org.junit.jupiter.api.AfterAll;

import stubs.Host;

/** Starts the plug-in in the example host, as a server owner does, and reads what the host prints. */
abstract class ServerTest {

    static final List<String> out = new CopyOnWriteArrayList<>();
    static File folder;
    static Host host;
    static int seen;

    /** A crate file: display name, key type and the rewards' YAML under "rewards:". */
    static String crate(String displayName, String keyType, String rewards) {
        return "displayName: '" + displayName + "'\nkeyType: " + keyType + "\nkeyName: '&6" + displayName + " Key'\n"
                + "keyMessage: '&e%player% opened a " + displayName + "'\nanimation: STANDARD\nparticle: STANDARD\nrewards:\n" + rewards;
    }

    /** Starts a server in a new folder holding the crate files given as name, content pairs, with empty tables. */
    static void start(String... crates) throws Exception {
        folder = Files.createTempDirectory("server").toFile();
        new File(folder, "plugins/Crates/crates").mkdirs();
        for (int i = 0; i < crates.length; i += 2) {
            Files.write(file(crates[i]).toPath(), crates[i + 1].getBytes());
        }
        for (String table : new String[]{"keys", "keys_redeemable", "keys_redeemable_data", "logs"}) {
            sql("DELETE FROM dorveza_crate_" + table);
        }
        sql("INSERT INTO dorveza_crate_keys_redeemable_data VALUES ('Vote', 0, 0, 'vote')");
        restart();
    }

    static void restart() throws Exception {
        if (host != null) host.stop();
        host = new Host(folder, out::add);
        seen = out.size();
        run("wait 5");
    }

    @AfterAll
    static void stop() {
        host.stop();
    }

    static void run(String... lines) {
        for (String line : lines) host.run(line);
    }

    /** Waits up to 10 s for a line holding text, after the line last expected, and returns it. */
    static String expect(String text) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            for (int i = seen; i < out.size(); i++) {
                if (out.get(i).contains(text)) {
                    seen = i + 1;
                    return out.get(i);
                }
            }
            LockSupport.parkNanos(100_000_000);
        }
        return fail("no line holding '" + text + "' in " + out.subList(seen, out.size()));
    }

    /** Checks that no line holds text after the line last expected, once the server has run the given ticks. */
    static void expectNone(String text, int ticks) {
        run("wait " + ticks);
        assertTrue(out.subList(seen, out.size()).stream().noneMatch(line -> line.contains(text)), text + " in " + out.subList(seen, out.size()));
    }

    /** The file of a crate. */
    static File file(String crate) {
        return new File(folder, "plugins/Crates/crates/" + crate + ".yml");
    }

    /** Waits up to 5 s for a query to give want, as the plug-in writes to the database off the main thread. */
    static void stored(String want, String query) throws Exception {
        for (int i = 0; i < 50 && !want.equals(sql(query)); i++) run("wait 2");
        assertEquals(want, sql(query));
    }

    /** The UUID of a player of that name, as the server gives it. */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    /** Runs SQL on the plug-in's database; for a query, the first column of its first row. */
    static String sql(String sql) throws Exception {
        try (Connection connection = CoreSettings.getInstance().getConnection()) {
            if (!sql.startsWith("SELECT")) {
                connection.createStatement().executeUpdate(sql);
                return null;
            }
            ResultSet set = connection.createStatement().executeQuery(sql);
            return set.next() ? set.getString(1) : null;
        }
    }
}
