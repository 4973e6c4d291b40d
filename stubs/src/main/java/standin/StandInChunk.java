/* Stand-in for the Minecraft server, not the real one (see README): a 16 x 16 column of a world. */
package standin;

import org.bukkit.Chunk;
import org.bukkit.block.Block;

public record StandInChunk(StandInWorld world, int x, int z) implements Chunk
{
    @Override
    public int getX()
    {
        return x;
    }

    @Override
    public int getZ()
    {
        return z;
    }

    @Override
    public Block getBlock(int blockX, int y, int blockZ)
    {
        return world.getBlockAt((x << 4) + blockX, y, (z << 4) + blockZ);
    }
}
