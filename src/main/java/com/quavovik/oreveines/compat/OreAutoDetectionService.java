/*
 * Infers world-generation defaults for an ore (dimension, height range, biome filter and vein
 * size) from explicit placement hints, its id path, guessed host blocks and block tags, mostly by
 * substring matching. createOrMergeOverride resolves the dimension first because the height, biome
 * and size defaults all depend on it. It then builds an override and fills only the null fields of
 * any existing one. detectGroundTags and detectHostBlocks prepare its inputs, and choices are
 * reported through the caller's DebugSink.
 */
package com.quavovik.oreveines.compat;

import com.quavovik.oreveines.config.OreVeinesConfig;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public final class OreAutoDetectionService {
    /**
     * Host constants are compared by equality against host sets, so every detection rule must add
     * exactly these instances' ids.
     */
    private static final Identifier STONE = resource("minecraft:stone");
    private static final Identifier DEEPSLATE = resource("minecraft:deepslate");
    private static final Identifier TUFF = resource("minecraft:tuff");
    private static final Identifier NETHERRACK = resource("minecraft:netherrack");
    private static final Identifier BLACKSTONE = resource("minecraft:blackstone");
    private static final Identifier BASALT = resource("minecraft:basalt");
    private static final Identifier SMOOTH_BASALT = resource("minecraft:smooth_basalt");
    private static final Identifier END_STONE = resource("minecraft:end_stone");

    private OreAutoDetectionService() {
    }

    public static OreVeinesConfig.OreVeinOverride createOrMergeOverride(
            Identifier oreId,
            OreVeinesConfig.OreVeinOverride existingOverride,
            boolean enabledByDefault,
            Optional<OrePlacementHints> placementHints,
            Set<Identifier> hostBlocks,
            Set<TagKey<Block>> tags,
            DebugSink debugSink
    ) {
        // Dimension priority: explicit hint, then hosts and tags, then a non-blank existing
        // dimension, then "overworld".
        Optional<String> inferredDimension = placementHints.flatMap(OrePlacementHints::dimension);
        if (inferredDimension.isPresent()) {
            debugSink.debug("Chose dimension {} for {} from explicit placement hints", inferredDimension.get(), oreId);
        }

        if (inferredDimension.isEmpty()) {
            inferredDimension = inferDimensionFromHostBlocks(hostBlocks, tags);
            inferredDimension.ifPresent(value -> debugSink.debug(
                    "Chose dimension {} for {} from host blocks {} and tags {}",
                    value,
                    oreId,
                    hostBlocks,
                    tagIds(tags)
            ));
        }

        // An existing dimension is consulted here only when detection failed. The merge below
        // still keeps any non-null existing dimension, so in that case the inferred one only
        // affects the derived defaults.
        String resolvedDimension = inferredDimension.orElseGet(() -> {
            if (existingOverride != null && existingOverride.dimension() != null && !existingOverride.dimension().isBlank()) {
                debugSink.debug(
                        "Using existing dimension {} for {} because detection confidence was low",
                        existingOverride.dimension(),
                        oreId
                );
                return existingOverride.dimension();
            }

            debugSink.debug("Falling back to dimension overworld for {} because no safe dimension could be inferred", oreId);
            return "overworld";
        });

        HeightRange inferredHeightRange = inferHeightRangeFromPlacement(placementHints, oreId, resolvedDimension, hostBlocks, debugSink);
        List<String> inferredBiomeFilter = placementHints.flatMap(OrePlacementHints::biomeFilter)
                .orElseGet(() -> inferBiomeFilter(oreId, resolvedDimension));
        // Vein size uses the resolved dimension, so the ancient-debris size of 4 applies only when
        // that dimension is the nether.
        int inferredVeinSize = inferVeinSize(oreId, resolvedDimension, hostBlocks);

        // Attempts are always defaulted to 1; only an existing non-null value changes that.
        OreVeinesConfig.OreVeinOverride discoveredDefault = OreVeinesConfig.OreVeinOverride.of(
                enabledByDefault,
                inferredVeinSize,
                1,
                inferredHeightRange.minY(),
                inferredHeightRange.maxY(),
                inferredBiomeFilter,
                resolvedDimension
        );
        return mergePreservingExisting(existingOverride, discoveredDefault);
    }

    public static Optional<String> inferDimensionFromHostBlocks(Set<Identifier> hostBlocks, Set<TagKey<Block>> tags) {
        // The caller's set is copied so that hosts added from tags do not leak back into it.
        Set<Identifier> inferredHosts = new LinkedHashSet<>(hostBlocks);
        for (TagKey<Block> tag : tags) {
            String path = tag.location().getPath();
            // Nether words are tested before "stone" because "blackstone" contains "stone". In the
            // same way "end_stone" and "deepslate" are tested first, so a tag like
            // "deepslate_ore_replaceables" adds DEEPSLATE rather than STONE.
            if (containsAny(path, "netherrack", "blackstone", "basalt")) {
                inferredHosts.add(NETHERRACK);
            } else if (containsAny(path, "end_stone", "endstone")) {
                inferredHosts.add(END_STONE);
            } else if (containsAny(path, "deepslate")) {
                inferredHosts.add(DEEPSLATE);
            } else if (containsAny(path, "stone", "tuff")) {
                inferredHosts.add(STONE);
            }
        }

        // When hosts from several dimensions are present, nether wins over end, which wins over
        // overworld.
        if (containsAny(inferredHosts, NETHERRACK, BLACKSTONE, BASALT, SMOOTH_BASALT)) {
            return Optional.of("the_nether");
        }
        if (containsAny(inferredHosts, END_STONE)) {
            return Optional.of("the_end");
        }
        if (containsAny(inferredHosts, STONE, DEEPSLATE, TUFF)) {
            return Optional.of("overworld");
        }
        return Optional.empty();
    }

    public static HeightRange inferHeightRangeFromPlacement(
            Optional<OrePlacementHints> placementHints,
            Identifier oreId,
            String resolvedDimension,
            Set<Identifier> hostBlocks,
            DebugSink debugSink
    ) {
        // A hinted range is returned as given, without any check against the dimension.
        if (placementHints.isPresent() && placementHints.get().heightRange().isPresent()) {
            HeightRange hinted = placementHints.get().heightRange().get();
            debugSink.debug("Using explicit placement height range {}..{} for {}", hinted.minY(), hinted.maxY(), oreId);
            return hinted;
        }

        HeightRange fallback = defaultHeightRangeForDimension(resolvedDimension, oreId, hostBlocks);
        debugSink.debug(
                "Using fallback height range {}..{} for {} in dimension {}",
                fallback.minY(),
                fallback.maxY(),
                oreId,
                resolvedDimension
        );
        return fallback;
    }

    public static OreVeinesConfig.OreVeinOverride mergePreservingExisting(
            OreVeinesConfig.OreVeinOverride existing,
            OreVeinesConfig.OreVeinOverride discoveredDefault
    ) {
        if (existing == null) {
            return discoveredDefault;
        }

        // Each field is chosen separately, and any non-null existing value wins. For example, an
        // existing entry with only veinSize 8 set keeps 8 and takes every other field from the
        // discovered default.
        return OreVeinesConfig.OreVeinOverride.of(
                existing.enabled() != null ? existing.enabled() : discoveredDefault.enabled(),
                existing.veinSize() != null ? existing.veinSize() : discoveredDefault.veinSize(),
                existing.attempts() != null ? existing.attempts() : discoveredDefault.attempts(),
                existing.minY() != null ? existing.minY() : discoveredDefault.minY(),
                existing.maxY() != null ? existing.maxY() : discoveredDefault.maxY(),
                existing.biomeFilter() != null ? existing.biomeFilter() : discoveredDefault.biomeFilter(),
                existing.dimension() != null ? existing.dimension() : discoveredDefault.dimension()
        );
    }

    public static Set<Identifier> detectHostBlocks(Identifier oreId, Set<TagKey<Block>> tags) {
        Set<Identifier> hosts = new LinkedHashSet<>();
        String path = oreId.getPath();
        // The path tests are independent, so one id can collect several hosts. For example,
        // "nether_deepslate_x_ore" gives NETHERRACK and DEEPSLATE. The test for "end" matches that
        // substring anywhere in the path.
        if (containsAny(path, "ancient_debris", "nether", "quartz")) {
            hosts.add(NETHERRACK);
        }
        if (containsAny(path, "blackstone")) {
            hosts.add(BLACKSTONE);
        }
        if (containsAny(path, "basalt")) {
            hosts.add(BASALT);
        }
        if (containsAny(path, "end")) {
            hosts.add(END_STONE);
        }
        if (containsAny(path, "deepslate")) {
            hosts.add(DEEPSLATE);
        }
        if (containsAny(path, "tuff")) {
            hosts.add(TUFF);
        }

        // Tags are consulted only when the path gave no host. Each tag contributes at most one
        // host, taken from the first matching branch.
        if (hosts.isEmpty()) {
            for (TagKey<Block> tag : tags) {
                String tagPath = tag.location().getPath();
                if (containsAny(tagPath, "netherrack")) {
                    hosts.add(NETHERRACK);
                } else if (containsAny(tagPath, "blackstone")) {
                    hosts.add(BLACKSTONE);
                } else if (containsAny(tagPath, "basalt")) {
                    hosts.add(BASALT);
                } else if (containsAny(tagPath, "end_stone", "endstone")) {
                    hosts.add(END_STONE);
                } else if (containsAny(tagPath, "deepslate")) {
                    hosts.add(DEEPSLATE);
                } else if (containsAny(tagPath, "tuff")) {
                    hosts.add(TUFF);
                } else if (containsAny(tagPath, "stone")) {
                    hosts.add(STONE);
                }
            }
        }
        return hosts;
    }

    public static Set<TagKey<Block>> detectGroundTags(Set<TagKey<Block>> tags) {
        Set<TagKey<Block>> filtered = new LinkedHashSet<>();
        for (TagKey<Block> tag : tags) {
            String path = tag.location().getPath();
            // Tags are kept in their original order when their path names any host material; all
            // others, such as tool or mining tags, are dropped.
            if (containsAny(path, "stone", "deepslate", "tuff", "netherrack", "blackstone", "basalt", "end_stone", "endstone")) {
                filtered.add(tag);
            }
        }
        return filtered;
    }

    private static List<String> inferBiomeFilter(Identifier oreId, String dimension) {
        // Both the full and short dimension names are accepted, matching the alias checks in the
        // height and size rules.
        if ("the_end".equals(dimension) || "end".equals(dimension)) {
            return List.of("#minecraft:is_end");
        }

        if (oreId.getPath().contains("emerald")) {
            return List.of("#minecraft:is_mountain");
        }

        // Null means no biome filter, and merging then keeps an existing filter or leaves the
        // field null.
        return null;
    }

    private static int inferVeinSize(Identifier oreId, String dimension, Set<Identifier> hostBlocks) {
        String path = oreId.getPath();
        // Rules are checked in order and the first match wins. For example,
        // "deepslate_diamond_ore" gives 12, and an unnamed metal in deepslate or tuff gives 20,
        // otherwise 24.
        if (("the_nether".equals(dimension) || "nether".equals(dimension)) && path.contains("ancient_debris")) {
            return 4;
        }
        if (containsAny(path, "diamond", "emerald")) {
            return 12;
        }
        if (containsAny(path, "redstone", "lapis")) {
            return 18;
        }
        if (path.contains("gold")) {
            return 20;
        }
        if (path.contains("copper")) {
            return 30;
        }
        return containsAny(hostBlocks, DEEPSLATE, TUFF) ? 20 : 24;
    }

    private static HeightRange defaultHeightRangeForDimension(String dimension, Identifier oreId, Set<Identifier> hostBlocks) {
        String path = oreId.getPath();
        // Any dimension name outside the nether, end and overworld cases falls through to -32..48
        // at the end.
        if ("the_nether".equals(dimension) || "nether".equals(dimension)) {
            if (path.contains("ancient_debris")) {
                return new HeightRange(8, 22);
            }
            if (containsAny(hostBlocks, BLACKSTONE, BASALT, SMOOTH_BASALT)) {
                return new HeightRange(8, 96);
            }
            return new HeightRange(10, 120);
        }
        if ("the_end".equals(dimension) || "end".equals(dimension)) {
            return new HeightRange(0, 80);
        }
        if ("overworld".equals(dimension)) {
            if (path.contains("diamond")) {
                // Overworld ranges depend on both name and host. For example, a diamond ore with a
                // DEEPSLATE host gets -64..-16, and without one it gets -48..0.
                return containsAny(hostBlocks, DEEPSLATE) ? new HeightRange(-64, -16) : new HeightRange(-48, 0);
            }
            if (path.contains("emerald")) {
                return containsAny(hostBlocks, DEEPSLATE) ? new HeightRange(-16, 96) : new HeightRange(48, 180);
            }
            if (path.contains("redstone")) {
                return new HeightRange(-64, 0);
            }
            if (path.contains("lapis")) {
                return containsAny(hostBlocks, DEEPSLATE) ? new HeightRange(-32, 16) : new HeightRange(-24, 32);
            }
            if (path.contains("gold")) {
                return new HeightRange(-48, 32);
            }
            if (path.contains("copper")) {
                return new HeightRange(-8, 80);
            }
            if (containsAny(hostBlocks, DEEPSLATE)) {
                return new HeightRange(-64, 8);
            }
            if (containsAny(hostBlocks, TUFF)) {
                return new HeightRange(-32, 48);
            }
            return new HeightRange(-24, 72);
        }
        return new HeightRange(-32, 48);
    }

    /**
     * Returns true on the first needle found as a substring of the text; it returns false when
     * there are no needles.
     */
    private static boolean containsAny(String text, String... needles) {
        for (String needle : needles) {
            if (text.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the set holds any of the given ids.
     */
    private static boolean containsAny(Set<Identifier> values, Identifier... needles) {
        for (Identifier needle : needles) {
            if (values.contains(needle)) {
                return true;
            }
        }
        return false;
    }

    @FunctionalInterface
    public interface DebugSink {
        void debug(String message, Object... args);
    }

    /**
     * Nothing enforces minY <= maxY, so hinted ranges are trusted as given.
     */
    public record HeightRange(int minY, int maxY) {
    }

    /**
     * Each hint is optional on its own; a present hint replaces only its own inference, and
     * empty() gives a record with nothing present.
     */
    public record OrePlacementHints(
            Optional<String> dimension,
            Optional<HeightRange> heightRange,
            Optional<List<String>> biomeFilter
    ) {
        public static OrePlacementHints empty() {
            return new OrePlacementHints(Optional.empty(), Optional.empty(), Optional.empty());
        }
    }

    /**
     * Converts tags to their ids so debug messages print plain identifiers.
     */
    private static List<Identifier> tagIds(Set<TagKey<Block>> tags) {
        List<Identifier> ids = new ArrayList<>();
        for (TagKey<Block> tag : tags) {
            ids.add(tag.location());
        }
        return ids;
    }

    private static Identifier resource(String id) {
        // requireNonNull makes a malformed constant fail during class initialization instead of
        // yielding a null host.
        return Objects.requireNonNull(Identifier.tryParse(id));
    }
}
