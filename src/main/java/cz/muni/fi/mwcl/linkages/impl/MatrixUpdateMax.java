package cz.muni.fi.mwcl.linkages.impl;

import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;

/**
 * Use this class in order to calculate the new distance
 * between the merged cluster of {@link messif.objects.LocalAbstractObject objects}
 * using the complete linkage method.
 */
public class MatrixUpdateMax extends AbstractMatrixUpdateFunction {

    @Override
    protected float getUpdatedDistancePrivate(float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond) {
        // The merged cluster keeps the larger distance, and sizes are ignored. Distances 2 and 5
        // give 5.
        return Math.max(distanceFirst, distanceSecond);
    }

    @Override
    public String toString() {
        return "Complete linkage";
    }

}
