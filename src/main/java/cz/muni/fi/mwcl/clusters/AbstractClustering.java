package cz.muni.fi.mwcl.clusters;

import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.utils.clusterMap.ClusteringMap;
import cz.muni.fi.mwcl.clusters.utils.clusterMap.ClusteringMapBuilder;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.DistanceHeap;
import cz.muni.fi.mwcl.utils.NoiseOption;
import cz.muni.fi.mwcl.utils.Pair;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Class represents general clustering.
 */
public abstract class AbstractClustering {

    /* ATTRIBUTES */

    protected final List<Cluster> clusters;


    /* CONSTRUCTORS */

    /**
     * Constructor
     *
     * @param clusters Collection of clusters
     *
     * @throws NullPointerException If <tt>clusters</tt> is <tt>null</tt>
     */
    protected AbstractClustering(Collection<Cluster> clusters) {
        // The list is copied, so later changes to the caller's collection do not reach this
        // clustering, and subclasses can add and remove clusters freely.
        this.clusters = new ArrayList<>(Objects.requireNonNull(clusters, "Parameter clusters must not be null"));
    }


    /* QUERY OPERATIONS */

    /**
     * Method returns unmodifiable collection of clusters.
     *
     * @return Unmodifiable collection of clusters
     */
    public List<Cluster> getClusters() {
        // This is a read-only view, not a copy, so later changes to the clusters show through it.
        return Collections.unmodifiableList(clusters);
    }

    /**
     * Method returns the cluster at the specified position in this clustering.
     *
     * @param index The index of the cluster
     *
     * @return Cluster
     *
     * @throws IndexOutOfBoundsException If <tt>index < 0</tt> or <tt>index >= getClustersNumber()</tt>
     */
    public Cluster getCluster(int index) {
        if (index < 0 || index >= getClustersNumber()) {
            throw new IndexOutOfBoundsException(
                    "Parameter index: " + index + " out of range 0-" + (getClustersNumber() - 1));
        }
        return clusters.get(index);
    }

    /**
     * Method returns number of clusters in clustering.
     *
     * @return Number of clusters
     */
    public int getClustersNumber() {
        return clusters.size();
    }

    /**
     * Method returns list of all objects in clustering.
     *
     * @return Objects
     */
    public List<Clusterable> getObjects() {
        List<Clusterable> objects = new ArrayList<>();

        // An object held by several clusters appears once per cluster here.
        clusters.forEach(cluster -> objects.addAll(cluster.getSegments()));

        return objects;
    }

    /**
     * Method returns list of objects from <tt>objects</tt> which does not belong to any cluster.
     *
     * @param objects List of objects
     *
     * @return Objects from <tt>objects</tt> which does not belong to any cluster
     *
     * @throws NullPointerException If <tt>objects</tt> is <tt>null</tt>
     */
    public List<Clusterable> getNoise(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");

        List<Clusterable> noise = new ArrayList<>(objects);
        // removeAll matches by equals and drops every occurrence, so duplicates in objects that
        // are clustered are all removed.
        noise.removeAll(getObjects());

        return noise;
    }


    /* HELPER METHODS */

    /**
     * Method adds cluster to correct position in list of clusters using original order given by an index attribute.
     *
     * @param cluster Cluster
     *
     * @throws NullPointerException If <tt>cluster</tt> is <tt>null</tt>
     */
    protected void addClusterInOrder(Cluster cluster) {
        // The cluster index is used as a list position, which keeps the list ordered only while
        // clusters are inserted in index order. For example, with indexes [0, 2, 3], a cluster
        // with index 1 goes to position 1 and the rest shift right. An index at or beyond the size
        // is appended.
        Objects.requireNonNull(cluster, "Parameter cluster must not be null");

        // Gets index
        int index = cluster.getIndex();

        // Inserts cluster to correct position
        if (index < getClustersNumber()) {
            clusters.add(index, cluster);
        } else {
            clusters.add(cluster);
        }
    }


    /* POST-PROCESSING */

