/*
 * Tests DistanceMatrix and DistanceMatrixUpdatable on the test segments. It compares threaded and
 * single-threaded computation, checks that an uncomputed matrix throws, and checks that a matrix
 * of two objects still computes. It verifies core distances against the largest of the pair
 * distance and the two core distances. It checks how mergeRows applies each linkage and which
 * arguments it rejects.
 */
package cz.muni.fi.mwcl.distanceMatrix.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.exceptions.DistanceMatrixEmptyException;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMax;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMin;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateUPGMA;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateWPGMA;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class DistanceMatrixTest {

    private final List<Clusterable> segments = TestData.segments();

    @Test
    void threadedAndSingleThreadedComputationAgree() {
        DistanceMatrix threaded = new DistanceMatrix(segments);
        threaded.compute(4);
        DistanceMatrix single = new DistanceMatrix(segments);
        // Output is captured so that the progress message of the single-threaded run can be
        // counted.
        String out = TestData.captureOut(() -> single.compute(1));

        // One message shows that compute(1) ran the computation exactly once.
        assertEquals(1, TestData.count(out, "Computing distance matrix..."), "computed more than once");
        for (Clusterable first : segments) {
            // The diagonal is not stored; a segment's distance to itself must read as 0.
            assertEquals(0, threaded.getDistance(first, first));
            for (Clusterable second : segments) {
                // Only the upper triangle is stored (row i, column j holds objects i and i + j +
                // 1), so checking every ordered pair also tests lookups with the indexes swapped.
                assertEquals(first.getDistance(second), threaded.getDistance(first, second));
                assertEquals(threaded.getDistance(first, second), single.getDistance(first, second));
                assertEquals(threaded.getDistance(first, second), threaded.getDistance(second, first));
            }
        }
    }

    @Test
    void uncomputedMatrixThrowsAndTwoObjectsCompute() {
        DistanceMatrix matrix = new DistanceMatrix(segments);
        // Distances cannot be read before compute has been called.
        assertThrows(DistanceMatrixEmptyException.class, () -> matrix.getDistance(segments.get(0), segments.get(1)));

        for (int threads : new int[] {1, 4}) {
            // Two segments give a single stored distance, so four threads outnumber the rows to
            // fill; the matrix must still come out complete.
            DistanceMatrix pair = new DistanceMatrix(segments.subList(0, 2));
            pair.compute(threads);
            assertTrue(pair.isComputed());
            assertEquals(segments.get(0).getDistance(segments.get(1)), pair.getDistance(segments.get(0), segments.get(1)));
        }
    }

    @Test
    void coreDistancesMatrixHoldsTheLargestOfDistanceAndCoreDistances() {
        DistanceMatrix matrix = new DistanceMatrix(segments);
        matrix.compute();
        // The argument 3 matches the third-nearest neighbour used by coreDistance below.
        DistanceMatrix core = matrix.getCoreDistancesMatrix(3);

        // The pairs cover the same group (0 and 4, since 4 % 4 = 0), different groups (0 and 1),
        // and a group segment with an outlier (4 and 24).
        for (int[] pair : new int[][] {{0, 4}, {0, 1}, {4, 24}}) {
            Clusterable first = segments.get(pair[0]);
            Clusterable second = segments.get(pair[1]);
            float expected = Math.max(matrix.getDistance(first, second),
                    Math.max(coreDistance(matrix, first), coreDistance(matrix, second)));
            assertEquals(expected, core.getDistance(first, second));
        }
    }

    /**
     * Core distance here is the third-smallest distance from the object to the other segments. The
     * object itself is skipped by identity, so its zero self-distance is not counted.
     */
    private float coreDistance(DistanceMatrix matrix, Clusterable object) {
        List<Float> distances = new ArrayList<>();
        for (Clusterable other : segments) {
            if (other != object) {
                distances.add(matrix.getDistance(object, other));
            }
        }
        Collections.sort(distances);
        return distances.get(2);
    }

    @Test
    void mergeRowsAppliesEachLinkage() {
        List<Clusterable> five = segments.subList(0, 5);
        AbstractMatrixUpdateFunction[] linkages = {new MatrixUpdateMin(), new MatrixUpdateMax(),
            new MatrixUpdateUPGMA(), new MatrixUpdateWPGMA()};
        for (AbstractMatrixUpdateFunction linkage : linkages) {
            // mergeRows changes the matrix, so each linkage gets a freshly computed one.
            DistanceMatrixUpdatable matrix = new DistanceMatrixUpdatable(five);
            matrix.compute();
            float[] before1 = new float[5];
            float[] before3 = new float[5];
            // Rows 1 and 3 are copied before the merge so that the expected values can be rebuilt
            // from the old distances.
            for (int i = 0; i < 5; i++) {
                before1[i] = matrix.getDistance(1, i);
                before3[i] = matrix.getDistance(3, i);
            }

            // sizes 3 and 1 go with indexes 1 and 3, whichever order they are given in
            matrix.mergeRows(3, 1, 1, 3, linkage);

            // row above, column read from another row and column read from row 3
            for (int other : new int[] {0, 2, 4}) {
                // The merged distances are written to the lower index 1.
                assertEquals(linkage.getUpdatedDistance(before1[other], before3[other], 3, 1),
                        matrix.getDistance(1, other), linkage + " at " + other);
                // Row 3 keeps its old values.
                assertEquals(before3[other], matrix.getDistance(3, other));
            }
        }
    }

    @Test
    void mergeRowsChecksBothClusterSizes() {
        DistanceMatrixUpdatable matrix = new DistanceMatrixUpdatable(segments.subList(0, 4));
        matrix.compute();
        AbstractMatrixUpdateFunction linkage = new MatrixUpdateMin();

        // A zero size is rejected first for the first cluster and then for the second.
        assertThrows(IllegalArgumentException.class, () -> matrix.mergeRows(0, 1, 0, 1, linkage));
        assertThrows(IllegalArgumentException.class, () -> matrix.mergeRows(0, 1, 1, 0, linkage));
        // Index 4 lies past the four objects.
        assertThrows(IndexOutOfBoundsException.class, () -> matrix.mergeRows(0, 4, 1, 1, linkage));
    }
}
