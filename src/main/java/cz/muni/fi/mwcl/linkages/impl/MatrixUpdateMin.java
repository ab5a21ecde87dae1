package cz.muni.fi.mwcl.linkages.impl;

import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;

/**
 * Use this class in order to calculate the new distance
 * between the merged cluster of {@link messif.objects.LocalAbstractObject objects}
 * using the single linkage method.
 */
public class MatrixUpdateMin extends AbstractMatrixUpdateFunction {

    @Override
    protected float getUpdatedDistancePrivate(float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond) {
        // The merged cluster keeps the smaller distance, and sizes are ignored. Distances 2 and 5
        // give 2.
        return Math.min(distanceFirst, distanceSecond);
    }

    @Override
    public String toString() {
        return "Single linkage";
    }

}
