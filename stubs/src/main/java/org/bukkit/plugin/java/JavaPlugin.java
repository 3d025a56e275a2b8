// Stand-in for the Bukkit API: the base of a plug-in; the server's loader calls init, then onEnable.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public class JavaPlugin implements Plugin {
    private String name;
    private File dataFolder;
    private FileConfiguration config;

    public void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
    }

    @Override public String getName() { return name; }
    @Override public File getDataFolder() { return dataFolder; }

    @Override
    public FileConfiguration getConfig() {
        // Only the data folder's config.yml is read, while Bukkit also adds the jar's config.yml
        // as defaults.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }

    public Server getServer() { return Bukkit.getServer(); }
    public Logger getLogger() { return Bukkit.getLogger(); }
    @Override public void onEnable() { }
    @Override public void onDisable() { }
}
