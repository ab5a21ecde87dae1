package cz.muni.fi.mwcl.algorithms.utils;

import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.NoiseOption;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Class storing details about a clustering: the clustering method used, the clustering itself and a histogram of
 * clusters sizes.
 */
public class ClusteringSummary {
    
    private final AbstractClustering clustering;
    private final String clusteringMethod;
    private final int objectsNumber;
    private final int clustersNumber;
    private final Timer clusteringTimer;
    private final ClusterSizeHistogram histogram;
    /**
     * The constructor does not copy this map, so addAttribute also writes into the map the caller
     * passed in. Derived summaries get a fresh HashMap copy, so their attributes never flow back
     * here.
     */
    private final Map<String, Object> additionalAttributes;
    
    /**
     * Creates a new clustering summary with given clustering and its details
     * @param clustering results of the clustering process, must not be null
     * @param clusteringMethod description of the clustering method used, must not be null
     * @param objectsNumber number of clustered objects, non-negative int
     * @param clustersNumber final number of clusters, non-negative int
     * @param clusteringTimer timer measuring the time needed for the clustering process, must not be null
     * @param histogram histogram of cluster size of the clustering result, must not be null
     */
    public ClusteringSummary(AbstractClustering clustering, String clusteringMethod, int objectsNumber,
            int clustersNumber, Timer clusteringTimer, ClusterSizeHistogram histogram) {
        this(clustering, clusteringMethod, objectsNumber, clustersNumber, clusteringTimer, histogram, new HashMap<>());
    }
    
    /**
     * Creates a new clustering summary with given clustering and its details and additional attributes
     * @param clustering results of the clustering process, must not be null
     * @param clusteringMethod description of the clustering method used, must not be null
     * @param objectsNumber number of clustered objects, non-negative int
     * @param clustersNumber final number of clusters, non-negative int
     * @param clusteringTimer timer measuring the time needed for the clustering process, must not be null
     * @param histogram histogram of cluster size of the clustering result, must not be null
     * @param additionalAttributes map containing additional descriptions and values, must not be null
     */
    public ClusteringSummary(AbstractClustering clustering, String clusteringMethod, int objectsNumber,
            int clustersNumber, Timer clusteringTimer, ClusterSizeHistogram histogram,
            Map<String, Object> additionalAttributes) {
        Objects.requireNonNull(clustering, "Parameter clustering must not be null");
        Objects.requireNonNull(clusteringMethod, "Parameter clusteringMethod must not be null");
        Objects.requireNonNull(clusteringTimer, "Parameter clusteringTimer must not be null");
        Objects.requireNonNull(histogram, "Parameter histogram must not be null");
        Objects.requireNonNull(additionalAttributes, "Parameter additionalAttributes must not be null");
        this.clustering = clustering;
        this.clusteringMethod = clusteringMethod;
        // Both counts are taken as given and are not checked against the clustering.
        this.objectsNumber = objectsNumber;
        this.clustersNumber = clustersNumber;
        this.clusteringTimer = clusteringTimer;
        this.histogram = histogram;
        this.additionalAttributes = additionalAttributes;
    }
    
    /**
     * Adds an attribute to this clustering summary, i.e. a key-value pair describing an additional
     * feature of the clustering summary. Any such attribute then shows when printing the clusters summary to a String.
     * @param description description of the attribute, must not be null
     * @param value value of the attribute, must not be null
     * @return reference to this clustering summary to allow chain-like notation
     */
    public ClusteringSummary addAttribute(String description, Object value) {
        Objects.requireNonNull(description, "Parameter description must not be null");
        Objects.requireNonNull(value, "Parameter value must not be null");
        // An existing description is overwritten, so the last value given for a key wins.
        this.additionalAttributes.put(description, value);
        return this;
    }
    
    /**
     * Gets reference to the stored results of a clustering process
     * @return clustering, i.e. assignment of objects to clusters, AbstractClustering
     */
    public AbstractClustering getClustering() {
        return this.clustering;
    }
    
