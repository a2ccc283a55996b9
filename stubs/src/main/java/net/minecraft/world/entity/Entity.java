// Stand-in for Minecraft's Entity: position, rotation, box, id, UUID and NeoForge data attachments.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class Entity {
    private static int nextId;

    private final EntityType<?> type;
    private Level level;
    private int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;
    private boolean shiftKeyDown;
    public int tickCount;
    protected final RandomSource random = RandomSource.create();
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public RandomSource getRandom() { return random; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getBbWidth() { return type.getWidth() * boxScale(); }

    public float getBbHeight() { return type.getHeight() * boxScale(); }

    protected float boxScale() { return 1.0F; }

    public AABB getBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    /**
     * Uses 0.85 of the box height for every type; the game sets eye height per type, such as 1.62
     * for a standing player.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + getBbHeight() * 0.85, z); }

    /**
     * Ignores partialTick, unlike the game, which blends toward the previous tick's rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public boolean isSpectator() { return false; }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public Component getDisplayName() { return type.getDescription(); }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- data attachments ----

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        AttachmentType<T> t = type.get();
        return (T) attachments.computeIfAbsent(t, k -> t.create());
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(Supplier<AttachmentType<T>> type) {
        return Optional.ofNullable((T) attachments.get(type.get()));
    }

    public <T> void setData(Supplier<AttachmentType<T>> type, T value) { attachments.put(type.get(), value); }

    /** Copies the attachments that survive death through their codecs, as NeoForge does when a player respawns. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyAttachmentsOnDeath(Entity from) {
        from.attachments.forEach((t, v) -> {
            if (t.copiesOnDeath()) attachments.put(t, t.codec().decode(((AttachmentType) t).codec().encode(v)));
        });
    }

    // ---- saving ----

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean save(CompoundTag tag) {
        // Writes only id, UUID and attachments; the game also writes position, motion and
        // rotation, so an entity reloaded here starts at 0, 0, 0.
        tag.putString("id", net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE.getKey(type).toString());
        tag.putUUID("UUID", uuid);
        CompoundTag data = new CompoundTag();
        attachments.forEach((t, v) -> {
            if (t.codec() != null) data.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(t).toString(), ((AttachmentType) t).codec().encode(v));
        });
        tag.put("neoforge:attachments", data);
        return true;
    }

    public void load(CompoundTag tag) {
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        CompoundTag data = tag.getCompound("neoforge:attachments");
        for (String key : data.getAllKeys()) {
            AttachmentType<?> t = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            if (t != null && t.codec() != null) attachments.put(t, t.codec().decode(data.get(key)));
        }
    }
}
