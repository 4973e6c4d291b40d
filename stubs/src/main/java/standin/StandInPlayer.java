/* Stand-in for the Minecraft server, not the real one (see README): the one player, with bone meal in hand. */
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public final class StandInPlayer extends StandInSender implements Player
{
    private final ItemStack hand = new ItemStack(Material.BONE_MEAL, 64);
    private Location location;
    private StandInBlock target;

    StandInPlayer(Location location)
    {
        super("[to player] ");
        this.location = location;
    }

    @Override
    public StandInWorld getWorld()
    {
        return (StandInWorld) location.getWorld();
    }

    @Override
    public Location getLocation()
    {
        return new Location(location.getWorld(), location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    /** The block set by {@link #look}, while it is in this world and within range. */
    @Override
    public Block getTargetBlockExact(int range)
    {
        if (target == null || target.world() != getWorld())
        {
            return null;
        }
        double dx = target.x() - location.getBlockX();
        double dy = target.y() - location.getBlockY();
        double dz = target.z() - location.getBlockZ();
        return Math.sqrt(dx * dx + dy * dy + dz * dz) <= range ? target : null;
    }

    public ItemStack hand()
    {
        return hand;
    }

    public void move(StandInWorld world, int x, int y, int z)
    {
        location = new Location(world, x, y, z);
    }

    public void look(int x, int y, int z)
    {
        target = getWorld().getBlockAt(x, y, z);
    }

    /** Places a planted propagule, and takes it back when the place event is cancelled. */
    public BlockPlaceEvent plant(int x, int y, int z)
    {
        StandInBlock block = getWorld().getBlockAt(x, y, z);
        BlockData before = block.getBlockData();
        block.setType(Material.MANGROVE_PROPAGULE, true);
        BlockPlaceEvent event = new BlockPlaceEvent(block);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled())
        {
            block.setBlockData(before, true);
        }
        return event;
    }

    /**
     * Right-clicks the block with what is in hand. The game's own bone meal, which
     * would apply when no listener cancels the event, is not part of the stand-in.
     */
    public PlayerInteractEvent bonemeal(int x, int y, int z)
    {
        PlayerInteractEvent event = new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK,
                hand.getAmount() > 0 ? hand : null, getWorld().getBlockAt(x, y, z));
        Bukkit.getPluginManager().callEvent(event);
        return event;
    }
}