    /**
     * Post-processing - partition voronoi.
     * <p>
     * In this clustering, clusters are used as seeds and method returns new Voronoi partitioning of given objects.
     *
     * @param objects List of mutually different objects
     *
     * @return Voronoi partitioning
     *
     * @throws NullPointerException      If <tt>objects</tt> is <tt>null</tt>
     */
    public List<Cluster> getVoronoiPartitioning(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");

        // Creates distance matrix from given objects
        return getVoronoiPartitioning(new DistanceMatrix(objects));
    }

    /**
     * Post-processing - partition voronoi.
     * <p>
     * In this clustering, clusters are used as seeds and method returns new Voronoi partitioning of given objects.
     *
     * @param matrix Distance matrix of mutually different objects
     *
     * @return Voronoi partitioning
     *
     * @throws NullPointerException      If <tt>matrix</tt> is <tt>null</tt>
     */
    public List<Cluster> getVoronoiPartitioning(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");

        Timer timer = Timer.create().start();
        // Progress and timing are printed to standard output.
        System.out.println("Beginning partitioning...");

        // Computes distance matrix
        if (!matrix.isComputed()) {
            matrix.compute();
        }

        int size = clusters.size();

        // Initializes new clustering
        Clusterable[] centroids = new Clusterable[size];
        for (int i = 0; i < size; i++) {
            // getCentroid throws on an empty cluster, so every cluster must hold at least one
            // object.
            centroids[i] = clusters.get(i).getCentroid(matrix);
        }
        Cluster[] partitioning = new Cluster[size];
        for (int i = 0; i < size; i++) {
            // New clusters are numbered by list position and carry no heap element.
            partitioning[i] = new Cluster(i);
        }

        // Finds Voronoi partitioning
        for (Clusterable object : matrix.getObjects()) {
            // The strict comparison sends a tie to the lower cluster position. An object whose
            // distances are all Float.MAX_VALUE or NaN lands in cluster 0. With no clusters, that
            // position does not exist and the array access throws.
            float minDistance = Float.MAX_VALUE;
            int indexCentroid = 0;
            for (int i = 0; i < size; i++) {
                float distance = matrix.getDistance(object, centroids[i]);
                if (distance < minDistance) {
                    minDistance = distance;
                    indexCentroid = i;
                }
            }
            partitioning[indexCentroid].addSegment(object);
        }
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        // Arrays.asList returns a fixed-size list backed by the array, so add and remove are not
        // supported.
        return Arrays.asList(partitioning);
    }

    /**
     * Post-processing - merge adjacent clusters.
     * <p>
     * This method uses centroid-linkage to merge adjacent clusters.
     *
     * @param objects        List of mutually different objects
     * @param mergeThreshold Greatest centroid-linkage between two merged clusters
     *
     * @return List of clusters after merge
     *
     * @throws NullPointerException      If <tt>objects</tt> is <tt>null</tt>
     * @throws IllegalArgumentException  If <tt>mergeThreshold < 0.0</tt>
     */
    public List<Cluster> getPostMerge(List<Clusterable> objects, float mergeThreshold) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");

