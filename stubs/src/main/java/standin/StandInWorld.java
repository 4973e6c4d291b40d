/* Stand-in for the Minecraft server, not the real one (see README): a flat world of mud that keeps every block it is given. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.function.Predicate;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.BlockState;

public final class StandInWorld implements World
{
    /** Mud up to and including this height, air above. */
    public static final int GROUND = 62;
    /** Chunks within this many chunks of the player's are loaded. */
    public static final int VIEW_DISTANCE = 4;

    private final String name;
    private final StandInServer server;
    private final Map<StandInBlock, StandInData> blocks = new HashMap<>();

    StandInWorld(String name, StandInServer server)
    {
        this.name = name;
        this.server = server;
    }

    @Override
    public String getName()
    {
        return name;
    }

    public StandInBlock getBlockAt(int x, int y, int z)
    {
        return new StandInBlock(this, x, y, z);
    }

    @Override
    public StandInBlock getBlockAt(Location location)
    {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** A copy of what the block holds. */
    StandInData dataAt(StandInBlock block)
    {
        StandInData data = blocks.get(block);
        return data != null ? data.copy() : StandInData.of(block.y() <= GROUND ? Material.MUD : Material.AIR);
    }

    void put(StandInBlock block, StandInData data)
    {
        blocks.put(block, data);
    }

    @Override
    public boolean isChunkLoaded(int x, int z)
    {
        Chunk centre = server.player().getLocation().getChunk();
        return server.player().getWorld() == this
                && Math.abs(centre.getX() - x) <= VIEW_DISTANCE && Math.abs(centre.getZ() - z) <= VIEW_DISTANCE;
    }

    @Override
    public Chunk getChunkAt(int x, int z)
    {
        return new StandInChunk(this, x, z);
    }

    @Override
    public int getMinHeight()
    {
        return -64;
    }

    @Override
    public int getMaxHeight()
    {
        return 320;
    }

    /**
     * Stands for the server's tree feature: a plain tree, a log trunk with leaves
     * round its top two logs and one on top. Placed only when every block it needs
     * is air and passes the predicate.
     */
    @Override
    public boolean generateTree(Location location, Random random, TreeType type, Predicate<? super BlockState> predicate)
    {
        StandInBlock base = getBlockAt(location);
        int height = (type == TreeType.TALL_MANGROVE ? 6 : 4) + random.nextInt(2);
        List<BlockState> states = new ArrayList<>();
        for (int y = 0; y <= height; y++)
        {
            for (int x = -1; x <= 1; x++)
            {
                for (int z = -1; z <= 1; z++)
                {
                    boolean centre = x == 0 && z == 0;
                    if (centre || (y >= height - 2 && y < height))
                    {
                        StandInBlock block = base.getRelative(x, y, z);
                        BlockState state = block.getState();
                        state.setBlockData(StandInData.of(centre && y < height ? Material.MANGROVE_LOG : Material.MANGROVE_LEAVES));
                        if (block.getType() != Material.AIR || !predicate.test(state))
                        {
                            return false;
                        }
                        states.add(state);
                    }
                }
            }
        }
        states.forEach(state -> state.update(true, false));
        return true;
    }

    /** Draws nothing: the stand-in has no renderer. */
    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra)
    {
    }

    /** The blocks set in this world by material, air left out. */
    public Map<Material, Integer> count()
    {
        Map<Material, Integer> counts = new TreeMap<>();
        for (StandInData data : blocks.values())
        {
            if (data.getMaterial() != Material.AIR)
            {
                counts.merge(data.getMaterial(), 1, Integer::sum);
            }
        }
        return counts;
    }
}
