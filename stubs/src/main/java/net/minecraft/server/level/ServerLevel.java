// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: blocks, entities, players, structures, time, rules and saved data of one level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level {
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final DimensionDataStorage dataStorage;
    private final GameRules gameRules = new GameRules();
    private final StructureManager structureManager = new StructureManager();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<ChunkPos> loadedChunks = new HashSet<>();
    private long gameTime;

    public ServerLevel(DimensionDataStorage dataStorage, long seed) {
        super(seed);
        this.dataStorage = dataStorage;
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        gameTime++;
        for (ServerPlayer player : List.copyOf(players)) {
            BlockPos p = player.m_20183_();
            // Chunks within two of the player's chunk load once and never unload; Minecraft loads
            // by view distance and unloads chunks.
            for (int cx = (p.m_123341_() >> 4) - 2; cx <= (p.m_123341_() >> 4) + 2; cx++) {
                for (int cz = (p.m_123343_() >> 4) - 2; cz <= (p.m_123343_() >> 4) + 2; cz++) {
                    ChunkPos chunk = new ChunkPos(cx, cz);
                    if (loadedChunks.add(chunk)) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(this, new ChunkAccess(chunk)));
                }
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    public long m_46467_() {
        return gameTime;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public GameRules m_46469_() {
        return gameRules;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    public StructureManager m_215010_() {
        return structureManager;
    }

    public RandomSource m_213780_() {
        return f_46441_;
    }

    /**
     * A blank difficulty is returned for every position, unlike Minecraft, where it depends on
     * difficulty and time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        blocks.put(pos.m_7949_(), state);
    }

    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = from.m_123341_(); x <= to.m_123341_(); x++)
            for (int y = from.m_123342_(); y <= to.m_123342_(); y++)
                for (int z = from.m_123343_(); z <= to.m_123343_(); z++) setBlock(new BlockPos(x, y, z), state);
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, BlockState.AIR);
    }

    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).fluid();
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())) != BlockState.AIR) return new BlockPos(pos.m_123341_(), y + 1, pos.m_123343_());
        }
        return new BlockPos(pos.m_123341_(), MIN_Y, pos.m_123343_());
    }

    /**
     * Only block shapes are tested here; Minecraft also counts the world border and solid
     * entities.
     */
    public boolean m_45772_(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++)
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++)
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++)
                    if (!m_8055_(new BlockPos(x, y, z)).shape().m_83281_()) return false;
        return true;
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * No join event is posted here, unlike Forge, which fires EntityJoinLevelEvent.
     */
    public boolean m_7967_(Entity entity) {
        return !entities.contains(entity) && entities.add(entity);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_142425_(EntityType<T> type, AABB box, Predicate<? super T> filter) {
        // An entity matches when its position lies in the box; Minecraft tests its bounding box
        // against the box.
        return (List<T>) entities.stream().filter(e -> e.m_6095_() == type && box.contains(e.getX(), e.getY(), e.getZ()) && filter.test((T) e)).toList();
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast).filter(e -> box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e)).toList();
    }
}
