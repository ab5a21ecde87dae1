package cz.muni.fi.mwcl.algorithms;

import cz.muni.fi.mwcl.algorithms.utils.ClusterSizeHistogram;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.algorithms.utils.kmedoids.AssignmentComputeThread;
import cz.muni.fi.mwcl.algorithms.utils.kmedoids.CentroidComputeThread;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrixUpdatable;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * Provides multithreaded k-medoids algorithm for clustering.
 */
public class KmedoidsAlgorithm {
    /**
     * List of {@link MatrixEntry} ojects wrapping input {@link Clusterable} objects to cluster. Provides
     * calculated distances between objects. Provided by {@link DistanceMatrixUpdatable}.
     */
    private final List<MatrixEntry> entries;
    /**
     * Instance of {@link DistanceMatrixUpdatable} used for retrieving distance between objects.
     */
    private final DistanceMatrixUpdatable matrix;

    /**
     * Constructor of {@link KmedoidsAlgorithm}. Creates and initializes instance of {@link DistanceMatrixUpdatable},
     * which calculates and caches distances between objects.
     *
     * @param objects list of objects to cluster
     */
    public KmedoidsAlgorithm(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");

        matrix = new DistanceMatrixUpdatable(objects);
        entries = matrix.getEntries();
    }

    /**
     * Constructor of {@link KmedoidsAlgorithm}. Uses given {@link DistanceMatrixUpdatable} for retrieving
     * distances between objects in the algorithm
     * runs.
     *
     * @param matrix instance of {@link DistanceMatrixUpdatable} used as a look up table of distances
     *               between objects.
     */
    public KmedoidsAlgorithm(DistanceMatrixUpdatable matrix) {
        this.matrix = matrix;
        // A null matrix fails here with a NullPointerException when getEntries is called.
        entries = matrix.getEntries();
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm on a single thread.
     *
     * @param numPivots number of pivots to cluster
     * @param numCycles number of pivot update cycles
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClusteringSingleThread(int numPivots, int numCycles) {
        return getClusteringSingleThread(numPivots, numCycles, 0);
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm on a single thread.
     * Takes clustering boundaries.
     *
     * @param numPivots                  number of pivots to cluster
     * @param numCycles                  number of pivot update cycles
     * @param pivotDistanceThreshold     minimal distance between initial pivots
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClusteringSingleThread(int numPivots, int numCycles, float pivotDistanceThreshold) {
        Timer timer = Timer.create().start();

        if (!matrix.isComputed()) {
            matrix.compute();
        }
        System.out.println("Beginning clustering...");

        // Each chosen pivot is removed from candidatesAll, so numPivots must not exceed the number
        // of entries.
        List<MatrixEntry> pivots = initializePivots(entries, numPivots, pivotDistanceThreshold);
        // pivots.size() always equals numPivots, so there is exactly one cluster list per pivot.
        List<MatrixEntry> clusters[] = new ArrayList[pivots.size()];
        // Clusters are rebuilt from scratch every cycle. The returned clusters reflect the
        // assignment made before the last centroid update.
        for (int cycle = 0; cycle < numCycles; cycle++) {
            for (int i = 0; i < clusters.length; i++) {
                clusters[i] = new ArrayList<>();
            }
            computeAssignmentSingleThread(entries, pivots, clusters);
            computeCentroidsSingleThread(pivots, clusters);
        }

        List<Cluster> clustersList = new ArrayList<>();
        for (int i = 0; i < clusters.length; i++) {
            clustersList.add(new Cluster(MatrixEntry.getObjects(clusters[i])));
        }
        Clustering clustering = new Clustering(clustersList);

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        ClusteringSummary summary = new ClusteringSummary(
                clustering,
                "K-medoid",
                entries.size(),
                clustering.getClustersNumber(),
                timer,
                new ClusterSizeHistogram(clustering));
        summary.addAttribute("Number of cycles", numCycles)
                .addAttribute("Pivot distance threshold", pivotDistanceThreshold);
        return summary;
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm. Uses maximal, 4 threads allows for each stage.
     *
     * @param numPivots number of pivots to cluster
     * @param numCycles number of pivot update cycles
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClustering(int numPivots, int numCycles) {
        return getClustering(4, numPivots, numCycles, 0);
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm. Uses maximal, 4 threads allows for each stage.
     * Takes clustering boundaries.
     *
     * @param numPivots                  number of pivots to cluster
     * @param numCycles                  number of pivot update cycles
     * @param pivotDistanceThreshold     minimal distance between initial pivots
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClustering(int numPivots, int numCycles, float pivotDistanceThreshold) {
        return getClustering(4, numPivots, numCycles, pivotDistanceThreshold);
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm. Allows for each stage
     * specified threads.
     *
     * @param threadsNumber number of threads allowed for each stage of algorithm
     * @param numPivots number of pivots to cluster
     * @param numCycles number of pivot update cycles
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClustering(int threadsNumber, int numPivots, int numCycles) {
        return getClustering(threadsNumber, numPivots, numCycles, 0);
    }

    /**
     * Retrieves clustering of objects using k-medoids algorithm. Allows for each stage
     * specified threads.
     * Takes clustering boundaries.
     *
     * @param threadsNumber              number of threads allowed for each stage of algorithm
     * @param numPivots                  number of pivots to cluster
     * @param numCycles                  number of pivot update cycles
     * @param pivotDistanceThreshold     minimal distance between initial pivots
     * @return {@link ClusteringSummary} object labeled as 'K-medoid'
     */
    public ClusteringSummary getClustering(int threadsNumber, int numPivots, int numCycles, float pivotDistanceThreshold) {
        if(threadsNumber < 1){
            throw new IllegalArgumentException("Parameter threadsNumber: " + threadsNumber + " must be at least 1");
        }else if(threadsNumber == 1){
            return getClusteringSingleThread(numPivots, numCycles, pivotDistanceThreshold);
        }

        Timer timer = Timer.create().start();

        if (!matrix.isComputed()) {
            matrix.compute();
        }
        System.out.println("Beginning clustering...");

        List<MatrixEntry> pivots = initializePivots(entries, numPivots, pivotDistanceThreshold);
        List<MatrixEntry> clusters[] = new ArrayList[pivots.size()];
        List<MatrixEntry> clustersSync[] = new List[pivots.size()];
        // Capping threads at the entry count keeps threadSize at least 1. For example, 10 entries
        // on 4 threads gives the ranges [0,2), [2,4), [4,6) and [6,10); the last thread takes the
        // remainder.
        int threadsAssignmentNumber = Math.min(entries.size(), threadsNumber);
        // Centroid threads are capped at numPivots. Each thread gets a disjoint range of pivot
        // indices, so no two threads write the same pivot slot.
        int threadsCentroidNumber = Math.min(numPivots, threadsNumber);
        for (int cycle = 0; cycle < numCycles; cycle++) {
            for (int i = 0; i < clusters.length; i++) {
                clusters[i] = new ArrayList<>();
                // Assignment threads append to the shared cluster lists concurrently, so they
                // write through synchronized wrappers. clusters[i] still refers to the same
                // backing list, which is read after the final cycle.
                clustersSync[i] = Collections.synchronizedList(clusters[i]);
            }
            int threadSize = entries.size() / threadsAssignmentNumber;
            int start = 0;
            List<AssignmentComputeThread> threads = new ArrayList<>();
            for (int i = 1; i < threadsAssignmentNumber; i++) {
                int end = start + threadSize;
                threads.add(new AssignmentComputeThread(entries, pivots, clustersSync, matrix, start, end));
                start = end;
            }
            threads.add(new AssignmentComputeThread(entries, pivots, clustersSync, matrix, start, entries.size()));
            threads.forEach(thread -> thread.start());
            for (AssignmentComputeThread thread : threads) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    // On interrupt the whole clustering restarts single-threaded with new random
                    // pivots, and the partial results are discarded.
                    return getClusteringSingleThread(numPivots, numCycles, pivotDistanceThreshold);
                }
            }

            threadSize = numPivots / threadsCentroidNumber;
            start = 0;
            List<CentroidComputeThread> threadsCentroid = new ArrayList<>();
            for (int i = 1; i < threadsCentroidNumber; i++) {
                int end = start + threadSize;
                threadsCentroid.add(new CentroidComputeThread(pivots, clustersSync, matrix, start, end));
                start = end;
            }
            threadsCentroid.add(new CentroidComputeThread(pivots, clustersSync, matrix, start, numPivots));
            threadsCentroid.forEach(thread -> thread.start());
            for (CentroidComputeThread thread : threadsCentroid) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    return getClusteringSingleThread(numPivots, numCycles, pivotDistanceThreshold);
                }
            }
        }

        List<Cluster> clustersList = new ArrayList<>();
        for (int i = 0; i < clusters.length; i++) {
            clustersList.add(new Cluster(MatrixEntry.getObjects(clusters[i])));
        }
        Clustering clustering = new Clustering(clustersList);

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        ClusteringSummary summary = new ClusteringSummary(
                clustering,
                "K-medoid",
                entries.size(),
                clustering.getClustersNumber(),
                timer,
                new ClusterSizeHistogram(clustering));
        summary.addAttribute("Number of cycles", numCycles)
                .addAttribute("Pivot distance threshold", pivotDistanceThreshold);
        return summary;
    }


    /**
     * Initializes pivots by choosing randomly objects as pivots, keeping a minimal distance
     * between them.
     *
     * @param entries                    list of input entries
     * @param numPivots                  number of pivots
     * @param pivotDistanceThreshold     minimal distance between pivots
     * @return list of selected candidates to pivots if satisfies minimal distance of them, otherwise chooses
     *         randomly among all entries not selected yet
     * @throws IllegalArgumentException if numPivots exceeds the number of entries
     */
    private List<MatrixEntry> initializePivots(List<MatrixEntry> entries, int numPivots, float pivotDistanceThreshold) {
        if (numPivots > entries.size()) {
            throw new IllegalArgumentException("Parameter numPivots: " + numPivots
                    + " must not exceed the number of entries " + entries.size());
        }
        // The Random has no seed, so the pivots, and with them the clusters, differ between runs.
        Random random = new Random();
        List<MatrixEntry> pivots = new ArrayList<>();
        List<MatrixEntry> candidates = new ArrayList<>(entries);
        List<MatrixEntry> candidatesAll = new ArrayList<>(entries);
        while (pivots.size() < numPivots) {
            if (candidates.size() > 0) {
                int index = random.nextInt(candidates.size());
                MatrixEntry pivot = candidates.get(index);
                pivots.add(pivot);
                // Walks backwards so that removing by index does not shift entries not yet
                // visited.
                for (int i = candidates.size() - 1; i >= 0; i--) {
                    if (matrix.getDistance(pivot, candidates.get(i)) <= pivotDistanceThreshold) {
                        candidates.remove(i);
                    }
                }
                // Dropping the chosen pivot from candidatesAll keeps the fallback refill from
                // choosing it again.
                candidatesAll.remove(pivot);
            } else {
                // Every remaining candidate lies within the threshold of some pivot. The threshold
                // is relaxed by refilling with all entries not yet chosen. Later picks still prune
                // by the threshold.
                candidates = new ArrayList<>(candidatesAll);
            }
        }
        return pivots;
    }

    private void computeAssignmentSingleThread(List<MatrixEntry> entries, List<MatrixEntry> pivots,
                                               List<MatrixEntry> clusters[]) {
        for (int i = 0; i < entries.size(); i++) {
            float minDistance = Float.MAX_VALUE;
            int pivotIndex = 0;
            for (int j = 0; j < pivots.size(); j++) {
                float distance = matrix.getDistance(entries.get(i), pivots.get(j));
                // The strict comparison sends ties to the lowest pivot index. An entry with no
                // distance below Float.MAX_VALUE goes to pivot 0.
                if (distance < minDistance) {
                    minDistance = distance;
                    pivotIndex = j;
                }
            }
            clusters[pivotIndex].add(entries.get(i));
        }
    }


    /**
     * Replaces each pivot with the cluster member that has the smallest sum of squared distances
     * to all members. An empty cluster keeps its old pivot.
     */
    private void computeCentroidsSingleThread(List<MatrixEntry> pivots, List<MatrixEntry> clusters[]) {
        for (int i = 0; i < pivots.size(); i++) {
            MatrixEntry centroid = pivots.get(i);
            float minSum = Float.MAX_VALUE;
            for (MatrixEntry pivot : clusters[i]) {
                float sum = 0;
                for (MatrixEntry object : clusters[i]) {
                    // Math.pow returns a double; the compound assignment narrows it back to float.
                    // For example, members at distances 1 and 2 from a candidate give a sum of 5.
                    sum += Math.pow(matrix.getDistance(object, pivot), 2);
                }
                if (sum < minSum) {
                    minSum = sum;
                    centroid = pivot;
                }
            }
            pivots.set(i, centroid);
        }
    }

}
