/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.plugin;

public interface Plugin
{
}
