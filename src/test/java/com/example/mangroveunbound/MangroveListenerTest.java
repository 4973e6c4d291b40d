/*
 * Exercises the listener through the player's planting and bone meal use. It checks the tracker
 * through the stats command, the propagule's sapling stage, and the stack in hand, which starts at
 * 64.
 */
package com.example.mangroveunbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.data.type.Sapling;
import org.junit.jupiter.api.Test;

class MangroveListenerTest extends ServerTest
{
    @Test
    void plantedPropaguleIsTracked() throws Exception
    {
        start(null);
        player.plant(2, 63, 3);
        server.dispatch(player, "mangrove stats");
        assertEquals(List.of("Tracking 1 planted propagule(s)."), player.messages());
    }

    @Test
    void bonemealAdvancesStageThenGrowsAndUsesItems() throws Exception
    {
        start(null);
        player.plant(0, 63, 0);
        // With default settings, the first use only raises the stage from 0 to 1. It cancels the
        // vanilla use and takes one item, leaving 63.
        assertTrue(player.bonemeal(0, 63, 0).isCancelled());
        assertEquals(1, ((Sapling) world.getBlockAt(0, 63, 0).getBlockData()).getStage());
        assertEquals(63, player.hand().getAmount());

        // With the stage now at its maximum, the second use grows the tree and takes another item,
        // leaving 62.
        player.bonemeal(0, 63, 0);
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(0, 63, 0).getType());
        assertEquals(62, player.hand().getAmount());
    }

    @Test
    void instantBonemealGrowsAtOnce() throws Exception
    {
        start("bonemeal:\n  instant: true\n  consume-item: false\n");
        player.plant(0, 63, 0);
        player.bonemeal(0, 63, 0);
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(0, 63, 0).getType());
        // With consume-item false, the stack stays at 64 even though the tree grew.
        assertEquals(64, player.hand().getAmount());
    }

    @Test
    void disabledBonemealLeavesEventAlone() throws Exception
    {
        start("bonemeal:\n  enabled: false\n");
        player.plant(0, 63, 0);
        assertFalse(player.bonemeal(0, 63, 0).isCancelled());
        assertEquals(0, ((Sapling) world.getBlockAt(0, 63, 0).getBlockData()).getStage());
        assertEquals(64, player.hand().getAmount());
    }
}
