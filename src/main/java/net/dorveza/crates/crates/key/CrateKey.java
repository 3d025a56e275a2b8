/*
 * Contract for crate keys: load their settings, give or take amounts per player UUID, and get or
 * set name, lore and message, while also serving as editor items.
 */
package net.dorveza.crates.crates.key;

import java.util.List;
import java.util.UUID;

import net.dorveza.DorvezaCore.editor.Editable;
import net.dorveza.DorvezaCore.editor.EditorItemType;
import net.dorveza.crates.crates.Crate;

public interface CrateKey extends EditorItemType, Editable<CrateKey> {

    void load();

    void take(UUID playerUuid, int amount);

    void give(UUID playerUuid, int amount);

    void setName(String name);

    void setDescription(List<String> description);

    void setMessage(String message);

    KeyType getType();

    String getName();

    List<String> getDescription();

    String getMessage();

    Crate getCrate();
}
