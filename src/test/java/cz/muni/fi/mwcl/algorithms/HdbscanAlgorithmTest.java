/*
 * Checks HDBSCAN over the test segments. A plain run must yield the four groups with the two
 * outliers left out. A run with the SINGLE noise option must also turn each outlier into a cluster
 * of its own.
 */
package cz.muni.fi.mwcl.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;

import java.util.List;

import org.junit.jupiter.api.Test;

class HdbscanAlgorithmTest {

    @Test
    void findsTheGroupsPlainAndWithNoiseOption() {
        List<Clusterable> segments = TestData.segments();
        HdbscanAlgorithm hdbscan = new HdbscanAlgorithm(segments);

        // Only the 24 group segments are clustered, so assertGroups counts 24.
        ClusteringSummary plain = hdbscan.getClustering(3);
        assertEquals(4, plain.getClustersNumber());
        assertEquals(24, TestData.assertGroups(plain.getClustering().getClusters(), segments));

        ClusteringSummary single = hdbscan.getClustering(NoiseOption.SINGLE(), 3, 2);
        // Six clusters with 26 objects means the two outliers were added back as separate
        // clusters.
        assertEquals(6, single.getClustersNumber());
        assertEquals(26, single.getObjectsNumber());
        assertEquals(26, TestData.assertGroups(single.getClustering().getClusters(), segments));
    }
}