    /**
     * Gets description of the method used to obtain the stored clustering
     * @return clustering method, String
     */
    public String getClusteringMethod() {
        return this.clusteringMethod;
    }
    
    /**
     * Gets number of objects clustered in the clustering process
     * @return number of objects clustered, non-negative int
     */
    public int getObjectsNumber() {
        return this.objectsNumber;
    }
    
    /**
     * Gets number of clusters obtained as a result of the clustering process
     * @return final number of clusters, non-negative int
     */
    public int getClustersNumber() {
        return this.clustersNumber;
    }
    
    /**
     * Gets timer measuring the time needed for the clustering process
     * @return reference to clustering timer, Timer
     */
    public Timer getTimer() {
        return this.clusteringTimer;
    }
    
    /**
     * Gets histogram of cluster sizes of the stored results of a clustering process
     * @return reference to histogram of cluster sizes, ClusterSizeHistogram
     */
    public ClusterSizeHistogram getHistogram() {
        return this.histogram;
    }
    
    /**
     * Gets an unmodifiable version of the map storing additional information or attributes regarding this clustering
     * @return unmodifiable view of a map of additional attributes
     */
    public Map<String, Object> getAdditionalAttributes() {
        // The view is read-only, but it still reflects later addAttribute calls on this summary.
        return Collections.unmodifiableMap(this.additionalAttributes);
    }
    
    /**
     * Gets a Voronoi partitioning of the clusters saved in this summary using the given objects.
     * @param objects objects to be clustered again, must not be null
     * @return new clustering summary with the result of a Voronoi partitioning of the clusters
     */
    public ClusteringSummary getVoronoiPartitioning(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        // This builds a new distance matrix on every call. The matrix overload lets one matrix be
        // reused.
        return this.getVoronoiPartitioning(new DistanceMatrix(objects));
    }
    
    /**
     * Gets a Voronoi partitioning of the clusters saved in this summary using the given distance matrix
     * @param matrix distance matrix with the objects to be clustered again, must not be null
     * @return new clustering summary with the result of a Voronoi partitioning of the clusters
     */
    public ClusteringSummary getVoronoiPartitioning(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        // The timer covers only the partitioning step; the time of the original clustering is not
        // included.
        Timer timer = Timer.create().start();
        AbstractClustering partitioning = new Clustering(this.clustering.getVoronoiPartitioning(matrix));
        // Java evaluates arguments left to right, so recordTime() runs before the histogram is
        // built and the histogram's cost is not timed.
        return new ClusteringSummary(
                partitioning,
                this.clusteringMethod + " + Voronoi partitioning",
                matrix.getEntriesNumber(),
                partitioning.getClustersNumber(),
                timer.recordTime(),
                new ClusterSizeHistogram(partitioning),
                new HashMap<>(this.additionalAttributes));
    }
    
