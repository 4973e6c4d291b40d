/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.block.data;

public interface Hangable extends BlockData
{
    boolean isHanging();

    void setHanging(boolean hanging);
}
