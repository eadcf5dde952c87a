/*
 * Decides, once per frame for each class_1297, whether it may reuse an earlier class_10017 instead
 * of a fresh extraction, and which visual simplifications to apply to it. beginWorldFrame runs
 * first each frame: it advances frameIndex, copies the per-frame counters into the last-frame
 * values, refreshes the density count and picks the mode. frameDecisionFor scores an entity into
 * an update interval and a RenderPlan, and keeps both in CACHED_STATES keyed by entity.
 * getCachedStateIfSkipping, prepareExtractedState and cacheExtractedState read that decision. The
 * shadow and layer queries look plans up by render state in STATE_PLANS, which applyVisualPlan and
 * associateRenderPlan fill.
 */
package com.rennonex.optimization;

import com.rennonex.config.OptimizationStrength;
import com.rennonex.config.RennoNexConfig;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_1296;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1510;
import net.minecraft.class_1511;
import net.minecraft.class_1528;
import net.minecraft.class_1531;
import net.minecraft.class_1538;
import net.minecraft.class_1541;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_4184;

/**
 * Keeps the last extracted render state of distant or off-angle entities and reuses
 * it for several frames, refreshing only position and light, while applying per-entity
 * visual simplifications (shadows, name tags, fire animation, living layers).
 */
@Environment(EnvType.CLIENT)
public final class EntityOptimizationManager {
    /**
     * Weak keys let an entity's entry go once nothing else references the entity; entries are also
     * pruned by age every 240 frames in cacheExtractedState.
     */
    private static final Map<class_1297, CachedRenderState> CACHED_STATES = new WeakHashMap<>();
    /**
     * Keyed by object identity rather than equals, so each render state instance has its own plan;
     * entries leave only through explicit removal or the 240-frame prune.
     */
    private static final Map<class_10017, RenderPlan> STATE_PLANS = new IdentityHashMap<>();
    /**
     * nearbyEntityCount is recomputed only on frames whose frameIndex is a multiple of this value,
     * so frames 11 to 19 use the count taken on frame 10.
     */
    private static final int DENSITY_SCAN_INTERVAL = 10;

    private static class_310 minecraft;
    /**
     * Incremented once per beginWorldFrame and starts at 0, so the first frame is 1; decision,
     * update and use frames are all compared against it.
     */
    private static long frameIndex;
    private static int currentFps;
    private static int nearbyEntityCount;
    /**
     * The ...ThisFrame counters accumulate during a frame and are copied into the matching last...
     * fields and zeroed at the next beginWorldFrame, so the public getters always report a
     * finished frame.
     */
    private static int optimizedEntitiesThisFrame;
    private static int skippedAnimationUpdatesThisFrame;
    private static int simplifiedEntitiesThisFrame;
    private static int skippedLayerPassesThisFrame;
    private static int skippedShadowExtractionsThisFrame;
    private static int lastOptimizedEntities;
    private static int lastSkippedAnimationUpdates;
    private static int lastSimplifiedEntities;
    private static int lastSkippedLayerPasses;
    private static int lastSkippedShadowExtractions;
    /**
     * Set in beginWorldFrame and returned by currentMode(); calculateUpdateInterval reads
     * effectiveStrengthLevel directly instead of this field.
     */
    private static OptimizationMode currentMode = OptimizationMode.OFF;
    private static boolean initialized;

    private EntityOptimizationManager() {
    }

    /**
     * Stores the class_310 from method_1551 in minecraft; beginWorldFrame calls this itself if it
     * has not run yet.
     */
    public static void initialize() {
        minecraft = class_310.method_1551();
        initialized = true;
    }

