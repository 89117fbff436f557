/*
 * Exposes arrays as List views that share the array's storage.
 */
package app.collections;

import java.util.Arrays;
import java.util.List;

public class ArrayViews {
    public static <T> List<T> toList(T[] array) {
        // Fixed size: add and remove throw, while set writes through.
        return Arrays.asList(array);
    }
}
