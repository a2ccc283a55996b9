// Stand-in for DataFixerUpper's Codec: turns a value into a tag and back.
package com.mojang.serialization;

import java.util.function.Function;

import net.minecraft.nbt.Tag;

/**
 * DataFixerUpper's codecs encode through DynamicOps into a DataResult; these return a Tag
 * directly.
 */
public interface Codec<A> {
    Tag encode(A value);

    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            public Tag encode(A value) { return encoder.apply(value); }

            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), t -> to.apply(decode(t)));
    }
}
