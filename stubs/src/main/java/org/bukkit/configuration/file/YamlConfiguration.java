// Stand-in for the Bukkit API: a configuration read from and written to YAML with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(plain(this));
    }

    public void loadFromString(String yaml) {
        Object root = new Yaml().load(yaml);
        // A top level that is not a map is skipped silently here, while Bukkit throws
        // InvalidConfigurationException.
        if (root instanceof Map) ((Map<?, ?>) root).forEach((k, v) -> set(String.valueOf(k), v));
    }

    /** The file's configuration; empty when the file is missing or unreadable (logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            if (file.exists()) c.loadFromString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    private static Object plain(Object o) {
        if (!(o instanceof ConfigurationSection)) return o;
        ConfigurationSection s = (ConfigurationSection) o;
        Map<String, Object> map = new LinkedHashMap<>();
        for (String k : s.getKeys(false)) map.put(k, plain(s.get(k)));
        return map;
    }
}
