// Stand-in for DorvezaCore's editor: an item that a module lists and edits.
package net.dorveza.DorvezaCore.editor;

import org.bukkit.inventory.ItemStack;

public interface EditorItemType {
    ItemStack getMenuItem();

    void save();
}
