package cz.muni.fi.mwcl.algorithms;

import cz.muni.fi.mwcl.algorithms.utils.ClusterSizeHistogram;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.ClusteringHeap;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrixUpdatable;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;
import cz.muni.fi.mwcl.utils.DistanceHeap;
import cz.muni.fi.mwcl.utils.Pair;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.List;
import java.util.Objects;

/**
 * Serves as class defining agglomerative clustering process. The algorithm uses distance matrix based approach where
 * the only way of determining when to stop the clustering process is to set some number of desired clusters
 * returned as result. For the execution efficiency it's possible to compute the distance matrix prior to clustering and
 * use it as an argument for the algorithm.
 *
 */
public class AgglomerativeAlgorithm {

    /**
     * Objects are held by reference, not copied, so changes to the caller's list after
     * construction are seen by later runs.
     */
    private final List<Clusterable> objects;

    /**
     * Constructor of the clustering algorithm. Requires the clustered objects for clustering. Fails only if parameter
     * is null.
     * @param objects Objects which will be clustered.
     */
    public AgglomerativeAlgorithm(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        this.objects = objects;
    }

    /**
     * Method that starts whole clustering process and upon execution returns clustering summary. Requires the pointer
     * to a linkage function specifying metric to base the distance matrix on and also the number of clusters as a way
     * of ending the clustering algorithm. If invoked and distance matrix wasn't in fact computed at this point, it's
     * automatically computed on demand.
     * @param updateFunction Update function to use for the metric.
     * @param numClusters Number of desired resulting clusters. Can by in range from 1 to size of the dataset.
     * @return Object representing resulting clustering with additional details associated with its creation, see
     *      {@link ClusteringSummary} documentation for further details.
     * @exception IndexOutOfBoundsException If 'numClusters' parameter is out of the 1 - dataset size range.
     */
    public ClusteringSummary getClustering(AbstractMatrixUpdateFunction updateFunction, int numClusters) {
        Objects.requireNonNull(updateFunction, "Parameter updateFunction must not be null");

        // Merging stops when the cluster count reaches numClusters, so it must lie between 1 and
        // the number of objects. An empty object list rejects every value.
        if(numClusters < 1 || numClusters > this.objects.size()) throw new IndexOutOfBoundsException(
                "Parameter numClusters : " + numClusters + " is out of range 1 - " + objects.size());

            // A new matrix is built on every call, so nothing from an earlier call is reused. The
            // entries are taken from this matrix so that the clustering and the matrix rows share
            // the same indexes.
            DistanceMatrixUpdatable matrix = new DistanceMatrixUpdatable(objects);
            List<MatrixEntry> entries = matrix.getEntries();

            if(!matrix.isComputed()) matrix.compute();

            // Beginning of the clustering
            Timer timer = Timer.create().start();
            System.out.println("Beginning clustering...");

            ClusteringHeap clustering = new ClusteringHeap(entries);

            // The number of merges expected, used only for the progress output. For example, 10
            // starting clusters with numClusters 3 gives 7 cycles.
            int cycles = clustering.getClustersNumber() - numClusters;
            int cycle = 1;
            // The loop ends only because every cycle merges two clusters into one, lowering the
            // count by one.
            while(clustering.getClustersNumber() > numClusters) {
                System.out.println(cycle + "/" + cycles);
                // performClusterCycle changes the clustering in place and returns the same
                // instance.
                clustering = performClusterCycle(clustering, updateFunction, matrix);
                cycle++;
            }
            System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

            // Summary construction
            ClusteringSummary summary =  new ClusteringSummary(clustering, "Agglomerative clustering", entries.size(),
                    clustering.getClustersNumber(), timer, new ClusterSizeHistogram(clustering));
            // The update function is stored as an attribute, so its toString is what names the
            // linkage in the summary.
            summary.addAttribute("Linkage criterion", updateFunction);

            return summary;
    }

    /**
     * Clustering process utilizing heap structure for storing sum references finding minimal/maximal distance in the
     * distance matrix, not a classical algorithm. Takes some time and memory to construct the heap but then in case of
     * a bigger number of merges to be done, it's better to use this compared to the classical approach.
     * @param updateFunction Update function to use for the metric.
     * @param numClusters Number of desired resulting clusters. Can by in range from 1 to size of the dataset.
     * @return Object representing resulting clustering with additional details associated with its creation, see
     *      {@link ClusteringSummary} documentation for further details.
     */
    public ClusteringSummary getClusteringHeap(AbstractMatrixUpdateFunction updateFunction, int numClusters) {
        // The matrix passed here is new and not yet computed, so the overload below computes it
        // inside the timed section.
        return getClusteringHeap(updateFunction, numClusters, new DistanceMatrix(objects));
    }

