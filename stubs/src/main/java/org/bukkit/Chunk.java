/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import org.bukkit.block.Block;

public interface Chunk
{
    int getX();

    int getZ();

    /** x and z are chunk-relative (0..15), y is absolute. */
    Block getBlock(int x, int y, int z);
}
