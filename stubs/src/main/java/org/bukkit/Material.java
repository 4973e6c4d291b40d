/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit;

import org.bukkit.block.data.BlockData;

public enum Material
{
    AIR, WATER, MUD, MUDDY_MANGROVE_ROOTS, MANGROVE_LOG, MANGROVE_LEAVES, MANGROVE_ROOTS, MANGROVE_PROPAGULE, BONE_MEAL;

    /** {@code null} for a name this server does not know. */
    public static Material getMaterial(String name)
    {
        for (Material material : values())
        {
            if (material.name().equals(name))
            {
                return material;
            }
        }
        return null;
    }

    public BlockData createBlockData()
    {
        return Bukkit.getServer().createBlockData(this);
    }
}
