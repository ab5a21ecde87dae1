package cz.muni.fi.mwcl.algorithms.utils.hdbscan;

import cz.muni.fi.mwcl.algorithms.utils.MST;
import cz.muni.fi.mwcl.algorithms.utils.MSTedge;
import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a merge tree from the MST edges, then extracts clusters by condensing it and keeping the
 * most stable nodes.
 */
public class ClusterTree
{
	/**
	 * Objects as keys and ID of the node in nodes as values
	 */
	private final Map<Clusterable, Integer> objectMapping;
	/**
	 * Nodes in the forest, the key is the nodes ID.
	 */
	private final Map<Integer, ClusterTreeNode> nodes;

	/**
	 * Constructs the cluster tree based on the passed MST.
	 *
	 * @param objects
	 *            The clusterable objects.
	 * @param tree
	 *            The Minimum Spanning Tree.
	 */
	public ClusterTree(final List<Clusterable> objects, final MST tree)
	{
		// Merges happen in the order sorted() returns, and that order decides the shape of the
		// tree and which node becomes the root.
		final MST sortedTree = tree.sorted();
		objectMapping = new HashMap<Clusterable, Integer>();
		nodes = new HashMap<Integer, ClusterTreeNode>();
		// pair each object with its own new node
		for (final Clusterable object : objects)
		{
			final ClusterTreeNode node = new ClusterTreeNode(object);
			nodes.put(node.getID(), node);
			objectMapping.put(object, node.getID());
		}
		// iterate over the ordering and always merge the nodes of the
		// MSTedge's vertices
		final MST.Iterator it = sortedTree.getIterator();
		while (it.hasNext())
		{
			final MSTedge edge = it.next();
			final Integer idFirst = objectMapping.get(edge.getVertexFirst());
			// objectMapping always points to the topmost node currently holding each object, so
			// these two IDs name the two subtrees this edge joins.
			final Integer idSecond = objectMapping.get(edge.getVertexSecond());
			final ClusterTreeNode mergedNode = ClusterTreeNode.merge(
					nodes.get(idFirst), nodes.get(idSecond), edge.getDistance());
			final int idMerged = mergedNode.getID();
			// Old nodes stay in nodes because selected clusters can be inner nodes, which are
			// looked up by ID later. Rewiring the mapping costs one pass over all objects per
			// edge.
			nodes.put(idMerged, mergedNode);
			// make original nodes part of the merged one via object mapping
			for (final Map.Entry<Clusterable, Integer> entry : objectMapping
					.entrySet())
				if (entry.getValue().equals(idFirst)
						|| entry.getValue().equals(idSecond))
					entry.setValue(idMerged);
		}
	}

	/**
	 * Gets the clusters from the cluster tree.
	 *
	 * @param minClusterSize
	 *            The minimum size of the cluster.
	 *
	 * @return The extracted clusters.
	 */
	public List<Cluster> getClusters(final int minClusterSize)
	{
		// based on the last created node we create the condensed tree
		final ClusterTreeNode root = nodes.get(getMaxID());
		// The last merge has the largest ID, so it is the root. 0d selects the Double constructor,
		// so the root's birth lambda is 0 and not lambda(0f), which would be Double.MAX_VALUE.
		final CondensedTreeNode rootCondensed = new CondensedTreeNode(
				root.getID(), 0d);
		root.condense(minClusterSize, rootCondensed);
		final Map<Integer, Double> stabilities = new HashMap<Integer, Double>();
		// calculate once each stability
		rootCondensed.calculateStability(stabilities);
		// perform stability singe-pass and select most stable nodes
		final List<CondensedTreeNode> reverseOrderingBFS = CondensedTreeNode
				.getReverseOrderingWithoutLeafsAndRoot(rootCondensed);
		// All condensed leaves start selected. The loop below selects an inner node only by taking
		// over its whole subtree.
		final Map<Integer, Boolean> selectedClusters = new HashMap<Integer, Boolean>();
		rootCondensed.selectLeafs(selectedClusters);
		// Deepest nodes come first, so each child's stability already holds its best subtree
		// value. A node that beats its children's sum is selected and its descendants are dropped.
		// On a tie nothing changes. The root is never in this list.
		for (final CondensedTreeNode node : reverseOrderingBFS)
		{
			final Double sum = node.getChildrenStabilitySum(stabilities);
			if (stabilities.get(node.getID()) < sum)
				stabilities.put(node.getID(), sum);
			else if (stabilities.get(node.getID()) > sum)
			{
				selectedClusters.put(node.getID(), true);
				node.unselectChildren(selectedClusters);
			}
		}
		// create the clusters
		final List<Cluster> clusters = new ArrayList<Cluster>();
		// Entries set to false by unselectChildren are skipped. Cluster order follows HashMap
		// iteration.
		for (final Map.Entry<Integer, Boolean> entry : selectedClusters
				.entrySet())
		{
			if (!entry.getValue())
				continue;
			// for each selected cluster
			final List<Clusterable> clusterMembers = new ArrayList<Clusterable>();
			// Condensed IDs are ClusterTreeNode IDs, so this collects every object under the node,
			// including those that fell off deeper down.
			nodes.get(entry.getKey()).addChildrenToCluster(clusterMembers);
			clusters.add(new Cluster(clusterMembers));
		}
		return clusters;
	}

	/**
	 * @return MAX ID of the nodes in the tree.
	 */
	private int getMaxID()
	{
		int maxID = 0;
		for (final Integer id : nodes.keySet())
			if (id > maxID)
				maxID = id;
		return maxID;
	}
}
