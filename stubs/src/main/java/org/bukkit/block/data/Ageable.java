/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.block.data;

public interface Ageable extends BlockData
{
    void setAge(int age);

    int getMaximumAge();
}
