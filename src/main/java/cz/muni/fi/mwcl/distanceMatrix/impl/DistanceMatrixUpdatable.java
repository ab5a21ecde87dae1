/*
 * Lets an agglomerative clustering loop read distances by index and merge two rows in place.
 * mergeRows combines the distances of two entries into the lower index's row and column through an
 * update function. That function receives both old distances and both cluster sizes. The higher
 * index's entries are left as they were. Every read requires the matrix to have been computed, and
 * entriesMerged counts the merges applied.
 */
package cz.muni.fi.mwcl.distanceMatrix.impl;

import cz.muni.fi.mwcl.distanceMatrix.AbstractDistanceMatrix;
import cz.muni.fi.mwcl.exceptions.DistanceMatrixEmptyException;
import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.Indexable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;

import java.util.List;
import java.util.Objects;

public class DistanceMatrixUpdatable extends AbstractDistanceMatrix {
    /**
     * Incremented once per merge of two distinct indices.
     */
    private int entriesMerged;

    public DistanceMatrixUpdatable(List<Clusterable> objects) {
        super(objects);
    }

    public float getDistance(int indexFirst, int indexSecond) {
        if (!isComputed()) {
            throw new DistanceMatrixEmptyException("Cannot get distance from uncomputed index");
        }

        if (indexFirst >= entriesNumber || indexFirst < 0) {
            throw new IndexOutOfBoundsException("Parameter indexFirst: " + indexFirst + " is out of range 0 - "
                    + (entriesNumber - 1));
        } else if (indexSecond >= entriesNumber || indexSecond < 0) {
            throw new IndexOutOfBoundsException("parameter indexSeocnd: " + indexSecond + " is out of range 0 - "
                    + (entriesNumber - 1));
        }

        // The smaller index selects the row, as in the triangular layout of the parent class.
        if (indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;
        }

        if (indexFirst == indexSecond) {
            return 0;
        }

        return matrix[indexFirst][indexSecond - indexFirst - 1];
    }

    public float getDistance(Indexable indexFirst, Indexable indexSecond) {
        Objects.requireNonNull(indexFirst, "Parameter indexFirst must not be null");
        Objects.requireNonNull(indexSecond, "Parameter indexSecond must not be null");

        // Delegates to the index overload, so the same bounds checks apply.
        return getDistance(indexFirst.getIndex(), indexSecond.getIndex());
    }

    public DistanceMatrixUpdatable mergeRows(int indexFirst, int indexSecond,
                                             int sizeClusterFirst, int sizeClusterSecond,
                                             AbstractMatrixUpdateFunction updateFunction) {
        if (indexFirst >= entriesNumber || indexFirst < 0) {
            throw new IndexOutOfBoundsException("Parameter indexFirst: " + indexFirst + " is out of range 0 - "
                    + (entriesNumber - 1));
        } else if (indexSecond >= entriesNumber || indexSecond < 0) {
            throw new IndexOutOfBoundsException("parameter indexSecond: " + indexSecond + " is out of range 0 - "
                    + (entriesNumber - 1));
        }

        if (sizeClusterFirst < 1) {
            throw new IllegalArgumentException("Parameter sizeClusterFirst: " + sizeClusterFirst + " must be at least 1");
        } else if (sizeClusterSecond < 1) {
            throw new IllegalArgumentException("Parameter sizeClusterSecond: " + sizeClusterSecond + " must be at least 1");
        }

        Objects.requireNonNull(updateFunction, "Parameter updateFunction must not be null");

        // Merging an index with itself changes nothing and is not counted.
        if (indexFirst == indexSecond) {
            return this;
        }

        // The sizes are swapped together with the indices so each size stays with its cluster.
        if (indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;

            temp = sizeClusterFirst;
            sizeClusterFirst = sizeClusterSecond;
            sizeClusterSecond = temp;
        }

        // Rows above indexFirst hold the pair in columns; each row's indexFirst column gets the
        // value combined from its distances to both indices.
        for (int i = 0; i < indexFirst; i++) {
            matrix[i][indexFirst - 1 - i] = updateFunction.getUpdatedDistance(matrix[i][indexFirst - i - 1],
                    matrix[i][indexSecond - i - 1], sizeClusterFirst, sizeClusterSecond);
        }

        // Row indexFirst covers every later object. Objects up to indexSecond get their distance
        // to indexSecond through getDistance. Later objects read row indexSecond, whose entry k -
        // indexSecond - 1 lines up with i - sizeDiff.
        int sizeFirst = matrix[indexFirst].length;
        int sizeSecond;

        // The last index has no row of its own, since the triangle has one row fewer than there
        // are objects.
        if (indexSecond == matrix.length) {
            sizeSecond = 0;
        } else {
            sizeSecond = matrix[indexSecond].length;
        }

        int sizeDiff = sizeFirst - sizeSecond;

        // Example: five objects, merging 1 and 3, give sizeFirst 3, sizeSecond 1 and sizeDiff 2.
        // Object 2 combines d(1,2) with d(2,3), object 3 combines d(1,3) with 0, and object 4
        // combines d(1,4) with matrix[3][0] = d(3,4).
        for (int i = 0; i < sizeFirst; i++) {
            if (i < sizeDiff) {
                // getDistance throws DistanceMatrixEmptyException when the matrix has not been
                // computed.
                matrix[indexFirst][i] = updateFunction.getUpdatedDistance(matrix[indexFirst][i],
                        getDistance(indexFirst + i + 1, indexSecond), sizeClusterFirst, sizeClusterSecond);
            } else {
                matrix[indexFirst][i] = updateFunction.getUpdatedDistance(matrix[indexFirst][i],
                        matrix[indexSecond][i - sizeDiff], sizeClusterFirst, sizeClusterSecond);
            }
        }

        entriesMerged++;

        return this;
    }


    public int getEntriesMergedNumber() {
        return entriesMerged;
    }

    public List<MatrixEntry> getEntries() {
        return MatrixEntry.createEntries(objects);
    }
}
