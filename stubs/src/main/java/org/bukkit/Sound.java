// Stand-in for the Bukkit API: 1.12 sound names, and the 1.8 names that the plug-in looks up by name.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_PLING, ENTITY_GENERIC_EXPLODE, NOTE_PLING, EXPLODE
}
