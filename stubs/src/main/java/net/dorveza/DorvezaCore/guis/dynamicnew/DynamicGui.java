// Stand-in for the core library's chest GUI: fixed and per-player items, click and close actions, live updates.
package net.dorveza.DorvezaCore.guis.dynamicnew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class DynamicGui implements InventoryHolder {
    private final String title;
    private final int rows;
    private final Map<Integer, ItemStack> items = new ConcurrentHashMap<>();
    private final Map<Integer, BiConsumer<Player, InventoryClickEvent>> interactions = new ConcurrentHashMap<>();
    private final List<Function<Player, ItemStack>> playerItems = new ArrayList<>();
    private final List<Inventory> open = new CopyOnWriteArrayList<>();
    private BiConsumer<Player, InventoryCloseEvent> closeInteraction;

    public DynamicGui(String title, int rows) {
        this.title = title;
        this.rows = rows;
    }

    public void setItem(int slot, ItemStack item) {
        items.put(slot, item);
        for (Inventory inv : open) inv.setItem(slot, item);
    }

    public void setItemInteraction(int slot, ItemStack item, BiConsumer<Player, InventoryClickEvent> interaction) {
        interactions.put(slot, interaction);
        setItem(slot, item);
    }

    public void addItem(Function<Player, ItemStack> item) { playerItems.add(item); }

    public void setCloseInteraction(BiConsumer<Player, InventoryCloseEvent> interaction) { closeInteraction = interaction; }

    public void open(Player player) {
        Inventory inv = Bukkit.createInventory(this, rows * 9, title);
        items.forEach(inv::setItem);
        for (Function<Player, ItemStack> f : playerItems) {
            int slot = inv.firstEmpty();
            if (slot < 0) break;
            inv.setItem(slot, f.apply(player));
        }
        open.add(inv);
        player.openInventory(inv);
    }

    @Override
    public Inventory getInventory() { return open.isEmpty() ? null : open.get(0); }

    public static class Handler implements Listener {
        @EventHandler
        public void onClick(InventoryClickEvent event) {
            if (!(event.getInventory().getHolder() instanceof DynamicGui)) return;
            event.setCancelled(true);
            BiConsumer<Player, InventoryClickEvent> action = ((DynamicGui) event.getInventory().getHolder()).interactions.get(event.getRawSlot());
            if (action != null) action.accept((Player) event.getWhoClicked(), event);
        }

        @EventHandler
        public void onClose(InventoryCloseEvent event) {
            if (!(event.getInventory().getHolder() instanceof DynamicGui)) return;
            DynamicGui gui = (DynamicGui) event.getInventory().getHolder();
            if (gui.open.remove(event.getInventory()) && gui.closeInteraction != null) gui.closeInteraction.accept((Player) event.getPlayer(), event);
        }
    }
}
