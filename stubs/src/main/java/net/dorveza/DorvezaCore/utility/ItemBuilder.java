// Stand-in for the core library's item builder; saveTo/ConfigurationSection keep material, amount, data, name and lore.
package net.dorveza.DorvezaCore.utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder {
    private final ItemStack item;

    public ItemBuilder(Material material) { item = new ItemStack(material); }

    public ItemBuilder(Material material, int data) { item = new ItemStack(material, 1, (short) data); }

    public ItemBuilder(ItemStack item) { this.item = item.clone(); }

    public ItemBuilder(ConfigurationSection s) {
        item = new ItemStack(Material.valueOf(s.getString("material", "STONE")), s.getInt("amount", 1), (short) s.getInt("data", 0));
        if (s.contains("name")) setDisplayName(s.getString("name"));
        if (s.contains("lore")) setLore(s.getStringList("lore"));
    }

    private ItemBuilder meta(Consumer<ItemMeta> change) {
        ItemMeta m = item.getItemMeta();
        if (m != null) {
            change.accept(m);
            item.setItemMeta(m);
        }
        return this;
    }

    public ItemBuilder setDisplayName(String name) { return meta(m -> m.setDisplayName(name)); }

    public ItemBuilder setLore(List<String> lore) { return meta(m -> m.setLore(lore == null ? null : new ArrayList<>(lore))); }

    public ItemBuilder setLore(String... lore) { return setLore(lore == null ? null : Arrays.asList(lore)); }

    public ItemBuilder addToLore(String... lines) {
        return meta(m -> {
            List<String> lore = m.hasLore() ? new ArrayList<>(m.getLore()) : new ArrayList<>();
            lore.addAll(Arrays.asList(lines));
            m.setLore(lore);
        });
    }

    public ItemBuilder setUnbreakable(boolean unbreakable) { return meta(m -> m.spigot().setUnbreakable(unbreakable)); }

    public ItemBuilder setAmount(int amount) {
        item.setAmount(amount);
        return this;
    }

    public ItemBuilder addItemFlags(ItemFlag... flags) { return meta(m -> m.addItemFlags(flags)); }

    public ItemStack build() { return item.clone(); }

    public void saveTo(ConfigurationSection s) {
        s.set("material", item.getType().name());
        s.set("amount", item.getAmount());
        s.set("data", (int) item.getDurability());
        ItemMeta m = item.getItemMeta();
        if (m != null && m.hasDisplayName()) s.set("name", m.getDisplayName());
        if (m != null && m.hasLore()) s.set("lore", m.getLore());
    }
}
