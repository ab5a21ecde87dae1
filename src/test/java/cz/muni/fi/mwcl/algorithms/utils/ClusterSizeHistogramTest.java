/*
 * Builds a clustering with cluster sizes 1, 5, 6 and 11. It checks the histogram's minimum and
 * maximum sizes, its column count and the start of its text form.
 */
package cz.muni.fi.mwcl.algorithms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClusterSizeHistogramTest {

    @Test
    void countsClustersInTheirSizeColumns() {
        // The clusters overlap as prefixes of the same list; the histogram looks only at sizes, so
        // the overlap does not matter.
        List<Clusterable> segments = TestData.segments();
        // sizes 1, 5, 6 and 11
        Clustering clustering = new Clustering(List.of(new Cluster(segments.get(0)),
                new Cluster(segments.subList(0, 5)), new Cluster(segments.subList(0, 6)),
                new Cluster(segments.subList(0, 11))));

        ClusterSizeHistogram histogram = new ClusterSizeHistogram(clustering);

        assertEquals(1, histogram.getMinSize());
        assertEquals(11, histogram.getMaxSize());
        assertEquals(12, histogram.getColumnsNumber());
        // Each line is a size range and its cluster count. Sizes 1, 5, 6 and 11 land one each in
        // the first four ranges, and the range 21 - 30 stays empty.
        assertTrue(histogram.toString().startsWith(
                "Minimum cluster size: 1\nMaximum cluster size: 11\n1,1\n2 - 5,1\n6 - 10,1\n11 - 20,1\n21 - 30,0\n"),
                histogram.toString());
    }
}