    /**
     * Gets a copy of this clustering with clusters merged together using the given merge threshold.
     * @param objects objects to be clustered again, must not be null
     * @param mergeThreshold threshold used for merging clusters, non-negative float
     * @return new clustering summary with the result of the post-merge cluster merging
     */
    public ClusteringSummary getPostMerge(List<Clusterable> objects, float mergeThreshold) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        return this.getPostMerge(new DistanceMatrix(objects), mergeThreshold);
    }
    
    /**
     * Gets a copy of this clustering with clusters merged together using the given merge threshold.
     * @param matrix distance matrix with the objects to be clustered again, must not be null
     * @param mergeThreshold threshold used for merging clusters, non-negative float
     * @return new clustering summary with the result of the post-merge cluster merging
     */
    public ClusteringSummary getPostMerge(DistanceMatrix matrix, float mergeThreshold) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        // Only negative values are rejected. A NaN threshold passes, since NaN < 0 is false.
        if (mergeThreshold < 0)
            throw new IllegalArgumentException("Parameter mergeThreshold: " + mergeThreshold + " must be at least 0");
        Timer timer = Timer.create().start();
        AbstractClustering clusteringPostMerge = new Clustering(this.clustering.getPostMerge(matrix, mergeThreshold));
        ClusteringSummary summary = new ClusteringSummary(
                clusteringPostMerge,
                this.clusteringMethod + " + post-merge",
                this.objectsNumber,
                clusteringPostMerge.getClustersNumber(),
                timer.recordTime(),
                new ClusterSizeHistogram(clusteringPostMerge),
                new HashMap<>(this.additionalAttributes));
        // This is added after the attributes are copied, so it replaces any threshold left by an
        // earlier post-merge.
        summary.addAttribute("Merge threshold", mergeThreshold);
        return summary;
    }
    
    /**
     * Gets a copy of this summary with some objects incorporated into clusters of the clustering
     * using the given NoiseOption defining how to handle the noise objects.
     * @param noise objects to be incorporated into the clustering, must not be null
     * @param noiseOption option defining the handling of noise incorporation, must not be null
     * @return new ClusteringSummary with incorporated noise objects
     */
    public ClusteringSummary getIncorporatedNoise(List<Clusterable> noise, NoiseOption noiseOption) {
        Objects.requireNonNull(noise, "Parameter noise must not be null");
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");
        // Takes the union of the noise and every clustered segment. The set drops objects that
        // appear in both, so each object enters the matrix once, in unspecified HashSet order.
        Set<Clusterable> objectsAll = new HashSet<>(noise);
        clustering.getClusters().forEach(cluster -> objectsAll.addAll(cluster.getSegments()));
        return this.getIncorporatedNoise(new DistanceMatrix(new ArrayList<>(objectsAll)), noise, noiseOption);
    }

    /**
     * Gets a copy of this summary with some objects incorporated into clusters of the clustering
     * using the given NoiseOption defining how to handle the noise objects.
     * @param matrix distance matrix containing all clustered objects and the noise objects, must not be null
     * @param noise objects to be incorporated into the clustering, must not be null
     * @param noiseOption option defining the handling of noise incorporation, must not be null
     * @return new ClusteringSummary with incorporated noise objects
     */
    public ClusteringSummary getIncorporatedNoise(DistanceMatrix matrix, List<Clusterable> noise, NoiseOption noiseOption) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        Objects.requireNonNull(noise, "Parameter noise must not be null");
        Objects.requireNonNull(noiseOption, "Parameter noiseOption must not be null");
        Timer timer = Timer.create().start();
        // incorporateNoise is called on a new Clustering built from this one, not on
        // this.clustering.
        AbstractClustering clusteringNoise = new Clustering(this.clustering);
        clusteringNoise.incorporateNoise(
                matrix,
                noise,
                noiseOption);
        ClusteringSummary summary = new ClusteringSummary(
                clusteringNoise,
                this.clusteringMethod,
                this.objectsNumber + noise.size(),
                clusteringNoise.getClustersNumber(),
                timer.recordTime(),
                new ClusterSizeHistogram(clusteringNoise),
                new HashMap<>(this.additionalAttributes));
        // Stores the option's string form, not the option itself.
        summary.addAttribute("Noise handling", noiseOption.toString());
        return summary;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Clustering method used: ").append(this.clusteringMethod).append("\n");
        sb.append("Objects clustered: ").append(this.objectsNumber).append("\n");
        sb.append("Final number of clusters: ").append(this.clustersNumber).append("\n");
        sb.append("Time spent clustering: ").append(this.clusteringTimer.getTimeStringConverted()).append("\n");
        if (!this.additionalAttributes.isEmpty())
            this.additionalAttributes.forEach((key, value) -> 
                    sb.append(key).append(": ").append(value.toString()).append("\n"));
        sb.append("Histogram of cluster sizes:\n");
        sb.append(this.histogram);
        return sb.toString();
    }
    
}
