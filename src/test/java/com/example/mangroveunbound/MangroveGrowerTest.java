/*
 * Calls the grower directly on freshly planted propagules and reads the world's block counts to
 * tell which path built the tree. One path is the server's own mangrove feature; the other is the
 * plug-in's fallback, which leaves muddy roots. A further test checks that a cancelled
 * StructureGrowEvent stops all placement.
 */
package com.example.mangroveunbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.Hangable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.StructureGrowEvent;
import org.junit.jupiter.api.Test;

class MangroveGrowerTest extends ServerTest
{
    /**
     * Plants through the player at y 63, so the propagule enters the world the way a player's
     * placement does, then returns that block.
     */
    private Block planted(int x, int z)
    {
        player.plant(x, 63, z);
        return world.getBlockAt(x, 63, z);
    }

    @Test
    void vanillaShapeFirstAndFallbackWhenItDeclines() throws Exception
    {
        start(null);
        assertTrue(plugin.grower().grow(planted(0, 0), false, null));
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(0, 63, 0).getType());
        // No muddy roots after the first grow shows the vanilla shape was used and the fallback
        // was not.
        assertNull(world.count().get(Material.MUDDY_MANGROVE_ROOTS));

        // No room for the stand-in feature: the fallback builds the tree.
        world.getBlockAt(20, 66, 0).setType(Material.MUD, false);
        assertTrue(plugin.grower().grow(planted(20, 0), false, null));
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(20, 63, 0).getType());
        assertTrue(world.count().get(Material.MUDDY_MANGROVE_ROOTS) > 0);
    }

    @Test
    void fallbackBuildsTrunkCanopyRootsAndHangingPropagules() throws Exception
    {
        // Turning off the vanilla shape forces the fallback. A hanging chance of 1.0 makes it
        // place hanging propagules for certain.
        start("growth:\n  prefer-vanilla-shape: false\n  hanging-propagule-chance: 1.0\n");
        Block base = planted(0, 0);
        assertTrue(plugin.grower().grow(base, true, player));

        Map<Material, Integer> count = world.count();
        assertEquals(Material.MANGROVE_LOG, base.getType());
        assertTrue(count.get(Material.MANGROVE_LEAVES) > 0);
        assertTrue(count.get(Material.MUDDY_MANGROVE_ROOTS) > 0);
        assertTrue(count.get(Material.MANGROVE_PROPAGULE) > 0);
    }

    @Test
    void vetoedGrowthLeavesWorldUntouched() throws Exception
    {
        start("growth:\n  prefer-vanilla-shape: false\n");
        server.registerEvents(new Listener()
        {
            @EventHandler
            public void veto(StructureGrowEvent event)
            {
                event.setCancelled(true);
            }
        }, plugin);
        Block base = planted(0, 0);
        assertFalse(plugin.grower().grow(base, false, null));
        // The only block left is the original propagule: the vetoed event means nothing at all is
        // written, not even the trunk.
        assertEquals(Map.of(Material.MANGROVE_PROPAGULE, 1), world.count());
    }
}
