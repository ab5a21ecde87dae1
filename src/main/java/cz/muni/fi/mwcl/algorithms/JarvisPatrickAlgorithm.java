/*
 * Groups objects into clusters by how many near neighbors they share, computing the distance
 * matrix first if it has not been computed yet. Both clustering methods start with every object
 * alone in its own cluster. They track clusters with an object-to-index map plus a parallel list
 * of member lists, and call mergeSegments whenever a neighboring pair passes a shared-neighbor
 * test. createClustering then groups objects by their final index into a Clustering, which is
 * wrapped in a ClusteringSummary with timing and parameters. getClustering uses k-nearest-neighbor
 * sets, while getClusteringImproved uses distance-threshold neighborhoods stored as BitSets.
 */
package cz.muni.fi.mwcl.algorithms;

import cz.muni.fi.mwcl.algorithms.utils.ClusterSizeHistogram;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Provides Jarvis-Patrick clustering algorithm.
 */
public class JarvisPatrickAlgorithm {
    /**
     * Instance of {@link DistanceMatrix} used for retrieving distance between objects.
     */
    private final DistanceMatrix matrix;
    /**
     * List of input {@link Clusterable} objects to cluster.
     */
    private final List<Clusterable> objects;

    /**
     * Constructor of {@link JarvisPatrickAlgorithm}. Creates and initializes instance of {@link DistanceMatrix},
     * which calculates and caches distances between objects. Given list of objects
     * are the input of a clustering.
     *
     * @param objects list of objects to cluster
     */
    public JarvisPatrickAlgorithm(List<Clusterable> objects) {
        this.objects = Objects.requireNonNull(objects, "Parameter objects must not be null");
        matrix = new DistanceMatrix(objects);
    }

    /**
     * Constructor of {@link JarvisPatrickAlgorithm}. Uses given {@link DistanceMatrix} for retrieving
     * distances between objects in the algorithm
     * runs.
     *
     * @param matrix instance of {@link DistanceMatrix} used as a look up table of distances
     *               between objects.
     */
    public JarvisPatrickAlgorithm(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        // The object list comes from the matrix, so the clustered objects are exactly those whose
        // distances it holds.
        this.objects = matrix.getObjects();
        this.matrix = matrix;
    }


    /**
     * Retrieves clustering of objects using Jarvis-Patrick algorithm.
     *
     * @param neighborsNumber    number of nearest neighbors considered
     * @param sharedNeighborsMin minimal number of shared neighbors
     * @return {@link ClusteringSummary} object labeled as 'Jarvis-Patrick'
     */
    public ClusteringSummary getClustering(int neighborsNumber, int sharedNeighborsMin) {
        Timer timer = Timer.create().start();

        // Every later getDistance call needs computed distances; the check avoids recomputing when
        // one matrix is reused across runs.
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        System.out.println("Beginning clustering...");

        Map<Clusterable, Set<Clusterable>> nearestNeighbors = new HashMap<>();
        Map<Clusterable, Integer> clusterMapping = new HashMap<>();
        List<List<Clusterable>> clusters = new ArrayList<>();

        // Object i starts with cluster index i, and clusters.get(i) holds just that object;
        // mergeSegments keeps these two structures consistent.
        for (int i = 0; i < objects.size(); i++) {
            clusterMapping.put(objects.get(i), i);
            clusters.add(new ArrayList<>());
            clusters.get(i).add(objects.get(i));
        }

        // Builds each object's k nearest neighbors by sorting its distances to every other object
        // in ascending order. List.sort is stable, so ties keep the earlier object in list order.
        for (Clusterable object : objects) {
            List<Distance> distances = new ArrayList<>();
            List<Clusterable> neighbors = new ArrayList<>();
            for (Clusterable objectNested : objects) {
                if (!object.equals(objectNested)) {
                    distances.add(new Distance(matrix.getDistance(object, objectNested), objectNested));
                }
            }
            distances.sort(new DistanceComparator());
            // neighborsNumber must be between 0 and objects.size() - 1, or subList throws
            // IndexOutOfBoundsException; for example, 5 objects give only 4 distances.
            distances = distances.subList(0, neighborsNumber);
            for (Distance distance : distances) {
                neighbors.add(distance.getObject());
            }
            // Kept as a HashSet so the mutual-membership test and the intersection count use
            // constant-time contains.
            nearestNeighbors.put(object, new HashSet<>(neighbors));
        }

        Timer timerInside = Timer.create().start();
        // Each unordered pair is visited twice. On the second visit the pair already shares a
        // cluster, so mergeSegments returns early. Merging is transitive: if A joins B and B joins
        // C, all three end up together even when A and C fail the test themselves.
        for (Clusterable object : nearestNeighbors.keySet()) {
            for (Clusterable objectNested : nearestNeighbors.keySet()) {
                if (object.equals(objectNested)) {
                    continue;
                }
                if (nearestNeighbors.get(object).contains(objectNested) && nearestNeighbors.get(objectNested).contains(object)) {
                    // Example with k = 3: A has {B, C, D} and B has {A, C, D}. They are mutual
                    // neighbors and share {C, D}, so they merge when sharedNeighborsMin is 2 or
                    // less.
                    int intersectionSize = getIntersectionSize(nearestNeighbors.get(object), nearestNeighbors.get(objectNested));
                    if (intersectionSize >= sharedNeighborsMin) {
                        mergeSegments(clusterMapping, clusters, object, objectNested);
                    }
                }
            }
        }
        System.out.println(timerInside.recordTime().getTimeStringConverted());

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
        Clustering clustering = createClustering(clusterMapping);
        ClusteringSummary summary = new ClusteringSummary(
                clustering,
                "Jarvis-Patrick",
                objects.size(),
                clustering.getClustersNumber(),
                timer,
                new ClusterSizeHistogram(clustering));

        summary.addAttribute("neighborsNumber", neighborsNumber)
                .addAttribute("sharedNeighborsMin", sharedNeighborsMin);

        return summary;
    }

