/*
 * Tests the parameter sweeps of ClusteringTester against the test segments with thresholds 13 and
 * 65. It checks one result row per swept value, how many times k-medoids runs and how many threads
 * that uses, and that invalid sweep arguments are rejected. Console output is captured to count
 * the runs.
 */
package cz.muni.fi.mwcl.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.evaluation.utils.impl.EvaluationResult;
import cz.muni.fi.mwcl.linkages.impl.MatrixUpdateUPGMA;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.ClusteringResult;

import java.lang.management.ManagementFactory;
import java.util.List;

import org.junit.jupiter.api.Test;

class ClusteringTesterTest {

    private final List<Clusterable> segments = TestData.segments();
    private final ClusteringTester tester = new ClusteringTester(segments, 13f, 65f);

    @Test
    void clusterAgglomerativeGivesOneRowPerClusterCount() {
        // Counts run from 2 to 10 in steps of 4, which gives 2, 6 and 10.
        ClusteringResult result = tester.clusterAgglomerative(new MatrixUpdateUPGMA(), 2, 10, 4);

        String rows = result.getEvaluationResult().toString();
        // Each row holds a count, a precision and a recall. Only 6 reproduces the groups, so only
        // that row reaches 1.0 for both.
        assertTrue(rows.endsWith("Results:\n2,0.2,1.0\n6,1.0,1.0\n10,1.0,0.55\n"), rows);
        // The returned summary has two clusters, the first count of the sweep.
        assertEquals(2, result.getSummary().getClustersNumber());
    }

    @Test
    void clusterKmedoidsRunsNumRunsTimesOnTheGivenThreads() {
        // The JVM-wide total of started threads, taken before and after, bounds how many threads
        // the run created.
        long threadsBefore = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount();
        ClusteringResult[] single = new ClusteringResult[1];
        String out = TestData.captureOut(() -> single[0] = tester.clusterKmedoidsSingleThread(6, 5, 3, 25f));
        long threadsStarted = ManagementFactory.getThreadMXBean().getTotalStartedThreadCount() - threadsBefore;

        // The third argument, 3, asks for three runs, and each prints this message once.
        assertEquals(3, TestData.count(out, "Beginning clustering..."));
        // only the two distance matrices use threads, four each
        assertTrue(threadsStarted <= 8, "threads started: " + threadsStarted);
        assertBest(single[0]);

        // Without the threshold argument the run count is 2.
        out = TestData.captureOut(() -> tester.clusterKmedoidsSingleThread(6, 5, 2));
        assertEquals(2, TestData.count(out, "Beginning clustering..."));

        ClusteringResult[] threaded = new ClusteringResult[1];
        // The threaded variant must also run three times and find the best clustering.
        out = TestData.captureOut(() -> threaded[0] = tester.clusterKmedoids(2, 6, 5, 3, 25f));
        assertEquals(3, TestData.count(out, "Beginning clustering..."));
        assertBest(threaded[0]);
    }

    /**
     * Six clusters with an F-score of exactly 1.0 means the best run reproduced the groups and
     * outliers.
     */
    private void assertBest(ClusteringResult result) {
        assertEquals(6, result.getSummary().getClustersNumber());
        assertEquals(1.0, ((EvaluationResult) result.getEvaluationResult()).getFScore().getFScoreValue());
    }

    @Test
    void clusterJarvisPatrickImprovedGivesOneRowPerSetting() {
        // The first range, 10 to 20 in steps of 5, gives three values. The second, 0.5 to 1 in
        // steps of 0.5, gives two. Together they make six rows.
        ClusteringResult result = tester.clusterJarvisPatrickImproved(10f, 20f, 5f, 0.5f, 1f, 0.5f);

        String rows = result.getEvaluationResult().toString();
        // The nine characters of the header are skipped so that only data rows remain.
        String[] lines = rows.substring(rows.indexOf("Results:\n") + 9).split("\n");
        assertEquals(6, lines.length, rows);
        // The last row starts with 20.0, so the upper bound of the first range is included and
        // that range is the outer loop.
        assertEquals("20.0", lines[5].split(",")[0]);
    }

    @Test
    void sweepArgumentsAreChecked() {
        MatrixUpdateUPGMA linkage = new MatrixUpdateUPGMA();
        // Rejected cases include a zero start, a start equal to its end and a zero step. The later
        // calls add zero counts and a reversed or zero-step range for each method.
        assertThrows(IllegalArgumentException.class, () -> tester.clusterAgglomerative(linkage, 0, 10, 1));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterAgglomerative(linkage, 10, 10, 1));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterAgglomerative(linkage, 2, 10, 0));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterKmedoidsSingleThread(6, 5, 0, 0f));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterKmedoids(0, 6, 5, 1, 0f));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterKmedoids(2, 6, 5, 0, 0f));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterJarvisPatrickImproved(20f, 10f, 5f, 0.5f, 1f, 0.5f));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterJarvisPatrickImproved(10f, 20f, 0f, 0.5f, 1f, 0.5f));
        assertThrows(IllegalArgumentException.class, () -> tester.clusterJarvisPatrickImproved(10f, 20f, 5f, 1f, 0.5f, 0.5f));
    }
}
