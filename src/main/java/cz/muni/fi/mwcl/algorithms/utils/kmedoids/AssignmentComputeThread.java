package cz.muni.fi.mwcl.algorithms.utils.kmedoids;

import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrixUpdatable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;

import java.util.List;

/**
 * Threaded part of the Assignment step of the K Medoids clustering algorithm.
 *
 */
public class AssignmentComputeThread extends Thread
{
	private final List<MatrixEntry> entries;
	private final List<MatrixEntry> pivots;
	private final List<MatrixEntry>[] clusters;
	private final DistanceMatrixUpdatable matrix;
	private final int indexStart;
	private final int indexEnd;

	/**
	 * Constructor, for parameters look at Assignment step normal.
	 *
	 * @param indexStart
	 *            The start index in the entries for this thread.
	 * @param indexEnd
	 *            The end index in the entries for this thread.
	 */
	public AssignmentComputeThread(final List<MatrixEntry> entries,
			final List<MatrixEntry> pivots,
			final List<MatrixEntry>[] clusters,
			final DistanceMatrixUpdatable matrix, final int indexStart,
			final int indexEnd)
	{
		this.entries = entries;
		this.pivots = pivots;
		this.clusters = clusters;
		this.matrix = matrix;
		this.indexStart = indexStart;
		this.indexEnd = indexEnd;
	}

	@Override
	public void run()
	{
		// Handles only entries with index in [indexStart, indexEnd). clusters needs one list per
		// pivot.
		for (int i = indexStart; i < indexEnd; i++)
		{
			float minDistance = Float.MAX_VALUE;
			int pivotIndex = 0;
			// get minimum distance to a pivot
			for (int j = 0; j < pivots.size(); j++)
			{
				final float distance = matrix.getDistance(entries.get(i),
						pivots.get(j));
				// Strict less-than keeps the lowest pivot index on ties. With no pivots, or no
				// distance below Float.MAX_VALUE, the entry goes to cluster 0.
				if (distance < minDistance)
				{
					minDistance = distance;
					pivotIndex = j;
				}
			}
			// add to the pivot index
			clusters[pivotIndex].add(entries.get(i));
		}
	}
}
