// Stand-in for the 1.12 hologram plug-in's item line.
package com.sainttx.holograms.api.line;

import com.sainttx.holograms.api.Hologram;
import org.bukkit.inventory.ItemStack;

public class ItemLine extends HologramLine {
    public ItemLine(Hologram hologram, ItemStack item) { super("[" + item.getType() + "]"); }
}
