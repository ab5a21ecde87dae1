package cz.muni.fi.mwcl.linkages;

/**
 * Extend this class in order to calculate a new distance
 * between the merged cluster of {@link messif.objects.LocalAbstractObject objects}
 * and other clusters during the agglomerative algorithm process.
 */
public abstract class AbstractMatrixUpdateFunction {

    /**
     * Validates the arguments and then delegates, so every subclass can rely on non-negative
     * distances and sizes. Zero is accepted for all four; the first invalid argument found throws
     * IllegalArgumentException.
     */
    public float getUpdatedDistance(float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond) {
        if (distanceFirst < 0) {
            throw new IllegalArgumentException("Parameter distanceFirst: " + distanceFirst + " must be at least 0");
        }
        if (distanceSecond < 0) {
            throw new IllegalArgumentException("Parameter distanceSecond: " + distanceSecond + " must be at least 0");
        }
        if (sizeFirst < 0) {
            throw new IllegalArgumentException("Parameter sizeFirst: " + sizeFirst + " must be at least 0");
        }
        if (sizeSecond < 0) {
            throw new IllegalArgumentException("Parameter sizeSecond: " + sizeSecond + " must be at least 0");
        }
        // distanceFirst and sizeFirst belong to cluster1 and distanceSecond and sizeSecond to
        // cluster2, each measured against the same third cluster.
        return getUpdatedDistancePrivate(distanceFirst, distanceSecond, sizeFirst, sizeSecond);
    }

    /**
     * Implementation of the calculation of the new distance.
     *
     * @param distanceFirst the distance between the {@code cluster1} and the
     * {@code cluster2}
     * @param distanceSecond the distance between the {@code cluster1} and the
     * {@code cluster3}
     * @param sizeFirst the size of the {@code cluster1}
     * @param sizeSecond the size of the {@code cluster2}
     * @return the new distance between the merged {@code cluster1 + cluster2}
     * and the {@code cluster3}
     */
    protected abstract float getUpdatedDistancePrivate
    (float distanceFirst, float distanceSecond, int sizeFirst, int sizeSecond);

    @Override
    public abstract String toString();

}
