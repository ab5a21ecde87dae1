/*
 * Collects one-line results, each rendered as a comma-separated row by an AbstractShortResult
 * subclass, under one pair of distance bounds and one timer. Results arrive through the
 * constructors or addResult, and toString prints a header followed by one row per result in
 * insertion order.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

import cz.muni.fi.mwcl.evaluation.utils.AbstractEvaluationResult;
import cz.muni.fi.mwcl.evaluation.utils.AbstractShortResult;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class EvaluationResults extends AbstractEvaluationResult {

    private final float lowerDist;
    private final float upperDist;

    private Timer timer;

    /**
     * The first two constructors create this list. The list constructor stores the caller's list,
     * so addResult appends there.
     */
    private final List<AbstractShortResult> results;

    public EvaluationResults(float lowerDist, float upperDist, Timer timer) {
        this(new ArrayList<>(), lowerDist, upperDist, timer);
    }

    public EvaluationResults(AbstractShortResult result, float lowerDist, float upperDist, Timer timer) {
        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList to let
        // addResult grow it.
        this(new ArrayList<>(Arrays.asList(result)), lowerDist, upperDist, timer);
    }

    /**
     * Applies the same bound checks as ClusteringEvaluator, 0 <= lowerDist <= upperDist, but
     * nothing ties the stored rows to these bounds.
     */
    public EvaluationResults(List<AbstractShortResult> results, float lowerDist, float upperDist, Timer timer) {
        Objects.requireNonNull(results, "Parameter results must not be null");
        Objects.requireNonNull(timer, "Parameter timer must not be null");
        if (lowerDist < 0f) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must be at least 0");
        }
        if (upperDist < 0f) {
            throw new IllegalArgumentException("Parameter upperDist: " + upperDist + " must be at least 0");
        }
        if (lowerDist > upperDist) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must not be larger than parameter upperDist: " + upperDist);
        }
        this.results = results;
        this.lowerDist = lowerDist;
        this.upperDist = upperDist;
        this.timer = timer;
    }

    public float getLowerDist() {
        return lowerDist;
    }

    public float getUpperDist() {
        return upperDist;
    }

    public Timer getTimer() {
        return timer;
    }

    public void addResult(AbstractShortResult result) {
        Objects.requireNonNull(result, "Parameter result must not be null");
        results.add(result);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Evaluation time: ").append(timer.getTimeStringConverted()).append("\n");
        sb.append("LowerDist: ").append(lowerDist).append("\n");
        sb.append("UpperDist: ").append(upperDist).append("\n");
        sb.append("Results:").append("\n");
        // Rows appear in the order they were added, for example 5,0.75,0.75 for a
        // ShortResultAgglomerative.
        results.forEach(result -> sb.append(result.toString()).append("\n"));
        return sb.toString();
    }
}
