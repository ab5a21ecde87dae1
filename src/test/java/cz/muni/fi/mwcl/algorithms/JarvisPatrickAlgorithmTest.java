/*
 * Checks that the nearest-neighbour variant and the improved variant of Jarvis-Patrick both split
 * the test segments into the four groups plus the two outliers.
 */
package cz.muni.fi.mwcl.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.List;

import org.junit.jupiter.api.Test;

class JarvisPatrickAlgorithmTest {

    @Test
    void nearestNeighbourAndImprovedVariantsFindTheGroups() {
        List<Clusterable> segments = TestData.segments();
        JarvisPatrickAlgorithm algorithm = new JarvisPatrickAlgorithm(segments);

        for (ClusteringSummary summary : new ClusteringSummary[] {
            algorithm.getClustering(5, 3), algorithm.getClusteringImproved(15f, 0.5f)}) {
            assertEquals(6, summary.getClustersNumber());
            // 26 clustered segments in six clusters, together with assertGroups, means each
            // outlier ends up alone.
            assertEquals(26, TestData.assertGroups(summary.getClustering().getClusters(), segments));
        }
    }
}
