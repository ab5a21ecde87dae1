/*
 * Checks DistanceHeap's pair indexing, and that pop returns entries in ascending distance after
 * updates and a removal.
 */
package cz.muni.fi.mwcl.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class DistanceHeapTest {

    @Test
    void getSumAndGetPairFromSumInvertEachOther() {
        DistanceHeap heap = new DistanceHeap(5);
        int expected = 0;
        for (int first = 0; first < 5; first++) {
            for (int second = first + 1; second < 5; second++) {
                // Pairs are numbered in row order, with the larger index passed first: for 5
                // objects, (0,1)→0, (0,2)→1, … (3,4)→9.
                assertEquals(expected, heap.getSum(second, first));
                Pair<Integer> pair = heap.getPairFromSum(expected);
                assertEquals(first, pair.getFirst());
                assertEquals(second, pair.getSecond());
                expected++;
            }
        }
        // Ten indices, 5 × 4 / 2, fill the heap's maximum size.
        assertEquals(heap.getMaxSize(), expected);
    }

    @Test
    void popsInDistanceOrderAfterUpdatesAndRemovals() {
        DistanceHeap heap = new DistanceHeap(4);
        float[] distances = {5f, 3f, 8f, 1f, 7f, 2f};
        for (int reference = 0; reference < distances.length; reference++) {
            heap.insert(distances[reference], reference);
        }
        heap.update(9f, 1, 2);   // reference 3 from 1 to 9
        heap.update(0.5f, 2, 3); // reference 5 from 2 to 0.5
        heap.remove(0, 2);       // reference 1
        assertEquals(5, heap.getSize());
        assertEquals(9f, heap.getDistance(3));

        // The distances are now 0.5, 5, 7, 8 and 9 for references 5, 0, 4, 2 and 3; reference 1
        // was removed.
        int[] order = {5, 0, 4, 2, 3};
        for (int reference : order) {
            assertEquals(reference, heap.pop().getPairReference());
        }
        // An emptied heap returns null.
        assertNull(heap.pop());
    }
}