    public static void beginWorldFrame(class_4184 camera, float tickProgress) {
        if (!initialized) {
            initialize();
        }

        frameIndex++;
        lastOptimizedEntities = optimizedEntitiesThisFrame;
        lastSkippedAnimationUpdates = skippedAnimationUpdatesThisFrame;
        lastSimplifiedEntities = simplifiedEntitiesThisFrame;
        lastSkippedLayerPasses = skippedLayerPassesThisFrame;
        lastSkippedShadowExtractions = skippedShadowExtractionsThisFrame;
        optimizedEntitiesThisFrame = 0;
        skippedAnimationUpdatesThisFrame = 0;
        simplifiedEntitiesThisFrame = 0;
        skippedLayerPassesThisFrame = 0;
        skippedShadowExtractionsThisFrame = 0;
        // Reads 0 while minecraft is null.
        currentFps = minecraft == null ? 0 : minecraft.method_47599();

        // When disabled, the density scan and mode choice are skipped and nearbyEntityCount keeps
        // its last value; the counters were already rolled over above.
        if (!RennoNexConfig.get().enabled) {
            currentMode = OptimizationMode.OFF;
            return;
        }

        if (frameIndex % DENSITY_SCAN_INTERVAL == 0L) {
            nearbyEntityCount = countNearbyEntities(camera, tickProgress);
        }

        // Uses the count from the latest scan, which may be up to nine frames old.
        currentMode = modeForLevel(effectiveStrengthLevel());
    }

    /**
     * Returns the previously cached state when this entity's update can be skipped
     * this frame, otherwise null so a fresh state is extracted.
     */
    public static class_10017 getCachedStateIfSkipping(class_1297 entity, float tickProgress) {
        if (!canOptimize(entity)) {
            return null;
        }

        // Only the first call for an entity in a frame computes interval and plan; later calls in
        // the same frame, including cacheExtractedState, reuse them.
        CachedRenderState cached = frameDecisionFor(entity, tickProgress);
        // An interval of 1 means a fresh extraction every frame, so nothing is reused.
        if (cached.interval <= 1) {
            return null;
        }

        // Counted whenever the interval exceeds 1, including the case below where the cached state
        // is too old and null is returned.
        optimizedEntitiesThisFrame++;
        // Reuse holds while fewer than interval frames have passed since the last extraction: with
        // interval 4 and lastUpdatedFrame 100, frames 101 to 103 reuse the state and frame 104
        // returns null to force a new extraction.
        if (cached.renderState != null && frameIndex - cached.lastUpdatedFrame < cached.interval) {
            // The reused state gets current coordinates and this frame's plan, which can differ
            // from the plan it was cached with because the plan is rebuilt every frame.
            refreshLightweightPosition(entity, cached.renderState, tickProgress);
            applyVisualPlan(cached.renderState, cached.renderPlan);
            cached.lastUsedFrame = frameIndex;
            skippedAnimationUpdatesThisFrame++;
            return cached.renderState;
        }

        return null;
    }

    /**
     * Links the render plan decided for this frame to the given render state.
     */
    public static void prepareExtractedState(class_1297 entity, class_10017 renderState) {
        if (entity == null || renderState == null || entity.method_31481() || !canOptimize(entity)) {
            return;
        }

        // Attaches a plan only if a decision for this entity already exists for the current frame
        // and calls for skipping; no decision is computed here.
        CachedRenderState cached = CACHED_STATES.get(entity);
        if (cached != null
                && cached.decisionFrame == frameIndex
                && cached.interval > 1) {
            associateRenderPlan(renderState, cached.renderPlan);
        }
    }

    /**
     * Returns true when the plan attached to this state strips shadows.
     */
    public static boolean shouldSkipShadowExtraction(class_10017 renderState) {
        // Identity lookup, so only the exact state instance that associateRenderPlan stored
        // matches.
        RenderPlan plan = STATE_PLANS.get(renderState);
        if (plan != null && plan.stripShadows) {
            // Touching lastUsedFrame keeps the plan out of the 240-frame prune while it is still
            // queried.
            plan.lastUsedFrame = frameIndex;
            skippedShadowExtractionsThisFrame++;
            return true;
        }
        return false;
    }

