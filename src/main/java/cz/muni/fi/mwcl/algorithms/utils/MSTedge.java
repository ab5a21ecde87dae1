package cz.muni.fi.mwcl.algorithms.utils;

import cz.muni.fi.mwcl.objects.Clusterable;

/**
 * An edge of an MST connecting two vertices.
 */
public class MSTedge implements Comparable<MSTedge>{
    
    private final Clusterable vertexFirst;
    private final Clusterable vertexSecond;
    private final float distance;
    
    /**
     * Creates a new edge between the two given vertices.
     * @param vertexFirst first of the vertices this edge connects, must not be null
     * @param vertexSecond second of the vertices this edge connects, must not be null
     * @param distance distance between the two vertices, to avoid recomputation
     */
    public MSTedge(Clusterable vertexFirst, Clusterable vertexSecond, float distance) {
        // Vertices are not null-checked here.
        this.vertexFirst = vertexFirst;
        this.vertexSecond = vertexSecond;
        this.distance = distance;
    }
    
    /**
     * Gets one of the vertices this edge connects to.
     * @return first of the connected vertices
     */
    public Clusterable getVertexFirst() {
        return this.vertexFirst;
    }
    
    /**
     * Gets one of the vertices this edge connects to.
     * @return second of the connected vertices
     */
    public Clusterable getVertexSecond() {
        return this.vertexSecond;
    }
    
    /**
     * Gets the distance of the vertices this edge connects and as such the edge length.
     * @return length of this edge
     */
    public float getDistance() {
        return this.distance;
    }

    @Override
    public int compareTo(MSTedge other) {
        // Float.compare ranks NaN above every length and -0.0 below 0.0. Distinct edges of equal
        // length compare as 0, although equals is identity.
        return Float.compare(this.distance, other.distance);
    }
    
}
