/*
 * Runs mangrove growth on the Bukkit/Paper API: onEnable reads the config into an immutable
 * Settings snapshot, loads the PropaguleTracker, builds the MangroveGrower, registers the listener
 * and starts a repeating growth task. Each growth cycle walks a copy of the tracked locations,
 * skips disabled worlds and unloaded chunks, re-reads the block, and then untracks it, leaves it
 * for a later roll, advances its stage or grows it. The command handler can reload settings and
 * restart the timer, report the tracked count, grow the propagule the player looks at, or start a
 * scan that adds found propagules to the tracker one chunk per tick. Collaborators reach the
 * settings, tracker, grower and shared random source through the accessors.
 */
package com.example.mangroveunbound;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Hangable;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.jetbrains.annotations.NotNull;

/**
 * Plugin entry point. Decides <em>when</em> a tracked propagule is grown (the
 * natural cycle and the commands) and leaves <em>how</em> each tree looks to
 * {@link MangroveGrower}.
 *
 * <p>The natural cycle wakes every configured interval, walks a capped slice of
 * the {@link PropaguleTracker}, and re-reads each block before it does anything,
 * so an entry that no longer holds a planted propagule is dropped when it is
 * looked at.
 */
public final class MangroveUnboundPlugin extends JavaPlugin
{
    /**
     * One random source for the whole plugin, handed out through random() so collaborators draw
     * from the same sequence as the growth cycle.
     */
    private final Random random = new Random();
    /**
     * Replaced as a whole on reload rather than mutated, so a reader holding the old snapshot sees
     * a consistent set of values.
     */
    private Settings settings;
    private PropaguleTracker tracker;
    private MangroveGrower grower;

    /**
     * Held so startGrowthTask can cancel the previous timer before scheduling a new one.
     */
    private BukkitTask growthTask;

