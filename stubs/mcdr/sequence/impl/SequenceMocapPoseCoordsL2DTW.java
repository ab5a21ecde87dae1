package mcdr.sequence.impl;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import messif.objects.LocalAbstractObject;

/**
 * Stand-in for the MCDR library's SequenceMocapPoseCoordsL2DTW, which no registry serves.
 * A sequence of poses, each pose a vector of coordinates, measured by dynamic time warping
 * over the Euclidean (L2) distance between poses.
 */
public class SequenceMocapPoseCoordsL2DTW extends LocalAbstractObject {
    private static final String KEY_PREFIX = "#objectKey messif.objects.keys.AbstractObjectKey ";

    private final String locator;
    private final float[][] poses;

    /**
     * Reads one object: a key line with the locator, a line {@code <number of poses>;<pose class>}
     * and one line of comma-separated coordinates per pose.
     *
     * @param stream the stream to read from
     * @throws EOFException if the stream holds no further object
     * @throws IOException if reading fails or the text is not in this format
     */
    public SequenceMocapPoseCoordsL2DTW(BufferedReader stream) throws IOException {
        String line = stream.readLine();
        while (line != null && line.isBlank()) {
            line = stream.readLine();
        }
        if (line == null) {
            throw new EOFException("No more objects");
        }
        if (!line.startsWith(KEY_PREFIX)) {
            throw new IOException("Expected an object key line, found: " + line);
        }
        locator = line.substring(KEY_PREFIX.length()).trim();
        try {
            String header = Objects.requireNonNull(stream.readLine(), "Missing pose count of " + locator);
            poses = new float[Integer.parseInt(header.substring(0, header.indexOf(';')).trim())][];
            for (int i = 0; i < poses.length; i++) {
                String[] coords = Objects.requireNonNull(stream.readLine(), "Missing pose of " + locator).split(",");
                poses[i] = new float[coords.length];
                for (int j = 0; j < coords.length; j++) {
                    poses[i][j] = Float.parseFloat(coords[j].trim());
                }
            }
        } catch (RuntimeException e) {
            throw new IOException("Malformed object " + locator, e);
        }
    }

    @Override
    public float getDistance(LocalAbstractObject other) {
        float[][] otherPoses = ((SequenceMocapPoseCoordsL2DTW) other).poses;
        // cost[i][j]: cheapest warping path aligning the first i poses with the first j others
        float[][] cost = new float[poses.length + 1][otherPoses.length + 1];
        for (float[] row : cost) {
            Arrays.fill(row, Float.POSITIVE_INFINITY);
        }
        cost[0][0] = 0;
        for (int i = 1; i <= poses.length; i++) {
            for (int j = 1; j <= otherPoses.length; j++) {
                float previous = Math.min(cost[i - 1][j - 1], Math.min(cost[i - 1][j], cost[i][j - 1]));
                cost[i][j] = previous + poseDistance(poses[i - 1], otherPoses[j - 1]);
            }
        }
        return cost[poses.length][otherPoses.length];
    }

    private static float poseDistance(float[] first, float[] second) {
        double sum = 0;
        for (int i = 0; i < first.length; i++) {
            double diff = first[i] - second[i];
            sum += diff * diff;
        }
        return (float) Math.sqrt(sum);
    }

    @Override
    public int dataHashCode() {
        return Arrays.deepHashCode(poses);
    }

    @Override
    public String getLocatorURI() {
        return locator;
    }

}
