/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/** Fired once the block is placed; the server undoes the placement when it is cancelled. */
public class BlockPlaceEvent extends Event implements Cancellable
{
    private final Block placed;
    private boolean cancelled;

    public BlockPlaceEvent(Block placed)
    {
        this.placed = placed;
    }

    public Block getBlockPlaced()
    {
        return placed;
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
