/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender
{
    World getWorld();

    Location getLocation();

    /** The block looked at within {@code range} blocks, or {@code null}. */
    Block getTargetBlockExact(int range);
}
