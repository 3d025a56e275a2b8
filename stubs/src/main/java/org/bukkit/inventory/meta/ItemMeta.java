// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import java.util.*;
import org.bukkit.inventory.ItemFlag;

public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private boolean unbreakable;

    public boolean hasDisplayName() { return displayName != null; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public void addItemFlags(ItemFlag... f) { flags.addAll(Arrays.asList(f)); }
    public boolean hasItemFlag(ItemFlag f) { return flags.contains(f); }
    public Spigot spigot() { return new Spigot(); }

    public class Spigot {
        public boolean isUnbreakable() { return unbreakable; }
        public void setUnbreakable(boolean b) { unbreakable = b; }
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta c = (ItemMeta) super.clone();
            c.setLore(lore);
            c.flags = EnumSet.copyOf(flags);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        ItemMeta m = (ItemMeta) o;
        // FireworkMeta adds nothing to this check, so firework metas that differ only in effects
        // or power compare equal here, unlike Bukkit.
        return Objects.equals(displayName, m.displayName) && Objects.equals(getLore(), m.getLore()) && flags.equals(m.flags) && unbreakable == m.unbreakable;
    }

    @Override
    public int hashCode() { return Objects.hash(displayName, lore, flags, unbreakable); }
}
