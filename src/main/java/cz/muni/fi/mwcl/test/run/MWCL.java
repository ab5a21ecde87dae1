/*
 * Runs one experiment from start to finish. It loads segments from a data file, computes their
 * distance matrix and builds an evaluator from the first pair of distance thresholds. It then
 * clusters with k-medoids, DBSCAN and agglomerative clustering and writes each evaluated result to
 * its own file under OutputData. The matrix must be computed before it is handed to the evaluator
 * and to the matrix-based algorithms. The same evaluator scores every method.
 */
package cz.muni.fi.mwcl.test.run;

import cz.muni.fi.mwcl.algorithms.AgglomerativeAlgorithm;
import cz.muni.fi.mwcl.algorithms.DbscanAlgorithm;
import cz.muni.fi.mwcl.algorithms.HdbscanAlgorithm;
import cz.muni.fi.mwcl.algorithms.JarvisPatrickAlgorithm;
import cz.muni.fi.mwcl.algorithms.KmedoidsAlgorithm;
import cz.muni.fi.mwcl.algorithms.utils.ClusteringSummary;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.evaluation.ClusteringEvaluator;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResult;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMax;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateMin;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateUPGMA;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateWPGMA;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.test.ClusteringTester;
import cz.muni.fi.mwcl.test.InputOutput;
import cz.muni.fi.mwcl.utils.ClusteringResult;
import cz.muni.fi.mwcl.utils.NoiseOption;

import java.util.List;

public class MWCL {
    
    public static void main(String[] args) {
        
        /*
        Reading data
        */
        String inputSegmentFile = "inputData/class130-actions-segment20_shift20-coords_normPOS-fps12.data";
        
        List<Clusterable> segments = InputOutput.loadInputData(inputSegmentFile);

        /*
        Distance treshold setting for evaluator
        */
        float lowerDist20 = 13.0F;
        float upperDist20 = 65.0F;        
        
        float lowerDist40 = 30.0F;
        float upperDist40 = 140.0F;

        float lowerDist80 = 80.0F;
        float upperDist80 = 290.0F;       
        
        
        /*
        Linkage functions for agglomerative clustring
        */
        AbstractMatrixUpdateFunction minDist = new MatrixUpdateMin();
        AbstractMatrixUpdateFunction maxDist = new MatrixUpdateMax();
        AbstractMatrixUpdateFunction UPGMA = new MatrixUpdateUPGMA();
        AbstractMatrixUpdateFunction WPGMA = new MatrixUpdateWPGMA();
        
        /*
        Creating and computing distance matrix
        */
        DistanceMatrix matrix = new DistanceMatrix(segments);

        // Fills the matrix once. The evaluator, the DBSCAN, HDBSCAN and Jarvis-Patrick algorithms
        // and the tester all share this instance.
        matrix.compute();

        /*
        Creates evaluator by lower and upper distance treshold
        */
        ClusteringEvaluator evaluator = new ClusteringEvaluator(matrix, lowerDist20, upperDist20);
        
        /*
        Creating instances of algorithms
        */
        KmedoidsAlgorithm kmedoids = new KmedoidsAlgorithm(segments);
        
        
        // Like k-medoids, this algorithm is built from the raw segments, while the algorithms
        // below take the precomputed matrix.
        AgglomerativeAlgorithm agglo = new AgglomerativeAlgorithm(segments);
        
        DbscanAlgorithm dbscan = new DbscanAlgorithm(matrix);
        
        HdbscanAlgorithm hdbscan = new HdbscanAlgorithm(matrix);
        
        JarvisPatrickAlgorithm jp = new JarvisPatrickAlgorithm(matrix);
        
        /*
        Algorithm call and clustering summary creation
        */
        //----------- kmedoids
        ClusteringSummary summary1 = kmedoids.getClusteringSingleThread(400, 800, 25.0F);
        // The arguments are numPivots=400, numCycles=800 and pivotDistanceThreshold=25.
        EvaluationResult evalResult1 = evaluator.evaluate(summary1.getClustering());
        // The report holds the summary and its evaluation but no timer, so it contains no runtime
        // line.
        InputOutput.writeOutputData("OutputData/k-medoids_20-20.txt",  new ClusteringResult(summary1, evalResult1).toString());
        // Writes the actions of the clustering map to a companion file named after the report with
        // an _actions suffix.
        InputOutput.writeActions("OutputData/k-medoids_20-20.txt_actions", summary1.getClustering().getClusteringMap().getActions());
        
        
        //---------- dbscan        
        ClusteringSummary summary3 = dbscan.getClustering(15.0F, 10);
        // Each step returns a summary that is reassigned. First, the segments that the DBSCAN
        // clustering leaves as noise are incorporated with the SINGLE option. Then the result is
        // repartitioned against the matrix, and only this final summary is evaluated and written.
        summary3  = summary3.getIncorporatedNoise(summary3.getClustering().getNoise(segments), NoiseOption.SINGLE());
        summary3 = summary3.getVoronoiPartitioning(matrix);
        InputOutput.writeOutputData("OutputData/dbscan_20-20.txt",  new ClusteringResult(summary3, evaluator.evaluate(summary3.getClustering())).toString());
        
        //---------- agglomerative
        ClusteringTester ct = new ClusteringTester(matrix, evaluator);
        // The tester already holds the matrix and the evaluator, so it returns an evaluated result
        // rather than a bare summary. Here it uses UPGMA linkage.
        ClusteringResult clustRes =  ct.clusterAgglomerative(UPGMA, 100, 1000, 50);
        InputOutput.writeOutputData("OutputData/agglomerative_20-20.txt",  clustRes.toString());
    }
}
