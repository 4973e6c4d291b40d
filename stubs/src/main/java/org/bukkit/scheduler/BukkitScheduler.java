/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler
{
    /** Runs the task after {@code delay} ticks, then every {@code period} ticks until cancelled. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