    /**
     * Stores a freshly extracted state for reuse in later frames, or drops the cache
     * entry when the entity no longer qualifies for optimization.
     */
    public static void cacheExtractedState(class_1297 entity, class_10017 renderState, float tickProgress) {
        if (entity == null || renderState == null || entity.method_31481()) {
            return;
        }

        // Drops the entity's decision and any plan tied to this state, so later shadow or layer
        // queries for this state return false.
        if (!canOptimize(entity)) {
            CACHED_STATES.remove(entity);
            STATE_PLANS.remove(renderState);
            return;
        }

        // Reuses this frame's decision if getCachedStateIfSkipping already made it.
        CachedRenderState cached = frameDecisionFor(entity, tickProgress);
        if (cached.interval <= 1) {
            CACHED_STATES.remove(entity);
            STATE_PLANS.remove(renderState);
            return;
        }

        // Simplifications go onto the new state before it is stored, so later reuses start from
        // the already simplified fields.
        applyVisualPlan(renderState, cached.renderPlan);
        cached.renderState = renderState;
        cached.lastUpdatedFrame = frameIndex;
        cached.lastUsedFrame = frameIndex;

        // Periodically prune removed entities and entries unused for a while.
        if (frameIndex % 240L == 0L) {
            // Runs only when a call lands on a frame that is a multiple of 240; an entry idle for
            // more than 240 frames, or whose entity reports method_31481, is removed.
            CACHED_STATES.entrySet().removeIf(entry -> entry.getKey().method_31481()
                    || frameIndex - entry.getValue().lastUsedFrame > 240L);
            // Plans are pruned by age alone, since their keys are render states rather than
            // entities.
            STATE_PLANS.entrySet().removeIf(entry -> frameIndex - entry.getValue().lastUsedFrame > 240L);
        }
    }

    /**
     * applyVisualPlan changes no fields for skipLivingLayers, so this result is the only way that
     * flag takes effect.
     */
    public static boolean shouldSkipLivingEntityLayers(class_10017 renderState) {
        RenderPlan plan = STATE_PLANS.get(renderState);
        if (plan != null && plan.skipLivingLayers) {
            plan.lastUsedFrame = frameIndex;
            skippedLayerPassesThisFrame++;
            return true;
        }
        return false;
    }

    public static int currentFps() {
        return currentFps;
    }

    public static int optimizedEntitiesLastFrame() {
        return lastOptimizedEntities;
    }

    public static int skippedAnimationUpdatesLastFrame() {
        return lastSkippedAnimationUpdates;
    }

    public static int simplifiedEntitiesLastFrame() {
        return lastSimplifiedEntities;
    }

    public static int skippedLayerPassesLastFrame() {
        return lastSkippedLayerPasses;
    }

    public static int skippedShadowExtractionsLastFrame() {
        return lastSkippedShadowExtractions;
    }

    public static OptimizationMode currentMode() {
        return currentMode;
    }

    public static int nearbyEntityCount() {
        return nearbyEntityCount;
    }

    private static boolean canOptimize(class_1297 entity) {
        RennoNexConfig config = RennoNexConfig.get();
        // A disabled config, a null entity, method_31481 being true or method_5805 being false
        // each rule the entity out.
        if (!config.enabled || entity == null || entity.method_31481() || !entity.method_5805()) {
            return false;
        }
        if (minecraft == null || minecraft.field_1724 == null || minecraft.field_1687 == null) {
            return false;
        }
        // The entities in field_1724 and method_1560() are never optimized.
        if (entity == minecraft.field_1724 || entity == minecraft.method_1560()) {
            return false;
        }
        if (isCriticalEntity(entity, config)) {
            return false;
        }

        // The reference entity is method_1560(), falling back to field_1724; method_5858 is
        // compared with the squared limit, so maxOptimizedDistance 64 gives 4096.
        double maxDistanceSq = config.maxOptimizedDistance * config.maxOptimizedDistance;
        return entity.method_5858(minecraft.method_1560() == null ? minecraft.field_1724 : minecraft.method_1560()) <= maxDistanceSq;
    }

    private static boolean isCriticalEntity(class_1297 entity, RennoNexConfig config) {
        // ignorePlayers and ignoreHostileMobs exclude class_1657 and class_1569 only when set; the
        // types below and whatever isCrosshairEntity matches are excluded whatever the config
        // says.
        if (config.ignorePlayers && entity instanceof class_1657) {
            return true;
        }
        if (config.ignoreHostileMobs && entity instanceof class_1569) {
            return true;
        }
        return entity instanceof class_1676
                || entity instanceof class_1541
                || entity instanceof class_1538
                || entity instanceof class_1511
                || entity instanceof class_1510
                || entity instanceof class_1528
                || isCrosshairEntity(entity);
    }

