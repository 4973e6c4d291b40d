/* Stand-in for the Minecraft server, not the real one (see README): a block position in a world. */
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;

public record StandInBlock(StandInWorld world, int x, int y, int z) implements Block
{
    @Override
    public Material getType()
    {
        return world.dataAt(this).getMaterial();
    }

    @Override
    public BlockData getBlockData()
    {
        return world.dataAt(this);
    }

    @Override
    public void setBlockData(BlockData data, boolean applyPhysics)
    {
        // applyPhysics is ignored here and in setType, whereas Bukkit, given true, makes the
        // neighbouring blocks update.
        world.put(this, ((StandInData) data).copy());
    }

    @Override
    public void setType(Material type, boolean applyPhysics)
    {
        world.put(this, StandInData.of(type));
    }

    @Override
    public BlockState getState()
    {
        return new State(this, world.dataAt(this));
    }

    @Override
    public Block getRelative(BlockFace face)
    {
        return getRelative(face.modX, face.modY, face.modZ);
    }

    @Override
    public StandInBlock getRelative(int dx, int dy, int dz)
    {
        return new StandInBlock(world, x + dx, y + dy, z + dz);
    }

    @Override
    public World getWorld()
    {
        return world;
    }

    @Override
    public Location getLocation()
    {
        return new Location(world, x, y, z);
    }

    @Override
    public int getX()
    {
        return x;
    }

    @Override
    public int getY()
    {
        return y;
    }

    @Override
    public int getZ()
    {
        return z;
    }

    /** A snapshot of the block; the world changes only on {@link #update}. */
    private static final class State implements BlockState
    {
        private final StandInBlock block;
        private BlockData data;

        State(StandInBlock block, BlockData data)
        {
            this.block = block;
            this.data = data;
        }

        @Override
        public void setBlockData(BlockData data)
        {
            this.data = ((StandInData) data).copy();
        }

        @Override
        public boolean update(boolean force, boolean applyPhysics)
        {
            // Writes whatever force says and always returns true, whereas Bukkit's update without
            // force refuses and returns false when the block's type has changed since the
            // snapshot.
            block.setBlockData(data, applyPhysics);
            return true;
        }
    }
}
