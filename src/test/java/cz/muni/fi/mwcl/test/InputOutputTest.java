/*
 * Checks InputOutput against the shared test data. Loading keeps file order and gives null for a
 * missing file. Writing actions appends one block per action instead of overwriting. The actions
 * come from a clustering of TestData's group clusters, and each file is written under the JUnit
 * temporary directory.
 */
package cz.muni.fi.mwcl.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cz.muni.fi.mwcl.TestData;
import cz.muni.fi.mwcl.clusters.impl.Clustering;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.Action;
import cz.muni.fi.mwcl.objects.impl.Segment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InputOutputTest {

    @TempDir
    Path dir;

    @Test
    void loadInputDataReadsSegmentsInFileOrder() {
        List<Clusterable> segments = TestData.segments();

        assertEquals(26, segments.size());
        assertTrue(segments.get(0) instanceof Segment);
        // The order follows the file, not the locators: a01_2 is read before a01_1.
        assertEquals("a01_2", segments.get(0).getLocator());
        assertEquals("a01_1", segments.get(1).getLocator());
        assertEquals("a13_1", segments.get(25).getLocator());
        assertEquals("a13", segments.get(25).getLocatorParent());
        assertNull(InputOutput.loadInputData(dir.resolve("missing.data").toString()));
    }

    @Test
    void writeActionsWritesOneBlockPerActionAndAppends() throws IOException {
        List<Clusterable> segments = TestData.segments();
        // motion word = group of the segment; outliers 24 and 25 are clusters 4 and 5
        List<Action> actions = new Clustering(TestData.groupClusters(segments)).getClusteringMap().getActions();
        // There are thirteen actions, one per block written below, keyed a01 through a13.
        assertEquals(13, actions.size());

        String file = dir.resolve("actions").toString();
        assertTrue(InputOutput.writeActions(file, actions));
        // The second call must add to the file, because the halving below relies on two identical
        // copies.
        assertTrue(InputOutput.writeActions(file, actions));

        String text = Files.readString(Path.of(file));
        // A block is the key line with the action locator, then a header whose leading number
        // counts the word lines, then one motion word per line.
        String block = "#objectKey messif.objects.keys.AbstractObjectKey a01\n2;mcdr.objects.impl.ObjectMotionWord\n1\n0\n";
        String last = "#objectKey messif.objects.keys.AbstractObjectKey a13\n2;mcdr.objects.impl.ObjectMotionWord\n5\n4\n";
        String once = text.substring(0, text.length() / 2);
        assertTrue(once.startsWith(block) && once.endsWith(last), once);
        assertEquals(once + once, text);
        assertEquals(13, TestData.count(once, "#objectKey"));
        // The none subdirectory is never created, so writing the report must fail and return
        // false.
        assertFalse(InputOutput.writeOutputData(dir.resolve("none/report.txt").toString(), "x"));
    }
}
