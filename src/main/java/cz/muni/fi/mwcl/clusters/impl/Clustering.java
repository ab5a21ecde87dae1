package cz.muni.fi.mwcl.clusters.impl;

import cz.muni.fi.mwcl.clusters.AbstractClustering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

/**
 * Class represents general clustering.
 *
 */
public class Clustering extends AbstractClustering {

    /* CONSTRUCTORS */

    /**
     * Constructor - creation of empty clustering
     */
    public Clustering() {
        super(new ArrayList<>());
    }

    /**
     * Constructor - creation of copy.
     *
     * @param other Other clustering
     */
    public Clustering(AbstractClustering other) {
        // Each cluster is copied, so adding segments to the copy leaves the other clustering
        // alone. The objects inside are shared.
        super(new ArrayList<>());

        other.getClusters().forEach(cluster -> this.clusters.add(new Cluster(cluster)));
    }

    /**
     * Constructor.
     *
     * @param clusters Clusters
     *
     * @throws NullPointerException If <tt>clusters</tt> is <tt>null</tt>
     */
    public Clustering(Collection<Cluster> clusters) {
        super(clusters);
    }


    /* MANIPULATION METHODS */

    /**
     * Method adds given cluster to the clustering.
     *
     * @param cluster Cluster
     *
     * @throws NullPointerException If <tt>cluster</tt> is <tt>null</tt>
     */
    public void addCluster(Cluster cluster) {
        Objects.requireNonNull(cluster, "Parameter cluster must not be null");

        // Appended at the end, without regard to the cluster index.
        clusters.add(cluster);
    }

    /**
     * Method removes given cluster from the clustering.
     *
     * @param cluster Cluster
     *
     * @throws NullPointerException If <tt>cluster</tt> is <tt>null</tt>
     */
    public boolean removeCluster(Cluster cluster) {
        Objects.requireNonNull(cluster, "Parameter cluster must not be null");

        // Cluster does not override equals, so this removes the first identical instance and
        // returns false if it is absent.
        return clusters.remove(cluster);
    }
}
