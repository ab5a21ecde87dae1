package cz.muni.fi.mwcl.algorithms;

import cz.muni.fi.mwcl.algorithms.utils.ClusterSizeHistogram;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implementation of DBSCAN clustering algorithm. Uses distance matrix based approach for calculation of nearest
 * neighbors. Can be initialized either by the objects to be clustered, or by already computed matrix of distances
 * among these objects.
 *
 */
public class DbscanAlgorithm {

    private final List<Clusterable> objects;
    private final DistanceMatrix matrix;

    /**
     * Constructor of the DBSCAN algorithm. Fails only if the input parameter is null.
     * @param objects List of objects to be clustered.
     */
    public DbscanAlgorithm(List<Clusterable> objects) {
        // The matrix is created but not computed here; it is computed lazily on the first
        // getClustering call.
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        this.objects = objects;
        this.matrix = new DistanceMatrix(objects);
    }

    /**
     * Constructor of the DBSCAN algorithm using pre-computed distance matrix. Fails only if the input parameter is null.
     * @param matrix Matrix of distances among objects.
     */
    public DbscanAlgorithm(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        this.matrix = matrix;
        // Objects come from the matrix, so matrix rows and the objects scanned for neighbors
        // always match.
        this.objects = matrix.getObjects();
    }

    /**
     * Start of the clustering process with all the DBSCAN related parameters set.
     * @param neighborhoodDistance Maximal distance between objects to be considered neighbors.
     * @param minPoints Minimal number of neighbors that single object must have to become a core object.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IllegalArgumentException If neighborhoodDistance is less than 0
     * @exception IndexOutOfBoundsException If minPoints is out of range 1 to number of objects - 1
     */
    public ClusteringSummary getClustering(float neighborhoodDistance, int minPoints) {
        // A distance of 0 is allowed. Neighbors are then only other objects at distance exactly 0.
        if(neighborhoodDistance < 0) throw new IllegalArgumentException("Parameter neighborhoodDistance: "
                + neighborhoodDistance + " must be at least 0");

        // Number of objects - 1 because an object is not counted among its own neighbors.
        if(minPoints < 1 || minPoints > this.objects.size() - 1) throw new IndexOutOfBoundsException(
                    "Parameter minPoints : " + minPoints + " is out of range 1 - " + (objects.size() - 1));

            Timer timer = Timer.create().start();
            if(!matrix.isComputed()) matrix.compute();

            System.out.println("Beginning clustering...");

            // Working copy of the objects; entries are removed from it as they are handled, so the
            // field list stays unchanged.
            List<Clusterable> unprocessed = new ArrayList<>(objects);
            Map<Clusterable, Integer> clusterMapping = new HashMap<>();

            int clusterID = 0;
            // Each pass removes the current head, either inside processCoreObject or by remove(0),
            // so the loop always shrinks the list.
            while(!unprocessed.isEmpty()) {
                Clusterable current = unprocessed.get(0);
                List<Clusterable> neighbors = getNeighbors(current, neighborhoodDistance);

                // Object can fit minimal cluster requirements.
                if(neighbors.size() >= minPoints){
                    processCoreObject(current, unprocessed, neighbors, clusterMapping, clusterID,
                            minPoints, neighborhoodDistance);
                    // IDs are handed out from 0 without gaps, so they double as indexes into the
                    // cluster list built below.
                    clusterID++;
                }
                // General noise objects
                else unprocessed.remove(0);
            }

            // Creation of the clusters and clustering which will be then returned as result
            List<Cluster> clusters = new ArrayList<>();
            // Noise objects never enter clusterMapping, so they appear in no cluster and are not
            // counted in numClustered.
            for(int i = 0; i < clusterID; i++) clusters.add(new Cluster());

            clusterMapping.entrySet().forEach(entry -> clusters.get(entry.getValue()).addSegment(entry.getKey()));
            Clustering clustering = new Clustering(clusters);

            int numClustered = 0;
            for(Cluster cluster : clusters) numClustered += cluster.getSize();
            System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

            ClusteringSummary summary = new ClusteringSummary(clustering, "DBSCAN", numClustered,
                    clustering.getClustersNumber(), timer, new ClusterSizeHistogram(clustering));

            summary.addAttribute("Neighborhood distance", neighborhoodDistance).addAttribute("MinPoints", minPoints);
            return summary;
    }

