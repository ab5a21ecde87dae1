package cz.muni.fi.mwcl.test;

import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.impl.Action;
import cz.muni.fi.mwcl.objects.impl.Segment;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mcdr.sequence.impl.SequenceMocapPoseCoordsL2DTW;
import mcdr.test.utils.ObjectCategoryMgmt;
import mcdr.test.utils.ObjectMgmt;

/**
 * Loads (or writes) the {@link messif.objects.LocalAbstractObject MESSIF objects} for
 * clustering or the results of the clustering from running some clustering algorithm.
 * These methods are heavily dependent on the {@link mcdr.test.utils.ObjectMgmt ObjectMgmt}
 * and requires the {@code MCDR} library!
 */
public final class InputOutput {

    /**
     * Loads the object into the wrapper for clustering.
     * In order to use this method you must have on the classpath the {@code MCDR}
     * library!
     *
     * @param fileURL for loading should be of file type {@code *.data}
     * @return the objects loaded or {@code null} if reading failed
     */
    public static final List<Clusterable> loadInputData(String fileURL) {
        // A null path throws at once. A read failure returns null instead of throwing.
        Objects.requireNonNull(fileURL, "Parameter fileURL must not be null");

        // Every object in the file is read as this class.
        Class<SequenceMocapPoseCoordsL2DTW> inputSegmentClass = SequenceMocapPoseCoordsL2DTW.class; // change to any kind of loadable segment

        try {
            ObjectCategoryMgmt categoryMgmt = new ObjectCategoryMgmt();
            ObjectMgmt inputSegmentMgmt = new ObjectMgmt(categoryMgmt);
            inputSegmentMgmt.read(inputSegmentClass, fileURL); // file *.data
            List<Clusterable> objects = new ArrayList<>();
            // Keeps the order in which ObjectMgmt returns the objects.
            inputSegmentMgmt.getObjects().forEach(object -> {
                objects.add(new Segment(object));
            });
            return objects;
        } catch (IOException ex) {
            // Only IOException becomes null. Other exceptions propagate.
            return null;
        }
    }

    /**
     * Gives the ability to write {@link Action Action} to some output.
     *
     * @param fileURL output
     * @param actions results of the clustering
     * @return {@code true} if everything went fine or {@code false} if an exception was thrown
     */
    public static final boolean writeActions(String fileURL, List<Action> actions) {
        // Actions are joined without separators. Each toString ends with a newline, so blocks stay
        // on separate lines.
        StringBuilder sb = new StringBuilder();
        actions.forEach(action -> {
            sb.append(action.toString());
        });
        return writeOutputData(fileURL, sb.toString());
    }

    /**
     * Gives the ability to write some data to some output.
     *
     * @param fileURL output
     * @param data results of the clustering
     * @return {@code true} if everything went fine or {@code false} if an exception was thrown
     */
    public static final boolean writeOutputData(String fileURL, String data) {
        Objects.requireNonNull(fileURL, "Parameter fileURL must not be null");
        Objects.requireNonNull(data, "Parameter data must not be null");
        // Opens in append mode, so repeated calls add to an existing file instead of replacing it.
        // The writer is closed on both success and failure.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(fileURL, true))) {
            bw.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

}
