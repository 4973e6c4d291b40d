/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Nested maps read by dotted paths, e.g. {@code growth.forms}. */
public abstract class FileConfiguration
{
    protected Map<String, Object> root = new LinkedHashMap<>();

    private Object get(String path)
    {
        Object node = root;
        for (String key : path.split("\\."))
        {
            if (!(node instanceof Map<?, ?> map))
            {
                return null;
            }
            node = map.get(key);
        }
        return node;
    }

    public boolean getBoolean(String path, boolean def)
    {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def)
    {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public long getLong(String path, long def)
    {
        return get(path) instanceof Number value ? value.longValue() : def;
    }

    public double getDouble(String path, double def)
    {
        return get(path) instanceof Number value ? value.doubleValue() : def;
    }

    /** Empty when the path holds no list. */
    public List<String> getStringList(String path)
    {
        List<String> out = new ArrayList<>();
        if (get(path) instanceof List<?> list)
        {
            for (Object item : list)
            {
                if (item != null)
                {
                    // Turns every non-null item into text, whereas Bukkit's getStringList skips
                    // items that are neither strings nor primitive wrappers.
                    out.add(String.valueOf(item));
                }
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value)
    {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++)
        {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        // Stores null as a value, whereas Bukkit's set removes the key.
        node.put(keys[keys.length - 1], value);
    }
}
