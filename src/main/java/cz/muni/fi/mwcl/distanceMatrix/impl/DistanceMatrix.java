/*
 * Reads distances by object, through a map from each object to its list position, and derives a
 * matrix of core-adjusted distances. getDistance needs the matrix to be computed first.
 * getCoreDistancesMatrix reads every pair through getDistance and builds a second matrix over the
 * same objects list.
 */
package cz.muni.fi.mwcl.distanceMatrix.impl;

import cz.muni.fi.mwcl.distanceMatrix.AbstractDistanceMatrix;
import cz.muni.fi.mwcl.exceptions.DistanceMatrixEmptyException;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DistanceMatrix extends AbstractDistanceMatrix {
    /**
     * Keys use the objects' equals and hashCode; an equal object later in the list replaces the
     * earlier index.
     */
    private final Map<Clusterable, Integer> indexMapping = new HashMap<>();


    public DistanceMatrix(List<Clusterable> objects) {
        super(objects);

        for (int i = 0; i < this.entriesNumber; i++) {
            indexMapping.put(objects.get(i), i);
        }
    }

    public DistanceMatrix getCoreDistancesMatrix(int minSamples) {
        float[] coreDistances = new float[objects.size()];

        // The core distance of object i is its minSamples-th smallest distance to the others.
        // Example: distances 1, 3 and 4 with minSamples 2 give 3. minSamples must lie between 1
        // and the object count minus one, otherwise get throws.
        for (int i = 0; i < objects.size(); i++) {
            List<Float> distances = new ArrayList<>();

            for (int j = 0; j < objects.size(); j++) {
                if (i == j) {
                    continue;
                }

                distances.add(getDistance(objects.get(i), objects.get(j)));
            }

            Collections.sort(distances);
            coreDistances[i] = distances.get(minSamples - 1);
        }

        DistanceMatrix newMatrix = new DistanceMatrix(this.objects);

        for (int i = 0; i < matrix.length; i++) {
            for (int j = 0; j < matrix[i].length; j++) {
                // Each entry becomes the largest of the pair's distance and both objects' core
                // distances; i + j + 1 is the index of the column's object.
                newMatrix.matrix[i][j] = Math.max(Math.max(matrix[i][j], coreDistances[i]), coreDistances[i + j + 1]);
            }
        }

        // The rows are filled here rather than by compute, so the flag is set directly.
        newMatrix.isComputed = true;

        return newMatrix;
    }

    public List<Clusterable> getObjects() {
        return Collections.unmodifiableList(objects);
    }

    public float getDistance(Clusterable objectFirst, Clusterable objectSecond) {
        if (!isComputed()) {
            throw new DistanceMatrixEmptyException("Cannot get distance from uncomputed index");
        }

        Objects.requireNonNull(objectFirst, "Parameter objectFirst must not be null");
        Objects.requireNonNull(objectSecond, "Parameter objectSecond must not be null");

        int indexFirst, indexSecond;

        indexFirst = Objects.requireNonNull(indexMapping.get(objectFirst), "Matrix does not contain values for objectFirst");
        indexSecond = Objects.requireNonNull(indexMapping.get(objectSecond), "Matrix does not contain values for objectSecond");

        // Pairs are unordered and only the smaller index has a row holding the pair. Example:
        // indices 5 and 2 read matrix[2][2].
        if (indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;
        }

        // An object's distance to itself is 0 and has no stored entry.
        if (indexFirst == indexSecond) {
            return 0;
        }

        return matrix[indexFirst][indexSecond - indexFirst - 1];
    }
}
