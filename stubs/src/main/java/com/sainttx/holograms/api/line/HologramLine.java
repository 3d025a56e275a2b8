// Stand-in for the 1.12 hologram plug-in's hologram line: the text shown.
package com.sainttx.holograms.api.line;

public abstract class HologramLine {
    private final String text;

    HologramLine(String text) { this.text = text; }

    @Override
    public String toString() { return text; }
}
