/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** The class a plug-in's {@code main} extends; the server calls {@link #init} before enabling it. */
public abstract class JavaPlugin implements Plugin
{
    private Server server;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder)
    {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }

    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args)
    {
        return null;
    }

    public Server getServer()
    {
        return server;
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    public Logger getLogger()
    {
        return logger;
    }

    public FileConfiguration getConfig()
    {
        if (config == null)
        {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig()
    {
        // Reads only the data folder's config.yml; Bukkit's JavaPlugin also sets the jar's own
        // config.yml as defaults, so a key missing from the file falls back to its default there
        // but not here.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    /** Copies the plug-in's own {@code config.yml} into the data folder unless one is there. */
    public void saveDefaultConfig()
    {
        File file = new File(dataFolder, "config.yml");
        if (file.exists())
        {
            return;
        }
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
        {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        }
        catch (IOException ex)
        {
            throw new UncheckedIOException(ex);
        }
    }
}
