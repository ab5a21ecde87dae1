/*
 * Holds one comma-separated result row tagged with two float settings, distanceThreshold and
 * neighborsSharedRatio, followed by precision and recall. The ratios are either passed in or
 * derived from pair counts exactly as in EvaluationResult, and the row is printed by
 * EvaluationResults.toString.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

import cz.muni.fi.mwcl.evaluation.utils.AbstractShortResult;

public class ShortResultJarvisPatrickImproved extends AbstractShortResult {

    /**
     * The checks reject only negative settings and set no upper bound for either one.
     */
    private final float distanceThreshold;
    private final float neighborsSharedRatio;
    private final double precision;
    private final double recall;

    /**
     * The ratios are stored unchanged once they pass the non-negativity checks.
     */
    public ShortResultJarvisPatrickImproved(float distanceThreshold, float neighborsSharedRatio, double precision, double recall) {
        if (distanceThreshold < 0) {
            throw new IllegalArgumentException("Parameter distanceThreshold: " + distanceThreshold + " must be at least 0");
        }
        if (neighborsSharedRatio < 0) {
            throw new IllegalArgumentException("Parameter neighborsSharedRatio: " + neighborsSharedRatio + " must be at least 0");
        }
        if (precision < 0) {
            throw new IllegalArgumentException("Parameter precision: " + precision + " must be at least 0");
        }
        if (recall < 0) {
            throw new IllegalArgumentException("Parameter recall: " + recall + " must be at least 0");
        }
        this.distanceThreshold = distanceThreshold;
        this.neighborsSharedRatio = neighborsSharedRatio;
        this.precision = precision;
        this.recall = recall;
    }

    /**
     * Takes no true-negative count, because neither ratio uses it.
     */
    public ShortResultJarvisPatrickImproved(float distanceThreshold, float neighborsSharedRatio, int truePositives, int falsePositives, int falseNegatives) {
        if (distanceThreshold < 0) {
            throw new IllegalArgumentException("Parameter distanceThreshold: " + distanceThreshold + " must be at least 0");
        }
        if (neighborsSharedRatio < 0) {
            throw new IllegalArgumentException("Parameter neighborsSharedRatio: " + neighborsSharedRatio + " must be at least 0");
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
        this.distanceThreshold = distanceThreshold;
        this.neighborsSharedRatio = neighborsSharedRatio;
        // Example: tp 6, fp 2, fn 0 give precision 0.75 and recall 1.0, so with distanceThreshold
        // 0.25f and a ratio of 0.5f the row is 0.25,0.5,0.75,1.0. A zero denominator gives NaN.
        this.precision = (double) truePositives / (truePositives + falsePositives);
        this.recall = (double) truePositives / (truePositives + falseNegatives);
    }

    @Override
    public String toString() {
        // The float settings print through float string conversion, so 0.1f appears as 0.1, while
        // the double ratios may show long fractions such as 0.6666666666666666.
        return distanceThreshold + "," + neighborsSharedRatio + "," + precision + "," + recall;
    }

}
