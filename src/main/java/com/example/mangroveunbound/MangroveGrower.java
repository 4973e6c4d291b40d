package com.example.mangroveunbound;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.bukkit.Axis;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Hangable;
import org.bukkit.block.data.Orientable;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.block.data.type.Sapling;
import org.bukkit.entity.Player;
import org.bukkit.event.world.StructureGrowEvent;

/**
 * Grows a mangrove tree from a planted propagule.
 *
 * <p>{@link #advanceStage(Block)} steps a sapling's {@code stage} forward, and
 * {@link #grow(Block, boolean, Player)} builds the tree. When the
 * {@code preferVanillaShape} setting is on, the server's own
 * {@link TreeType#MANGROVE} (or {@code TALL_MANGROVE}) feature is tried first;
 * if it is off or the feature declines, a hand-built fallback tree is placed
 * instead.
 *
 * <p>The fallback lays one or more (possibly leaning) trunks, optional
 * branches, a frayed canopy around each trunk top and branch tip, hanging
 * propagules under some leaves, and diagonal prop roots around the base. All
 * blocks are handed to a {@link StructureGrowEvent} first, so other plugins
 * can veto the growth before anything is placed.
 */
public final class MangroveGrower {

    /**
     * This is the highest distance value that leaves accept.
     */
    private static final int MAX_LEAF_DISTANCE = 7;

    /** {@code null} when the running API has no {@code TALL_MANGROVE} tree type. */
    private static final TreeType TALL_MANGROVE = resolveTreeType("TALL_MANGROVE");

    private static final Set<Material> REPLACEABLE = buildReplaceableSet();
    private static final Set<Material> MUDDY = buildMuddySet();
    private static final List<BlockFace> HORIZONTAL = List.of(
            BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST);

    private final MangroveUnboundPlugin plugin;

    public MangroveGrower(MangroveUnboundPlugin plugin) {
        this.plugin = plugin;
    }

    /** A distinct trunk/canopy personality; one is picked per tree. */
    private record Form(String name, double heightFactor, int branchCount,
                        int canopyBonus, double rootFactor, int companionTrunks,
                        double leanChance) {
    }

    /**
     * Thicket is the only form with companion trunks. Spindly trades height for a smaller canopy
     * and fewer roots.
     */
    private static final List<Form> FORMS = List.of(
            new Form("classic", 1.00, 2, 0, 1.0, 0, 0.30),
            new Form("bushy",   0.70, 3, 1, 1.4, 0, 0.40),
            new Form("spindly", 1.35, 1, -1, 0.7, 0, 0.22),
            new Form("thicket", 0.80, 2, 0, 1.5, 2, 0.35)
    );

    /** Advances a sapling's growth {@code stage} by one. Returns {@code false} if already at the maximum. */
    public boolean advanceStage(Block block) {
        BlockData data = block.getBlockData();
        if (data instanceof Sapling) {
            Sapling sapling = (Sapling) data;
            // At the maximum stage the block is left unchanged.
            if (sapling.getStage() >= sapling.getMaximumStage()) {
                return false;
            }
            sapling.setStage(sapling.getStage() + 1);
            // Updated without physics.
            block.setBlockData(sapling, false);
            return true;
        }
        return false;
    }

    /**
     * Grows the tree rooted at {@code block}, preferring vanilla's builder when
     * configured. Returns {@code true} if a tree was placed.
     * <p>
     * {@code bonemeal} and {@code player} are passed through to the growth event.
     */
    public boolean grow(Block block, boolean bonemeal, Player player) {
        if (!MangroveUnboundPlugin.isPlantedPropagule(block)) {
            return false;
        }
        World world = block.getWorld();
        if (!plugin.isEnabledIn(world)) {
            return false;
        }

        TreeType type = pickTreeType();

        if (plugin.settings().preferVanillaShape) {
            // Clear the propagule so the feature has room; if the feature
            // declines, the propagule is put back.
            BlockData original = block.getBlockData();
            // Cleared without physics so neighbours are not disturbed before the attempt.
            block.setType(Material.AIR, false);
            // The predicate accepts every block the feature proposes. When the feature fails to
            // place a tree, the call returns false and the propagule is restored below.
            if (world.generateTree(block.getLocation(), plugin.random(), type, state -> true)) {
                debug("vanilla feature placed a tree at " + describe(block));
                playEffect(block);
                return true;
            }
            block.setBlockData(original, false);
            debug("vanilla feature declined at " + describe(block)
                    + "; using fallback generator");
        }
        return buildFallbackTree(block, type, bonemeal, player);
    }

