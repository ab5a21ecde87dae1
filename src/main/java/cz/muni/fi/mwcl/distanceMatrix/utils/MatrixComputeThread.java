package cz.muni.fi.mwcl.distanceMatrix.utils;

import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.List;

/**
 * Computes a range of rows of the upper-triangle distance matrix of
 * {@link cz.muni.fi.mwcl.distanceMatrix.AbstractDistanceMatrix AbstractDistanceMatrix}.
 */
public class MatrixComputeThread extends Thread {
    private final List<Clusterable> objects;
    private final float[][] matrix;
    private final int start;
    private final int end;

    /**
     * @param objects the measured objects
     * @param matrix the matrix to fill, matrix[i][j] holds the distance between objects i and i + j + 1
     * @param start the first row to fill
     * @param end the last row to fill, inclusive; a range with end below start fills nothing
     */
    public MatrixComputeThread(List<Clusterable> objects, float[][] matrix, int start, int end) {
        this.objects = objects;
        this.matrix = matrix;
        this.start = start;
        this.end = end;
    }

    @Override
    public void run() {
        computeRows(objects, matrix, start, end);
    }

    /**
     * Fills rows {@code start} to {@code end} (inclusive) of {@code matrix} on the calling thread.
     *
     * @param objects the measured objects
     * @param matrix the matrix to fill, matrix[i][j] holds the distance between objects i and i + j + 1
     * @param start the first row to fill
     * @param end the last row to fill, inclusive
     */
    public static void computeRows(List<Clusterable> objects, float[][] matrix, int start, int end) {
        for (int i = start; i <= end; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                matrix[i][j] = objects.get(i).getDistance(objects.get(i + j + 1));
            }
        }
    }
}
