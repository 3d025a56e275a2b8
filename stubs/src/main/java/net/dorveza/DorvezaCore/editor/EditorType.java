// Stand-in for DorvezaCore's editor: one value asked from the player, in chat or in a GUI.
package net.dorveza.DorvezaCore.editor;

import static org.bukkit.ChatColor.*;

import java.util.*;
import java.util.function.Consumer;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public abstract class EditorType<T> {
    private final String key;
    private final EditorPlayer editor;
    private final Consumer<T> callback;
    boolean chat;

    protected EditorType(String key, EditorPlayer editor, Consumer<T> callback) {
        this.key = key;
        this.editor = editor;
        this.callback = callback;
    }

    public String getKey() { return key; }

    protected abstract void start();

    protected void answer(String text) {}

    protected Player player() { return editor.player; }

    protected void prompt(String message, String hint) {
        chat = true;
        EditorGui.close(player());
        player().sendMessage(message);
        player().sendMessage(GRAY + hint + ", or 'cancel' to stop.");
    }

    protected void done(T value) {
        chat = false;
        if (value != null && callback != null) callback.accept(value);
        editor.set(key, value);
    }

    protected void cancel() { editor.cancel(); }

    protected void itemInventory(String title, int size, List<ItemStack> items, Consumer<List<ItemStack>> result) {
        EditorGui gui = new EditorGui(title, size, true);
        for (int i = 0; items != null && i < items.size() && i < size - 1; i++) gui.getInventory().setItem(i, items.get(i).clone());
        Consumer<Inventory> finish = inventory -> {
            List<ItemStack> placed = new ArrayList<>();
            for (int i = 0; i < size - 1; i++) {
                ItemStack item = inventory.getItem(i);
                if (item != null && item.getType() != Material.AIR) placed.add(item.clone());
            }
            result.accept(placed);
        };
        gui.button(size - 1, EditorGui.icon(Material.EMERALD_BLOCK, GREEN + "Confirm"), () -> finish.accept(gui.getInventory()));
        gui.onClose(finish);
        gui.open(player());
        player().sendMessage(GREEN + title + GRAY + ": put it into this inventory, then click the emerald block (slot " + (size - 1) + ") or close it.");
    }
}
