/*
 * Checks that ArrayViews.toList gives a fixed-size view of the array: writes go both ways, while
 * add and remove throw UnsupportedOperationException.
 */
package app.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ArrayViewsTest {
    @Test
    fun listWritesThroughAndCannotGrowOrShrink() {
        val array = arrayOf("a", "b")
        val list = ArrayViews.toList(array)
        list[1] = "c"
        assertEquals("c", array[1])
        array[0] = "d"
        assertEquals("d", list[0])
        assertThrows(UnsupportedOperationException::class.java) { list.add("e") }
        assertThrows(UnsupportedOperationException::class.java) { list.removeAt(0) }
    }
}
