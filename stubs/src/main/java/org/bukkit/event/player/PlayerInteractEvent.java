/* Stand-in for the Paper API, not the real one: only the members MangroveUnbound calls. */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

/** Fired before the item in hand is used; cancelling it stops that use. */
public class PlayerInteractEvent extends Event implements Cancellable
{
    private final Player player;
    private final Action action;
    private final ItemStack item;
    private final Block clicked;
    private boolean cancelled;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clicked)
    {
        this.player = player;
        this.action = action;
        this.item = item;
        this.clicked = clicked;
    }

    public Player getPlayer()
    {
        return player;
    }

    public Action getAction()
    {
        return action;
    }

    /** The stack in hand, or {@code null} for an empty hand. */
    public ItemStack getItem()
    {
        return item;
    }

    public Block getClickedBlock()
    {
        return clicked;
    }

    @Override
    public boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel)
    {
        cancelled = cancel;
    }
}
