/*
 * Runs the k-medoids algorithm several times on its own thread and keeps the run whose clustering
 * has the highest F-score. The constructor only validates and stores the settings. run repeats
 * clustering with the same pivot, cycle and threshold values, evaluates each result and remembers
 * the best summary and its score. The getters read fields that run writes without synchronization,
 * so they are meant to be called after the thread has finished, for example after join. Before
 * run, getBestSummary returns null.
 */
package cz.muni.fi.mwcl.test;

import cz.muni.fi.mwcl.algorithms.KmedoidsAlgorithm;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.evaluation.ClusteringEvaluator;

import java.util.Objects;

public class KmedoidsThread extends Thread{

    private final int numCycles;
    private final int numPivots;
    private final int numRuns;
    private final float pivotDistanceThreshold;

    private final KmedoidsAlgorithm algorithm;
    private final ClusteringEvaluator evaluator;
        
    private ClusteringSummary bestSummary;
    private double bestResult;
        
    public KmedoidsThread(int numCycles, int numPivots, int numRuns, KmedoidsAlgorithm algorithm, ClusteringEvaluator evaluator) {
        // Uses a pivot distance threshold of zero, which the full constructor accepts because it
        // rejects only negative values.
        this(numCycles, numPivots, numRuns, 0.0F, algorithm, evaluator);
    }
        
    public KmedoidsThread(int numCycles, int numPivots, int numRuns, float pivotDistanceThreshold, 
            KmedoidsAlgorithm algorithm, ClusteringEvaluator evaluator) {
        Objects.requireNonNull(algorithm, "Parameter algorithm must not be null");
        Objects.requireNonNull(evaluator, "Parameter evaluator must not be null");
        
        if(numCycles < 1) {
            throw new IllegalArgumentException("Parameter numCycles: " + numCycles + " must be at least 1");
        }
        if(numPivots < 1) {
            throw new IllegalArgumentException("Parameter numPivots: " + numPivots + " must be at least 1");
        }
        if(numRuns < 1) {
            throw new IllegalArgumentException("Parameter numRuns: " + numRuns + " must be at least 1");
        }
        if(pivotDistanceThreshold < 0.0F) {
            throw new IllegalArgumentException("Parameter pivotDistanceThreshold: " + pivotDistanceThreshold + " must be at least 0");
        }
        
        this.numCycles = numCycles;
        this.numPivots = numPivots;
        this.numRuns = numRuns;
        this.pivotDistanceThreshold = pivotDistanceThreshold;
        
        this.algorithm = algorithm;
        this.evaluator = evaluator;
    }
        
    @Override
    public void run() {
        // Negative infinity lets the first finite score replace it. If every score were NaN, no
        // comparison would succeed and bestSummary would stay null.
        bestResult = Double.NEGATIVE_INFINITY;

        for(int i = 0 ; i < numRuns ; i++) {
            // The algorithm takes pivots before cycles, which is the reverse of this constructor's
            // argument order.
            ClusteringSummary summary = algorithm.getClusteringSingleThread(numPivots, numCycles, pivotDistanceThreshold);
            
            double result = evaluator.evaluate(summary.getClustering()).getFScore().getFScoreValue();
            
            // The comparison is strictly greater, so on a tie the earlier run is kept.
            if (result > bestResult) {
                bestResult = result;
                bestSummary = summary;
            }
        }
    }    
    
    public ClusteringSummary getBestSummary() {
        return this.bestSummary;
    }
    
    public double getBestResult() {
        return this.bestResult;
    }
}
