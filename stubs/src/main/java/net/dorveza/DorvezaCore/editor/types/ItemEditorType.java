// Stand-in for DorvezaCore's editor: items put into a 54-slot inventory.
package net.dorveza.DorvezaCore.editor.types;

import java.util.List;
import java.util.function.*;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class ItemEditorType extends EditorType<List<ItemStack>> {
    private final Supplier<List<ItemStack>> current;
    private final String message;

    public ItemEditorType(String key, EditorPlayer player, Consumer<List<ItemStack>> callback, Supplier<List<ItemStack>> current, String message) {
        super(key, player, callback);
        this.current = current;
        this.message = message;
    }

    @Override
    protected void start() {
        itemInventory(message, 54, current == null ? null : current.get(), items -> {
            if (!items.isEmpty()) {
                done(items);
            } else {
                player().sendMessage(ChatColor.RED + "Put at least one item in first.");
                start();
            }
        });
    }
}
