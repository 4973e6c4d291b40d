/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import java.util.Random;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

public interface World
{
    String getName();

    Block getBlockAt(Location location);

    boolean isChunkLoaded(int x, int z);

    Chunk getChunkAt(int x, int z);

    int getMinHeight();

    /** Exclusive. */
    int getMaxHeight();

    /** The server's own tree feature; {@code false} when it placed nothing. */
    boolean generateTree(Location location, Random random, TreeType type, Predicate<? super BlockState> predicate);

    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
            double offsetZ, double extra);
}
