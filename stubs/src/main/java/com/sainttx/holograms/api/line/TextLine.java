// Stand-in for the 1.12 hologram plug-in's text line.
package com.sainttx.holograms.api.line;

import com.sainttx.holograms.api.Hologram;
import net.md_5.bungee.api.ChatColor;

public class TextLine extends HologramLine {
    public TextLine(Hologram hologram, String text) { super(ChatColor.stripColor(text)); }
}