    @Override
    public void onEnable()
    {
        // Must run before getConfig so a first start reads the bundled defaults written to disk.
        saveDefaultConfig();

        // Checked before any field is set, so after this early return tracker, grower and settings
        // all stay null.
        if (isFolia())
        {
            getLogger().severe("MangroveUnbound does not support Folia (region-threaded servers). Disabling.");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        settings = Settings.from(getConfig());

        // The tracker is loaded before the listener and the timer exist, so neither can see it
        // empty or unloaded.
        tracker = new PropaguleTracker(this);
        tracker.load();
        grower = new MangroveGrower(this);

        getServer().getPluginManager().registerEvents(new MangroveListener(this), this);
        startGrowthTask();

        getLogger().info("MangroveUnbound enabled. Tracking " + tracker.size() + " propagule(s).");
    }

    @Override
    public void onDisable()
    {
        // Null when onEnable returned early on Folia, so there is nothing to save.
        if (tracker != null)
        {
            tracker.save();
        }
    }

    // -------------------------------------------------------------------------
    // Natural growth
    // -------------------------------------------------------------------------

    private void startGrowthTask()
    {
        // Cancelling first keeps a reload from leaving two timers running at once.
        if (growthTask != null)
        {
            growthTask.cancel();
            growthTask = null;
        }
        if (!settings.naturalEnabled)
        {
            return;
        }
        long interval = settings.naturalIntervalTicks;
        // Both the delay and the period equal the interval, so the first cycle runs one full
        // interval after enabling or reloading.
        growthTask = getServer().getScheduler().runTaskTimer(this, this::runGrowthCycle, interval, interval);
    }

    private void runGrowthCycle()
    {
        // Counts only entries that reach the block check; entries in disabled worlds or unloaded
        // chunks do not use up the per-cycle cap and stay tracked.
        int checked = 0;

        // Iterates a copy because untrack removes from the live set during the loop.
        for (Location loc : tracker.snapshot())
        {
            if (checked >= settings.naturalMaxChecksPerCycle)
            {
                break;
            }

            World world = loc.getWorld();
            if (world == null || !isEnabledIn(world))
            {
                continue;
            }
            // Block to chunk coordinates by shifting right 4, which floors for negatives: x = 33
            // gives chunk 2, x = -1 gives chunk -1. Checking first avoids loading a chunk just to
            // look at one block.
            if (!world.isChunkLoaded(loc.getBlockX() >> 4, loc.getBlockZ() >> 4))
            {
                continue;
            }

            checked++;

            Block block = world.getBlockAt(loc);

            if (!isPlantedPropagule(block))
            {
                // Destroyed, picked up, or already grown.
                tracker.untrack(loc);
                continue;
            }

            // nextDouble returns a value in [0, 1), so with chance 0.15 about 15 percent of
            // checked entries go on; a chance of 0 or less never passes and 1 or more always
            // passes.
            if (random.nextDouble() >= settings.naturalChance)
            {
                continue;
            }

            // With stages on, advanceStage is tried first and grow runs only when it returns
            // false; with stages off, grow runs directly.
            if (!settings.naturalUseStages || !grower.advanceStage(block))
            {
                // On false the entry stays tracked and is rolled again in a later cycle.
                if (grower.grow(block, false, null))
                {
                    tracker.untrack(loc);
                }
            }
        }
    }

    // -------------------------------------------------------------------------
    // Small predicates shared across collaborators
    // -------------------------------------------------------------------------

    /** Plantable propagule: {@code ground} attached, not a {@code hanging} drip. */
    public static boolean isPlantedPropagule(Block block)
    {
        // Any other block type, including a grown log, counts as not planted.
        if (block.getType() != Material.MANGROVE_PROPAGULE)
        {
            return false;
        }
        BlockData data = block.getBlockData();
        // Data that is not Hangable is treated as planted; only a Hangable that reports hanging is
        // rejected.
        return !(data instanceof Hangable hangable) || !hangable.isHanging();
    }

    public boolean isEnabledIn(World world)
    {
        // An empty worlds list enables every world; otherwise the match ignores case because
        // Settings stores the names lowercased.
        return settings.worlds.isEmpty() || settings.worlds.contains(world.getName().toLowerCase(Locale.ROOT));
    }

    public Settings settings()
    {
        return settings;
    }

    public PropaguleTracker tracker()
    {
        return tracker;
    }

    public MangroveGrower grower()
    {
        return grower;
    }

    public Random random()
    {
        return random;
    }

    /**
     * Folia splits the world into independently-ticking regions; the tracker and
     * the world access here are not made for that. Detected by class.
     */
    private boolean isFolia()
    {
        try
        {
            // Only the presence of this class is tested; it is never initialised or used.
            Class.forName("io.papermc.paper.threadedregions.RegionizedServer");
            return true;
        }
        catch (ClassNotFoundException ignored)
        {
            return false;
        }
    }

    // -------------------------------------------------------------------------
    // Command
    // -------------------------------------------------------------------------

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label,
            @NotNull String[] args)
    {
        if (args.length == 0)
        {
            usage(sender, label);
            return true;
        }

        switch (args[0].toLowerCase(Locale.ROOT))
        {
            // Rebuilds Settings and restarts the timer so a changed interval or enabled flag takes
            // effect at once; the tracked set is not reloaded.
            case "reload" ->
            {
                reloadConfig();
                settings = Settings.from(getConfig());
                startGrowthTask();
                sender.sendMessage(Component.text("MangroveUnbound config reloaded.", NamedTextColor.GREEN));
            }
            case "stats" ->
                sender.sendMessage(Component.text("Tracking " + tracker.size() + " planted propagule(s).", NamedTextColor.GREEN));
            case "scan" ->
            {
                if (!(sender instanceof Player player))
                {
                    sender.sendMessage(Component.text("Only a player can run a scan.", NamedTextColor.RED));
                    return true;
                }
                int radius = 2;
                if (args.length > 1)
                {
                    try
                    {
                        // Clamped to 0..8, so "12" becomes 8 and "-3" becomes 0; the default
                        // radius 2 covers a 5 by 5 square of 25 chunks.
                        radius = Math.max(0, Math.min(8, Integer.parseInt(args[1])));
                    }
                    catch (NumberFormatException ex)
                    {
                        sender.sendMessage(Component.text("Radius must be a number (0-8).", NamedTextColor.RED));
                        return true;
                    }
                }
                startScan(player, radius);
            }
            case "grow" ->
            {
                if (!(sender instanceof Player player))
                {
                    sender.sendMessage(Component.text("Only a player can use this.", NamedTextColor.RED));
                    return true;
                }
                // Ray-traces at most 8 blocks; null when nothing solid is in range.
                Block target = player.getTargetBlockExact(8);
                if (target == null || !isPlantedPropagule(target))
                {
                    sender.sendMessage(Component.text("Look at a planted mangrove propagule.", NamedTextColor.RED));
                    return true;
                }
                // Any tracker entry for this block is left alone here; the next cycle that reaches
                // it drops it once the block is no longer a planted propagule.
                boolean grown = grower.grow(target, true, player);
                sender.sendMessage(grown
                        ? Component.text("Grown.", NamedTextColor.GREEN)
                        : Component.text("Could not grow there (no vertical space at all?).", NamedTextColor.RED));
            }
            default -> usage(sender, label);
        }
        return true;
    }