    /**
     * Retrieves clustering of objects using Jarvis-Patrick algorithm. Improved version
     * utilizing BitSets.
     *
     * @param distanceThreshold    maximal distance between neighbors
     * @param neighborSharedRatio    minimal ratio of shared neighbors
     * @return {@link ClusteringSummary} object labeled as 'Jarvis-Patrick improved'
     */
    public ClusteringSummary getClusteringImproved(float distanceThreshold, float neighborSharedRatio) {
        Timer timer = Timer.create().start();

        if (!matrix.isComputed()) {
            matrix.compute();
        }
        System.out.println("Beginning clustering...");

        // Bit j of neighbors[i] is set when objects i and j lie within distanceThreshold, and
        // neighborsSizes[i] counts those bits. Bit i itself is never set.
        BitSet[] neighbors = new BitSet[objects.size()];
        int[] neighborsSizes = new int[objects.size()];
        Map<Clusterable, Integer> clusterMapping = new HashMap<>();
        List<List<Clusterable>> clusters = new ArrayList<>();

        for (int i = 0; i < objects.size(); i++) {
            clusterMapping.put(objects.get(i), i);
            clusters.add(new ArrayList<>());
            clusters.get(i).add(objects.get(i));
            neighbors[i] = new BitSet(objects.size());
            neighborsSizes[i] = 0;
        }

        // Visiting only j > i means one distance lookup sets both directions, so the neighbor
        // relation is symmetric by construction.
        for (int i = 0; i < objects.size(); i++) {
            for (int j = i + 1; j < objects.size(); j++) {
                if (matrix.getDistance(objects.get(i), objects.get(j)) <= distanceThreshold) {
                    neighbors[i].set(j);
                    neighbors[j].set(i);
                    neighborsSizes[i]++;
                    neighborsSizes[j]++;
                }
            }
        }

        for (int i = 0; i < objects.size(); i++) {
            for (int j = i + 1; j < objects.size(); j++) {
                if(neighbors[i].get(j)){
                    // Each set contains the other endpoint of the pair, which can never be in the
                    // intersection. Subtracting 1 therefore gives the largest possible overlap.
                    // Example: sizes 4 and 6 give minSize 3; with ratio 0.5 the bar is 1.5, so 2
                    // shared neighbors merge the pair. A pair whose only neighbor is each other
                    // has minSize 0 and merges for any ratio of 0 or less, or any positive ratio,
                    // since 0 >= 0.
                    int minSize = Math.min(neighborsSizes[i] - 1, neighborsSizes[j] - 1);
                    // Cloned so that the and() call leaves neighbors[i] intact for later pairs.
                    BitSet intersection = (BitSet) neighbors[i].clone();
                    intersection.and(neighbors[j]);
                    int intersectionSize = intersection.cardinality();

                    if (intersectionSize >= minSize * neighborSharedRatio) {
                        mergeSegments(clusterMapping, clusters, objects.get(i), objects.get(j));
                    }
                }
            }
        }
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        Clustering clustering = createClustering(clusterMapping);
        ClusteringSummary summary = new ClusteringSummary(
                clustering,
                "Jarvis-Patrick improved",
                objects.size(),
                clustering.getClustersNumber(),
                timer,
                new ClusterSizeHistogram(clustering));
        summary.addAttribute("distanceThreshold", distanceThreshold)
                .addAttribute("neighborSharedRatio", neighborSharedRatio);
        return summary;
    }

