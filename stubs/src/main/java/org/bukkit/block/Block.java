/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public interface Block
{
    Material getType();

    /** A copy: changing it changes the world only through {@link #setBlockData}. */
    BlockData getBlockData();

    void setBlockData(BlockData data, boolean applyPhysics);

    void setType(Material type, boolean applyPhysics);

    /** A snapshot that changes the world only on {@link BlockState#update}. */
    BlockState getState();

    Block getRelative(BlockFace face);

    Block getRelative(int dx, int dy, int dz);

    World getWorld();

    Location getLocation();

    int getX();

    int getY();

    int getZ();
}
