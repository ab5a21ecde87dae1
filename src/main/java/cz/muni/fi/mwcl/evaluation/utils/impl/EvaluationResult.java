/*
 * Holds the pair counts from one clustering evaluation together with its distance bounds and
 * timer, and derives precision and recall from the counts once, in the constructor. The count
 * getters combine those counts into totals. F-scores can be computed on demand with getFScore, or
 * built and kept in the fScores list with addFScore, in which case toString prints them after
 * precision and recall.
 */
package cz.muni.fi.mwcl.evaluation.utils.impl;

import cz.muni.fi.mwcl.evaluation.utils.AbstractEvaluationResult;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class EvaluationResult extends AbstractEvaluationResult {

    private final float lowerDist;
    private final float upperDist;
    private final int truePositives;
    private final int falsePositives;
    private final int trueNegatives;
    private final int falseNegatives;
    private final int grayZone;

    /**
     * Fixed at construction as precision = tp/(tp+fp) and recall = tp/(tp+fn), both as double.
     */
    private final double precision;
    private final double recall;

    /**
     * Stored as given, not copied, so when a list is passed in, addFScore appends to the caller's
     * list.
     */
    private final List<FScore> fScores;
    private Timer timer;

    /**
     * The shorter constructors supply a grayZone of 0, a new empty fScores list, or both.
     */
    public EvaluationResult(float lowerDist, float upperDist, int truePositives, int falsePositives, int trueNegatives, int falseNegatives, Timer timer) {
        this(lowerDist, upperDist, truePositives, falsePositives, trueNegatives, falseNegatives, 0, new ArrayList<>(), timer);
    }

    public EvaluationResult(float lowerDist, float upperDist, int truePositives, int falsePositives, int trueNegatives, int falseNegatives, List<FScore> fScores, Timer timer) {
        this(lowerDist, upperDist, truePositives, falsePositives, trueNegatives, falseNegatives, 0, fScores, timer);
    }

    public EvaluationResult(float lowerDist, float upperDist, int truePositives, int falsePositives, int trueNegatives, int falseNegatives, int grayZone, Timer timer) {
        this(lowerDist, upperDist, truePositives, falsePositives, trueNegatives, falseNegatives, grayZone, new ArrayList<>(), timer);
    }

    public EvaluationResult(float lowerDist, float upperDist, int truePositives, int falsePositives, int trueNegatives, int falseNegatives, int grayZone, List<FScore> fScores, Timer timer) {
        if (truePositives < 0) {
            throw new IllegalArgumentException("Parameter truePositives: " + truePositives + " must be at least 0");
        }
        if (falsePositives < 0) {
            throw new IllegalArgumentException("Parameter falsePositives: " + falsePositives + " must be at least 0");
        }
        if (trueNegatives < 0) {
            throw new IllegalArgumentException("Parameter trueNegatives: " + trueNegatives + " must be at least 0");
        }
        if (falseNegatives < 0) {
            throw new IllegalArgumentException("Parameter falseNegatives: " + falseNegatives + " must be at least 0");
        }
        if (grayZone < 0) {
            throw new IllegalArgumentException("Parameter grayZone: " + grayZone + " must be at least 0");
        }
        if (lowerDist < 0f) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must be at least 0");
        }
        if (upperDist < 0f) {
            throw new IllegalArgumentException("Parameter upperDist: " + upperDist + " must be at least 0");
        }
        if (lowerDist > upperDist) {
            throw new IllegalArgumentException("Parameter lowerDist: " + lowerDist + " must not be larger than parameter upperDist: " + upperDist);
        }
        Objects.requireNonNull(fScores, "Parameter fScores must not be null");
        Objects.requireNonNull(timer, "Parameter timer must not be null");
        this.lowerDist = lowerDist;
        this.upperDist = upperDist;
        this.truePositives = truePositives;
        this.falsePositives = falsePositives;
        this.trueNegatives = trueNegatives;
        this.falseNegatives = falseNegatives;
        this.grayZone = grayZone;

        // Example: tp 8, fp 2, fn 4 give precision 8/10 = 0.8 and recall 8/12 ≈ 0.667. When tp+fp
        // or tp+fn is 0, the numerator is 0 too, and the double division 0.0/0 yields NaN.
        this.precision = (double) truePositives / (truePositives + falsePositives);
        this.recall = (double) truePositives / (truePositives + falseNegatives);

        this.fScores = fScores;
        this.timer = timer;
    }

    public float getLowerDist() {
        return lowerDist;
    }

    public float getUpperDist() {
        return upperDist;
    }

    public int getTruePositives() {
        return truePositives;
    }

    public int getFalsePositives() {
        return falsePositives;
    }

    /**
     * As filled by ClusteringEvaluator, positives are non-gray pairs placed in the same cluster,
     * and negatives below are non-gray pairs placed in different clusters.
     */
    public int getPositives() {
        return truePositives + falsePositives;
    }

    public int getTrueNegatives() {
        return trueNegatives;
    }

    public int getFalseNegatives() {
        return falseNegatives;
    }

    public int getNegatives() {
        return trueNegatives + falseNegatives;
    }

    public int getCorrect() {
        return truePositives + trueNegatives;
    }

    public int getIncorrect() {
        return falsePositives + falseNegatives;
    }

    public int getGrayZone() {
        return grayZone;
    }

    /**
     * Gray-zone pairs are left out here and added back only in getTotal, which then equals every
     * pair of clustered objects that evaluate examined.
     */
    public int getNonGray() {
        return getPositives() + getNegatives();
    }

    public int getTotal() {
        return getGrayZone() + getNonGray();
    }

    public double getPrecision() {
        return precision;
    }

    public double getRecall() {
        return recall;
    }

    public Timer getTimer() {
        return timer;
    }

    public boolean hasFScores() {
        return !fScores.isEmpty();
    }

    public FScore getFScore() {
        return getFScore(1.0);
    }

    /**
     * Builds a new FScore from the stored precision and recall on each call, without adding it to
     * fScores. With the numbers above, beta 1 gives 2·0.8·0.667/(0.8+0.667) ≈ 0.727.
     */
    public FScore getFScore(double beta) {
        return new FScore(precision, recall, beta);
    }

    /**
     * A read-only view over the live list, so later addFScore calls show through it.
     */
    public List<FScore> getFScores() {
        return Collections.unmodifiableList(fScores);
    }

    public FScore addFScore() {
        return addFScore(1.0);
    }

    /**
     * Unlike getFScore, the score built here is kept and printed by toString.
     */
    public FScore addFScore(double beta) {
        if (beta < 0) {
            throw new IllegalArgumentException("Parameter betaValue: " + beta + " must be at least 0");
        }
        FScore fScore = new FScore(precision, recall, beta);
        fScores.add(fScore);
        return fScore;
    }

    /**
     * Any FScore is accepted, even one built from other precision and recall values, since nothing
     * here checks it against this result.
     */
    public FScore addFScore(FScore fScore) {
        Objects.requireNonNull(fScore, "Parameter fScore must not be null");
        fScores.add(fScore);
        return fScore;
    }

    /**
     * Prints the timer text, the bounds, precision, recall and one line per kept F-score; the raw
     * counts are not printed.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Evaluation time: ").append(timer.getTimeStringConverted()).append("\n");
        sb.append("LowerDist: ").append(lowerDist).append("\n");
        sb.append("UpperDist: ").append(upperDist).append("\n");

        sb.append("Precision: ").append(precision).append("\n");
        sb.append("Recall: ").append(recall).append("\n");
        if (!fScores.isEmpty()) {
            fScores.forEach(fScore -> {
                sb.append(fScore.toString()).append("\n");
            });
        }

        return sb.toString();
    }
}
