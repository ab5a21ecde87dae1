package cz.muni.fi.mwcl.algorithms.utils.hdbscan;

import cz.muni.fi.mwcl.utils.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A condensed node carries the ID of the ClusterTreeNode where its cluster was born. Its fall-offs
 * record every subtree it shed, together with the distance of that merge.
 */
public class CondensedTreeNode
{
	private int ID;
	/**
	 * Lambda value at which the parent of this node has created this node.
	 */
	private final Double lambdaBirth;
	/**
	 * Children of the node not null if and only if both of the children fulfill
	 * the minClusterSize condition.
	 */
	private Pair<CondensedTreeNode> children;
	/**
	 * List of the children of the parent with the distance when they fell out.
	 * Does not NEED to be only one.
	 */
	private final Map<ClusterTreeNode, Float> fallOffs;

	/**
	 * Cunstructs the node where the lambda can be set as distance of the node.
	 *
	 * @param ID
	 *            The id of the node from clusterTree.
	 * @param distanceBirth
	 *            The distance (merge distance) at which this node was created.
	 */
	public CondensedTreeNode(final int ID, final float distanceBirth)
	{
		// The distance is converted to a lambda here. Passing a Double instead uses it as the
		// lambda directly.
		this(ID, CondensedTreeNode.lambda(distanceBirth));
	}

	/**
	 * Constructs the node with the lambda given directly.
	 *
	 * @param ID
	 *            The id of the node from clusterTree.
	 * @param lambdaBirth
	 *            The lambda at which this node was created.
	 */
	public CondensedTreeNode(final int ID, final Double lambdaBirth)
	{
		this.ID = ID;
		this.lambdaBirth = lambdaBirth;
		children = null;
		fallOffs = new HashMap<ClusterTreeNode, Float>();
	}

	/**
	 * @return ID assigned to the node at instantiation.
	 */
	public int getID()
	{
		return ID;
	}

	/**
	 * Gives stability sum od children nodes of current node.
	 *
	 * @param stabilities
	 *            The stabilities of the nodes by their ID.
	 * @return The sum, null if leaf.
	 */
	public Double getChildrenStabilitySum(
			final Map<Integer, Double> stabilities)
	{
		if (isLeaf())
			return null;
		// Both child IDs must already be in stabilities. calculateStability on any ancestor fills
		// them.
		return stabilities.get(children.getFirst().ID)
				+ stabilities.get(children.getSecond().ID);
	}

	/**
	 * @param ID
	 *            The new ID.
	 */
	public void setID(final int ID)
	{
		this.ID = ID;
	}

	/**
	 * Adds children to the node.
	 *
	 * @param childFirst
	 *            First child.
	 * @param childSecond
	 *            Second child.
	 */
	public void addChildren(final CondensedTreeNode childFirst,
			final CondensedTreeNode childSecond)
	{
		children = new Pair<CondensedTreeNode>(childFirst, childSecond);
	}

	/**
	 * Adds fall off of the cluster child.
	 *
	 * @param node
	 *            Non null node instance.
	 * @param fallOffDistance
	 *            The distance when the node fell out.
	 */
	public void addFallOff(final ClusterTreeNode node, final float fallOffDistance)
	{
		// Keys compare by ID, so adding the same node twice keeps only the last distance.
		fallOffs.put(node, fallOffDistance);
	}

	/**
	 * @return Tru if the node has no children over the minClusterSize.
	 */
	public boolean isLeaf()
	{
		return children == null;
	}

	/**
	 * Calculates the stability of the subtree of the node including the nodes
	 * own stability.
	 *
	 * @param stabilities
	 *            The map of nodes as keys and their ID and the values are their
	 *            stabilities based on their ID.
	 */
	public void calculateStability(final Map<Integer, Double> stabilities)
	{
		double stability = 0;
		// Each shed subtree adds size * (lambda at fall-off - lambda at birth). Example: 3 objects
		// falling off at distance 0.5 (lambda 2) from a node born at distance 1 (lambda 1) add 3 *
		// (2 - 1) = 3.
		for (final Map.Entry<ClusterTreeNode, Float> entry : fallOffs
				.entrySet())
			stability += entry.getKey().getSize()
					* (CondensedTreeNode.lambda(entry.getValue()) - this.lambdaBirth);
		// This stores the node's own stability only. getClusters later raises it to its children's
		// sum where that sum is larger.
		stabilities.put(ID, stability);
		// calculate the stability also for children nodes this of the subtree
		if (isLeaf())
			return;
		children.getFirst().calculateStability(stabilities);
		children.getSecond().calculateStability(stabilities);
	}

