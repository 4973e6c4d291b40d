/*
 * Checks the timed natural cycle with chance 1.0, a 20-tick interval and a cap of two checks per
 * cycle. It follows stages, growth, dropped dead entries and skipped worlds across ticks.
 */
package com.example.mangroveunbound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Material;
import org.bukkit.block.data.type.Sapling;
import org.junit.jupiter.api.Test;

class NaturalCycleTest extends ServerTest
{
    /**
     * A chance of 1.0 removes randomness, so each propagule checked advances on every cycle.
     */
    private static final String CONFIG = "natural:\n  chance: 1.0\n  interval-ticks: 20\n  max-checks-per-cycle: 2\n";

    private int stage(int x, int z)
    {
        return ((Sapling) world.getBlockAt(x, 63, z).getBlockData()).getStage();
    }

    @Test
    void cycleStagesThenGrowsAndDropsDeadEntries() throws Exception
    {
        start(CONFIG);
        player.plant(1, 63, 1);
        player.plant(4, 63, 4);
        // Clearing the block leaves a tracked entry with no propagule behind it, for the cycle to
        // drop.
        world.getBlockAt(4, 63, 4).setType(Material.AIR, false);
        // Chunk 12 is not loaded, so it neither counts toward the cap nor changes.
        player.plant(200, 63, 0);
        player.plant(7, 63, 7);

        server.tick(19);
        assertEquals(0, stage(1, 1));
        server.tick(1);
        // The cap of two checks is used up by the first propagule and the dead entry.
        assertEquals(1, stage(1, 1));
        assertEquals(0, stage(7, 7));
        // Four entries minus the dropped dead one leave three.
        assertEquals(3, plugin.tracker().size());

        server.tick(20);
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(1, 63, 1).getType());
        assertEquals(1, stage(7, 7));
        assertEquals(0, stage(200, 0));
        // The grown tree's entry is dropped too, leaving the unloaded 200,0 and 7,7.
        assertEquals(2, plugin.tracker().size());
    }

    @Test
    void disabledWorldIsSkippedButKept() throws Exception
    {
        start(CONFIG);
        player.plant(1, 63, 1);
        // Listing only another world name disables the test world.
        writeConfig(CONFIG + "worlds: [elsewhere]\n");
        server.dispatch(player, "mangrove reload");
        // Five cycles pass, yet the stage stays 0 and the entry is kept.
        server.tick(100);
        assertEquals(0, stage(1, 1));
        assertEquals(1, plugin.tracker().size());
    }
}
