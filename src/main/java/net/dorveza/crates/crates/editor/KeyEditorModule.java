/*
 * Edits the name, lore and broadcast message of a crate's key. complete() writes the collected
 * answers onto the key already set on the parent crate and returns that same key instead of
 * building a new one, so the crate must hold a key before this runs; CrateEditorModule.complete
 * sets one before creating this editor.
 */
package net.dorveza.crates.crates.editor;

import com.google.common.collect.Lists;

import java.util.List;

import net.dorveza.DorvezaCore.editor.EditorModule;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.types.StringEditorType;
import net.dorveza.DorvezaCore.editor.types.StringListEditorType;
import net.dorveza.crates.crates.Crate;
import net.dorveza.crates.crates.key.CrateKey;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class KeyEditorModule extends EditorModule<CrateKey> {

    public KeyEditorModule(EditorModule<Crate> parentModule, Crate parentCrate) {
        super("Key", "Keys", Lists.newArrayList(), parentCrate, parentModule);
        this.addType(player -> new StringEditorType("keyName", player, null, ChatColor.GREEN + "Enter the crate key's name into the chat."));
        this.addType(player -> new StringListEditorType("keyLore", player, null, ChatColor.GREEN + "Enter the crate key's lore into the chat."));
        this.addType(player -> new StringEditorType("keyMessage", player, null, ChatColor.GREEN + "Enter the message that will be broadcasted everytime the crate is opened.", null, "skip"));
    }

    @Override
    public CrateKey complete(Player player, EditorPlayer editor) {
        // parent is the crate given to the constructor, and all three answers are applied to its
        // key in place.
        Crate crate = (Crate) parent;
        String keyName = (String) editor.getValue("keyName");
        List<String> keyLore = (List<String>) editor.getValue("keyLore");
        String keyMessage = (String) editor.getValue("keyMessage");

        crate.getKey().setName(keyName);
        crate.getKey().setDescription(keyLore);
        crate.getKey().setMessage(keyMessage);

        return crate.getKey();
    }

}