    private static int calculateUpdateInterval(class_1297 entity, float tickProgress) {
        double score = scoreEntity(entity, tickProgress);
        int strengthLevel = effectiveStrengthLevel();

        // Scores of 78 or more always give interval 1, an update every frame.
        if (score >= 78.0) {
            return 1;
        }
        if (score >= 58.0) {
            return switch (strengthLevel) {
                case 0 -> 2;
                case 1 -> 2;
                case 2 -> 3;
                default -> 4;
            };
        }
        if (score >= 36.0) {
            // Lower score bands get longer intervals that grow with the strength level; for
            // example score 40 at level 2 gives 6, a fresh state every sixth frame.
            return switch (strengthLevel) {
                case 0 -> 3;
                case 1 -> 4;
                case 2 -> 6;
                default -> 8;
            };
        }
        if (score >= 20.0) {
            return switch (strengthLevel) {
                case 0 -> 4;
                case 1 -> 8;
                case 2 -> 12;
                default -> 16;
            };
        }

        // Below 20 the longest intervals apply, up to 24 frames at level 3.
        return switch (strengthLevel) {
            case 0 -> 6;
            case 1 -> 10;
            case 2 -> 18;
            default -> 24;
        };
    }

    private static double scoreEntity(class_1297 entity, float tickProgress) {
        class_1297 target = minecraft.method_1560() == null ? minecraft.field_1724 : minecraft.method_1560();
        double distance = Math.sqrt(entity.method_5858(target));

        // Entities within 6.0 of the reference always score 100, giving interval 1.
        if (distance <= 6.0) {
            return 100.0;
        }

        double score = baseImportance(entity);
        if (distance <= 12.0) {
            score += 35.0;
        } else if (distance <= 24.0) {
            score += 20.0;
        } else if (distance <= 48.0) {
            score += 5.0;
        } else {
            // Beyond 48 the penalty grows by 0.45 per unit of distance, capped at 30: distance 80
            // subtracts 14.4, while distance 120 would give 32.4 and subtracts 30.
            score -= Math.min(30.0, (distance - 48.0) * 0.45);
        }

        double facingDot = facingDot(target, entity, tickProgress);
        // facingDot above 0.985 within 64 forces 100 regardless of type or density.
        if (facingDot > 0.985 && distance <= 64.0) {
            return 100.0;
        }
        if (facingDot > 0.45) {
            score += 14.0;
        } else if (facingDot < -0.15) {
            score -= 24.0;
        }

        // Denser surroundings lower the score, pushing entities toward longer intervals.
        if (nearbyEntityCount > 220) {
            score -= 20.0;
        } else if (nearbyEntityCount > 120) {
            score -= 12.0;
        } else if (nearbyEntityCount > 70) {
            score -= 6.0;
        }

        // Clamped to 0 to 100. Example: base 52 at distance 30 with facingDot 0.5 and 100 nearby
        // entities gives 52 + 5 + 14 - 6 = 65, which yields interval 2 at levels 0 and 1.
        return Math.max(0.0, Math.min(100.0, score));
    }

    /**
     * Mutates the state in place and links the plan to it; simplifiedEntitiesThisFrame rises once
     * per call with any flag set, so a reused state is counted again on each frame it is reused.
     */
    private static void applyVisualPlan(class_10017 renderState, RenderPlan plan) {
        if (plan == null) {
            return;
        }

        associateRenderPlan(renderState, plan);
        boolean simplified = false;

        if (plan.stripShadows) {
            renderState.field_61822 = 0.0F;
            renderState.field_61823.clear();
            simplified = true;
        }

        if (plan.hideNameTags) {
            renderState.field_53337 = null;
            renderState.field_53338 = null;
            simplified = true;
        }

        if (plan.suppressFireAnimation) {
            renderState.field_53335 = false;
            simplified = true;
        }

        // No field changes here; callers of shouldSkipLivingEntityLayers carry out the layer skip.
        if (plan.skipLivingLayers) {
            simplified = true;
        }

        if (simplified) {
            simplifiedEntitiesThisFrame++;
        }
    }

