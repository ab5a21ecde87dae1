/*
 * Checks that single-threaded and threaded k-medoids both recover the four groups and the two
 * outliers with six pivots. It also checks that asking for more pivots than there are objects
 * fails quickly with an exception.
 */
package cz.muni.fi.mwcl.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class KmedoidsAlgorithmTest {

    @Test
    void singleThreadedAndThreadedFindTheGroups() {
        List<Clusterable> segments = TestData.segments();
        KmedoidsAlgorithm algorithm = new KmedoidsAlgorithm(segments);

        // a pivot distance threshold of 25 spreads the six pivots over the groups and outliers
        for (ClusteringSummary summary : new ClusteringSummary[] {
            algorithm.getClusteringSingleThread(6, 5, 25f), algorithm.getClustering(6, 5, 25f)}) {
            // Six clusters holding all 26 segments, checked by assertGroups, leave exactly one
            // cluster per group and per outlier.
            assertEquals(6, summary.getClustersNumber());
            assertEquals(26, TestData.assertGroups(summary.getClustering().getClusters(), segments));
        }
    }

    @Test
    void morePivotsThanObjectsThrows() {
        KmedoidsAlgorithm algorithm = new KmedoidsAlgorithm(TestData.segments());
        // The preemptive timeout runs the calls on another thread and abandons them after ten
        // seconds, so a pivot search that never ends fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            // 27 pivots exceed the 26 segments.
            assertThrows(IllegalArgumentException.class, () -> algorithm.getClusteringSingleThread(27, 1));
            assertThrows(IllegalArgumentException.class, () -> algorithm.getClustering(27, 1));
        });
    }
}
