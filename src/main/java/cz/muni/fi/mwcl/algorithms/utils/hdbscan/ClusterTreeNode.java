package cz.muni.fi.mwcl.algorithms.utils.hdbscan;

import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.utils.Pair;

import java.util.List;

public class ClusterTreeNode
{
	/**
	 * Counter used to assign the IDs of the cluster nodes.
	 */
	private static int ID_counter = 0;
	/**
	 * The initializer runs before the constructor body increments the counter, so IDs come out as
	 * 0, 1, 2, ... in creation order. A merged node always outranks its children. The counter is
	 * static, so IDs keep growing across trees.
	 */
	private int ID = ClusterTreeNode.ID_counter;
	/**
	 * Size of the cluster tree node subtree.
	 */
	private final int size;
	/**
	 * The distance between children of the node.
	 */
	private final Float mergeDistance;
	/**
	 * If the node represents a single object the children are null.
	 */
	private final Pair<ClusterTreeNode> children;
	/**
	 * If assigned the ClusterTreeNode represents a leaf.
	 */
	private final Clusterable object;

	/**
	 * Cluster tree node leaf containing a single object.
	 */
	public ClusterTreeNode(final Clusterable object)
	{
		ClusterTreeNode.ID_counter++;
		this.object = object;
		size = 1;
		children = null;
		mergeDistance = null;
	}

	/**
	 * Cluster tree containing multiple objects.
	 */
	public ClusterTreeNode(final ClusterTreeNode childFirst,
			final ClusterTreeNode childSecond, final float mergeDistance)
	{
		ClusterTreeNode.ID_counter++;
		object = null;
		size = childFirst.getSize() + childSecond.getSize();
		children = new Pair<ClusterTreeNode>(childFirst, childSecond);
		this.mergeDistance = mergeDistance;
	}

	/**
	 * @return Get ID.
	 */
	public int getID()
	{
		return ID;
	}

	/**
	 * @param value
	 *            Sets the ID.
	 */
	public void setID(final int value)
	{
		// hashCode and equals depend only on the ID, so a node must not be renumbered while it is
		// a key in a fallOffs map.
		ID = value;
	}

	/**
	 * Get the size of the node.
	 *
	 * @return The number of leafs in the subtree represented by the node.
	 */
	public int getSize()
	{
		return size;
	}

	/**
	 * @return Merge distance between the children of the node. Null if leaf.
	 */
	public Float getMergeDistance()
	{
		return mergeDistance;
	}

	/**
	 * @return True if the node represents an object, false otherwise.
	 */
	public boolean isLeaf()
	{
		// A node counts as a leaf only when it holds a non-null object.
		return size == 1 && children == null && object != null;
	}

	/**
	 * @return The children of the node, null if leaf.
	 */
	public Pair<ClusterTreeNode> getChildren()
	{
		return children;
	}

	/**
	 * Gives the cluster tree condensed.
	 *
	 * @param minClusterSize
	 *            The minimum size of a cluster in the condensed tree.
	 * @param condensedNode
	 *            The condensed node corresponding to the node.
	 */
	public void condense(final int minClusterSize,
			final CondensedTreeNode condensedNode)
	{
		// either stop here or condense children
		if (isLeaf())
			return;
		final ClusterTreeNode childFirst = children.getFirst();
		final ClusterTreeNode childSecond = children.getSecond();
		final int sizeFirst = childFirst.getSize();
		final int sizeSecond = childSecond.getSize();
		// Example with minClusterSize 5: sizes 6 and 8 split into two new clusters. Sizes 3 and 4
		// end the cluster here. Sizes 3 and 10 shed the 3 objects and carry the same condensed
		// node into the 10.
		if (sizeFirst >= minClusterSize && sizeSecond >= minClusterSize)
		{
			// they are both big as a cluster
			final CondensedTreeNode newFirst = new CondensedTreeNode(
					childFirst.ID, this.mergeDistance);
			// Both new clusters are born at this node's merge distance, which is also where the
			// parent loses them.
			final CondensedTreeNode newSecond = new CondensedTreeNode(
					childSecond.ID, this.mergeDistance);
			// mark them as accepted children of the parent
			condensedNode.addChildren(newFirst, newSecond);
			// mark the children as having fallen out
			condensedNode.addFallOff(childFirst, mergeDistance);
			// Children that become clusters are recorded as fall-offs too, so the parent's
			// stability counts their objects up to the split.
			condensedNode.addFallOff(childSecond, mergeDistance);
			// do the condensation for each child
			childFirst.condense(minClusterSize, newFirst);
			childSecond.condense(minClusterSize, newSecond);
		}
		else if (sizeFirst < minClusterSize && sizeSecond < minClusterSize)
		{
			// they both should no longer be tracked
			condensedNode.addFallOff(childFirst, mergeDistance);
			condensedNode.addFallOff(childSecond, mergeDistance);
		}
		else if (sizeFirst < minClusterSize)
		{
			// mark the first as fallen out, and continue condensation fo
			// second
			condensedNode.addFallOff(childFirst, mergeDistance);
			// The condensed node keeps the ID of the node where it was born while the walk
			// continues down the larger child.
			childSecond.condense(minClusterSize, condensedNode);
		}
		else
		{
			// same thing
			condensedNode.addFallOff(childSecond, mergeDistance);
			childFirst.condense(minClusterSize, condensedNode);
		}
	}

	/**
	 * Get all the objects that have the node as the root by adding them into
	 * the passed list.
	 *
	 * @param cluster
	 *            List to add the objects into.
	 */
	public void addChildrenToCluster(final List<Clusterable> cluster)
	{
		if (this.isLeaf())
		{
			cluster.add(object);
			return;

		}
		// Recursion depth equals the tree height, which for a chain-shaped tree reaches the number
		// of objects. The same holds for condense.
		children.getFirst().addChildrenToCluster(cluster);
		children.getSecond().addChildrenToCluster(cluster);
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		// Hash and equality use only the ID, so two nodes with the same ID are the same key.
		return prime * ID;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final ClusterTreeNode other = (ClusterTreeNode) obj;
		if (ID != other.ID)
			return false;
		return true;
	}

	/*
	 * Creates a cluster tree node by merging to other cluster tree nodes.
	 *
	 * @param nodeFirst First cluster tree node to merge.
	 *
	 * @param nodeSecond Second cluster tree node to merge.
	 *
	 * @param mergeDistance The minimum spanning tree edge weight between the
	 * nodeFirst and the nodeSecond (like distance).
	 */
	public static ClusterTreeNode merge(final ClusterTreeNode nodeFirst,
			final ClusterTreeNode nodeSecond, final float mergeDistance)
	{
		return new ClusterTreeNode(nodeFirst, nodeSecond, mergeDistance);
	}
}
