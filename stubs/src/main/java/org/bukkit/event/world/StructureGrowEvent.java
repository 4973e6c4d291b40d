/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class StructureGrowEvent extends Event implements Cancellable
{
    private final List<BlockState> blocks;
    private boolean cancelled;

    public StructureGrowEvent(Location location, TreeType species, boolean bonemeal, Player player,
            List<BlockState> blocks)
    {
        this.blocks = blocks;
    }

    /** The blocks to place; listeners may change the list. */
    public List<BlockState> getBlocks()
    {
        return blocks;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }
}