    /**
     * Clustering process using heap structure compared to classical approach. Utilizes fact that to create a heap on
     * certain number of elements takes smaller amount of comparisons than finding the minimum element every time,
     * therefore in general case it makes clustering even more efficient compared to classical approach.
     * @param updateFunction Update function to use for the metric.
     * @param numClusters Number of desired resulting clusters. Can by in range from 1 to size of the dataset.
     * @param matrix Pre-computed instance of the to-be used distance matrix.
     * @return Object representing resulting clustering with additional details associated with its creation, see
     *      {@link ClusteringSummary} documentation for further details.
     */
    public ClusteringSummary getClusteringHeap(AbstractMatrixUpdateFunction updateFunction, int numClusters,
                                               DistanceMatrix matrix) {
        Objects.requireNonNull(updateFunction, "Parameter updateFunction must not be null");
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");

        // Same range rule as getClustering: numClusters from 1 to the number of objects.
        if(numClusters < 1 || numClusters > this.objects.size()) throw new IndexOutOfBoundsException(
                "Parameter numClusters : " + numClusters + " is out of range 1 - " + objects.size());

            // The timer starts before the matrix is computed, so the reported time includes matrix
            // computation and heap building.
            Timer timer = Timer.create().start();
            if(!matrix.isComputed()) matrix.compute();

            // Entries are created from objects, not from the matrix. The matrix must therefore
            // cover the same objects, or the distance lookups below refer to objects it does not
            // hold.
            List<MatrixEntry> entries = MatrixEntry.createEntries(objects);
            ClusteringHeap clustering = new ClusteringHeap(entries);

            System.out.print("\nInitializing heap...");
            // Heap initialisation
            int entriesSize = entries.size();
            // One heap entry is inserted per unordered pair (i < j), so the heap holds n(n-1)/2
            // distances. For example, 100 entries give 4950 inserts.
            DistanceHeap heap = new DistanceHeap(entriesSize);
            for(int i = 0; i < entriesSize; i++) {
                for(int j = i + 1; j < entriesSize; j++) {
                    MatrixEntry entry = entries.get(i);
                    MatrixEntry otherEntry = entries.get(j);
                    float distance = matrix.getDistance(entry.getObject(), otherEntry.getObject());
                    heap.insert(distance, entry.getIndex(), otherEntry.getIndex());
                }
            }
            System.out.println(" Done");
            System.out.println("Beginning clustering...");

            int cycles = clustering.getClustersNumber() - numClusters;
            int cycle = 1;
            while(clustering.getClustersNumber() > numClusters) {
                System.out.println(cycle + "/" + cycles);
                // Finding minimal distance to know what to merge
                DistanceHeap.PopResult result = heap.pop();
                Pair<Integer> indexes = heap.getPairFromSum(result.getPairReference());
                int indexFirst = indexes.getFirst();
                int indexSecond = indexes.getSecond();

                // Cluster indexes are not list positions, so both clusters are looked up before
                // merge changes the list.
                int positionFirst = clustering.findCluster(indexFirst);
                int positionSecond = clustering.findCluster(indexSecond);
                // Sizes are read before the merge, because the update function needs the sizes of
                // the two clusters as they were before joining.
                int sizeFirst = clustering.getCluster(positionFirst).getSize();
                int sizeSecond = clustering.getCluster(positionSecond).getSize();

                // Intra-cycle update of the heap distances
                for(Cluster cluster : clustering.getClusters()) {
                    int index = cluster.getIndex();
                    // Both merged clusters are skipped, as a pair has no distance to update
                    // against itself.
                    if((index != indexSecond) && (index != indexFirst)){
                        float distanceFirst = heap.getDistance(indexFirst, index);
                        float distanceSecond = heap.getDistance(indexSecond, index);
                        // Pairs involving indexSecond are dropped once read, since that cluster is
                        // absorbed into indexFirst.
                        heap.remove(index, indexSecond);
                        // The new distance from the merged cluster to this one is computed from
                        // both old distances and the old sizes. It is stored under indexFirst,
                        // which from now on stands for the merged cluster.
                        float distanceUpdated = updateFunction.getUpdatedDistance(distanceFirst, distanceSecond,
                                sizeFirst, sizeSecond);
                        heap.update(distanceUpdated, indexFirst, index);
                    }
                }

                // The merge comes after the update loop, because that loop iterates the current
                // clusters and needs both merged clusters still present.
                clustering.merge(positionFirst, positionSecond);
                cycle++;
            }
            System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
            // The heap is cleared after timing is recorded, so releasing it is not counted in the
            // reported time.
            heap.clear();

            ClusteringSummary summary =  new ClusteringSummary(clustering, "Agglomerative clustering with heap",
                    entries.size(), clustering.getClustersNumber(), timer, new ClusterSizeHistogram(clustering));
            summary.addAttribute("Linkage criterion", updateFunction);
            return summary;
    }

    /* Performs single cycle of the algorithm returning reference to the updated clustering. */
    private ClusteringHeap performClusterCycle(ClusteringHeap clustering, AbstractMatrixUpdateFunction updateFunction,
                                       DistanceMatrixUpdatable matrix) {
        // Finding minimal distance to know what to merge
        float min = Float.MAX_VALUE;
        // The caller's loop guarantees at least two clusters here, so the pair search below always
        // finds a pair.
        int clusteringSize = clustering.getClustersNumber();
        int indexMinFirst = 0;
        // The defaults 0 and 1 are used only if no distance is below Float.MAX_VALUE. Because the
        // comparison is strict, ties keep the first pair found in row order.
        int indexMinSecond = 1;
        for(int i = 0; i < clusteringSize-1; i++) {
            for(int j = i + 1; j < clusteringSize; j++) {
                float distance = matrix.getDistance(clustering.getCluster(i), clustering.getCluster(j));
                if(distance < min) {
                    min = distance;
                    indexMinFirst = i;
                    indexMinSecond = j;
                }
            }
        }

        // Retrieving minimal clusters and their indexes
        Cluster clusterFirst = clustering.getCluster(indexMinFirst);
        Cluster clusterSecond = clustering.getCluster(indexMinSecond);

        // The matrix rows are merged using the indexes and sizes from before clustering.merge.
        // Merging the clustering first would change what these getters return.
        matrix.mergeRows(clusterFirst.getIndex(), clusterSecond.getIndex(), clusterFirst.getSize(),
                clusterSecond.getSize(), updateFunction);

        clustering.merge(indexMinFirst, indexMinSecond);
        return clustering;
    }

    @Override
    public String toString() {
        return "Agglomerative hierarchical clustering";
    }
}
