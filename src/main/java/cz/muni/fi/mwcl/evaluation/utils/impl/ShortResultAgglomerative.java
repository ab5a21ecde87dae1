/*
 * Holds one comma-separated result row for a run with a given cluster count: numClusters,
 * precision, recall. The row can be built from precision and recall directly, or from pair counts,
 * which are turned into ratios the same way as in EvaluationResult.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

import cz.muni.fi.mwcl.evaluation.utils.AbstractShortResult;

public class ShortResultAgglomerative extends AbstractShortResult {

    private final int numClusters;
    private final double precision;
    private final double recall;

    /**
     * Takes the ratios as given; only the lower bounds are checked, with numClusters at least 1
     * and both ratios at least 0.
     */
    public ShortResultAgglomerative(int numClusters, double precision, double recall) {
        if (numClusters < 1) {
            throw new IllegalArgumentException("Parameter numClusters: " + numClusters + " must be at least 1");
        }
        if (precision < 0) {
            throw new IllegalArgumentException("Parameter precision: " + precision + " must be at least 0");
        }
        if (recall < 0) {
            throw new IllegalArgumentException("Parameter recall: " + recall + " must be at least 0");
        }
        this.numClusters = numClusters;
        this.precision = precision;
        this.recall = recall;
    }

    /**
     * Needs no true-negative count, because neither ratio uses it.
     */
    public ShortResultAgglomerative(int numClusters, int truePositives, int falsePositives, int falseNegatives) {
        if (numClusters < 1) {
            throw new IllegalArgumentException("Parameter numClusters: " + numClusters + " must be at least 1");
        }
        if (truePositives < 0) {
            throw new IllegalArgumentException("Parameter truePositives: " + truePositives + " must be at least 0");
        }
        if (falsePositives < 0) {
            throw new IllegalArgumentException("Parameter falsePositives: " + falsePositives + " must be at least 0");
        }
        if (falseNegatives < 0) {
            throw new IllegalArgumentException("Parameter falseNegatives: " + falseNegatives + " must be at least 0");
        }
        this.numClusters = numClusters;
        // Example: tp 3, fp 1, fn 1 give 0.75 and 0.75, so toString yields 5,0.75,0.75 for 5
        // clusters. A zero denominator gives NaN.
        this.precision = (double) truePositives / (truePositives + falsePositives);
        this.recall = (double) truePositives / (truePositives + falseNegatives);
    }

    @Override
    public String toString() {
        return numClusters + "," + precision + "," + recall;
    }

}
