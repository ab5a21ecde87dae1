/*
 * Exercises what ClusteringSummary derives from a finished clustering: Voronoi partitioning,
 * post-merging, and folding noise back in. It also exercises Clustering.classifyAdditional. All
 * tests share one DistanceMatrix of the test segments, built per test instance.
 */
package cz.muni.fi.mwcl.algorithms.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.algorithms.DbscanAlgorithm;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClusteringSummaryTest {

    private final List<Clusterable> segments = TestData.segments();
    private final DistanceMatrix matrix = new DistanceMatrix(segments);

    @Test
    void voronoiPartitioningAssignsAndCountsEveryObject() {
        ClusteringSummary dbscan = new DbscanAlgorithm(matrix).getClustering(15f, 3);

        // Starting from the DBSCAN result, Voronoi partitioning places every segment, outliers
        // included, into one of the four existing clusters and renames the method.
        ClusteringSummary voronoi = dbscan.getVoronoiPartitioning(matrix);

        assertEquals("DBSCAN + Voronoi partitioning", voronoi.getClusteringMethod());
        assertEquals(26, voronoi.getObjectsNumber());
        assertEquals(4, voronoi.getClustersNumber());
        assertEquals(26, voronoi.getClustering().getObjects().size());
    }

    @Test
    void postMergeJoinsOverSplitClusters() {
        // every group split in two halves, the outliers alone
        List<Cluster> split = new ArrayList<>();
        for (Cluster group : TestData.groupClusters(segments)) {
            List<Clusterable> members = group.getSegments();
            // Half is rounded up, so a six-member group splits 3 and 3. A single outlier gives
            // half 1 and no second part, which makes 4 × 2 + 2 = 10 clusters.
            int half = (members.size() + 1) / 2;
            split.add(new Cluster(members.subList(0, half)));
            if (half < members.size()) {
                split.add(new Cluster(members.subList(half, members.size())));
            }
        }
        Clustering clustering = new Clustering(split);
        // The objects count of 26 and the cluster count of 10 are passed in by hand to match the
        // split built above.
        ClusteringSummary summary = new ClusteringSummary(clustering, "split", 26, 10, Timer.create(),
                new ClusterSizeHistogram(clustering));

        // A threshold of 13 exceeds every within-group distance (below 4) but stays under the
        // between-group ones (150 or more). So the halves rejoin, while the groups and the
        // outliers stay apart.
        ClusteringSummary merged = summary.getPostMerge(matrix, 13f);

        assertEquals(6, merged.getClustersNumber());
        assertEquals(26, TestData.assertGroups(merged.getClustering().getClusters(), segments));
        assertEquals(13f, merged.getAdditionalAttributes().get("Merge threshold"));
    }

    @Test
    void incorporatedNoiseIsCountedWithTheClusteredObjects() {
        // Unlike the other tests, this one takes the noise list explicitly and passes it in.
        ClusteringSummary dbscan = new DbscanAlgorithm(matrix).getClustering(15f, 3);
        List<Clusterable> noise = dbscan.getClustering().getNoise(segments);

        ClusteringSummary single = dbscan.getIncorporatedNoise(noise, NoiseOption.SINGLE());

        assertEquals(26, single.getObjectsNumber());
        assertEquals(6, single.getClustersNumber());
        // The original summary still has four clusters, so the call builds a new clustering and
        // leaves the source unchanged.
        assertEquals(4, dbscan.getClustering().getClustersNumber());
        assertEquals("SINGLE", single.getAdditionalAttributes().get("Noise handling"));
    }

    @Test
    void classifyAdditionalJoinsTheNearestClusterOrMakesANewOne() {
        // getDistance on an uncomputed matrix throws DistanceMatrixEmptyException, so the matrix
        // is filled before classifyAdditional is given it.
        matrix.compute();
        List<Cluster> groups = TestData.groupClusters(segments).subList(0, 4);
        // Segment 6 belongs to group 2, since 6 % 4 = 2.
        Clusterable newcomer = segments.get(6);
        List<Clusterable> withoutNewcomer = new ArrayList<>(groups.get(2).getSegments());
        withoutNewcomer.remove(newcomer);
        List<Cluster> clusters = new ArrayList<>(groups);
        // Cluster 2 keeps its id 2 but now holds only five members.
        clusters.set(2, new Cluster(withoutNewcomer, 2));
        Clustering clustering = new Clustering(clusters);

        // With no threshold, the newcomer joins its nearest cluster, which is group 2, and is
        // appended as the sixth member at index 5.
        clustering.classifyAdditional(matrix, List.of(newcomer));
        assertEquals(6, clustering.getCluster(2).getSize());
        assertSame(newcomer, clustering.getCluster(2).getSegment(5));

        // Both outliers lie more than 750 away, above the threshold of 13. Each therefore opens a
        // cluster of its own, giving 4 + 2 = 6 clusters, with segment 25 last.
        clustering.classifyAdditional(matrix, segments.subList(24, 26), 13f);
        assertEquals(6, clustering.getClustersNumber());
        assertEquals(List.of(segments.get(25)), clustering.getCluster(5).getSegments());
    }
}