        // Creates distance matrix from given objects
        return getPostMerge(new DistanceMatrix(objects), mergeThreshold);
    }

    /**
     * Post-processing - merge adjacent clusters.
     * <p>
     * This method uses centroid-linkage to merge adjacent clusters.
     *
     * @param matrix         Distance matrix of mutually different objects
     * @param mergeThreshold Greatest centroid-linkage between two merged clusters
     *
     * @return List of clusters after merge
     *
     * @throws NullPointerException      If <tt>matrix</tt> is <tt>null</tt>
     * @throws IllegalArgumentException  If <tt>mergeThreshold < 0.0</tt>
     */
    public List<Cluster> getPostMerge(DistanceMatrix matrix, float mergeThreshold) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        // A threshold of 0 merges only clusters whose centroids are at distance 0.
        if (mergeThreshold < 0) {
            throw new IllegalArgumentException("Parameter mergeThreshold: " + mergeThreshold + " must be at least 0");
        }

        Timer timer = Timer.create().start();
        System.out.println("Beginning post-merge...");

        // Computes distance matrix
        if (!matrix.isComputed()) {
            matrix.compute();
        }

        int size = clusters.size();

        // Initializes new clustering
        Map<Integer, Cluster> clusterMapping = new HashMap<>();
        List<Clusterable> centroids = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            centroids.add(clusters.get(i).getCentroid(matrix));
            clusterMapping.put(i, clusters.get(i));
        }

        // Initializes distance heap
        DistanceHeap heap = new DistanceHeap(size);
        for (int i = 0; i < size; i++) {
            for (int j = i + 1; j < size; j++) {
                // One entry per unordered pair i < j, so 4 clusters give 6 entries.
                heap.insert(matrix.getDistance(centroids.get(i), centroids.get(j)), i, j);
            }
        }

        // Merges adjacent clusters
        while (true) {
            DistanceHeap.PopResult result = heap.pop();

            // Finds first two clusters
            if (result == null || result.getDistance() > mergeThreshold) {
                break;
            }
            Pair<Integer> indexes = heap.getPairFromSum(result.getPairReference());
            int indexFirst = indexes.getFirst();
            int indexSecond = indexes.getSecond();

            // Merges first two clusters
            Cluster merged = clusterMapping.get(indexFirst).merge(clusterMapping.get(indexSecond));
            Clusterable centroid = merged.getCentroid(matrix);
            // The pairs involving indexSecond are dropped so the absorbed cluster is never popped
            // again. The distance from indexFirst to every other survivor is refreshed against the
            // new centroid.
            for (Integer index : clusterMapping.keySet()) {
                if (index != indexFirst && index != indexSecond) {
                    heap.remove(index, indexSecond);
                    heap.update(matrix.getDistance(centroid, centroids.get(index)), indexFirst, index);
                }
            }
            // The map is changed only after the keySet loop, because removing a key during that
            // iteration would throw ConcurrentModificationException.
            clusterMapping.put(indexFirst, merged);
            clusterMapping.remove(indexSecond);
            centroids.set(indexFirst, centroid);
        }

        // The order follows HashMap iteration, not the original order. Unmerged clusters are the
        // same instances this clustering holds, while merged ones are new.
        List<Cluster> partitioning = new ArrayList<>(clusterMapping.values());
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        return partitioning;
    }


    /* CLASSIFICATION */

    /**
     * Post-processing - classification of new objects (without any threshold).
     * <p>
     * Clusters are visible only and new objects cannot be added between neighboring clusters.
     *
     * @param additionalObjects List of additional objects
     *
     * @throws NullPointerException  If <tt>additionalObjects</tt> is <tt>null</tt>
     */
    public void classifyAdditional(List<Clusterable> additionalObjects) {
        // With Float.MAX_VALUE every object joins its nearest cluster and no new cluster is
        // created.
        classifyAdditional(additionalObjects, Float.MAX_VALUE);
    }

    /**
     * Post-processing - classification of new objects.
     * <p>
     * Clusters are visible only and new objects cannot be added between neighboring clusters.
     *
     * @param additionalObjects List of additional objects
     * @param threshold    Maximum threshold
     *
     * @throws NullPointerException  If <tt>additionalObjects</tt> is <tt>null</tt>
     */
    public void classifyAdditional(List<Clusterable> additionalObjects, float threshold) {
        Objects.requireNonNull(additionalObjects, "Parameter additionalObjects must not be null");

        // The set holds each object once, so the matrix has no duplicates, and its order is not
        // defined.
        Set<Clusterable> objectsAll = new HashSet<>(additionalObjects);
        clusters.forEach(cluster -> objectsAll.addAll(cluster.getSegments()));

        classifyAdditional(new DistanceMatrix(new ArrayList<>(objectsAll)), additionalObjects, threshold);
    }

    /**
     * Post-processing - classification of new objects (without any threshold).
     * <p>
     * Clusters are visible only and new objects cannot be added between neighboring clusters.
     *
     * @param matrix         Distance matrix of all objects
     * @param additionalObjects List of only new objects to classify
     *
     * @throws NullPointerException  If <tt>matrix</tt> or <tt>additionalObjects</tt> is <tt>null</tt>
     */
    public void classifyAdditional(DistanceMatrix matrix, List<Clusterable> additionalObjects) {
        classifyAdditional(matrix, additionalObjects, Float.MAX_VALUE);
    }

    /**
     * Post-processing - classification of new objects.
     * <p>
     * Clusters are visible only and new objects cannot be added between neighboring clusters.
     *
     * @param matrix         Distance matrix of all objects
     * @param additionalObjects List of only new objects to classify
     * @param threshold    Maximum threshold
     *
     * @throws NullPointerException  If <tt>matrix</tt> or <tt>additionalObjects</tt> is <tt>null</tt>
     */
    public void classifyAdditional(DistanceMatrix matrix, List<Clusterable> additionalObjects, float threshold) {
        // additionalObjects is not checked here. A null value throws only when the loop below
        // starts, after the matrix has been computed.
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");

        Timer timer = Timer.create().start();
        System.out.println("Beginning classification...");

        // Computes distance matrix
        if (!matrix.isComputed()) {
            matrix.compute();
        }

        // Finds all centroids
        List<Clusterable> centroids = new ArrayList<>();
        // Centroids are fixed before classification, so objects added in this call do not move the
        // centroid of the cluster they join.
        for (int i = 0; i < clusters.size(); i++) {
            centroids.add(clusters.get(i).getCentroid(matrix));
        }

        // Classifies new objects to clusters
        for (Clusterable object : additionalObjects) {

            // Finds nearest centroid
            float minDistance = Float.MAX_VALUE;
            // With no clusters minDistance stays Float.MAX_VALUE. Under the default threshold that
            // passes the test at the join check and clusters.get(0) throws, so at least one
            // cluster is needed in that case.
            int minIndex = 0;
            for (int i = 0; i < clusters.size(); i++) {
                float distance = matrix.getDistance(object, centroids.get(i));
                if (distance < minDistance) {
                    minDistance = distance;
                    minIndex = i;
                }
            }

            // Adds object to nearest cluster (if inside a secure zone of the cluster)
            // or creates new singular cluster
            if (minDistance <= threshold) {
                clusters.get(minIndex).addSegment(object);
            } else {
                // The singleton's object becomes its centroid, appended so that centroids stays
                // aligned with cluster positions and later objects can join it.
                clusters.add(new Cluster(object));
                centroids.add(object);
            }
        }

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
    }


    /* NOISE INCORPORATION */

    /**
     * Post-processing - noise incorporation.
     *
     * @param noise        Objects not belonging to any cluster
     * @param noiseOption Noise option defining incorporation
     *
     * @throws NullPointerException     If <tt>noise</tt> or <tt>noiseOption</tt> is <tt>null</tt>
     */
    public void incorporateNoise(List<Clusterable> noise, NoiseOption noiseOption) {
        Objects.requireNonNull(noise, "Parameter noise must not be null");
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");

        Set<Clusterable> objectsAll = new HashSet<>(noise);
        clusters.forEach(cluster -> objectsAll.addAll(cluster.getSegments()));

        incorporateNoise(new DistanceMatrix(new ArrayList<>(objectsAll)), noise, noiseOption);
    }

    /**
     * Post-processing - noise incorporation.
     *
     * @param matrix       Distance matrix of all objects
     * @param noise        Objects not belonging to any cluster
     * @param noiseOption Noise option defining incorporation
     *
     * @throws NullPointerException     If <tt>matrix</tt>, <tt>noise</tt>, or <tt>noiseOption</tt> is <tt>null</tt>
     */
    public void incorporateNoise(DistanceMatrix matrix, List<Clusterable> noise, NoiseOption noiseOption) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        Objects.requireNonNull(noise, "Parameter noise must not be null");
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");

        Timer timer = Timer.create().start();
        System.out.println("Beginning noise incorporation...");

        // Computes distance matrix
        if (!matrix.isComputed()) {
            matrix.compute();
        }

        // Incorporates noise to clustering
        switch (noiseOption.getOption()) {
            case MERGE:
                classifyAdditional(matrix, noise);
                break;
            case SINGLE:
                // Each noise object becomes its own cluster with index 0. The matrix computed
                // above is not used on this path.
                noise.forEach(object -> clusters.add(new Cluster(object)));
                break;
            case COMBINED:
                classifyAdditional(matrix, noise, noiseOption.getThreshold());
                break;
            default:
                break;
        }

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
    }


    /* OUTPUT */

    /**
     * Method returns clustering map which contains clusters of segments (separated by indexes).
     *
     * @return ClusteringMap
     */
    public ClusteringMap getClusteringMap() {
        ClusteringMapBuilder builder = new ClusteringMapBuilder();

        for (int i = 0; i < clusters.size(); i++) {
            for (Clusterable object : clusters.get(i).getSegments()) {
                // The map label is the list position, not Cluster.getIndex.
                builder.addElement(object, i);
            }
        }

        return builder.build();
    }


    /* ITERATORS */

    /**
     * Iterator class.
     */
    public class Iterator {

        /* ATTRIBUTES */
        private int index;


        /* CONSTRUCTORS */
        private Iterator() {
            this.index = 0;
        }


        /* QUERY OPERATIONS */

        /**
         * Method returns <tt>true</tt> if the iteration has more elements.
         *
         * @return The iteration has more elements
         */
        public boolean hasNext() {
            // The iterator reads the live list, so changes during iteration show through. Calling
            // next past the end throws IndexOutOfBoundsException.
            return index < clusters.size();
        }

        /**
         * Method returns the next element in the iteration.
         *
         * @return Next element in the iteration
         */
        public Cluster next() {
            Cluster cluster = clusters.get(index);
            index++;
            return cluster;
        }

        /**
         * Method resets iterator to initial state.
         */
        public void reset() {
            index = 0;
        }
    }

    /**
     * Method returns iterator.
     *
     * @return Iterator
     */
    public Iterator getIterator() {
        return new Iterator();
    }

    /**
     * Iterator class to iterate pairs.
     */
    public class PairIterator {

        /* ATTRIBUTES */
        private int indexOuter;
        private int indexInner;


        /* CONSTRUCTORS */
        private PairIterator() {
            this.indexOuter = 0;
            // Pairs run (0,1), (0,2), …, (n-2,n-1), giving n(n-1)/2 pairs. For example, 3 clusters
            // give (0,1), (0,2), (1,2).
            this.indexInner = 1;
        }


        /* QUERY OPERATIONS */

        /**
         * Method returns <tt>true</tt> if the pair iteration has more pairs.
         *
         * @return The pair iteration has more elements
         */
        public boolean hasNext() {
            // With fewer than two clusters there are no pairs.
            return indexOuter < clusters.size() - 1 && indexInner < clusters.size();
        }

        /**
         * Method returns the next element in the iteration.
         *
         * @return Next element in the iteration
         */
        public Pair<Cluster> next() {
            Pair<Cluster> pair = new Pair<>(clusters.get(indexOuter), clusters.get(indexInner));

            // At the end of a row the iterator moves to the next outer position. After the last
            // pair, indexOuter reaches n-1 and hasNext turns false.
            if (indexInner >= (clusters.size() - 1)) {
                indexOuter++;
                indexInner = indexOuter + 1;
            }
            else {
                indexInner++;
            }

            return pair;
        }

        /**
         * Method resets iterator to initial state.
         */
        public void reset() {
            indexOuter = 0;
            indexInner = 1;
        }
    }

    /**
     * Method returns pair iterator.
     *
     * @return Iterator
     */
    public PairIterator getPairIterator() {
        return new PairIterator();
    }


    /* OVERRIDDEN METHODS */

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("IDs: [");
        clusters.forEach(cluster -> sb.append(cluster.toString()).append(", "));
        // Removes the trailing separator
        if (!clusters.isEmpty()) {
            // Removes the two characters of the final ", ".
            sb.delete(sb.length() - 2, sb.length());
        }
        sb.append("]");

        return sb.toString();
    }
}