    /**
     * Starts the clustering process using DBSCAN algorithm with all DBSCAN related parameters set. Furthermore
     * specifies option of how to process the detected noise objects.
     * @param noiseOption Option of how to process found noise objects.
     * @param neighborhoodDistance Maximal distance between objects to be considered neighbors.
     * @param minPoints Minimal number of neighbors that single object must have to become a core object.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IllegalArgumentException If neighborhoodDistance is less than 0
     * @exception IndexOutOfBoundsException If minPoints is out of range 1 to number of objects - 1
     * @exception NullPointerException If noise option parameter is null.
     */
    public ClusteringSummary getClustering(NoiseOption noiseOption, float neighborhoodDistance, int minPoints) {
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");
        if(neighborhoodDistance < 0) throw new IllegalArgumentException("Parameter neighborhoodDistance: "
                + neighborhoodDistance + " must be at least 0");

        // Number of objects - 1 because an object is not counted among its own neighbors.
        if(minPoints < 1 || minPoints > this.objects.size() - 1) throw new IndexOutOfBoundsException(
                "Parameter minPoints : " + minPoints + " is out of range 1 - " + (objects.size() - 1));

            Timer timer = Timer.create().start();

            // The timer starts before the inner getClustering, so the reported time covers the
            // basic clustering and noise handling.
            if(!matrix.isComputed()) matrix.compute();

            ClusteringSummary basicSummary = getClustering(neighborhoodDistance, minPoints);
            AbstractClustering clustering = basicSummary.getClustering();

            // Noise is taken as the objects absent from every cluster, and is then handled
            // according to noiseOption.
            clustering.incorporateNoise(matrix, clustering.getNoise(objects), noiseOption);
            // All objects are reported as clustered, since noise has already been incorporated.
            ClusteringSummary summary = new ClusteringSummary(clustering, "DBSCAN", objects.size(),
                    clustering.getClustersNumber(), timer.recordTime(), new ClusterSizeHistogram(clustering));

            summary.addAttribute("Neighborhood distance", neighborhoodDistance).addAttribute("MinPoints", minPoints)
                    .addAttribute("Noise handling", noiseOption.toString());
            return summary;
    }

    /* Recursive method processing core object of a discovered cluster. */
    private void processCoreObject(Clusterable object, List<Clusterable> objects, List<Clusterable> neighbors,
                                Map<Clusterable, Integer> clusterMapping, int clusterID, int minPoints,
                                float neighborhoodDistance) {
        // The object is mapped before its neighbors are visited. The containsKey check then stops
        // the recursion from coming back to it.
        clusterMapping.put(object, clusterID);
        objects.remove(object);

        for(Clusterable neighbor : neighbors) {
            // An object already mapped keeps its first cluster ID, so a border object shared by
            // two clusters stays in the earlier one.
            if(!clusterMapping.containsKey(neighbor)) {
                List<Clusterable> neighborNeighbors = getNeighbors(neighbor, neighborhoodDistance);
                // Neighbors with fewer than minPoints neighbors are added as border objects and
                // not expanded further.
                if(neighborNeighbors.size() < minPoints) {
                    clusterMapping.put(neighbor, clusterID);
                    objects.remove(object);
                }
                else processCoreObject(neighbor, objects, neighborNeighbors, clusterMapping,
                        clusterID, minPoints, neighborhoodDistance);
            }
        }
    }

    /* Finds neighbors for single object using the distance matrix and neighborhoodDistance. */
    private List<Clusterable> getNeighbors(Clusterable object, float neighborhoodDistance) {
        List<Clusterable> neighbors = new ArrayList<>();
        // Every call scans all objects, so each neighbor query costs one matrix lookup per object.
        objects.forEach(otherObject -> {
            // The object itself is excluded, which is why minPoints is capped at the number of
            // objects minus 1. The distance bound is inclusive.
            if(!object.equals(otherObject)
                    && matrix.getDistance(object, otherObject) <= neighborhoodDistance) {
                neighbors.add(otherObject);
            }
        });
        return neighbors;
    }
}
