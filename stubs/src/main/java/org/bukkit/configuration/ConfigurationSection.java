// Stand-in for the Bukkit API: a section of a configuration; paths are keys joined by ".".
package org.bukkit.configuration;

import java.util.*;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();
    private final String path;

    protected ConfigurationSection() { path = ""; }

    private ConfigurationSection(ConfigurationSection parent, String name) { path = parent.path.isEmpty() ? name : parent.path + "." + name; }

    public String getCurrentPath() { return path; }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        values.forEach((k, v) -> {
            keys.add(k);
            if (deep && v instanceof ConfigurationSection) for (String d : ((ConfigurationSection) v).getKeys(true)) keys.add(k + "." + d);
        });
        return keys;
    }

    public Object get(String path) {
        int i = path.indexOf('.');
        Object v = values.get(i < 0 ? path : path.substring(0, i));
        return i < 0 ? v : v instanceof ConfigurationSection ? ((ConfigurationSection) v).get(path.substring(i + 1)) : null;
    }

    /** Sets a value (a map becomes a section); null removes the path. */
    public void set(String path, Object value) {
        int i = path.indexOf('.');
        if (i >= 0) {
            Object s = values.get(path.substring(0, i));
            if (!(s instanceof ConfigurationSection)) {
                if (value == null) return;
                s = createSection(path.substring(0, i));
            }
            ((ConfigurationSection) s).set(path.substring(i + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else if (value instanceof Map) {
            ConfigurationSection s = createSection(path);
            ((Map<?, ?>) value).forEach((k, v) -> s.set(String.valueOf(k), v));
        } else {
            values.put(path, value);
        }
    }

    /** A new empty section at the path, replacing what was there. */
    public ConfigurationSection createSection(String path) {
        int i = path.indexOf('.');
        if (i >= 0) {
            Object s = values.get(path.substring(0, i));
            return (s instanceof ConfigurationSection ? (ConfigurationSection) s : createSection(path.substring(0, i))).createSection(path.substring(i + 1));
        }
        ConfigurationSection s = new ConfigurationSection(this, path);
        values.put(path, s);
        return s;
    }

    public boolean contains(String path) { return get(path) != null; }

    public ConfigurationSection getConfigurationSection(String path) {
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) {
        Object v = get(path);
        return v == null ? def : v.toString();
    }

    public int getInt(String path) { return getInt(path, 0); }

    public int getInt(String path, int def) { return (int) getLong(path, def); }

    public long getLong(String path, long def) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public double getDouble(String path) {
        Object v = get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public boolean getBoolean(String path) { return Boolean.TRUE.equals(get(path)); }

    public List<?> getList(String path) {
        Object v = get(path);
        return v instanceof List ? (List<?>) v : null;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        // Every element becomes text, a null one as "null", while Bukkit keeps only strings and
        // primitive wrappers and skips the rest.
        if (getList(path) != null) for (Object o : getList(path)) list.add(String.valueOf(o));
        return list;
    }
}
