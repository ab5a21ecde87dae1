package cz.muni.fi.mwcl.linkages.impl;

import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;

/**
 * Use this class in order to calculate the new distance
 * between the merged cluster of {@link messif.objects.LocalAbstractObject objects}
 * using the WPGMA method.
 */
public class MatrixUpdateWPGMA extends AbstractMatrixUpdateFunction {

    @Override
    protected float getUpdatedDistancePrivate(float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond) {
        // Plain mean that ignores cluster sizes. Distances 2 and 5 give 3.5 whatever the sizes.
        return (distanceFirst + distanceSecond) / 2;
    }

    @Override
    public String toString() {
        return "WPGMA";
    }

}
