/*
 * Scores a clustering against a distance matrix by looking at every pair of clustered objects. A
 * pair at most lowerDist apart is expected to share a cluster, and a pair at least upperDist apart
 * is expected to be split; pairs in between are only counted as a gray zone. evaluate maps each
 * object to its cluster index, walks the matrix's object list pair by pair, and passes the counts
 * to EvaluationResult, which derives precision and recall from them.
 */
package cz.muni.fi.mwcl.evaluation;

import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResult;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ClusteringEvaluator {

    /**
     * The constructor keeps 0 <= lowerDist <= upperDist; equal bounds leave no gray zone.
     */
    private final float lowerDist;
    private final float upperDist;
    private final DistanceMatrix matrix;

    /**
     * Builds the distance matrix from the object list; evaluate computes it later if it is not
     * computed yet.
     */
    public ClusteringEvaluator(List<Clusterable> objects, float lowerDist, float upperDist) {
        this(new DistanceMatrix(Objects.requireNonNull(objects, "Parameter objects must not be null")), lowerDist, upperDist);
    }

    public ClusteringEvaluator(DistanceMatrix matrix, float lowerDist, float upperDist) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        if (lowerDist < 0f) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must be at least 0");
        }
        if (upperDist < 0f) {
            throw new IllegalArgumentException("Parameter upperDist: " + upperDist + " must be at least 0");
        }
        if (lowerDist > upperDist) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must not be larger than parameter upperDist: " + upperDist);
        }
        this.matrix = matrix;
        this.lowerDist = lowerDist;
        this.upperDist = upperDist;
    }

    public float getLowerDist() {
        return lowerDist;
    }

    public float getUpperDist() {
        return upperDist;
    }

    public DistanceMatrix getMatrix() {
        return matrix;
    }

    public EvaluationResult evaluate(AbstractClustering clustering) {
        Objects.requireNonNull(clustering, "Parameter clustering must not be null");
        return evaluate(clustering.getClusters());
    }

    public EvaluationResult evaluate(List<Cluster> clusters) {
        Objects.requireNonNull(clusters, "Parameter clusters must not be null");

        System.out.println("Evaluating clustering results...");
        Timer timer = Timer.create().start();

        int tp = 0;
        int fp = 0;
        int fn = 0;
        int tn = 0;
        int grayZone = 0;

        List<Clusterable> objects = matrix.getObjects();

        // The matrix is computed lazily, in place, so later evaluations on the same matrix reuse
        // the distances.
        if (!matrix.isComputed()) {
            matrix.compute();
        }

        // maps each clustered object to the index of its cluster
        Map<Clusterable, Integer> map = new HashMap<>();
        // The list index serves as the cluster id; an object listed in several clusters keeps the
        // last index, since put overwrites.
        for (int i = 0; i < clusters.size(); ++i) {
            Cluster.Iterator iter = clusters.get(i).getIterator();
            while (iter.hasNext()) {
                map.put(iter.next(), i);
            }
        }

        // Objects in no cluster are skipped on both sides of a pair, and j starts at i + 1 so each
        // unordered pair is counted once: n clustered objects give n(n-1)/2 pairs.
        for (int i = 0; i < objects.size(); ++i) {
            if (map.containsKey(objects.get(i))) {
                for (int j = i + 1; j < objects.size(); ++j) {
                    if (map.containsKey(objects.get(j))) {
                        float distance = matrix.getDistance(objects.get(i), objects.get(j));
                        // Example with lowerDist 0.2 and upperDist 0.5: a pair at 0.1 counts as tp
                        // if in one cluster and fn if split, a pair at 0.7 counts as fp if
                        // together and tn if split, and a pair at 0.3 goes to grayZone either way.
                        // With equal bounds, a pair exactly at the bound is caught by this first
                        // test.
                        if (distance <= lowerDist) {
                            if (map.get(objects.get(i)).equals(map.get(objects.get(j)))) {
                                ++tp;
                            } else {
                                ++fn;
                            }
                        } else if (distance >= upperDist) {
                            if (map.get(objects.get(i)).equals(map.get(objects.get(j)))) {
                                ++fp;
                            } else {
                                ++tn;
                            }
                        } else {
                            ++grayZone;
                        }
                    }
                }
            }
        }

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        return new EvaluationResult(lowerDist, upperDist, tp, fp, tn, fn, grayZone, timer);
    }


}
