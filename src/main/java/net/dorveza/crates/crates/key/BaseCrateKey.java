/*
 * Holds the name, lore, message and kind shared by every crate key and keeps them in step with the
 * owning crate's configuration. The constructor registers the key with its editor module and then
 * calls load, so values already stored under keyType, keyName, keyLore and keyMessage replace the
 * ones passed in. Setters only change fields; save must be called to write them back and persist
 * the crate file. The EditorValue keys match these configuration paths.
 */
package net.dorveza.crates.crates.key;

import java.util.List;
import java.util.stream.Collectors;

import net.dorveza.DorvezaCore.editor.EditorModule;
import net.dorveza.DorvezaCore.editor.annotations.EditorValue;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.editor.KeyEditorModule;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;

public abstract class BaseCrateKey implements CrateKey {

    private KeyEditorModule module;

    protected Crate crate;
    protected FileConfiguration configuration;

    @EditorValue(name = "Key Type", key = "keyType", material = Material.ANVIL, slot = 10)
    protected KeyType keyType;

    @EditorValue(name = "Key Name", key = "keyName", material = Material.TRIPWIRE_HOOK, slot = 12)
    protected String name;

    @EditorValue(name = "Key Lore", key = "keyLore", material = Material.SIGN, slot = 14)
    protected List<String> description;

    @EditorValue(name = "Key Message", key = "keyMessage", material = Material.GOLD_INGOT, slot = 16)
    protected String message;

    public BaseCrateKey(KeyType keyType, KeyEditorModule module, Crate crate) {
        this.keyType = keyType;
        this.module = module;
        this.crate = crate;
        this.configuration = crate.getConfiguration();

        // Registration happens before load, so the module receives the object while its fields
        // still hold the constructor's key type and null text.
        module.addItem(this);
        load();
    }

    @Override
    public void save() {
        // Null fields are skipped, which leaves any value already under that path in the
        // configuration as it was.
        if (keyType != null) {
            configuration.set("keyType", keyType.name());
        }

        if (name != null) {
            configuration.set("keyName", name);
        }

        if (description != null) {
            configuration.set("keyLore", description);
        }

        if (message != null) {
            configuration.set("keyMessage", message);
        }

        crate.saveConfig();
    }

    @Override
    public void load() {
        if (configuration.contains("keyType")) {
            // Stored names are upper-cased before lookup, so "virtual" maps to VIRTUAL; a name
            // matching no constant makes valueOf throw IllegalArgumentException.
            keyType = KeyType.valueOf(configuration.getString("keyType").toUpperCase());
        }

        if (configuration.contains("keyName")) {
            // Ampersand colour codes are translated on load, so "&aGold Key" becomes a green "Gold
            // Key"; the lore gets the same treatment line by line.
            name = ChatColor.translateAlternateColorCodes('&', configuration.getString("keyName"));
        }

        if (configuration.contains("keyLore")) {
            description = configuration.getStringList("keyLore").stream().map(s -> ChatColor.translateAlternateColorCodes('&', s)).collect(Collectors.toList());
        }

        if (configuration.contains("keyMessage")) {
            message = ChatColor.translateAlternateColorCodes('&', configuration.getString("keyMessage"));
        }
    }

    /**
     * Only the display name is set; neither the lore nor the key type appears on this menu item.
     */
    public ItemStack getMenuItem() {
        return new ItemBuilder(Material.TRIPWIRE_HOOK)
                .setDisplayName(name)
                .build();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDescription(List<String> description) {
        this.description = description;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public KeyType getType() {
        return keyType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public List<String> getDescription() {
        return description;
    }

    @Override
    public Crate getCrate() {
        return crate;
    }

    public EditorModule<CrateKey> getModule() {
        return module;
    }
}
