package com.example.mangroveunbound;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The set of block locations that <em>might</em> hold a planted propagule the
 * natural cycle should eventually grow, persisted to {@code propagules.yml}.
 */
public final class PropaguleTracker
{
    private final MangroveUnboundPlugin plugin;
    /**
     * Insertion-ordered, so the cycle walks the oldest entries first. Duplicates collapse because
     * every entry is normalised by blockLocation.
     */
    private final Set<Location> tracked = new LinkedHashSet<>();
    private final File file;

    public PropaguleTracker(MangroveUnboundPlugin plugin)
    {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "propagules.yml");
    }

    /** Start watching a location that should hold a planted propagule. */
    public void track(Location location)
    {
        // Only locations in enabled worlds are tracked.
        World world = location.getWorld();
        // Locations in disabled worlds are ignored without a message.
        if (world == null || !plugin.isEnabledIn(world))
        {
            return;
        }
        tracked.add(blockLocation(location));
    }

    /** Stop watching a location (grown, picked up, or never was a propagule). */
    public void untrack(Location location)
    {
        // Normalised like track, so any location inside the block removes its entry.
        tracked.remove(blockLocation(location));
    }

    public int size()
    {
        return tracked.size();
    }

    /**
     * A copy safe to iterate while the cycle mutates the live set — untracking a
     * dead or grown entry never skips a neighbour.
     */
    public List<Location> snapshot()
    {
        return new ArrayList<>(tracked);
    }

    private static Location blockLocation(Location location)
    {
        // Drops fractions, yaw and pitch so Location.equals matches per block, e.g. (10.7, 64.2,
        // -3.5) becomes (10, 64, -4).
        return new Location(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /**
     * Restore the set from disk. A missing file leaves the set empty; unreadable
     * entries and entries for worlds that are not loaded are dropped with a warning.
     */
    public void load()
    {
        // Cleared first so a second load replaces the set rather than merging into it.
        tracked.clear();
        if (!file.exists())
        {
            return;
        }

        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        int skipped = 0;

        for (String entry : yaml.getStringList("tracked"))
        {
            // A world name containing ';' splits into more than four parts, so its entry is
            // skipped.
            String[] parts = entry.split(";");
            if (parts.length != 4)
            {
                skipped++;
                continue;
            }

            // Worlds not loaded yet are skipped. save writes only the live set, so those entries
            // are gone after the next save.
            World world = Bukkit.getWorld(parts[0]);
            if (world == null)
            {
                skipped++;
                continue;
            }

            try
            {
                // Added directly, bypassing track, so the enabled-worlds filter is not applied on
                // load.
                tracked.add(new Location(world, Integer.parseInt(parts[1]),
                        Integer.parseInt(parts[2]), Integer.parseInt(parts[3])));
            }
            catch (NumberFormatException ex)
            {
                skipped++;
            }
        }

        if (skipped > 0)
        {
            plugin.getLogger().warning("Dropped " + skipped + " unreadable propagule entries.");
        }
    }

    /** Persist the live set to {@code propagules.yml}. */
    public void save()
    {
        YamlConfiguration yaml = new YamlConfiguration();

        // Entries are written sorted, as "world;x;y;z".
        List<String> entries = new ArrayList<>(tracked.size());
        for (Location location : tracked)
        {
            World world = location.getWorld();
            if (world == null)
            {
                continue;
            }
            entries.add(world.getName() + ";" + location.getBlockX() + ";"
                    + location.getBlockY() + ";" + location.getBlockZ());
        }
        // Sorted for a stable file. After a reload, insertion order follows this sorted order.
        Collections.sort(entries);
        yaml.set("tracked", entries);

        try
        {
            if (!plugin.getDataFolder().exists() && !plugin.getDataFolder().mkdirs())
            {
                plugin.getLogger().warning("Could not create data folder; propagules.yml not saved.");
                return;
            }
            yaml.save(file);
        }
        catch (IOException ex)
        {
            plugin.getLogger().warning("Could not save propagules.yml: " + ex.getMessage());
        }
    }
}
