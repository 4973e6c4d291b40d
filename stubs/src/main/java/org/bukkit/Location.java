/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import java.util.Objects;

public class Location
{
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z)
    {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld()
    {
        return world;
    }

    public int getBlockX()
    {
        return (int) Math.floor(x);
    }

    public int getBlockY()
    {
        return (int) Math.floor(y);
    }

    public int getBlockZ()
    {
        return (int) Math.floor(z);
    }

    public Chunk getChunk()
    {
        return world.getChunkAt(getBlockX() >> 4, getBlockZ() >> 4);
    }

    /** Moves this location and returns it. */
    public Location add(double dx, double dy, double dz)
    {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    @Override
    public boolean equals(Object other)
    {
        // Ignores yaw and pitch, which this stub lacks; Bukkit's Location compares them too.
        return other instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(world, x, y, z);
    }
}
