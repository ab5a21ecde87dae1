package cz.muni.fi.mwcl.algorithms.utils.kmedoids;

import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrixUpdatable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;

import java.util.List;

/**
 * Threaded part of the Centroid step of the K Medoids clustering algorithm.
 */
public class CentroidComputeThread extends Thread
{
	private final List<MatrixEntry> pivots;
	private final List<MatrixEntry>[] clusters;
	private final DistanceMatrixUpdatable matrix;
	private final int indexStart;
	private final int indexEnd;

	/**
	 * Constructor, for parameters look at Centroid step normal.
	 *
	 * @param indexStart
	 *            The start index in the clusters for this thread.
	 * @param indexEnd
	 *            The end index in the clusters for this thread.
	 */
	public CentroidComputeThread(final List<MatrixEntry> pivots,
			final List<MatrixEntry>[] clusters,
			final DistanceMatrixUpdatable matrix, final int indexStart,
			final int indexEnd)
	{
		this.pivots = pivots;
		this.clusters = clusters;
		this.matrix = matrix;
		this.indexStart = indexStart;
		this.indexEnd = indexEnd;
	}

	@Override
	public void run()
	{
		// Each thread writes only the pivots slots in [indexStart, indexEnd), so the ranges given
		// to threads must not overlap.
		for (int i = indexStart; i < indexEnd; i++)
		{
			MatrixEntry centroid = pivots.get(i);
			float minSum = Float.MAX_VALUE;
			// to find the new centroid
			for (final MatrixEntry pivot : clusters[i])
			{
				// Math.pow returns a double that += narrows back to float. For example, distances
				// 1 and 2 give 1 + 4 = 5.
				float sum = 0;
				// get the sum over all distances
				for (final MatrixEntry object : clusters[i])
					sum += Math.pow(matrix.getDistance(object, pivot), 2);
				// the lesser sum => better centroid
				if (sum < minSum)
				{
					minSum = sum;
					centroid = pivot;
				}
			}
			// this is new pivot
			pivots.set(i, centroid);
		}
	}
}