    private static void associateRenderPlan(class_10017 renderState, RenderPlan plan) {
        if (plan == null) {
            return;
        }
        STATE_PLANS.put(renderState, plan);
        // Marks the plan as used this frame so the prune keeps it.
        plan.lastUsedFrame = frameIndex;
    }

    private static CachedRenderState frameDecisionFor(class_1297 entity, float tickProgress) {
        // decisionFrame starts at Long.MIN_VALUE, so a new entry always computes its decision on
        // first use.
        CachedRenderState cached = CACHED_STATES.computeIfAbsent(entity, ignored -> new CachedRenderState());
        if (cached.decisionFrame != frameIndex) {
            cached.interval = calculateUpdateInterval(entity, tickProgress);
            // No plan when the interval is 1; callers drop the cache entry in that case.
            cached.renderPlan = cached.interval <= 1
                    ? null
                    : buildRenderPlan(entity, tickProgress, cached.interval);
            cached.decisionFrame = frameIndex;
        }
        return cached;
    }

    private static RenderPlan buildRenderPlan(class_1297 entity, float tickProgress, int interval) {
        RennoNexConfig config = RennoNexConfig.get();
        class_1297 target = minecraft.method_1560() == null ? minecraft.field_1724 : minecraft.method_1560();
        double distance = Math.sqrt(entity.method_5858(target));
        // Anything that is not a class_1309 also counts as low priority.
        boolean lowPriorityType = entity instanceof class_1542
                || entity instanceof class_1531
                || entity instanceof class_1429
                || entity instanceof class_1296
                || !(entity instanceof class_1309);

        RenderPlan plan = new RenderPlan();
        plan.interval = interval;
        // Each flag needs its config switch plus a minimum interval and distance; shadows go
        // first, at interval 3 and distance 16.
        plan.stripShadows = config.reduceFarEntityShadows && interval >= 3 && distance >= 16.0;
        plan.hideNameTags = config.hideDistantLowPriorityNameTags
                && !(entity instanceof class_1657)
                && lowPriorityType
                && interval >= 8
                && distance >= 32.0;
        plan.suppressFireAnimation = config.shaderFriendlyMode
                && lowPriorityType
                && interval >= 10
                && distance >= 48.0;
        // Layers are skipped only at interval 6 or more, distance 32 or more, for class_1309
        // outside the listed types, and only while facingDot stays below 0.97.
        plan.skipLivingLayers = config.shaderFriendlyMode
                && config.simplifyDistantEntityLayers
                && entity instanceof class_1309
                && !(entity instanceof class_1657)
                && !(entity instanceof class_1569)
                && !(entity instanceof class_1510)
                && !(entity instanceof class_1528)
                && interval >= 6
                && distance >= 32.0
                && facingDot(target, entity, tickProgress) < 0.97;

        return plan;
    }

    private static double baseImportance(class_1297 entity) {
        RennoNexConfig config = RennoNexConfig.get();
        // The first matching check wins, so an entity matching several types gets the earliest
        // score; with ignorePlayers or ignoreHostileMobs set, those types score 100.
        if (entity instanceof class_1657) {
            return config.ignorePlayers ? 100.0 : 72.0;
        }
        if (entity instanceof class_1569) {
            return config.ignoreHostileMobs ? 100.0 : 76.0;
        }
        if (entity instanceof class_1531) {
            return 22.0;
        }
        if (entity instanceof class_1542) {
            return 18.0;
        }
        if (entity instanceof class_1429 || entity instanceof class_1296) {
            return 40.0;
        }
        if (entity instanceof class_1309) {
            return 52.0;
        }
        return 36.0;
    }

    private static double facingDot(class_1297 cameraEntity, class_1297 entity, float tickProgress) {
        class_243 eye = cameraEntity.method_5836(tickProgress);
        class_243 toEntity = entity.method_5836(tickProgress).method_1020(eye);
        double lengthSq = toEntity.method_1027();
        // Returns 1.0 when the two method_5836 points lie within about 0.0003 of each other
        // (squared length under 1.0E-7), before method_1029 is applied to the offset.
        if (lengthSq < 1.0E-7) {
            return 1.0;
        }
        class_243 view = cameraEntity.method_5828(tickProgress).method_1029();
        return view.method_1026(toEntity.method_1029());
    }