    // --- Fallback construction -------------------------------------------------

    private boolean buildFallbackTree(Block base, TreeType type, boolean bonemeal, Player player) {
        MangroveUnboundPlugin.Settings settings = plugin.settings();
        Random random = plugin.random();
        double variation = settings.variation;

        Form form = pickForm(random);
        int rolledHeight = settings.minTrunkHeight
                + random.nextInt(settings.maxTrunkHeight - settings.minTrunkHeight + 1);
        int height = (int) Math.round(rolledHeight * form.heightFactor());
        // The clamp holds the height between 2 and maxTrunkHeight + 2. For example, a roll of 8 on
        // a spindly form gives round(10.8) = 11, which is cut to 10 when maxTrunkHeight is 8.
        height = Math.max(2, Math.min(settings.maxTrunkHeight + 2, height));

        // Insertion order is kept, so blocks reach the event in the order they were generated. A
        // later put on the same block replaces its data but keeps the first position.
        Map<Block, BlockData> changes = new LinkedHashMap<>();
        List<Block> trunkLogs = new ArrayList<>();
        List<Block> canopyCentres = new ArrayList<>();

        growTrunk(base, height, form.leanChance() * variation, random,
                changes, trunkLogs, canopyCentres);
        // This list stays empty only when the base is at or above the world's maximum height.
        if (trunkLogs.isEmpty()) {
            return false;                      // nowhere to put the first log
        }

        // A thicket grows companion trunks alongside the main one.
        for (int i = 0; i < form.companionTrunks(); i++) {
            // Directions can repeat, so two companions may share an origin.
            BlockFace dir = HORIZONTAL.get(random.nextInt(HORIZONTAL.size()));
            Block origin = base.getRelative(dir);
            if (isReplaceable(origin)) {
                // A companion trunk is 50–85% of the main height, with a minimum of 2. With height
                // 10 it is 5 to 8.
                int sideHeight = Math.max(2, (int) Math.round(height * (0.5 + random.nextDouble() * 0.35)));
                growTrunk(origin, sideHeight, form.leanChance() * variation, random,
                        changes, trunkLogs, canopyCentres);
            }
        }

        if (settings.branches) {
            // Variation scales branches from half to full. For example, bushy at variation 0 gives
            // round(1.5) = 2.
            int branches = Math.max(0, (int) Math.round(form.branchCount() * (0.5 + variation * 0.5)));
            for (int i = 0; i < branches; i++) {
                growBranch(trunkLogs, random, changes, canopyCentres);
            }
        }

        // A negative canopyBonus cannot shrink the radius below 1.
        int radius = Math.max(1, settings.canopyRadius + form.canopyBonus());
        List<Block> leafBlocks = new ArrayList<>();
        for (Block centre : canopyCentres) {
            growCanopy(centre, radius, variation, random, changes, leafBlocks);
        }
        // With no leaves, the tree is abandoned and nothing computed so far is placed.
        if (leafBlocks.isEmpty()) {
            return false;                      // no room for any leaves
        }

        // Hanging propagules under the canopy.
        if (settings.hangingPropaguleChance > 0) {
            for (Block leaf : leafBlocks) {
                if (random.nextDouble() >= settings.hangingPropaguleChance) {
                    continue;
                }
                Block below = leaf.getRelative(BlockFace.DOWN);
                // A hanging propagule only goes where nothing is planned and the block is
                // replaceable.
                if (!changes.containsKey(below) && isReplaceable(below)) {
                    changes.put(below, hangingPropaguleData(below, random));
                }
            }
        }

        // Aerial roots: diagonal props that sag as they walk out from the base.
        if (settings.generateRoots) {
            // This yields 2 to 5 roots, scaled by form and variation. For example, thicket with a
            // roll of 3 at variation 1 gives round(4.5) = 5.
            int roots = (int) Math.round((2 + random.nextInt(4)) * form.rootFactor() * (0.5 + variation * 0.5));
            for (int i = 0; i < roots; i++) {
                growPropRoot(base, settings, random, changes);
            }
        }

        // Let other plugins see and veto the growth before anything is placed.
        List<BlockState> states = new ArrayList<>(changes.size());
        for (Map.Entry<Block, BlockData> change : changes.entrySet()) {
            // Each state is a snapshot of the current block with the new data applied. Nothing
            // changes in the world until update is called.
            BlockState state = change.getKey().getState();
            state.setBlockData(change.getValue());
            states.add(state);
        }
        StructureGrowEvent event = new StructureGrowEvent(
                base.getLocation(), type, bonemeal, player, states);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return false;
        }

