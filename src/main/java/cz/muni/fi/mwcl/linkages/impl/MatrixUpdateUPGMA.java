package cz.muni.fi.mwcl.linkages.impl;

import cz.muni.fi.mwcl.linkages.AbstractMatrixUpdateFunction;

/**
 * Use this class in order to calculate the new distance
 * between the merged cluster of {@link messif.objects.LocalAbstractObject objects}
 * using the UPGMA method.
 */
public class MatrixUpdateUPGMA extends AbstractMatrixUpdateFunction {

    @Override
    protected float getUpdatedDistancePrivate(float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond) {
        // Average weighted by cluster size. Distance 2 with size 3 and distance 5 with size 1 give
        // (6 + 5) / 4 = 2.75.
        return (distanceFirst*sizeFirst + distanceSecond*sizeSecond) / (sizeFirst+sizeSecond);
    }

    @Override
    public String toString() {
        return "UPGMA";
    }

}