    private void usage(CommandSender sender, String label)
    {
        sender.sendMessage(Component.text("/" + label + " reload | stats | scan [chunkRadius] | grow", NamedTextColor.GRAY));
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias,
            @NotNull String[] args)
    {
        // Only the first argument is completed, by case-insensitive prefix, so "sc" offers "scan".
        if (args.length == 1)
        {
            List<String> out = new ArrayList<>();
            for (String sub : List.of("reload", "stats", "scan", "grow"))
            {
                if (sub.startsWith(args[0].toLowerCase(Locale.ROOT)))
                {
                    out.add(sub);
                }
            }
            return out;
        }
        return List.of();
    }

    // -------------------------------------------------------------------------
    // Scan
    // -------------------------------------------------------------------------

    /**
     * Tracks every planted propagule around the player. Walks only chunks that are
     * already loaded, so it never generates terrain.
     *
     * Runs inside a task, one chunk per tick, so it doesn't freeze the server.
     */
    private void startScan(Player player, int chunkRadius)
    {
        World world = player.getWorld();
        Chunk origin = player.getLocation().getChunk();

        // Holds (2r + 1) squared chunk coordinate pairs, centred on the player's chunk at the time
        // the command ran.
        Deque<int[]> queue = new ArrayDeque<>();
        for (int dx = -chunkRadius; dx <= chunkRadius; dx++)
        {
            for (int dz = -chunkRadius; dz <= chunkRadius; dz++)
            {
                queue.add(new int[] { origin.getX() + dx, origin.getZ() + dz });
            }
        }

        int centreY = player.getLocation().getBlockY();
        // Limits the vertical range around the player's feet; the world maximum height is
        // exclusive, hence the -1. At y = 70 with the default radius 32 the range is 38 to 102.
        int minY = Math.max(world.getMinHeight(), centreY - settings.scanYRadius);
        int maxY = Math.min(world.getMaxHeight() - 1, centreY + settings.scanYRadius);
        int total = queue.size();

        player.sendMessage(Component.text("Scanning " + total + " chunk(s)...", NamedTextColor.GRAY));

        new BukkitRunnable()
        {
            private int found = 0;

            @Override
            public void run()
            {
                // One pair per tick; a chunk that is not loaded still uses up its tick and is
                // skipped without loading it.
                int[] coords = queue.poll();
                if (coords != null && world.isChunkLoaded(coords[0], coords[1]))
                {
                    Chunk chunk = world.getChunkAt(coords[0], coords[1]);
                    for (int x = 0; x < 16; x++)
                    {
                        for (int z = 0; z < 16; z++)
                        {
                            for (int y = minY; y <= maxY; y++)
                            {
                                Block block = chunk.getBlock(x, y, z);
                                if (isPlantedPropagule(block))
                                {
                                    // found counts every planted propagule seen, while track
                                    // itself ignores locations in disabled worlds and collapses
                                    // duplicates in its set.
                                    tracker.track(block.getLocation());
                                    found++;
                                }
                            }
                        }
                    }
                }

                // Tested after the poll, so with radius 0 the single chunk is scanned and the scan
                // finishes on the first tick.
                if (queue.isEmpty())
                {
                    player.sendMessage(Component.text("Scan complete: " + found + " propagule(s) now tracked.", NamedTextColor.GREEN));
                    cancel();
                }
            }
        }.runTaskTimer(this, 1L, 1L);
    }

