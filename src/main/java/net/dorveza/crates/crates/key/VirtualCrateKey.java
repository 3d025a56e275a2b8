/*
 * Virtual keys exist only as counts: take and give change the player's CrateUser count for this
 * crate, then persist the new total to the dorveza_crate_keys table off the main thread. A
 * CrateUser is created when none is found for the UUID. After each successful write a
 * VirtualKeysPostUpdateEvent is fired with the crate file name and player UUID.
 */
package net.dorveza.crates.crates.key;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.UUID;

import net.dorveza.DorvezaCore.CoreSettings;
import net.dorveza.DorvezaCore.editor.annotations.Editor;
import net.dorveza.DorvezaCore.utility.AsyncScheduler;
import net.dorveza.crates.CrateUser;
import net.dorveza.crates.CratesPlugin;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.editor.KeyEditorModule;
import net.dorveza.crates.event.VirtualKeysPostUpdateEvent;

import org.bukkit.Bukkit;

@Editor(title = "Virtual Key", rows = 3, backSlot = 18)
public class VirtualCrateKey extends BaseCrateKey {

    public VirtualCrateKey(KeyEditorModule module, Crate crate) {
        super(KeyType.VIRTUAL, module, crate);
    }

    @Override
    public void take(UUID playerUuid, int amount) {
        CrateUser crateUser = CrateUser.get(playerUuid);

        if (crateUser == null) {
            crateUser = new CrateUser(playerUuid);
        }

        int keysLeft = crateUser.getKeys(crate);

        // We can't allow them to go into negative.
        if (keysLeft - amount < 0) {
            crateUser.takeKey(crate, keysLeft);
        } else {
            crateUser.takeKey(crate, amount);
        }

        // The lambda needs an effectively final variable, hence this copy of crateUser.
        CrateUser finalCrateUser = crateUser;
        AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> updateDatabase(finalCrateUser));
    }

    @Override
    public void give(UUID playerUuid, int amount) {
        CrateUser crateUser = CrateUser.get(playerUuid);

        if (crateUser == null) {
            crateUser = new CrateUser(playerUuid);
        }

        crateUser.giveKey(crate, amount);

        CrateUser finalCrateUser = crateUser;
        AsyncScheduler.runTask(CratesPlugin.getInstance(), () -> updateDatabase(finalCrateUser));
    }

    private void updateDatabase(CrateUser crateUser) {
        Bukkit.getScheduler().runTaskAsynchronously(CratesPlugin.getInstance(), () -> {
            try (Connection connection = CoreSettings.getInstance().getConnection()) {
                // Writes the user's total for this crate, not the change; on a duplicate unique
                // key only amount is updated, so instance, season and messagesToggled keep the
                // values of the first insert.
                String sql = "INSERT INTO dorveza_crate_keys (`uuid`, `key`, `amount`, `instance`, `season`, `messagesToggled`) VALUES (?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE amount = VALUES(amount)";

                PreparedStatement statement = connection.prepareStatement(sql);

                statement.setString(1, crateUser.getUuid().toString());
                statement.setString(2, crate.getFileName());
                statement.setInt(3, crateUser.getKeys(crate));
                statement.setString(4, CoreSettings.getInstance().getThisInstance());
                statement.setString(5, CoreSettings.getInstance().getSeason());
                statement.setBoolean(6, crateUser.messagesToggled());

                statement.executeUpdate();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            new VirtualKeysPostUpdateEvent(crate.getFileName(), crateUser.getUuid()).call();
        });
    }
}
