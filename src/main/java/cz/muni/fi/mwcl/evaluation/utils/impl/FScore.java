/*
 * Computes a weighted harmonic mean of precision and recall once, at construction, and keeps only
 * the score and its beta.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

public class FScore {

    private final double fScoreValue;
    private final double betaValue;

    /**
     * Example: precision 0.8, recall 0.5 and beta 2 give 5·0.4/(3.2+0.5) = 2/3.7 ≈ 0.541. Beta 0
     * gives precision when recall is not 0, and precision and recall both 0 give 0.0/0 = NaN.
     */
    private double computeFScore(double precision, double recall, double betaValue) {
        return (1 + betaValue * betaValue) * precision * recall / (betaValue * betaValue * precision + recall);
    }

    public FScore(double precision, double recall) {
        this(precision, recall, 1.0);
    }

    public FScore(double precision, double recall, double betaValue) {
        if (precision < 0.0) {
            throw new IllegalArgumentException("Parameter precision: " + precision + " must be at least 0");
        }
        if (recall < 0.0) {
            throw new IllegalArgumentException("Parameter recall: " + recall + " must be at least 0");
        }
        if (betaValue < 0.0) {
            throw new IllegalArgumentException("Parameter betaValue: " + betaValue + " must be at least 0");
        }
        this.fScoreValue = computeFScore(precision, recall, betaValue);
        this.betaValue = betaValue;
    }

    public double getFScoreValue() {
        return fScoreValue;
    }

    public double getBetaValue() {
        return betaValue;
    }

    @Override
    public String toString() {
        return "F(" + betaValue + "): " + fScoreValue;
    }
}
