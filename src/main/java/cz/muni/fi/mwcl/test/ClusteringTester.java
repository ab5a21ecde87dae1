package cz.muni.fi.mwcl.test;

import cz.muni.fi.mwcl.algorithms.AgglomerativeAlgorithm;
import cz.muni.fi.mwcl.algorithms.JarvisPatrickAlgorithm;
import cz.muni.fi.mwcl.algorithms.KmedoidsAlgorithm;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.clusters.impl.ClusteringHeap;
import cz.muni.fi.mwcl.clusters.utils.clusterHeap.ClusterHeap;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrixUpdatable;
import cz.muni.fi.mwcl.evaluation.ClusteringEvaluator;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResult;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResults;
import cz.muni.fi.mwcl.evaluation.utils.impl.ShortResultAgglomerative;
import cz.muni.fi.mwcl.evaluation.utils.impl.ShortResultJarvisPatrickImproved;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.ClusteringResult;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * This class is a kind of pipeline to gather up all implemented methods for easier
 * access. It uses the {@link cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix DistanceMatrix}
 * and the {@link cz.muni.fi.mwcl.evaluation.ClusteringEvaluator ClusteringEvaluator}
 * in order to examine the {@link cz.muni.fi.mwcl.algorithms clustering algorithms}.
 *
 * It iterates over possible parameters of each algorithm and evaluates
 * the clusterings found.
 */
public class ClusteringTester {

    /** A list of the objects to be clustered. */
    private final List<Clusterable> objects;
    /** The distance matrix passed in when creating this tester. */
    private final DistanceMatrix matrix;
    /** The given clustering evaluator. */
    private ClusteringEvaluator evaluator;