	/**
	 * Makes leaf nodes part of the clusters. All of the leafs in the subtree
	 * represented by this node are also added into the passed accumulator.
	 *
	 * @param selectedClusters
	 *            The accumulator of the cluster selection where for each
	 *            ClusterTreeNode it is stored if it belongs or not to the
	 *            clusters.
	 */
	public void selectLeafs(final Map<Integer, Boolean> selectedClusters)
	{
		if (this.isLeaf())
		{
			selectedClusters.put(ID, true);
			return;
		}
		children.getFirst().selectLeafs(selectedClusters);
		children.getSecond().selectLeafs(selectedClusters);
	}

	/**
	 * Unselects the children of this node. All of the children in the subtree
	 * represented by this node are also added into the passed accumulator.
	 *
	 * @param selectedClusters
	 *            The accumulator of the cluster selection where for each
	 *            ClusterTreeNode it is stored if it belongs or not to the
	 *            clusters.
	 */
	public void unselectChildren(final Map<Integer, Boolean> selectedClusters)
	{
		if (isLeaf())
			return;
		// Descendants are written as false, including inner ones that had no entry yet, so
		// getClusters skips them.
		selectedClusters.put(children.getFirst().ID, false);
		selectedClusters.put(children.getSecond().ID, false);
		children.getFirst().unselectChildren(selectedClusters);
		children.getSecond().unselectChildren(selectedClusters);
	}

	/**
	 * @return Number of nodes in the subtree represented by it, including it as
	 *         the root.
	 */
	public int getSubTreeSize()
	{
		int size = 1;
		if (isLeaf())
			return size;
		size += children.getFirst().getSubTreeSize();
		size += children.getSecond().getSubTreeSize();
		return size;
	}


	/**
	 * Lambda is the inverse of the distance, non-positive distances give
	 * Double.MAX_VALUE.
	 */
	public static Double lambda(final float distance)
	{
		if (distance <= 0)
			return Double.MAX_VALUE;
		// 1 / distance is computed in float and then widened. Distance 0.5 gives exactly 2.0, but
		// 0.3 keeps only float precision.
		return (double) (1 / distance);
	}

	/**
	 * return ordering of the nodes by a single pass of BFS.
	 *
	 * @param root
	 *            The root of the tree, the root will not be in the list.
	 * @return list of nodes to iterate over.
	 */
	public static List<CondensedTreeNode> getReverseOrderingWithoutLeafsAndRoot(
			final CondensedTreeNode root)
	{
		final List<CondensedTreeNode> ordering = new ArrayList<CondensedTreeNode>();
		List<CondensedTreeNode> currentLayer = new ArrayList<CondensedTreeNode>();
		currentLayer.add(root);
		// Only the root and non-leaf nodes enter a layer, so every inner node is listed exactly
		// once.
		while (!currentLayer.isEmpty())
		{
			// determine elements for next layer
			final List<CondensedTreeNode> nextLayer = new ArrayList<CondensedTreeNode>();
			for (final CondensedTreeNode node : currentLayer)
				if (node.children != null)
				{
					final CondensedTreeNode childFirst = node.children
							.getFirst();
					final CondensedTreeNode childSecond = node.children
							.getSecond();
					// children addition, skip only leaf children
					if (!childFirst.isLeaf())
						nextLayer.add(childFirst);
					if (!childSecond.isLeaf())
						nextLayer.add(childSecond);
				}
			// add the processed layer to the ordering
			ordering.addAll(currentLayer);
			currentLayer = nextLayer;
		}
		// The root is always the first element. If the root is a leaf, the result is empty.
		ordering.remove(0);
		// After reversal, deeper layers come first, so every node follows all of its non-leaf
		// descendants.
		Collections.reverse(ordering);
		return ordering;
	}
}