    // -------------------------------------------------------------------------
    // Settings
    // -------------------------------------------------------------------------

    /** Validated snapshot of {@code config.yml}. */
    public static final class Settings
    {
        public final boolean preferVanillaShape;
        public final int minTrunkHeight;
        public final int maxTrunkHeight;
        public final int canopyRadius;
        public final boolean generateRoots;
        public final double tallMangroveChance;
        public final double variation;
        public final boolean branches;
        public final int rootSpread;
        public final boolean replaceMudWithMuddyRoots;
        public final double hangingPropaguleChance;
        public final Set<String> forms;
        public final boolean debug;

        public final boolean bonemealEnabled;
        public final boolean bonemealInstant;
        public final boolean bonemealConsumes;

        public final boolean naturalEnabled;
        public final long naturalIntervalTicks;
        public final double naturalChance;
        public final int naturalMaxChecksPerCycle;
        public final boolean naturalUseStages;

        public final int scanYRadius;
        public final Set<String> worlds;

        /**
         * Values are clamped here so the rest of the plugin can rely on their ranges;
         * tallMangroveChance and naturalChance are taken as read.
         */
        private Settings(FileConfiguration c)
        {
            preferVanillaShape = c.getBoolean("growth.prefer-vanilla-shape", true);
            minTrunkHeight = Math.max(2, c.getInt("growth.min-trunk-height", 5));
            // Raised to the minimum when configured lower, so min 6 and max 4 yield a fixed height
            // of 6.
            maxTrunkHeight = Math.max(minTrunkHeight, c.getInt("growth.max-trunk-height", 8));
            canopyRadius = Math.max(1, Math.min(5, c.getInt("growth.canopy-radius", 3)));
            generateRoots = c.getBoolean("growth.generate-roots", true);
            tallMangroveChance = c.getDouble("growth.tall-mangrove-chance", 0.15);
            variation = Math.max(0.0, Math.min(1.5, c.getDouble("growth.variation", 1.0)));
            branches = c.getBoolean("growth.branches", true);
            rootSpread = Math.max(1, Math.min(5, c.getInt("growth.root-spread", 3)));
            replaceMudWithMuddyRoots = c.getBoolean("growth.replace-mud-with-muddy-roots", true);
            hangingPropaguleChance = Math.max(0.0, Math.min(1.0, c.getDouble("growth.hanging-propagule-chance", 0.07)));

            // Names are lowercased into a set, so case variants and duplicates collapse into one
            // entry.
            Set<String> formNames = new HashSet<>();
            for (String form : c.getStringList("growth.forms"))
            {
                formNames.add(form.toLowerCase(Locale.ROOT));
            }
            forms = formNames;

            debug = c.getBoolean("debug", false);

            bonemealEnabled = c.getBoolean("bonemeal.enabled", true);
            bonemealInstant = c.getBoolean("bonemeal.instant", false);
            bonemealConsumes = c.getBoolean("bonemeal.consume-item", true);

            naturalEnabled = c.getBoolean("natural.enabled", true);
            // At least 20 ticks between growth cycles.
            naturalIntervalTicks = Math.max(20L, c.getLong("natural.interval-ticks", 200L));
            naturalChance = c.getDouble("natural.chance", 0.15);
            naturalMaxChecksPerCycle = Math.max(1, c.getInt("natural.max-checks-per-cycle", 250));
            naturalUseStages = c.getBoolean("natural.use-stages", true);

            scanYRadius = Math.max(4, c.getInt("scan.y-radius", 32));

            Set<String> names = new HashSet<>();
            for (String name : c.getStringList("worlds"))
            {
                names.add(name.toLowerCase(Locale.ROOT));
            }
            // Stored lowercased to match the lowercased lookup in isEnabledIn.
            worlds = names;
        }

        static Settings from(FileConfiguration config)
        {
            return new Settings(config);
        }
    }
}
