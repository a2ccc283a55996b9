// Stand-in for Minecraft's CompoundTag: named values, plus a binary form for the network.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = Codec.of(t -> t, t -> (CompoundTag) t);

    // Values are tags or the boxed primitives Byte, Integer, Long, Float and int[] (UUIDs).
    private final Map<String, Object> values = new LinkedHashMap<>();

    public int getId() { return TAG_COMPOUND; }

    public Set<String> getAllKeys() { return values.keySet(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public void put(String key, Tag tag) { values.put(key, tag); }

    public void putString(String key, String value) { values.put(key, StringTag.valueOf(value)); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putFloat(String key, float value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void putUUID(String key, UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        values.put(key, new int[]{(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    public boolean hasUUID(String key) { return values.get(key) instanceof int[] a && a.length == 4; }

    public UUID getUUID(String key) {
        int[] a = (int[]) values.get(key);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    /**
     * Numbers, booleans and UUIDs give null here because they are stored unwrapped; Minecraft's
     * CompoundTag returns their own tags, such as IntTag or IntArrayTag.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }

    public String getString(String key) { return values.get(key) instanceof StringTag s ? s.value() : ""; }

    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    public float getFloat(String key) { return values.get(key) instanceof Number n ? n.floatValue() : 0F; }

    public boolean getBoolean(String key) { return getInt(key) != 0; }

    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        return values.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == type) ? l : new ListTag();
    }

    public CompoundTag copy() {
        CompoundTag out = new CompoundTag();
        values.forEach((k, v) -> out.values.put(k, v instanceof Tag t ? t.copy() : v instanceof int[] a ? a.clone() : v));
        return out;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || !c.values.keySet().equals(values.keySet())) return false;
        for (String k : values.keySet()) if (!Arrays.deepEquals(new Object[]{values.get(k)}, new Object[]{c.values.get(k)})) return false;
        return true;
    }

    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    @Override
    public String toString() { return values.toString(); }

    // ---- binary form: a type byte, then the value ----

    public void write(ByteBuf buf) {
        // The entries follow directly, with no leading type byte, and a zero byte ends them;
        // Minecraft's network form first writes the compound's type byte, and its strings use
        // Java's modified UTF-8 rather than the standard UTF-8 written here.
        for (Map.Entry<String, Object> e : values.entrySet()) {
            writeValue(buf, e.getKey(), e.getValue());
        }
        buf.writeByte(0);
    }

    private static void writeValue(ByteBuf buf, String name, Object v) {
        int type = v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof Long ? 4 : v instanceof Float ? 5
                : v instanceof int[] ? 11 : ((Tag) v).getId();
        buf.writeByte(type);
        if (name != null) writeString(buf, name);
        switch (type) {
            case 1 -> buf.writeByte((Byte) v);
            case 3 -> buf.writeInt((Integer) v);
            case 4 -> buf.writeLong((Long) v);
            case 5 -> buf.writeFloat((Float) v);
            case 11 -> {
                int[] a = (int[]) v;
                buf.writeInt(a.length);
                for (int i : a) buf.writeInt(i);
            }
            case TAG_STRING -> writeString(buf, ((StringTag) v).value());
            // A list is written as its count, then each element with its own type byte; Minecraft
            // writes the element type once, before the count, and the elements without type bytes.
            case 9 -> {
                buf.writeInt(((ListTag) v).size());
                for (Tag t : ((ListTag) v).list) writeValue(buf, null, t);
            }
            default -> ((CompoundTag) v).write(buf);
        }
    }

    public static CompoundTag read(ByteBuf buf) {
        CompoundTag tag = new CompoundTag();
        for (int type = buf.readByte(); type != 0; type = buf.readByte()) {
            String name = readString(buf);
            tag.values.put(name, readValue(buf, type));
        }
        return tag;
    }

    private static Object readValue(ByteBuf buf, int type) {
        switch (type) {
            case 1: return buf.readByte();
            case 3: return buf.readInt();
            case 4: return buf.readLong();
            case 5: return buf.readFloat();
            case 11: {
                int[] a = new int[buf.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = buf.readInt();
                return a;
            }
            case TAG_STRING: return StringTag.valueOf(readString(buf));
            case 9: {
                ListTag list = new ListTag();
                for (int n = buf.readInt(); n > 0; n--) list.add((Tag) readValue(buf, buf.readByte()));
                return list;
            }
            default: return read(buf);
        }
    }

    private static void writeString(ByteBuf buf, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
    }

    private static String readString(ByteBuf buf) {
        byte[] bytes = new byte[buf.readUnsignedShort()];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
