/*
 * Checks that agglomerative clustering finds the four prototype groups and the two outliers as six
 * clusters. It does this for both the matrix variant and the heap variant, and with each of the
 * four linkage criteria. It also checks that cluster counts outside the valid range are rejected.
 * Each test instance builds the algorithm once over its own freshly loaded segments.
 */
package cz.muni.fi.mwcl.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMax;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMin;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateUPGMA;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateWPGMA;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.List;

import org.junit.jupiter.api.Test;

class AgglomerativeAlgorithmTest {

    private final List<Clusterable> segments = TestData.segments();
    private final AgglomerativeAlgorithm algorithm = new AgglomerativeAlgorithm(segments);

    @Test
    void matrixAndHeapVariantsFindTheGroupsWithEachLinkage() {
        AbstractMatrixUpdateFunction[] linkages = {new MatrixUpdateMin(), new MatrixUpdateMax(),
            new MatrixUpdateUPGMA(), new MatrixUpdateWPGMA()};
        // Within-group distances lie below 4 and all others are 150 or more, so every linkage
        // should cut the tree at the same six clusters.
        for (AbstractMatrixUpdateFunction linkage : linkages) {
            for (ClusteringSummary summary : new ClusteringSummary[] {
                algorithm.getClustering(linkage, 6), algorithm.getClusteringHeap(linkage, 6)}) {
                assertEquals(6, summary.getClustersNumber());
                // 26 is every segment, outliers included; assertGroups also forces each outlier
                // into a cluster of its own.
                assertEquals(26, TestData.assertGroups(summary.getClustering().getClusters(), segments));
                // The summary stores the linkage instance itself under this key, not its name.
                assertEquals(linkage, summary.getAdditionalAttributes().get("Linkage criterion"));
            }
        }
    }

    @Test
    void numClustersOutOfRangeThrows() {
        MatrixUpdateMin linkage = new MatrixUpdateMin();
        // 0 and 27 lie just outside the range from 1 to the 26 loaded segments; the heap variant
        // is checked here only above that range.
        assertThrows(IndexOutOfBoundsException.class, () -> algorithm.getClustering(linkage, 0));
        assertThrows(IndexOutOfBoundsException.class, () -> algorithm.getClustering(linkage, 27));
        assertThrows(IndexOutOfBoundsException.class, () -> algorithm.getClusteringHeap(linkage, 27));
    }
}
