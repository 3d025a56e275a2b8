// Stand-in for DorvezaCore's editor: its inventories and the listener of their clicks and closes and of chat answers.
package net.dorveza.DorvezaCore.editor;

import java.util.*;
import java.util.function.Consumer;
import net.dorveza.DorvezaCore.utility.ItemBuilder;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class EditorGui {
    private static final Map<UUID, EditorGui> OPEN = new HashMap<>();
    private static PluginManager registered;
    private final Inventory inventory;
    private final Map<Integer, Runnable> buttons = new HashMap<>();
    private final boolean free;
    private Consumer<Inventory> onClose;

    public EditorGui(String title, int size, boolean free) {
        inventory = Bukkit.createInventory(null, size, title);
        this.free = free;
    }

    public Inventory getInventory() { return inventory; }

    public EditorGui button(int slot, ItemStack item, Runnable action) {
        inventory.setItem(slot, item);
        buttons.put(slot, action);
        return this;
    }

    public void onClose(Consumer<Inventory> action) { onClose = action; }

    public void open(Player player) {
        OPEN.put(player.getUniqueId(), this);
        player.openInventory(inventory);
    }

    static void close(Player player) {
        if (OPEN.remove(player.getUniqueId()) != null) player.closeInventory();
    }

    public static ItemStack icon(Material material, String name) { return new ItemBuilder(material).setDisplayName(name).build(); }

    static Plugin plugin() { return Bukkit.getPluginManager().getPlugin("DorvezaCore"); }

    static void register() {
        if (registered == Bukkit.getPluginManager()) return;
        registered = Bukkit.getPluginManager();
        OPEN.clear();
        EditorPlayer.SESSIONS.clear();
        registered.registerEvents(new Events(), plugin());
    }

    public static class Events implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent event) {
            EditorGui gui = OPEN.get(event.getWhoClicked().getUniqueId());
            if (gui == null || gui.inventory != event.getInventory()) return;
            Runnable action = gui.buttons.get(event.getRawSlot());
            if (action != null || !gui.free) event.setCancelled(true);
            if (action != null) action.run();
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            EditorGui gui = OPEN.get(event.getPlayer().getUniqueId());
            if (gui == null || gui.inventory != event.getInventory()) return;
            OPEN.remove(event.getPlayer().getUniqueId());
            if (gui.onClose != null) Bukkit.getScheduler().runTask(plugin(), () -> gui.onClose.accept(gui.inventory));
        }

        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent event) {
            EditorPlayer editor = EditorPlayer.SESSIONS.get(event.getPlayer().getUniqueId());
            if (editor == null || editor.current == null || !editor.current.chat) return;
            event.setCancelled(true);
            String text = event.getMessage();
            if (Bukkit.isPrimaryThread()) editor.answer(text);
            else Bukkit.getScheduler().runTask(plugin(), () -> editor.answer(text));
        }
    }
}
