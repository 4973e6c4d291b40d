/* Stand-in for the Minecraft server, not the real one (see README): the data of one block. */
package standin;

import org.bukkit.Axis;
import org.bukkit.Material;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Hangable;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.block.data.type.Sapling;

/** Holds every property; each material's subclass exposes the ones its block has. */
public class StandInData implements BlockData, Cloneable
{
    private final Material material;
    private int stage;
    private int age;
    private boolean hanging;
    private boolean waterlogged;
    private boolean persistent;
    private int distance = 7;
    private Axis axis = Axis.Y;

    StandInData(Material material)
    {
        this.material = material;
    }

    public static StandInData of(Material material)
    {
        return switch (material)
        {
            case MANGROVE_PROPAGULE -> new Propagule(material);
            case MANGROVE_LEAVES -> new LeavesData(material);
            case MANGROVE_LOG -> new Log(material);
            case MANGROVE_ROOTS -> new Roots(material);
            // Any other material, even one that is not a block, gets plain data with no property
            // interfaces, whereas the server's createBlockData throws for a material that is not a
            // block.
            default -> new StandInData(material);
        };
    }

    public Material getMaterial()
    {
        return material;
    }

    /**
     * The class keeps Object's equals, so a copy with the same properties compares unequal,
     * whereas the server's BlockData compares by state.
     */
    public StandInData copy()
    {
        try
        {
            return (StandInData) clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }

    public int getStage()
    {
        return stage;
    }

    public void setStage(int stage)
    {
        // No range check, as in setAge and setDistance: the server throws IllegalArgumentException
        // for a value outside the property's range, whereas this keeps any value.
        this.stage = stage;
    }

    public int getMaximumStage()
    {
        return 1;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public int getMaximumAge()
    {
        return 4;
    }

    public boolean isHanging()
    {
        return hanging;
    }

    public void setHanging(boolean hanging)
    {
        this.hanging = hanging;
    }

    public boolean isWaterlogged()
    {
        return waterlogged;
    }

    public void setWaterlogged(boolean waterlogged)
    {
        this.waterlogged = waterlogged;
    }

    public void setPersistent(boolean persistent)
    {
        this.persistent = persistent;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    public void setAxis(Axis axis)
    {
        this.axis = axis;
    }

    /** As the console shows it, e.g. {@code MANGROVE_PROPAGULE[stage=1]}. */
    @Override
    public String toString()
    {
        return material + (material != Material.MANGROVE_PROPAGULE ? "" : hanging ? "[hanging]" : "[stage=" + stage + "]");
    }

    private static final class Propagule extends StandInData implements Sapling, Ageable, Hangable, Waterlogged
    {
        Propagule(Material material)
        {
            super(material);
        }
    }

    private static final class LeavesData extends StandInData implements Leaves
    {
        LeavesData(Material material)
        {
            super(material);
        }
    }

    private static final class Log extends StandInData implements Orientable
    {
        Log(Material material)
        {
            super(material);
        }
    }

    private static final class Roots extends StandInData implements Waterlogged
    {
        Roots(Material material)
        {
            super(material);
        }
    }
}
