/*
 * Builds a clustering heap by merging four singleton segments down to one cluster. It then checks
 * that expandHeap undoes merges from the most recent backwards and rejects counts it cannot reach.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterHeap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.ClusteringHeap;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;

import java.util.List;

import org.junit.jupiter.api.Test;

class ClusterHeapTest {

    @Test
    void expandHeapSplitsTheLatestMergeFirst() {
        List<Clusterable> four = TestData.segments().subList(0, 4);
        // Each of the four segments starts as a singleton cluster.
        ClusteringHeap clustering = new ClusteringHeap(MatrixEntry.createEntries(four));
        // Merge indexes refer to current cluster positions, so the same pair 0, 1 can be merged
        // twice. After these three merges one cluster remains.
        clustering.merge(2, 3);
        clustering.merge(0, 1);
        clustering.merge(0, 1);

        ClusterHeap heap = clustering.getClusterHeap();
        // Five clusters exceed the four objects.
        assertThrows(IllegalArgumentException.class, () -> heap.expandHeap(5));

        // Going from one cluster to three undoes the last two merges.
        List<Cluster> three = heap.expandHeap(3).getClusters();
        assertEquals(3, three.size());
        // the last merge joined {0, 1} and {2, 3}; undoing the one before splits {0, 1}
        assertEquals(List.of(four.get(2), four.get(3)), three.get(0).getSegments());
        assertEquals(1, three.get(1).getSize());
        assertEquals(1, three.get(2).getSize());
        // Once the heap has been expanded to three clusters, a request for fewer clusters is
        // rejected.
        assertThrows(IllegalArgumentException.class, () -> heap.expandHeap(2));
    }
}
