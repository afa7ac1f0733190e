/*
 * Byte-array slicing and joining plus a collection-size estimate, each a direct call into
 * kotlin.collections with no state.
 */
package collections;

import java.util.Collection;

import kotlin.collections.ArraysKt;

/** The Kotlin collection functions the Java code calls, under one name; each hands on to kotlin.collections. */
public final class CollectionUtils {

    public static byte[] copyOfRange(byte[] bytes, int fromIndex, int toIndex) {
        // toIndex is exclusive: (b, 2, 5) gives 3 bytes, and an index past b's size throws.
        return ArraysKt.copyOfRange(bytes, fromIndex, toIndex);
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // Builds a new array holding first's bytes followed by second's.
        return ArraysKt.plus(first, second);
    }

    /** The size of a collection, else 10: Kotlin's default capacity for a mapped iterable. */
    public static int sizeOrDefault(Iterable iterable) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
