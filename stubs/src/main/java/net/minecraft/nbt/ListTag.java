// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    final List<Tag> list = new ArrayList<>();

    /**
     * Accepts tags of any type; vanilla's ListTag refuses one whose type differs from its
     * elements.
     */
    public boolean add(Tag tag) { return list.add(tag); }

    public int size() { return list.size(); }

    public boolean isEmpty() { return list.isEmpty(); }


    public String getString(int i) { return i < list.size() && list.get(i) instanceof StringTag s ? s.value() : ""; }

    public int getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    public int getId() { return 9; }

    public ListTag copy() {
        ListTag out = new ListTag();
        for (Tag t : list) out.add(t.copy());
        return out;
    }

    @Override
    public boolean equals(Object o) { return o instanceof ListTag l && l.list.equals(list); }

    @Override
    public int hashCode() { return list.hashCode(); }

    @Override
    public String toString() { return list.toString(); }
}
