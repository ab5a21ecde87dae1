package cz.muni.fi.mwcl.algorithms;

import cz.muni.fi.mwcl.algorithms.utils.ClusterSizeHistogram;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.algorithms.utils.MST;
import cz.muni.fi.mwcl.algorithms.utils.hdbscan.ClusterTree;
import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.List;
import java.util.Objects;

/**
 * Implementation of hierarchical DBSCAN (HDBSCAN) clustering algorithm. Uses distance matrix based approach for the
 * major clustering process. Can be initialized either by the objects to be clustered, or by already computed matrix of
 * distances among these objects.
 *
 */
public class HdbscanAlgorithm {

    private final List<Clusterable> objects;
    private final DistanceMatrix matrix;

    /**
     * Constructor of the HDBSCAN algorithm. Fails only if the input parameter is null.
     * @param objects List of objects to be clustered.
     */
    public HdbscanAlgorithm(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        this.objects = objects;
        // The matrix is computed lazily on the first clustering call, not in the constructor.
        this.matrix = new DistanceMatrix(objects);
    }

    /**
     * Constructor of the HDBSCAN algorithm using pre-computed distance matrix.
     * Fails only if the input parameter is null.
     * @param matrix Matrix of distances among objects.
     */
    public HdbscanAlgorithm(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        this.matrix = matrix;
        // Objects come from the matrix, so the cluster tree and the noise lookup use the same
        // objects as the matrix rows.
        this.objects = matrix.getObjects();
    }

    /**
     * Performs clustering using HDBSCAN algorithm with set minimal cluster size that will be the minimal size of each
     * cluster to be returned and also set as the minimal number of neighbors for an object to become a 'core' object.
     * @param minClusterSize Minimal size of each cluster in the result.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IndexOutOfBoundsException If minClusterSize is out of range 2 to number of objects
     */
    public ClusteringSummary getClustering(int minClusterSize) {
        // The same value serves as minClusterSize and minSamples, so the valid range narrows to 2
        // to the number of objects.
        return getClustering(minClusterSize, minClusterSize);
    }

    /**
     * Starts the clustering process using HDBSCAN algorithm with set minimal cluster size that will be the minimal size
     * of each cluster to be returned and also set number of minimal neighbors for an object to become a 'core' object.
     * @param minClusterSize Minimal size of each cluster in the result.
     * @param minSamples Number of minimal neighbors that an object needs to become a core object.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IndexOutOfBoundsException If minSamples is out of range 1 to number of objects and if minClusterSize
     *      is out of range 2 to number of objects
     */
    public ClusteringSummary getClustering(int minClusterSize, int minSamples) {
        // minSamples may equal the number of objects, unlike DBSCAN's minPoints, whose cap is the
        // number of objects minus 1.
        if(minSamples < 1 || minSamples > this.objects.size()) throw new IndexOutOfBoundsException("Parameter " +
                "minSamples : " + minSamples + " is out of range 1 - " + objects.size());

        // A cluster must have at least 2 members, so minClusterSize starts at 2. For example, 10
        // objects allow minClusterSize 2 to 10.
        if(minClusterSize < 2 || minClusterSize > this.objects.size()) throw new IndexOutOfBoundsException(
                "Parameter minClusterSize : " + minClusterSize + " is out of range 2 - " + objects.size());

            Timer timer = Timer.create().start();
            if(!matrix.isComputed()) matrix.compute();

            // Beginning of the clustering
            System.out.println("Beginning clustering...");
            // The pipeline runs in a fixed order. Core distances for minSamples come first, then
            // the minimum spanning tree over them, then the cluster tree over this.objects.
            DistanceMatrix matrixCore = matrix.getCoreDistancesMatrix(minSamples);
            MST minSpanTree = new MST(matrixCore);
            ClusterTree tree = new ClusterTree(this.objects, minSpanTree);

            // Objects left out of the returned clusters are noise and do not count towards
            // numClustered.
            List<Cluster> clusters = tree.getClusters(minClusterSize);
            Clustering clustering = new Clustering(clusters);

            int numClustered = 0;
            for(Cluster cluster : clusters) numClustered += cluster.getSize();
            System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

            ClusteringSummary summary = new ClusteringSummary(clustering, "HDBSCAN", numClustered,
                    clustering.getClustersNumber(), timer, new ClusterSizeHistogram(clustering));

            summary.addAttribute("Minimum cluster size", minClusterSize).addAttribute("MinSamples", minSamples);
            return summary;
    }

    /**
     * Starts the clustering process using HDBSCAN algorithm with set minimal cluster size that will be the minimal size
     * of each cluster to be returned and also set as minimal number of neighbors for an object to become a 'core'
     * object. Furthermore specifies option of how to process the detected noise objects.
     * @param noiseOption Option of how to process found noise objects.
     * @param minClusterSize Minimal size of each cluster in the result.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IndexOutOfBoundsException If minClusterSize is out of range 2 to number of objects
     * @exception NullPointerException If noise option parameter is null.
     */
    public ClusteringSummary getClustering(NoiseOption noiseOption, int minClusterSize) {
        return getClustering(noiseOption, minClusterSize, minClusterSize);
    }

    /**
     * Starts the clustering process using HDBSCAN algorithm with set minimal cluster size that will be the minimal size
     * of each cluster to be returned and also set number of minimal neighbors for an object to become a 'core' object.
     * Furthermore specifies option of how to process the detected noise objects.
     * @param noiseOption Option of how to process found noise objects.
     * @param minClusterSize Minimal size of each cluster in the result.
     * @param minSamples Number of minimal neighbors that an object needs to become a core object.
     * @return Summary of the clustering including information about discovered clusters and time needed for clustering
     *      to take place.
     * @exception IndexOutOfBoundsException If minSamples is out of range 1 to number of objects and if minClusterSize
     *      is out of range 2 to number of objects
     * @exception NullPointerException If noise option parameter is null.
     */
    public ClusteringSummary getClustering(NoiseOption noiseOption, int minClusterSize, int minSamples) {
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");

        if(minSamples < 1 || minSamples > this.objects.size()) throw new IndexOutOfBoundsException("Parameter " +
                "minSamples : " + minSamples + " is out of range 1 - " + objects.size());

        if(minClusterSize < 2 || minClusterSize > this.objects.size()) throw new IndexOutOfBoundsException(
                "Parameter minClusterSize : " + minClusterSize + " is out of range 2 - " + objects.size());

            // The timer starts before the inner getClustering, so the recorded time includes the
            // basic run and noise handling.
            Timer timer = Timer.create().start();

            if(!matrix.isComputed()) matrix.compute();

            ClusteringSummary basicSummary = getClustering(minClusterSize, minSamples);
            AbstractClustering clustering = basicSummary.getClustering();

            // Noise is the objects missing from the HDBSCAN clusters. After it is incorporated,
            // every object is reported as clustered below.
            clustering.incorporateNoise(matrix, clustering.getNoise(objects), noiseOption);
            ClusteringSummary summary = new ClusteringSummary(clustering, "HDBSCAN", objects.size(),
                    clustering.getClustersNumber(), timer.recordTime(), new ClusterSizeHistogram(clustering));

            summary.addAttribute("Minimum cluster size", minClusterSize).addAttribute("MinSamples", minSamples)
                    .addAttribute("Noise handling", noiseOption.toString());
            return summary;
    }
}
