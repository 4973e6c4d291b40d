/*
 * Drives the mangrove command through the server's dispatcher and tab completion, and checks the
 * replies recorded for the console sender and the player. Each test first calls start from
 * ServerTest, then plants, dispatches and ticks. It then asserts on messages, block types and the
 * tracker's size. The expected texts are exact, so changing any command reply means changing these
 * lists too.
 */
package com.example.mangroveunbound;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.data.Hangable;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest
{
    @Test
    void statsUsageAndTabCompletion() throws Exception
    {
        start(null);
        player.plant(1, 63, 1);
        server.dispatch(server.consoleSender(), "mangrove stats");
        server.dispatch(server.consoleSender(), "mangrove");
        server.dispatch(server.consoleSender(), "mangrove nonsense");
        // The bare command and an unknown subcommand both answer with the same usage line, so that
        // line appears twice after the stats reply.
        assertEquals(List.of("Tracking 1 planted propagule(s).", "/mangrove reload | stats | scan [chunkRadius] | grow",
                "/mangrove reload | stats | scan [chunkRadius] | grow"), server.consoleSender().messages());

        assertEquals(List.of("reload", "stats", "scan", "grow"), server.tabComplete(player, "mangrove "));
        // An uppercase S still matches stats and scan, so completion ignores case here, and the
        // matches keep their listed order.
        assertEquals(List.of("stats", "scan"), server.tabComplete(player, "mangrove S"));
        // Once the scan argument has begun, nothing is offered for the radius.
        assertEquals(List.of(), server.tabComplete(player, "mangrove scan "));
    }

    @Test
    void reloadAppliesNewIntervalAndNaturalSwitch() throws Exception
    {
        // With use-stages false, one successful check grows the tree at once, so the first cycle
        // after the interval should leave a log.
        start("natural:\n  chance: 1.0\n  use-stages: false\n  interval-ticks: 20\n");
        writeConfig("natural:\n  chance: 1.0\n  use-stages: false\n  interval-ticks: 100\n");
        server.dispatch(player, "mangrove reload");
        player.plant(1, 63, 1);
        // Ticking 99 then 1 shows the reloaded 100-tick interval is in force: under the old 20
        // ticks the tree would have grown long before.
        server.tick(99);
        assertEquals(Material.MANGROVE_PROPAGULE, world.getBlockAt(1, 63, 1).getType());
        server.tick(1);
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(1, 63, 1).getType());

        writeConfig("natural:\n  enabled: false\n  chance: 1.0\n  interval-ticks: 20\n");
        server.dispatch(player, "mangrove reload");
        player.plant(9, 63, 9);
        // Four hundred ticks are twenty cycles at the reloaded 20-tick interval, yet the propagule
        // stays because natural growth is switched off.
        server.tick(400);
        assertEquals(Material.MANGROVE_PROPAGULE, world.getBlockAt(9, 63, 9).getType());
    }

    @Test
    void scanTracksPlantedPropagulesInLoadedChunks() throws Exception
    {
        start(null);
        world.getBlockAt(2, 63, 2).setType(Material.MANGROVE_PROPAGULE, false);
        world.getBlockAt(-20, 70, 40).setType(Material.MANGROVE_PROPAGULE, false);
        // Chunk 6 is in the scan's reach but not loaded.
        world.getBlockAt(100, 63, 0).setType(Material.MANGROVE_PROPAGULE, false);
        Hangable hanging = (Hangable) Material.MANGROVE_PROPAGULE.createBlockData();
        hanging.setHanging(true);
        // The hanging propagule checks that the scan leaves it out, so only the standing ones at
        // 2,63,2 and -20,70,40 are counted.
        world.getBlockAt(5, 70, 5).setBlockData(hanging, false);

        server.dispatch(server.consoleSender(), "mangrove scan");
        // The word many is refused. A radius of 20 lies above 0-8, yet the reply reports 289
        // chunks, which is 17 by 17, the square for radius 8.
        server.dispatch(player, "mangrove scan many");
        server.dispatch(player, "mangrove scan 20");
        // Ticks run before the checks, so a scan spread over ticks has time to report completion.
        server.tick(290);

        assertEquals(List.of("Only a player can run a scan."), server.consoleSender().messages());
        assertEquals(List.of("Radius must be a number (0-8).", "Scanning 289 chunk(s)...",
                "Scan complete: 2 propagule(s) now tracked."), player.messages());
        assertEquals(2, plugin.tracker().size());
    }

    @Test
    void growGrowsThePropaguleLookedAt() throws Exception
    {
        start(null);
        player.plant(3, 63, 3);
        // Before look is called, the player is not targeting a propagule, which gives the first
        // reply.
        server.dispatch(player, "mangrove grow");
        player.look(3, 63, 3);
        server.dispatch(player, "mangrove grow");
        server.dispatch(server.consoleSender(), "mangrove grow");

        assertEquals(List.of("Look at a planted mangrove propagule.", "Grown."), player.messages());
        assertEquals(List.of("Only a player can use this."), server.consoleSender().messages());
        // A log at y 64, one above the planted block, shows the tree rose beyond its base.
        assertEquals(Material.MANGROVE_LOG, world.getBlockAt(3, 64, 3).getType());
    }
}
