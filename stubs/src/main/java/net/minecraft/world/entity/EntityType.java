// Stand-in for Minecraft's EntityType: a factory, a box size and default attributes per type.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private static final Map<String, EntityType<?>> ALL = new LinkedHashMap<>();

    public static final EntityType<Player> PLAYER = make("player", null, 0.6F, 1.8F, 20, 0.1, 1);
    public static final EntityType<Cow> COW = make("cow", Cow::new, 0.9F, 1.4F, 10, 0.2, -1);
    public static final EntityType<Sheep> SHEEP = make("sheep", Sheep::new, 0.9F, 1.3F, 8, 0.23, -1);
    public static final EntityType<Goat> GOAT = make("goat", Goat::new, 0.9F, 1.3F, 10, 0.2, 2);
    public static final EntityType<Zombie> ZOMBIE = make("zombie", Zombie::new, 0.6F, 1.95F, 20, 0.23, 3);
    public static final EntityType<Slime> SLIME = make("slime", Slime::new, 0.52F, 0.52F, 1, 0.2, 0);
    public static final EntityType<WitherBoss> WITHER = make("wither", WitherBoss::new, 0.9F, 3.5F, 300, 0.6, -1);
    public static final EntityType<ItemEntity> ITEM = make("item", null, 0.25F, 0.25F, 0, 0, -1);

    @Nullable private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final Map<Holder<Attribute>, Double> attributes = new LinkedHashMap<>();

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    // A negative attack damage means the type has no such attribute.
    private static <T extends Entity> EntityType<T> make(String id, @Nullable EntityFactory<T> factory, float width,
            float height, double health, double speed, double attack) {
        EntityType<T> type = new EntityType<>(factory, width, height);
        type.attributes.put(Attributes.MAX_HEALTH, health);
        type.attributes.put(Attributes.MOVEMENT_SPEED, speed);
        type.attributes.put(Attributes.ARMOR, id.equals("zombie") ? 2.0 : id.equals("wither") ? 4.0 : 0.0);
        type.attributes.put(Attributes.SCALE, 1.0);
        if (attack >= 0) type.attributes.put(Attributes.ATTACK_DAMAGE, attack);
        ALL.put(id, type);
        return type;
    }

    public static void bootstrap() {
        ALL.forEach((id, type) -> BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(id), type));
    }

    public Map<Holder<Attribute>, Double> defaultAttributes() { return attributes; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    @Nullable
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public boolean is(TagKey<EntityType<?>> tag) { return tag.contains(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    public Component getDescription() {
        return Component.translatable(BuiltInRegistries.ENTITY_TYPE.getKey(this).toLanguageKey("entity"));
    }

    @Nullable
    public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(tag.getString("id")));
        Entity entity = type == null ? null : type.create(level);
        if (entity == null) return null;
        // Loads no passengers, unlike the game, which also reads the Passengers list and mounts
        // each one.
        entity.load(tag);
        return onLoaded.apply(entity);
    }
}
