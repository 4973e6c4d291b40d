package com.example.mangroveunbound;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Player side of growth: tracks the propagules players plant, so the natural
 * cycle sees them, and puts the plug-in's growth in place of vanilla bone meal.
 */
public final class MangroveListener implements Listener
{
    private final MangroveUnboundPlugin plugin;

    public MangroveListener(MangroveUnboundPlugin plugin)
    {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent event)
    {
        Block block = event.getBlockPlaced();
        // A hanging propagule is not tracked. track itself ignores disabled worlds.
        if (MangroveUnboundPlugin.isPlantedPropagule(block))
        {
            plugin.tracker().track(block.getLocation());
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBonemeal(PlayerInteractEvent event)
    {
        MangroveUnboundPlugin.Settings settings = plugin.settings();
        ItemStack item = event.getItem();
        Block block = event.getClickedBlock();
        if (!settings.bonemealEnabled || event.getAction() != Action.RIGHT_CLICK_BLOCK || item == null
                || item.getType() != Material.BONE_MEAL || block == null || !plugin.isEnabledIn(block.getWorld())
                || !MangroveUnboundPlugin.isPlantedPropagule(block))
        {
            return;
        }

        // The plug-in's growth replaces the vanilla use.
        event.setCancelled(true);
        MangroveGrower grower = plugin.grower();
        // Without instant, a full grow runs only once the stage is already at its maximum.
        boolean used = settings.bonemealInstant
                ? grower.grow(block, true, event.getPlayer())
                : grower.advanceStage(block) || grower.grow(block, true, event.getPlayer());
        if (used && settings.bonemealConsumes)
        {
            item.setAmount(item.getAmount() - 1);
        }
    }
}
