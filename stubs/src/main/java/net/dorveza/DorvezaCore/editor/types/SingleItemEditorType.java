// Stand-in for DorvezaCore's editor: one item put into a 9-slot inventory.
package net.dorveza.DorvezaCore.editor.types;

import java.util.Collections;
import java.util.function.*;
import net.dorveza.DorvezaCore.editor.EditorPlayer;
import net.dorveza.DorvezaCore.editor.EditorType;
import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;

public class SingleItemEditorType extends EditorType<ItemStack> {
    private final Supplier<ItemStack> current;
    private final String message;
    private final boolean optional;

    public SingleItemEditorType(String key, EditorPlayer player, Consumer<ItemStack> callback, Supplier<ItemStack> current, String message, boolean optional) {
        super(key, player, callback);
        this.current = current;
        this.message = message;
        this.optional = optional;
    }

    @Override
    protected void start() {
        ItemStack now = current == null ? null : current.get();
        itemInventory(message, 9, now == null ? null : Collections.singletonList(now), items -> {
            if (!items.isEmpty() || optional) {
                done(items.isEmpty() ? null : items.get(0));
            } else {
                player().sendMessage(ChatColor.RED + "Put an item in first.");
                start();
            }
        });
    }
}
