/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import org.bukkit.block.data.BlockData;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server
{
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    /** {@code null} when no world of that name is loaded. */
    World getWorld(String name);

    BlockData createBlockData(Material material);
}