    /**
     * Swaps the sets so the loop walks the smaller one and probes the larger, keeping the cost
     * proportional to the smaller size.
     */
    private int getIntersectionSize(Set<Clusterable> setFirst, Set<Clusterable> setSecond){
        if(setFirst.size() > setSecond.size()){
            Set<Clusterable> temp = setFirst;
            setFirst = setSecond;
            setSecond = temp;
        }

        int size = 0;
        for (Clusterable object : setFirst){
            if(setSecond.contains(object)){
                size++;
            }
        }

        return size;
    }

    /**
     * Groups objects by their final cluster index. Only indices still held by some object appear,
     * so no empty clusters are produced. Cluster order follows HashMap iteration, not index order.
     */
    private Clustering createClustering(Map<Clusterable, Integer> clusterMapping) {
        Map<Integer, List<Clusterable>> clusters = new HashMap<>();

        for (Map.Entry<Clusterable, Integer> entry : clusterMapping.entrySet()) {
            if (clusters.get(entry.getValue()) == null) {
                List<Clusterable> cluster = new ArrayList<>();
                cluster.add(entry.getKey());
                clusters.put(entry.getValue(), cluster);
            } else {
                clusters.get(entry.getValue()).add(entry.getKey());
            }
        }

        Clustering clustering = new Clustering();
        clusters.values().forEach(cluster -> clustering.addCluster(new Cluster(cluster)));
        return clustering;
    }

    /**
     * Union step: every member of the higher-index cluster is relabeled to the lower index,
     * appended to that list, and its slot is nulled. No object maps to the nulled slot afterwards,
     * so it is never read again. Cost grows with the size of the absorbed cluster.
     */
    private void mergeSegments(Map<Clusterable, Integer> clusterMapping, List<List<Clusterable>> clusters, Clusterable segmentFirst,
                               Clusterable segmentSecond) {
        if (segmentFirst.equals(segmentSecond)) {
            return;
        }

        int indexFirst = clusterMapping.get(segmentFirst);
        int indexSecond = clusterMapping.get(segmentSecond);
        // Returning when both already share a cluster also prevents appending a list to itself and
        // then nulling it.
        if (indexFirst == indexSecond) {
            return;
        }
        if (indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;
        }

        for (Clusterable object : clusters.get(indexSecond)) {
            clusterMapping.put(object, indexFirst);
        }
        clusters.get(indexFirst).addAll(clusters.get(indexSecond));
        clusters.set(indexSecond, null);
    }

    /**
     * Widens the floats to double and sorts in ascending order; Double.compare places NaN after
     * every number.
     */
    private class DistanceComparator implements Comparator<Distance> {
        @Override
        public int compare(Distance distanceFirst, Distance distanceSecond) {
            return Double.compare(distanceFirst.getDistance(), distanceSecond.getDistance());
        }
    }

    /**
     * Pairs a distance with its neighbor so that sorting by distance keeps each object attached to
     * its value.
     */
    private class Distance{
        final private float distance;
        final private Clusterable object;
        public Distance(float distance, Clusterable object){
            this.distance = distance;
            this.object = object;
        }
        public float getDistance(){return this.distance;}
        public Clusterable getObject(){return this.object;}
    }

    @Override
    public String toString() {
        return "Jarvis-Patrick";
    }
}
