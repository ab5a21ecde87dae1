/*
 * Holds pairwise distances between objects as a triangular array without the diagonal and fills it
 * on one or several threads. Row i stores the distances from object i to every later object, so
 * entry [i][j] pairs object i with object i + j + 1. MatrixComputeThread fills the rows over
 * inclusive row ranges. Subclasses read entries only after compute or computeSingleThread has set
 * isComputed.
 */
package cz.muni.fi.mwcl.distanceMatrix;

import cz.muni.fi.mwcl.distanceMatrix.utils.MatrixComputeThread;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class AbstractDistanceMatrix {
    protected List<Clusterable> objects;
    protected int entriesNumber;
    protected float[][] matrix;
    /**
     * Set only after every row has been filled; subclasses check it before reading.
     */
    protected boolean isComputed;

    protected AbstractDistanceMatrix(List<Clusterable> objects) {
        Objects.requireNonNull(objects, "Parameter objects must not be null");

        this.objects = objects;
        this.entriesNumber = objects.size();

        int length = 0;
        if (this.entriesNumber > 0) {
            length = this.entriesNumber - 1;
        }
        // Example: four objects give rows of lengths 3, 2 and 1; zero or one object gives no rows.
        this.matrix = new float[length][];

        for (int i = 0; i < length; i++) {
            matrix[i] = new float[length - i];
        }

        isComputed = false;
    }


    public void computeSingleThread() {
        // With fewer than two objects there is no distance to fill in and isComputed stays false.
        if (entriesNumber < 2) {
            return;
        }

        Timer timer = Timer.create().start();

        System.out.println("\n\nComputing distance matrix...");

        // The end row is inclusive, so the whole triangle is one range.
        MatrixComputeThread.computeRows(objects, matrix, 0, matrix.length - 1);

        System.out.println("Done... " + timer.recordTime().getTimeStringConverted());

        isComputed = true;
    }

    public void compute() {
        compute(4);
    }

    public void compute(int threadsNumber) {
        if (threadsNumber < 1) {
            throw new IllegalArgumentException("Parameter threadsNumber: " + threadsNumber + " must be at least 1");
        } else if (threadsNumber == 1) {
            computeSingleThread();
            return;
        }

        // With fewer than two objects there is no distance to fill in.
        if (entriesNumber < 2) {
            return;
        }

        Timer timer = Timer.create().start();

        System.out.print("Computing distance matrix...");

        int size = matrix.length;
        int start = 0;
        List<MatrixComputeThread> threads = new ArrayList<>();

        // Each pass gives the current thread 1/i of the remaining entries, and ratio turns that
        // share into a share of rows because early rows are longer. Example: 99 rows and 4 threads
        // give rows 0-13, 14-29, 30-50 and 51-98. The last pass has ratio 1, so it takes every
        // remaining row.
        for (int i = threadsNumber; i > 0; i--) {
            int remainder = (int) (size * (1.0 - ratio((float) 1 / i)));

            int end = size - remainder + start - 1;
            threads.add(new MatrixComputeThread(objects, matrix, start, end));
            size = remainder;
            start = end + 1;
        }

        threads.forEach(Thread::start);

        for (MatrixComputeThread thread : threads) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                computeSingleThread();
                return;
            }
        }

        System.out.println(" " + timer.recordTime().getTimeStringConverted());

        isComputed = true;
    }

    // Fraction of leading rows of the triangular matrix that holds the given fraction of its entries
    private static double ratio(double number) {
        // Solves 1 - (1 - r)^2 = number, the share of entries in the first r of the rows; number
        // 0.25 gives about 0.134.
        return (2.0 - Math.sqrt(4.0 - 4 * number)) / 2;
    }

    public long getMemorySize() {
        if (entriesNumber == 0) {
            return 0;
        }

        // Entry count n(n - 1)/2 times four bytes per float. The early cast makes the product
        // long, so 100 objects give 19800 without int overflow.
        return (long) entriesNumber*(entriesNumber - 1)*2;
    }

    public int getEntriesNumber() {
        return entriesNumber;
    }

    public boolean isComputed() {
        return (matrix != null) && isComputed;
    }


    @Override
    public String toString() {
        if (matrix == null) {
            return "Empty matrix";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("\n[");

        for (int i = 0; i < matrix.length; i++) {
            sb.append("[");
            for (int j = 0; j < matrix[i].length; j++) {
                sb.append(matrix[i][j]).append(", ");
            }

            // Drops the trailing comma and space; every row has at least one entry.
            sb.delete(sb.length() - 2, sb.length());
            sb.append("]\n");
        }

        // Drops the last newline, so three objects print as \n[[d01, d02]\n[d12]]\n.
        sb.delete(sb.length() - 1, sb.length());
        sb.append("]\n");

        return sb.toString();
    }
}
