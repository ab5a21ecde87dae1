package cz.muni.fi.mwcl.algorithms.utils;

import cz.muni.fi.mwcl.objects.Clusterable;

/**
 * A node employed in the computation of a minimum spanning tree keeping track of
 * its closest pair neighbor and the distance to that neighbor.
 */
public class MSTnode {
    
    private final Clusterable object;
    private Clusterable neighbor;
    /**
     * Float.MAX_VALUE marks a node not yet reached. MST relies on every real distance being
     * smaller than this.
     */
    private float distance;
    
    /**
     * Creates a new MST node with no neighbor and a distance of Float.MAX_VALUE for the given object (vertex).
     * @param object object represented by this node, the vertex of the final tree, must not be null
     */
    public MSTnode(Clusterable object) {
        // A node built this way has no edge candidate until an update lowers its distance.
        this(object, null, Float.MAX_VALUE);
    }
    
    /**
     * Creates a new MST node with no neighbor and the given distance for the given object (vertex).
     * @param object object represented by this node, the vertex of the final tree, must not be null
     * @param distance distance from possible neighbor to be set initially according to the creator
     */
    public MSTnode(Clusterable object, float distance) {
        this(object, null, distance);
    }
    
    /**
     * Creates a new node with given neighbor and distance for the given object (vertex).
     * @param object object represented by this node, the vertex of the final tree, must not be null
     * @param neighbor node that is the closest neighbor of this node, can be null (yet to be determined)
     * @param distance distance to the closest neighbor from the creator
     */
    public MSTnode(Clusterable object, Clusterable neighbor, float distance) {
        this.object = object;
        this.neighbor = neighbor;
        this.distance = distance;
    }
    
    /**
     * Gets reference to the object (vertex) represented by this node.
     * @return represented object
     */
    public Clusterable getObject() {
        return this.object;
    }
    
    /**
     * Gets the closest neighbor of this node known at any given time or null if not yet determined.
     * @return closest neighbor known or null if not yet determined
     */
    public Clusterable getNeighbor() {
        return this.neighbor;
    }
    
    /**
     * Gets the distance to the current closest neighbor.
     * @return distance to the closest neighbor
     */
    public float getDistance() {
        return this.distance;
    }
    
    /**
     * Sets a new closest neighbor of this node.
     * @param neighbor new closest neighbor
     * @param distance distance from the new closest neighbor
     */
    public void setNeighbor(Clusterable neighbor, float distance) {
        // This method does no comparison; the caller decides whether the new distance is an
        // improvement. MST passes a null neighbor with distance 0 to mark the start node.
        this.neighbor = neighbor;
        this.distance = distance;
    }
    
}
