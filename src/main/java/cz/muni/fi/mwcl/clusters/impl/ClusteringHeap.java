package cz.muni.fi.mwcl.clusters.impl;

import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.utils.clusterHeap.ClusterHeap;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Class represents general clustering, which provides support for external heap structure.
 * <p>
 * NOTE: algorithms with a clustering heap are using single objects as initial clusters.
 */
public class ClusteringHeap extends AbstractClustering {

    /* ATTRIBUTES */

    private final List<Clusterable> objects;
    private int mergerNumber;


    /* CONSTRUCTORS */

    /**
     * Constructor.
     * <p>
     * Clusters will contains only one object maximally.
     *
     * @param entries Matrix entries
     *
     * @throws NullPointerException If <tt>entries</tt> is <tt>null</tt>
     */
    public ClusteringHeap(List<MatrixEntry> entries) {
        // Each entry becomes a single-object cluster with the entry's index and a leaf heap
        // element.
        super(getClusters(entries));

        objects = MatrixEntry.getObjects(entries);
        // Merge orders start after the object count. With 5 objects the first merge gets order 5
        // and the next 6, following leaf orders taken from the entry indexes.
        mergerNumber = objects.size();
    }

    /**
     * Helper method converts matrix entries to clusters.
     *
     * @param entries Matrix entries
     *
     * @return Clusters
     */
    private static List<Cluster> getClusters(List<MatrixEntry> entries) {
        List<Cluster> clusters = new ArrayList<>();

        entries.forEach(entry -> clusters.add(new Cluster(entry)));

        return clusters;
    }


    /* QUERY METHODS */

    /**
     * Method returns index of cluster in the list of clusters according to given index of cluster.
     *
     * @param index Index of cluster
     *
     * @return Index of cluster in the list of clusters
     *
     * @throws IllegalArgumentException If not any cluster has given index
     */
    public int findCluster(int index) {
        // Matches Cluster.getIndex, not list position, and scans linearly.
        for (int i = 0; i < clusters.size(); i++) {
            if (index == getCluster(i).getIndex()) {
                return i;
            }
        }
        throw new IllegalArgumentException("Parameter index does not belong to any cluster");
    }


    /* HIERARCHY METHODS */

    /**
     * Method merges two clusters to new one and removes them from the clustering.
     *
     * @param indexFirst First cluster index
     * @param indexSecond Second cluster index
     *
     * @return Merged cluster
     *
     * @throws java.lang.IndexOutOfBoundsException If <tt> indexFirst < 0 || indexFirst >= clustersNumber</tt>
     *                                             If <tt> indexSecond < 0 || indexSecond >= clustersNumber</tt>
     * @throws IllegalArgumentException If <tt>indexFirst == indexSecond</tt>
     */
    public Cluster merge(int indexFirst, int indexSecond) {
        if (indexFirst < 0 || indexFirst >= getClustersNumber()) {
            throw new IndexOutOfBoundsException(
                    "Parameter indexFirst: " + indexFirst + " out of range 0-" + (getClustersNumber() - 1));
        }
        if (indexSecond < 0 || indexSecond >= getClustersNumber()) {
            throw new IndexOutOfBoundsException(
                    "Parameter indexSecond: " + indexSecond + " out of range 0-" + (getClustersNumber() - 1));
        }
        if (indexSecond == indexFirst) {
            throw new IllegalArgumentException(
                    "Parameters indexFirst: " + indexFirst + " and indexSecond: " + indexSecond + " must not be identical"
            );
        }

        // Swap pair of indexes (first smaller than second)
        if (indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;
        }

        // Merges clusters to new cluster
        Cluster merged = getCluster(indexFirst).merge(getCluster(indexSecond), mergerNumber);
        clusters.remove(indexSecond);
        clusters.remove(indexFirst);
        // The merged cluster keeps the smaller cluster index and is put back at that list
        // position, or appended if the position is past the end.
        addClusterInOrder(merged);
        // Each merge receives a distinct, increasing order.
        mergerNumber++;

        return merged;
    }


    /* HEAP OUTPUT */

    /**
     * Method returns heap tree representing the hierarchical structure.
     *
     * @return Heap
     */
    public ClusterHeap getClusterHeap() {
        // Only the heap elements of the current top-level clusters are inserted. Merged ones reach
        // their children through the links set in Cluster.merge.
        ClusterHeap heap = new ClusterHeap(objects);
        getClusters().forEach(cluster -> heap.insert(cluster.getHeapElement()));

        return heap;
    }

    /**
     * Method returns heap tree representing the hierarchical structure.
     *
     * @param numClusters Required number of clusters
     *
     * @return Heap with expanded clustering
     */
    public ClusterHeap getClusterHeap(int numClusters) {
        ClusterHeap heap = getClusterHeap();

        return heap.expandHeap(numClusters);
    }
}
