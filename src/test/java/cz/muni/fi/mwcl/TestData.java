package cz.muni.fi.mwcl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.test.InputOutput;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The test segments: four prototype groups of six segments (segment i belongs to group i % 4) and
 * two outliers (segments 24 and 25). Distances within a group lie below 4, between groups from
 * 150 to 230, and from an outlier to anything above 750.
 */
public final class TestData {

    public static final int OUTLIER_FIRST = 24;

    public static List<Clusterable> segments() {
        return InputOutput.loadInputData("src/test/resources/segments.data");
    }

    /** Group of segment {@code index}; each outlier is a group of its own. */
    public static int group(int index) {
        return index < OUTLIER_FIRST ? index % 4 : index;
    }

    /** The four groups and the two outliers, each as one cluster, in group order. */
    public static List<Cluster> groupClusters(List<Clusterable> segments) {
        List<Cluster> clusters = new ArrayList<>();
        for (int g = 0; g < 4; g++) {
            clusters.add(new Cluster(new ArrayList<>(), g));
        }
        for (int i = 0; i < segments.size(); i++) {
            if (i < OUTLIER_FIRST) {
                clusters.get(group(i)).addSegment(segments.get(i));
            } else {
                clusters.add(new Cluster(segments.get(i), i));
            }
        }
        return clusters;
    }

    /**
     * Asserts that every group segment is clustered and that two clustered segments share a
     * cluster exactly when they share a group.
     *
     * @return the number of clustered segments
     */
    public static int assertGroups(List<Cluster> clusters, List<Clusterable> segments) {
        Map<Clusterable, Integer> clusterOf = new HashMap<>();
        for (int c = 0; c < clusters.size(); c++) {
            for (Clusterable object : clusters.get(c).getSegments()) {
                assertEquals(null, clusterOf.put(object, c), "object in two clusters");
            }
        }
        for (int i = 0; i < segments.size(); i++) {
            assertTrue(i >= OUTLIER_FIRST || clusterOf.containsKey(segments.get(i)), "segment " + i + " not clustered");
            for (int j = i + 1; j < segments.size(); j++) {
                Integer first = clusterOf.get(segments.get(i));
                Integer second = clusterOf.get(segments.get(j));
                if (first != null && second != null) {
                    assertEquals(group(i) == group(j), first.equals(second), "segments " + i + " and " + j);
                }
            }
        }
        return clusterOf.size();
    }

    /** Runs {@code action} and returns what it printed to standard output. */
    public static String captureOut(Runnable action) {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } finally {
            System.setOut(original);
        }
        return out.toString();
    }

    /** Number of times {@code part} occurs in {@code text}. */
    public static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private TestData() {
    }
}