        // The event's own list is used, so changes that listeners make to it are honoured.
        for (BlockState state : event.getBlocks()) {
            // Forced so the propagule is replaced in place; no physics updates.
            state.update(true, false);
        }
        debug("fallback grew a '" + form.name() + "' mangrove, "
                + changes.size() + " blocks, at " + describe(base));
        playEffect(base);
        return true;
    }

    /**
     * Lays one (possibly leaning) trunk.
     * Appends the blocks to {@code changes}, collects the logs in
     * {@code trunkLogs}, and adds the top log to {@code canopyCentres}
     * as a canopy seed.
     */
    private void growTrunk(Block base, int height, double leanChance, Random random,
                           Map<Block, BlockData> changes, List<Block> trunkLogs,
                           List<Block> canopyCentres) {
        int offX = 0;
        int offZ = 0;
        Block last = null;
        for (int y = 0; y < height; y++) {
            // Occasionally step the trunk sideways, with a matching connector
            // block so it reads as a lean instead of a floating pillar.
            if (y >= 2 && random.nextDouble() < leanChance) {
                int dx = 0;
                int dz = 0;
                if (random.nextBoolean()) {
                    dx = random.nextBoolean() ? 1 : -1;
                } else {
                    dz = random.nextBoolean() ? 1 : -1;
                }
                // A lean never moves the trunk more than 2 blocks from the base on either axis.
                if (Math.abs(offX + dx) <= 2 && Math.abs(offZ + dz) <= 2) {
                    offX += dx;
                    offZ += dz;
                    // The connector sits at the new offset, one layer down, beside the previous
                    // log. The log at y then rests on top of it, so every log touches the next by
                    // a face.
                    Block connector = base.getRelative(offX, y - 1, offZ);
                    if (!changes.containsKey(connector) && isReplaceable(connector)) {
                        changes.put(connector, logData(Axis.Y));
                        trunkLogs.add(connector);
                    }
                }
            }
            Block block = base.getRelative(offX, y, offZ);
            if (block.getY() >= base.getWorld().getMaxHeight()) {
                break;
            }
            // The base layer skips the check, so the first log always goes on the base. Leans
            // start at y = 2, so y = 0 is always the base itself.
            if (y > 0 && !isReplaceable(block)) {
                break;                         // never clobber existing world blocks
            }
            changes.put(block, logData(Axis.Y));
            trunkLogs.add(block);
            last = block;
        }
        if (last != null) {
            canopyCentres.add(last);
        }
    }

    /** Grows one upward-biased horizontal prop from a random point on the trunk. */
    private void growBranch(List<Block> trunkLogs, Random random,
                            Map<Block, BlockData> changes, List<Block> canopyCentres) {
        if (trunkLogs.size() < 3) {
            return;
        }
        // trunkLogs holds every trunk's logs in the order they were laid. The pick is therefore
        // from the later half of the list, which for a single trunk is its upper half. With 7
        // logs, indexes 3 to 6 are eligible.
        int minIndex = trunkLogs.size() / 2;   // branches grow from the crown half
        Block cursor = trunkLogs.get(minIndex + random.nextInt(trunkLogs.size() - minIndex));
        BlockFace dir = HORIZONTAL.get(random.nextInt(HORIZONTAL.size()));
        int length = 1 + random.nextInt(3);
        Block end = null;
        for (int i = 0; i < length; i++) {
            boolean rise = random.nextDouble() < 0.5;
            Block next = cursor.getRelative(dir);
            if (rise) {
                next = next.getRelative(BlockFace.UP);
            }
            // The branch stops at its first claimed or blocked spot. A canopy is only added if at
            // least one log was placed.
            if (changes.containsKey(next) || !isReplaceable(next)) {
                break;
            }
            // A rising step is a vertical log. A flat step is a log lying along the branch
            // direction.
            changes.put(next, logData(rise ? Axis.Y : axisOf(dir)));
            cursor = next;
            end = next;
        }
        if (end != null) {
            canopyCentres.add(end);
        }
    }

    /**
     * Forms one canopy dome: a blob around the seed, thinned at random so its
     * rim frays instead of forming a clean sphere.
     */
    private void growCanopy(Block centre, int radius, double variation, Random random,
                            Map<Block, BlockData> changes, List<Block> leafBlocks) {
        for (int y = -2; y <= 2; y++) {
            // Each layer's radius shrinks by one per level away from the centre. Radius 3 gives
            // layers of 1, 2, 3, 2, 1, and radius 1 gives only the middle layer.
            int layerRadius = radius - Math.abs(y);
            if (layerRadius < 1) {
                continue;
            }
            for (int x = -layerRadius; x <= layerRadius; x++) {
                for (int z = -layerRadius; z <= layerRadius; z++) {
                    // Vertical offset is weighted by 1.6, which flattens the dome. With radius 3,
                    // the layers at y = ±2 yield nothing, because even their centre lies at
                    // sqrt(6.4) ≈ 2.53, beyond 1 + 0.4.
                    double dist = Math.sqrt(x * x + z * z + (y * y * 1.6));
                    if (dist > layerRadius + 0.4) {
                        continue;
                    }
                    // Only blocks within 0.7 of the layer's edge can be frayed. A variation of 0
                    // disables fraying.
                    if (dist > layerRadius - 0.7 && random.nextDouble() < 0.55 * variation) {
                        continue;              // fray the rim (never the near core)
                    }
                    if (random.nextDouble() < 0.08 * variation) {
                        continue;              // scattered interior gaps
                    }
                    Block leaf = centre.getRelative(x, y, z);
                    // The seed block is already a log in changes, so the centre is always skipped.
                    if (changes.containsKey(leaf) || !isReplaceable(leaf)) {
                        continue;
                    }
                    // The leaf distance becomes 1 + the rounded distance, clamped to 1..7 by
                    // leafData.
                    changes.put(leaf, leafData(leaf, (int) Math.round(dist)));
                    leafBlocks.add(leaf);
                }
            }
        }
    }

    /**
     * Grows one aerial root: a diagonal path out from the trunk base that sags
     * as it goes, then drops toward the ground.
     */
    private void growPropRoot(Block base, MangroveUnboundPlugin.Settings settings, Random random,
                              Map<Block, BlockData> changes) {
        // Each axis is in -1..1, so diagonal headings are possible. A zero heading is forced onto
        // the X axis.
        int dx = random.nextInt(3) - 1;        // dominant horizontal heading
        int dz = random.nextInt(3) - 1;
        if (dx == 0 && dz == 0) {
            dx = random.nextBoolean() ? 1 : -1;
        }
        int ox = 0;
        int oz = 0;
        int oy = 1 + random.nextInt(2);
        // rootSpread must be at least 1 for nextInt.
        int length = 1 + random.nextInt(settings.rootSpread);
        for (int i = 0; i < length; i++) {
            ox += dx;
            oz += dz;
            // Half the time, sag down each walk step so the root descends.
            if (random.nextBoolean()) {
                // The walk is floored at the base's level. Only the drop loop below goes lower.
                oy = Math.max(0, oy - 1);
            }
            Block block = base.getRelative(ox, oy, oz);
            // A block already claimed is stepped over. A non-replaceable block ends the whole
            // root, including its drop.
            if (changes.containsKey(block)) {
                continue;
            }
            if (!isReplaceable(block)) {
                return;                        // blocked
            }
            changes.put(block, rootData(block));
        }
        // Drop the root tip up to four blocks; mud it lands on may become
        // muddy roots.
        for (int i = 0; i < 4; i++) {
            oy--;
            Block block = base.getRelative(ox, oy, oz);
            if (changes.containsKey(block)) {
                continue;
            }
            if (isReplaceable(block)) {
                changes.put(block, rootData(block));
                continue;
            }
            // A root tip that lands on mud or muddy roots becomes muddy mangrove roots. Any other
            // solid block simply ends the root.
            if (settings.replaceMudWithMuddyRoots && MUDDY.contains(block.getType())) {
                changes.put(block, Material.MUDDY_MANGROVE_ROOTS.createBlockData());
            }
            return;                            // ground reached
        }
    }

    // --- Block-data builders ---------------------------------------------------

    private boolean isReplaceable(Block block) {
        return REPLACEABLE.contains(block.getType());
    }

    private BlockData logData(Axis axis) {
        BlockData data = Material.MANGROVE_LOG.createBlockData();
        if (data instanceof Orientable) {
            ((Orientable) data).setAxis(axis);
        }
        return data;
    }

    /**
     * Any face other than east or west maps to Z.
     */
    private static Axis axisOf(BlockFace face) {
        return (face == BlockFace.EAST || face == BlockFace.WEST) ? Axis.X : Axis.Z;
    }

    private BlockData leafData(Block target, int distanceFromCentre) {
        Leaves leaves = (Leaves) Material.MANGROVE_LEAVES.createBlockData();
        leaves.setPersistent(false);
        leaves.setDistance(Math.max(1, Math.min(MAX_LEAF_DISTANCE, 1 + distanceFromCentre)));
        applyWaterlogging(target, leaves);
        return leaves;
    }

    private BlockData rootData(Block target) {
        BlockData roots = Material.MANGROVE_ROOTS.createBlockData();
        applyWaterlogging(target, roots);
        return roots;
    }

    private BlockData hangingPropaguleData(Block target, Random random) {
        BlockData data = Material.MANGROVE_PROPAGULE.createBlockData();
        if (data instanceof Hangable) {
            ((Hangable) data).setHanging(true);
        }
        if (data instanceof Ageable) {
            Ageable ageable = (Ageable) data;
            // The age is uniform from 0 to the maximum age.
            ageable.setAge(random.nextInt(ageable.getMaximumAge() + 1));
        }
        applyWaterlogging(target, data);
        return data;
    }

    /**
     * Keeps water in place when the new block replaces water or a
     * waterlogged block.
     */
    private void applyWaterlogging(Block target, BlockData data) {
        if (!(data instanceof Waterlogged)) {
            return;
        }
        boolean flooded = target.getType() == Material.WATER
                || (target.getBlockData() instanceof Waterlogged
                && ((Waterlogged) target.getBlockData()).isWaterlogged());
        ((Waterlogged) data).setWaterlogged(flooded);
    }

    // --- Randomisation ---------------------------------------------------------

    private Form pickForm(Random random) {
        Set<String> allowed = plugin.settings().forms;
        List<Form> pool = new ArrayList<>();
        for (Form form : FORMS) {
            if (allowed.isEmpty() || allowed.contains(form.name())) {
                pool.add(form);
            }
        }
        // An empty set, or names that match no form, fall back to all forms.
        if (pool.isEmpty()) {
            pool = FORMS;
        }
        return pool.get(random.nextInt(pool.size()));
    }

    private TreeType pickTreeType() {
        // When the API lacks TALL_MANGROVE, the result is always MANGROVE.
        if (TALL_MANGROVE != null
                && plugin.random().nextDouble() < plugin.settings().tallMangroveChance) {
            return TALL_MANGROVE;
        }
        return TreeType.MANGROVE;
    }

    // --- Feedback & diagnostics ------------------------------------------------

    private void playEffect(Block block) {
        block.getWorld().spawnParticle(Particle.HAPPY_VILLAGER,
                block.getLocation().add(0.5, 0.6, 0.5), 12, 0.4, 0.4, 0.4, 0.0);
    }

    private void debug(String message) {
        if (plugin.settings().debug) {
            plugin.getLogger().info("[debug] " + message);
        }
    }

    private static String describe(Block block) {
        return block.getWorld().getName() + " "
                + block.getX() + "," + block.getY() + "," + block.getZ();
    }

    // --- Cross-version material sets --------------------------------------------

    /** {@code null} when the running API has no such TreeType. */
    private static TreeType resolveTreeType(String name) {
        try {
            return TreeType.valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    private static Set<Material> buildReplaceableSet() {
        // Names the running API does not know are skipped instead of failing.
        return materialSet("AIR", "CAVE_AIR", "VOID_AIR", "WATER",
                "SHORT_GRASS", "TALL_GRASS", "FERN", "LARGE_FERN", "DEAD_BUSH",
                "VINE", "SEAGRASS", "TALL_SEAGRASS", "SNOW",
                "MANGROVE_LEAVES", "MANGROVE_PROPAGULE",
                "MOSS_CARPET", "HANGING_ROOTS");
    }

    private static Set<Material> buildMuddySet() {
        return materialSet("MUD", "MUDDY_MANGROVE_ROOTS");
    }

    /** Resolves the names that exist in this API version into one enum set. */
    private static Set<Material> materialSet(String... names) {
        Set<Material> set = EnumSet.noneOf(Material.class);
        for (String name : names) {
            // getMaterial returns null for an unknown name.
            Material material = Material.getMaterial(name);
            if (material != null) {
                set.add(material);
            }
        }
        return set;
    }
}
