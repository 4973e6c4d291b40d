/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.block.data;

public interface Waterlogged extends BlockData
{
    boolean isWaterlogged();

    void setWaterlogged(boolean waterlogged);
}
