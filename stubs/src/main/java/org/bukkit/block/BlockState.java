/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.block;

import org.bukkit.block.data.BlockData;

public interface BlockState
{
    void setBlockData(BlockData data);

    /** Writes the snapshot to the world. */
    boolean update(boolean force, boolean applyPhysics);
}
