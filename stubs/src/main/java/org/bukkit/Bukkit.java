/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the one running server. */
public final class Bukkit
{
    private static Server server;

    private Bukkit()
    {
    }

    public static Server getServer()
    {
        return server;
    }

    public static void setServer(Server running)
    {
        server = running;
    }

    public static World getWorld(String name)
    {
        return server.getWorld(name);
    }

    public static PluginManager getPluginManager()
    {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler()
    {
        return server.getScheduler();
    }
}