    private static boolean isCrosshairEntity(class_1297 entity) {
        if (minecraft == null) {
            return false;
        }
        // Matches either field_1692, or the entity from method_17782 when field_1765 is a
        // class_3966.
        if (minecraft.field_1692 == entity) {
            return true;
        }

        class_239 hitResult = minecraft.field_1765;
        return hitResult instanceof class_3966 entityHitResult && entityHitResult.method_17782() == entity;
    }

    private static void refreshLightweightPosition(class_1297 entity, class_10017 renderState, float tickProgress) {
        // Each coordinate is interpolated by tickProgress from the previous value to the current
        // one: previous 10, current 12 and tickProgress 0.25 give 10.5.
        renderState.field_53325 = entity.field_6038 + (entity.method_23317() - entity.field_6038) * tickProgress;
        renderState.field_53326 = entity.field_5971 + (entity.method_23318() - entity.field_5971) * tickProgress;
        renderState.field_53327 = entity.field_5989 + (entity.method_23321() - entity.field_5989) * tickProgress;

        class_1297 target = minecraft.method_1560() == null ? minecraft.field_1724 : minecraft.method_1560();
        if (target != null) {
            // field_53332 is recomputed from the target with method_5649 at the new coordinates
            // and is left unchanged when there is no target.
            renderState.field_53332 = target.method_5649(renderState.field_53325, renderState.field_53326, renderState.field_53327);
        }
    }

    private static int effectiveStrengthLevel() {
        OptimizationStrength configured = RennoNexConfig.get().optimizationStrength;
        // More than 70 nearby entities raise the configured level by one, capped at 3: level 2
        // with 90 nearby gives 3.
        int densityBoost = nearbyEntityCount > 70 ? 1 : 0;
        return Math.min(3, configured.level() + densityBoost);
    }

    private static OptimizationMode modeForLevel(int level) {
        // Levels 3 and above map to TURBO.
        return switch (level) {
            case 0 -> OptimizationMode.LOW;
            case 1 -> OptimizationMode.MEDIUM;
            case 2 -> OptimizationMode.HIGH;
            default -> OptimizationMode.TURBO;
        };
    }

    private static int countNearbyEntities(class_4184 camera, float tickProgress) {
        if (minecraft == null || minecraft.field_1687 == null || camera == null) {
            return 0;
        }

        class_243 cameraPosition = camera.method_71156();
        // The radius is maxOptimizedDistance capped at 64, so the count can cover a smaller area
        // than canOptimize does.
        double maxDistance = Math.min(64.0, RennoNexConfig.get().maxOptimizedDistance);
        double maxDistanceSq = maxDistance * maxDistance;
        int count = 0;
        for (class_1297 entity : minecraft.field_1687.method_18112()) {
            // field_1724 is excluded; every other entity from method_18112 within the squared
            // radius of the camera position is counted.
            if (entity == minecraft.field_1724) {
                continue;
            }
            if (entity.method_5707(cameraPosition) <= maxDistanceSq) {
                count++;
            }
        }
        return count;
    }

    /**
     * Per-entity record: decisionFrame is when interval and plan were computed, lastUpdatedFrame
     * the last fresh extraction and lastUsedFrame the last use, which the prune checks.
     */
    @Environment(EnvType.CLIENT)
    private static final class CachedRenderState {
        private class_10017 renderState;
        private RenderPlan renderPlan;
        private long decisionFrame = Long.MIN_VALUE;
        private int interval;
        private long lastUpdatedFrame;
        private long lastUsedFrame;
    }

    /**
     * Simplification flags chosen for one entity in one frame; interval records the value the plan
     * was built for, and lastUsedFrame keeps the plan from being pruned.
     */
    @Environment(EnvType.CLIENT)
    private static final class RenderPlan {
        private int interval;
        private boolean stripShadows;
        private boolean hideNameTags;
        private boolean suppressFireAnimation;
        private boolean skipLivingLayers;
        private long lastUsedFrame;
    }
}
