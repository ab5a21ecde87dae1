/*
 * Checks DBSCAN over a distance matrix of the test segments. A plain run must find the four groups
 * and leave the two outliers as noise. Each noise option must then merge the outliers into
 * clusters or keep them as clusters of their own.
 */
package cz.muni.fi.mwcl.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;

import java.util.List;

import org.junit.jupiter.api.Test;

class DbscanAlgorithmTest {

    private final List<Clusterable> segments = TestData.segments();
    private final DbscanAlgorithm dbscan = new DbscanAlgorithm(new DistanceMatrix(segments));

    @Test
    void findsTheGroupsAndLeavesTheOutliersOut() {
        // 15 lies well above every within-group distance (below 4) and far below every other one
        // (150 or more), so each group forms one cluster and the outliers stay unreached.
        ClusteringSummary summary = dbscan.getClustering(15f, 3);

        assertEquals(4, summary.getClustersNumber());
        // Only clustered objects are counted, so the two outliers are left out of the 26.
        assertEquals(24, summary.getObjectsNumber());
        assertEquals(24, TestData.assertGroups(summary.getClustering().getClusters(), segments));
        // The noise is the segments found in no cluster, here the two outliers in input order.
        assertEquals(segments.subList(24, 26), summary.getClustering().getNoise(segments));
        assertThrows(IndexOutOfBoundsException.class, () -> dbscan.getClustering(15f, 26));
    }

    @Test
    void noiseOptionsHandleTheOutliers() {
        // MERGE: each outlier joins its nearest cluster
        ClusteringSummary merged = dbscan.getClustering(NoiseOption.MERGE(), 15f, 3);
        assertEquals(4, merged.getClustersNumber());
        // After merging, the objects count covers all 26 segments while the cluster count stays at
        // four.
        assertEquals(26, merged.getObjectsNumber());
        assertEquals(26, merged.getClustering().getObjects().size());

        // SINGLE, and COMBINED with a threshold below the outliers' distances: clusters of their own
        for (NoiseOption option : new NoiseOption[] {NoiseOption.SINGLE(), NoiseOption.COMBINED(100f)}) {
            // Every outlier lies more than 750 from anything, so both options leave each outlier
            // alone and the count rises from 4 to 6.
            ClusteringSummary summary = dbscan.getClustering(option, 15f, 3);
            assertEquals(6, summary.getClustersNumber());
            assertEquals(26, TestData.assertGroups(summary.getClustering().getClusters(), segments));
            // The attribute holds the option's string form, which differs between SINGLE and
            // COMBINED.
            assertEquals(option.toString(), summary.getAdditionalAttributes().get("Noise handling"));
        }

        // COMBINED with a threshold above them behaves as MERGE
        assertEquals(4, dbscan.getClustering(NoiseOption.COMBINED(1000f), 15f, 3).getClustersNumber());
    }
}
