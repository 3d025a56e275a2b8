// Stand-in for the maker's core library plug-in: holds the config (database, instance, season) and the GUI listener.
package net.dorveza.DorvezaCore;

import net.dorveza.DorvezaCore.guis.dynamicnew.DynamicGui;
import org.bukkit.plugin.java.JavaPlugin;

public class DorvezaCore extends JavaPlugin {
    private static DorvezaCore instance;

    public static DorvezaCore getInstance() { return instance; }

    @Override
    public void onEnable() {
        instance = this;
        getServer().getPluginManager().registerEvents(new DynamicGui.Handler(), this);
    }
}
