/*
 * Checks pair counting in ClusteringEvaluator with a close threshold of 13 and a far threshold of
 * 400. Within-group pairs (below 4) are close, pairs between groups (150 to 230) fall in the gray
 * zone, and pairs with an outlier (above 750) are far. It also checks that invalid thresholds are
 * rejected.
 */
package cz.muni.fi.mwcl.evaluation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResult;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClusteringEvaluatorTest {

    private final List<Clusterable> segments = TestData.segments();

    @Test
    void countsPairsLeavingTheGrayZoneOut() {
        // groups 0 and 1 with the first outlier, group 2 in two halves, group 3, the second outlier
        List<Cluster> groups = TestData.groupClusters(segments);
        List<Clusterable> mixed = new ArrayList<>(groups.get(0).getSegments());
        mixed.addAll(groups.get(1).getSegments());
        mixed.add(segments.get(24));
        List<Clusterable> group2 = groups.get(2).getSegments();
        // groups.get(5) is the cluster holding only segment 25, because groupClusters appends the
        // outliers after the four groups.
        List<Cluster> clusters = List.of(new Cluster(mixed), new Cluster(group2.subList(0, 3)),
                new Cluster(group2.subList(3, 6)), groups.get(3), groups.get(5));

        // within a group: close; between groups: gray; with an outlier: far
        EvaluationResult result = new ClusteringEvaluator(segments, 13f, 400f).evaluate(clusters);

        // 51 = 15 close pairs each for groups 0, 1 and 3, plus 3 + 3 inside the two halves of
        // group 2.
        assertEquals(51, result.getTruePositives());
        // The 3 × 3 close pairs across the halves of group 2 were split apart.
        assertEquals(9, result.getFalseNegatives());
        // Segment 24 shares a cluster with the 12 members of groups 0 and 1.
        assertEquals(12, result.getFalsePositives());
        // There are 24 × 2 + 1 = 49 pairs involving an outlier, minus the 12 wrongly joined.
        assertEquals(37, result.getTrueNegatives());
        // 216 = C(24, 2) − 60 within-group pairs. Gray pairs count here whatever their placement,
        // so joining groups 0 and 1 adds no false positives.
        assertEquals(216, result.getGrayZone());
        // Precision is 51 / (51 + 12), and recall below is 51 / (51 + 9).
        assertEquals(51.0 / 63, result.getPrecision());
        assertEquals(51.0 / 60, result.getRecall());
        double fScore = 2 * (51.0 / 63) * (51.0 / 60) / (51.0 / 63 + 51.0 / 60);
        assertEquals(fScore, result.getFScore().getFScoreValue(), 1e-12);
    }

    @Test
    void boundsAreChecked() {
        DistanceMatrix matrix = new DistanceMatrix(segments);
        // A negative threshold on either side is rejected, and so is a close threshold above the
        // far one.
        assertThrows(IllegalArgumentException.class, () -> new ClusteringEvaluator(matrix, -1f, 65f));
        assertThrows(IllegalArgumentException.class, () -> new ClusteringEvaluator(matrix, 13f, -1f));
        assertThrows(IllegalArgumentException.class, () -> new ClusteringEvaluator(matrix, 65f, 13f));
    }
}
