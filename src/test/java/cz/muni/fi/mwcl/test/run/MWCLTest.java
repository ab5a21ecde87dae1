/*
 * Runs the whole program through main with no arguments and checks the four reports it leaves in
 * OutputData under the working directory. Old copies are deleted first, so only this run's output
 * can pass. The clustering reports are checked for headers and for evaluated precision and recall,
 * and the actions file for its block count.
 */
package cz.muni.fi.mwcl.test.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.TestData;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class MWCLTest {

    private static final String[] REPORTS = {"k-medoids_20-20.txt", "k-medoids_20-20.txt_actions",
        "dbscan_20-20.txt", "agglomerative_20-20.txt"};
    /** A report whose precision and recall are numbers, not NaN. */
    private static final String EVALUATED = "(?s).*Precision: [01]\\.\\d+\nRecall: [01]\\.\\d+\n.*";

    @Test
    void mainWritesTheFourReports() throws IOException {
        for (String report : REPORTS) {
            Files.deleteIfExists(Path.of("OutputData", report));
        }

        TestData.captureOut(() -> MWCL.main(new String[0]));

        String kmedoids = read(REPORTS[0]);
        assertTrue(kmedoids.contains("Clustering method used: K-medoid\nObjects clustered: 1040\n"
                + "Final number of clusters: 400\n"), kmedoids);
        assertTrue(kmedoids.contains("Histogram of cluster sizes:"), kmedoids);
        assertTrue(kmedoids.matches(EVALUATED), kmedoids);

        String actions = read(REPORTS[1]);
        // 130 blocks of 8 motion words each give 130 × 8 = 1040, the object count in the k-medoids
        // report.
        assertEquals(130, TestData.count(actions, "\n8;mcdr.objects.impl.ObjectMotionWord\n"));
        assertTrue(actions.startsWith("#objectKey messif.objects.keys.AbstractObjectKey a001\n"));

        String dbscan = read(REPORTS[2]);
        assertTrue(dbscan.contains("Clustering method used: DBSCAN + Voronoi partitioning\n"
                + "Objects clustered: 1040\n"), dbscan);
        assertTrue(dbscan.contains("Noise handling: SINGLE\n"), dbscan);
        assertTrue(dbscan.matches(EVALUATED), dbscan);

        String agglomerative = read(REPORTS[3]);
        assertTrue(agglomerative.contains("Linkage criterion: UPGMA"), agglomerative);
        StringBuilder rows = new StringBuilder();
        // These are the expected rows for 100, 150, …, 1000 clusters: 19 lines of cluster count,
        // precision and recall.
        for (int numClusters = 100; numClusters <= 1000; numClusters += 50) {
            rows.append(numClusters).append(",[01]\\.\\d+,[01]\\.\\d+\n");
        }
        // matches needs the whole text, so the report must end right after the rows with two more
        // newlines.
        assertTrue(agglomerative.matches("(?s).*\nResults:\n" + rows + "\n\n"), agglomerative);
    }

    private static String read(String report) throws IOException {
        return Files.readString(Path.of("OutputData", report));
    }
}
