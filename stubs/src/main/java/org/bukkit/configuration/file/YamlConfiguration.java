/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration
{
    /** An unreadable file gives an empty configuration and a logged error. */
    @SuppressWarnings("unchecked")
    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        try
        {
            if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map)
            {
                config.root = (Map<String, Object>) map;
            }
        }
        catch (IOException | YAMLException ex)
        {
            Logger.getLogger("Server").severe("Cannot load " + file + ": " + ex.getMessage());
        }
        return config;
    }

    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(root));
    }
}