    public ClusteringTester(List<Clusterable> objects, float lowerDist, float upperDist) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        this.objects = objects;
        this.matrix = new DistanceMatrix(objects);
        this.evaluator = new ClusteringEvaluator(matrix, lowerDist, upperDist);
    }

    /**
     * Creates an instance of the clustering tester for the given objects.
     *
     * @param objects the objects to be clustered
     * @param evaluator performs evaluation of some clustering
     */
    public ClusteringTester(List<Clusterable> objects, ClusteringEvaluator evaluator) {
        // The matrix is created here and is not computed. It is computed lazily by the first
        // clustering call.
        this(new DistanceMatrix(Objects.requireNonNull(objects,
                "Parameter objects must not be null")), evaluator);
    }

    /**
     * Creates an instance of the clustering tester for the given distance matrix
     * containing {@link Clusterable} objects.
     *
     * @param matrix the distance matrix of some clusterable objects
     */
    public ClusteringTester(DistanceMatrix matrix, float lowerDist, float upperDist) {
        // The evaluator is built over the same matrix instance that this tester later computes.
        this(
                matrix,
                new ClusteringEvaluator(Objects.requireNonNull(matrix, "Parameter matrix must not be null"), lowerDist, upperDist));
    }

    /**
     * Creates an instance of the clustering tester for the given distance matrix
     * containing {@link Clusterable} objects.
     *
     * @param matrix the distance matrix of some clusterable objects
     * @param evaluator performs evaluation of some clustering
     */
    public ClusteringTester(DistanceMatrix matrix, ClusteringEvaluator evaluator) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        Objects.requireNonNull(evaluator, "Parameter evaluator must not be null");
        // Takes the objects from the matrix so that they always match the matrix's own rows.
        this.objects = matrix.getObjects();
        this.matrix = matrix;
        this.evaluator = evaluator;
    }

    /**
     * Gets the best clustering through iterations using one thread of the
     * implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     *
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoidsSingleThread(int numPivots, int numCycles, int numRuns) {
        // Uses a pivot distance threshold of 0.
        return clusterKmedoidsSingleThread(numPivots, numCycles, numRuns, 0);
    }

    /**
     * Gets the best clustering through iterations using one thread of the
     * implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     *
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @param pivotDistanceThreshold minimum ratio of the average distance
     * between pivots; this is used only in the beginning of the algorithm and
     * prefers dissimilar pivots
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoidsSingleThread(int numPivots, int numCycles, int numRuns,
            float pivotDistanceThreshold) {
        // At least one run is required so that bestSummary is set before it is evaluated after the
        // loop.
        if (numRuns < 1) {
            throw new IllegalArgumentException("Parameter numRuns: " + numRuns + " must be at least 1");
        }
        Timer timer = Timer.create().start();
        // Computes the matrix at most once. Later calls on the same tester reuse it.
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        KmedoidsAlgorithm algo = new KmedoidsAlgorithm(objects);
        double bestResult = Double.NEGATIVE_INFINITY;
        ClusteringSummary bestSummary = null;
        for (int i = 0; i < numRuns; i++) {
            ClusteringSummary summary = algo.getClusteringSingleThread(numPivots, numCycles, pivotDistanceThreshold);
            double result = evaluator.evaluate(summary.getClustering()).getFScore().getFScoreValue();
            // Strict comparison, so when f-scores tie the earliest run wins.
            if (result > bestResult) {
                bestResult = result;
                bestSummary = summary;
            }
        }
        // Evaluates the winning clustering again to return its full result, not only the f-score.
        EvaluationResult evalResult = evaluator.evaluate(bestSummary.getClustering());
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
        return new ClusteringResult(bestSummary, evalResult, timer);
    }

    /**
     * Gets the best clustering through iterations using four threads of the
     * implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     * <br><br>
     * <b>Note</b> that this method forks the instance of the {@code algorithm}
     * always using the default 4 threads!
     *
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoids(int numPivots, int numCycles, int numRuns) {
        // Always uses four threads and a pivot distance threshold of 0.
        return clusterKmedoids(4, numPivots, numCycles, numRuns, 0);
    }

    /**
     * Gets the best clustering through iterations using four threads of the
     * implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     * <br><br>
     * <b>Note</b> that this method forks the instance of the {@code algorithm}
     * always using the default 4 threads!
     *
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @param pivotDistanceThreshold minimum ratio of the average distance
     * between pivots; this is used only in the beginning of the algorithm and
     * prefers dissimilar pivots
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoids(int numPivots, int numCycles, int numRuns,
            float pivotDistanceThreshold) {
        // Always uses four threads.
        return clusterKmedoids(4, numPivots, numCycles, numRuns, pivotDistanceThreshold);
    }

    /**
     * Gets the best clustering through iterations using the given number of threads
     * of the implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     *
     * @param numThreads helps to parallelize the {@code algorithm} instance
     * and optimize the time of calculating the clustering
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoids(int numThreads, int numPivots, int numCycles, int numRuns) {
        // Uses a pivot distance threshold of 0.
        return clusterKmedoids(numThreads, numPivots, numCycles, numRuns, 0);
    }

    /**
     * Gets the best clustering through iterations using the given number of threads
     * of the implemented {@link KmedoidsAlgorithm k-medoids algorithm}.
     * The best clustering is based on the best f-score obtained by the
     * {@link #evaluator evaluator}.
     *
     * @param numThreads helps to parallelize the {@code algorithm} instance
     * and optimize the time of calculating the clustering
     * @param numPivots number of pivots passed to the algorithm
     * @param numCycles number of cycles passed to the algorithm
     * @param numRuns when calculating the clustering, there is a lot of randomness
     * and this parameter sets how many times we want to run the clustering method
     * @param pivotDistanceThreshold minimum ratio of the average distance
     * between pivots; this is used only in the beginning of the algorithm and
     * prefers dissimilar pivots
     * @return the best clustering found and its evaluation
     */
    public ClusteringResult clusterKmedoids(int numThreads, int numPivots, int numCycles, int numRuns,
            float pivotDistanceThreshold) {
        if (numRuns < 1) {
            throw new IllegalArgumentException("Parameter numRuns: " + numRuns + " must be at least 1");
        }
        if (numThreads < 1) {
            throw new IllegalArgumentException("Parameter numThreads: " + numThreads + " must be at least 1");
        }
        // A single thread takes the sequential path, which does not build the updatable matrix.
        if (numThreads == 1) {
            return clusterKmedoidsSingleThread(numPivots, numCycles, numRuns, pivotDistanceThreshold);
        }
        Timer timer = Timer.create().start();
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        // A separate updatable matrix is built and computed for the algorithm. The shared matrix
        // above is still computed for the evaluator.
        DistanceMatrixUpdatable matrixUpdatable = new DistanceMatrixUpdatable(objects);
        matrixUpdatable.compute();
        KmedoidsAlgorithm algo = new KmedoidsAlgorithm(matrixUpdatable);
        // Capping threads at numRuns makes threadSize at least 1, so no thread is given zero runs.
        numThreads = Math.min(numThreads, numRuns);
        // Integer division. With numRuns 10 and 4 threads, threadSize is 2, three threads run 2
        // each and the last runs 10 - 6 = 4.
        int threadSize = numRuns / numThreads;
        int runs = 0;
        List<KmedoidsThread> threads = new ArrayList<>();
        for (int i = 1; i < numThreads; i++) {
            runs+=threadSize;
            // All threads share one algorithm instance and one evaluator.
            threads.add(new KmedoidsThread(numCycles, numPivots, threadSize,
                    pivotDistanceThreshold, algo, evaluator));
        }
        // the last thread takes the remaining runs
        threads.add(new KmedoidsThread(numCycles, numPivots, numRuns-runs,
                pivotDistanceThreshold, algo, evaluator));
        // Every thread starts before any join, so they run at the same time.
        threads.forEach(thread -> thread.start());
        for (KmedoidsThread thread : threads) {
            try {
                // All threads are joined before their results are read, so no result is read while
                // a thread is still running.
                thread.join();
            } catch (InterruptedException e) {
                // If interrupted, all numRuns are run again on one thread. Threads already started
                // are neither stopped nor waited for.
                return clusterKmedoidsSingleThread(numPivots, numCycles, numRuns, pivotDistanceThreshold);
            }
        }
        double bestResult = Double.NEGATIVE_INFINITY;
        ClusteringSummary bestSummary = null;
        for (KmedoidsThread thread : threads) {
            double result = thread.getBestResult();
            // Strict comparison, so when threads tie the earlier one in the list wins.
            if (result > bestResult) {
                bestResult = result;
                bestSummary = thread.getBestSummary();
            }
        }
        EvaluationResult evalResult = evaluator.evaluate(bestSummary.getClustering());
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
        return new ClusteringResult(bestSummary, evalResult, timer);
    }

    /**
     * Gets the best clustering through iterations of the implemented
     * {@link JarvisPatrickAlgorithm Jarvis-Patrick algorithm}.
     *
     * @param distanceStart lower limit distance from which it will start adjusting
     * some other clustering parameter in each iteration
     * @param distanceEnd upper limit distance after which it will stop adjusting
     * some other clustering parameter in each iteration
     * @param distanceStep number that will be added to the {@code distanceStart}
     * in each iteration
     * @param sharedRatioStart lower limit distance from which it will start adjusting
     * some other clustering parameter in each iteration
     * @param sharedRatioEnd upper limit distance after which it will stop adjusting
     * some other clustering parameter in each iteration
     * @param sharedRatioStep number that will be added to the {@code sharedRatioStart}
     * in each iteration
     * @return the last clustering computed and the evaluations of all iterations
     */
    public ClusteringResult clusterJarvisPatrickImproved(
            float distanceStart, float distanceEnd, float distanceStep,
            float sharedRatioStart, float sharedRatioEnd, float sharedRatioStep) {
        // These checks make both loops below run at least once, so summary is not null when it is
        // returned.
        if (distanceStart < 0) {
            throw new IllegalArgumentException("Parameter distanceStart: " + distanceStart + " must be at least 0");
        }
        if (distanceStart >= distanceEnd) {
            throw new IllegalArgumentException("Parameter distanceStart: " + distanceStart +
                    " must be smaller than parameter distanceEnd: " + distanceEnd);
        }
        if (distanceStep <= 0) {
            throw new IllegalArgumentException("Parameter distanceStep: " + distanceStep + " must be larger than 0");
        }
        if (sharedRatioStart < 0) {
            throw new IllegalArgumentException("Parameter sharedRatioStart: " + sharedRatioStart + " must be at least 0");
        }
        if (sharedRatioStart >= sharedRatioEnd) {
            throw new IllegalArgumentException("Parameter sharedRatioStart: " + sharedRatioStart +
                    " must be smaller than parameter sharedRatioEnd: " + sharedRatioEnd);
        }
        if (sharedRatioStep <= 0) {
            throw new IllegalArgumentException("Parameter sharedRatioStep: " + sharedRatioStep + " must be larger than 0");
        }
        Timer timer = Timer.create().start();
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        // This timer starts after the matrix is computed, so it measures only clustering and
        // evaluation. The outer timer measures everything.
        Timer timerEval = Timer.create().start();
        JarvisPatrickAlgorithm algo = new JarvisPatrickAlgorithm(matrix);
        ClusteringSummary summary = null;
        EvaluationResults results = new EvaluationResults(
                evaluator.getLowerDist(), evaluator.getUpperDist(), timerEval);
        // Float steps accumulate rounding error, so whether the exact end value is visited depends
        // on the numbers. Distance 0.1 stepped by 0.1 up to 0.3 may stop before 0.3.
        for (float distance = distanceStart; distance <= distanceEnd; distance+=distanceStep) {
            for (float sharedRatio = sharedRatioStart; sharedRatio <= sharedRatioEnd; sharedRatio+=sharedRatioStep) {
                // Each pair is clustered from scratch. Only the last summary is kept, while every
                // evaluation is stored in results.
                summary = algo.getClusteringImproved(distance, sharedRatio);
                EvaluationResult evalResult = evaluator.evaluate(summary.getClustering());
                ShortResultJarvisPatrickImproved additionalResult =
                        new ShortResultJarvisPatrickImproved(distance, sharedRatio, evalResult.getPrecision(), evalResult.getRecall());
                results.addResult(additionalResult);
            }
        }
        timerEval.recordTime();
        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());
        // The summary is the clustering for the last pair visited, not the best one.
        return new ClusteringResult(summary, results, timer);
    }

    /**
     * Remember that the clustering algorithm does not need to provide
     * good thesis for the measured {@code objects}, the results can be
     * very bad!!
     *
     * @param updateFunction defines the algorithm of computing the distance of
     * the new cluster and some other cluster
     * @param numClustersLower minimum number of clusters from which it will start
     * sampling the possible clusterings
     * @param numClustersUpper maximum number of clusters till it will stop sampling
     * the possible clusterings
     * @param numClustersStep number added to the {@code numClustersLower} in each
     * iteration till reaching the {@code numClustersUpper}
     * @return the clustering computed and the evaluations of all sampled clusterings
     */
    public ClusteringResult clusterAgglomerative(AbstractMatrixUpdateFunction updateFunction,
            int numClustersLower, int numClustersUpper, int numClustersStep) {
        // With lower at least 1 and strictly below upper, the sampling loop runs at least once.
        if (numClustersLower < 1) {
            throw new IllegalArgumentException("Parameter numClustersLower: " + numClustersLower + " must be at least 1");
        }
        if (numClustersLower >= numClustersUpper) {
            throw new IllegalArgumentException("Parameter numClustersLower: " + numClustersLower +
                    " must be smaller than parameter numClustersUpper: " + numClustersUpper);
        }
        if (numClustersStep < 1) {
            throw new IllegalArgumentException("Parameter numClustersStep: " + numClustersStep + " must be at least 1");
        }
        Timer timerTotal = Timer.create().start();
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        Timer timerEval = Timer.create().start();
        AgglomerativeAlgorithm algo = new AgglomerativeAlgorithm(objects);
        // The heap is built once, down to numClustersLower, and then expanded for each count
        // instead of clustering again.
        ClusteringSummary summary = algo.getClusteringHeap(updateFunction, numClustersLower, matrix);
        EvaluationResults results = new EvaluationResults(
                evaluator.getLowerDist(), evaluator.getUpperDist(), timerEval);
        // Assumes getClusteringHeap returns a ClusteringHeap. Any other type throws
        // ClassCastException here.
        ClusterHeap clusteringHeap = ((ClusteringHeap)summary.getClustering()).getClusterHeap();
        for (int numClusters = numClustersLower; numClusters <= numClustersUpper; numClusters+=numClustersStep) {
            // Each expansion starts from the previous heap, so counts are visited in ascending
            // order. With lower 2, upper 10 and step 3 the counts are 2, 5 and 8.
            clusteringHeap = clusteringHeap.expandHeap(numClusters);
            List<Cluster> clusters = clusteringHeap.getClusters();
            EvaluationResult evalResult = evaluator.evaluate(clusters);
            ShortResultAgglomerative additionalResult =
                    new ShortResultAgglomerative(numClusters, evalResult.getPrecision(), evalResult.getRecall());
            results.addResult(additionalResult);
        }
        System.out.println("Done... " + timerEval.recordTime().getTimeStringConverted());
        // The returned summary is still the heap at numClustersLower. Expansions are reflected
        // only in results.
        return new ClusteringResult(summary, results, timerTotal.recordTime());
    }

}
