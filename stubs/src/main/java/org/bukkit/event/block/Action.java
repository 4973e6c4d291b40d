/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.event.block;

public enum Action
{
    RIGHT_CLICK_BLOCK
}
