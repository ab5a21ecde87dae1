/*
 * Holds one comma-separated result row tagged with the two integer settings neighborsNumber and
 * sharedNeighborsMin, followed by precision and recall. As with the other short results, the
 * ratios can be passed in or derived from pair counts, and EvaluationResults.toString prints the
 * row.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

import cz.muni.fi.mwcl.evaluation.utils.AbstractShortResult;

public class ShortResultJarvisPatrick extends AbstractShortResult {

    /**
     * Both settings may be 0; the constructors reject only negative values.
     */
    private final int neighborsNumber;
    private final int sharedNeighborsMin;
    private final double precision;
    private final double recall;

    /**
     * The ratios are stored unchanged once they pass the non-negativity checks.
     */
    public ShortResultJarvisPatrick(int neighborsNumber, int sharedNeighborsMin, double precision, double recall) {
        if (neighborsNumber < 0) {
            throw new IllegalArgumentException("Parameter neighborsNumber: " + neighborsNumber + " must be at least 0");
        }
        if (sharedNeighborsMin < 0) {
            throw new IllegalArgumentException("Parameter sharedNeighborsMin: " + sharedNeighborsMin + " must be at least 0");
        }
        if (precision < 0) {
            throw new IllegalArgumentException("Parameter precision: " + precision + " must be at least 0");
        }
        if (recall < 0) {
            throw new IllegalArgumentException("Parameter recall: " + recall + " must be at least 0");
        }
        this.neighborsNumber = neighborsNumber;
        this.sharedNeighborsMin = sharedNeighborsMin;
        this.precision = precision;
        this.recall = recall;
    }

    /**
     * Takes no true-negative count, since precision tp/(tp+fp) and recall tp/(tp+fn) never need
     * it.
     */
    public ShortResultJarvisPatrick(int neighborsNumber, int sharedNeighborsMin, int truePositives, int falsePositives, int falseNegatives) {
        if (neighborsNumber < 0) {
            throw new IllegalArgumentException("Parameter neighborsNumber: " + neighborsNumber + " must be at least 0");
        }
        if (sharedNeighborsMin < 0) {
            throw new IllegalArgumentException("Parameter sharedNeighborsMin: " + sharedNeighborsMin + " must be at least 0");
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
        this.neighborsNumber = neighborsNumber;
        this.sharedNeighborsMin = sharedNeighborsMin;
        // Example: tp 6, fp 2, fn 4 give 0.75 and 0.6, so with neighborsNumber 10 and
        // sharedNeighborsMin 4 the row is 10,4,0.75,0.6. A tp+fp or tp+fn of 0 yields NaN.
        this.precision = (double) truePositives / (truePositives + falsePositives);
        this.recall = (double) truePositives / (truePositives + falseNegatives);
    }

    @Override
    public String toString() {
        // The field order in the row is fixed, so any reader of these rows depends on it.
        return neighborsNumber + "," + sharedNeighborsMin + "," + precision + "," + recall;
    }

}
