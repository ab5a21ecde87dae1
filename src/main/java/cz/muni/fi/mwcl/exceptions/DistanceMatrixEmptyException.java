package cz.muni.fi.mwcl.exceptions;

/**
 * Wrapper for the {@link java.lang.RuntimeException RuntimeException}.
 * Thrown when the {@link cz.muni.fi.mwcl.algorithms.AbstractClusteringAlgorithm
 * ClusteringAlgorithm} tries to obtain values from the
 * {@link cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix DistanceMatrix}
 * which is not {@link cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix#compute() computed}.
 */
public class DistanceMatrixEmptyException
extends RuntimeException
{

    public DistanceMatrixEmptyException(String message) {
        // Unchecked, so callers that read the matrix are not forced to catch it or declare it.
        super(message);
    }

}
