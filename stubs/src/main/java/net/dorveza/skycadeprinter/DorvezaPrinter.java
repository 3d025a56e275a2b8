// Stand-in for the printer plug-in: present so that the crates plug-in sees it; sessions live in PrinterManager.
package net.dorveza.skycadeprinter;

import org.bukkit.plugin.java.JavaPlugin;

public class DorvezaPrinter extends JavaPlugin {
}
