package cz.muni.fi.mwcl.algorithms.utils;

import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represent a minimum spanning tree, a connected acyclic graph created from a set of vertices
 * by joining them with edges and minimizing the total length of the tree.
 */
public class MST {
    
    /**
     * After construction the tree holds n-1 edges for n objects.
     */
    private final List<MSTedge> edges;
    
    /**
     * Creates a shallow copy of the given tree.
     * @param tree a minimum spanning tree to be copied, must not be null
     */
    public MST(MST tree) {
        // The copy is shallow. Sorting or removing in the copy leaves this tree intact, but both
        // share the same edge objects.
        this.edges = new ArrayList<>(tree.edges);
    }
    
    /**
     * Computes a minimum spanning tree of the given objects.
     * @param objects list of objects from which an MST shall be created, must not be null
     */
    public MST(List<Clusterable> objects) {
        // The null check sits inside the this(...) call because no statement may come before it.
        this(new DistanceMatrix(Objects.requireNonNull(objects, "Parameter objects must not be null")));
    }
    
    /**
     * Creates a minimum spanning tree of the objects from the given distance matrix, computes
     * distances if necessary.
     * @param matrix DistanceMatrix object with initialized distance matrix and objects to be clustered
     */
    public MST(DistanceMatrix matrix) {
        Objects.requireNonNull(matrix, "Parameter matrix must not be null");
        // Distances are computed in place on the passed matrix, so the caller's matrix is left
        // computed.
        if (!matrix.isComputed()) {
            matrix.compute();
        }
        List<Clusterable> objects = matrix.getObjects();
        List<MSTnode> objectsLeft = new ArrayList<>();
        for (Clusterable object : objects) {
            objectsLeft.add(new MSTnode(object));
        }
        List<Clusterable> objectsAssigned = new ArrayList<>();
        // This is Prim's algorithm, starting from the first object. Distance 0 and no neighbor
        // make it the first pick and keep it from producing an edge. An empty object list throws
        // here.
        objectsLeft.get(0).setNeighbor(null, 0);
        this.edges = new ArrayList<>();
        float minDistance;
        MSTnode minNode;
        while (objectsLeft.size() > 0) {
            minDistance = Float.MAX_VALUE;
            minNode = null;
            for (MSTnode node : objectsLeft) {
                // Strict < keeps the first node in list order on ties. If every remaining node is
                // still at Float.MAX_VALUE, minNode stays null and the next line throws.
                if (node.getDistance() < minDistance) {
                    minDistance = node.getDistance();
                    minNode = node;
                }
            }
            objectsAssigned.add(minNode.getObject());
            // Removal is by identity, since MSTnode does not override equals.
            objectsLeft.remove(minNode);
            if (minNode.getNeighbor() != null) {
                this.edges.add(new MSTedge(minNode.getNeighbor(), minNode.getObject(), minNode.getDistance()));
            }
            float distance;
            for (MSTnode node : objectsLeft) {
                // Only unassigned nodes are updated, which keeps the whole build at O(n²) distance
                // lookups.
                distance = matrix.getDistance(node.getObject(), minNode.getObject());
                if (distance < node.getDistance()) {
                    node.setNeighbor(minNode.getObject(), distance);
                }
            }
        }
    }
    
    /**
     * Sorts the tree edges increasingly between each other according to their length.
     */
    public void sort() {
        // Collections.sort is stable, so edges of equal length keep their relative order.
        // Reversing afterwards flips that order as well.
        Collections.sort(this.edges);
    }
    
    /**
     * Returns a new sorted tree based on this tree - shallow copy acquired, then sorted.
     * @return new sorted MST
     */
    public MST sorted() {
        MST sortedTree = new MST(this);
        sortedTree.sort();
        return sortedTree;
    }
    
    /**
     * Reverses the order of the edges in the tree - last is first etc. Should be called
     * for sorted trees to get decreasing order.
     */
    public void reverse() {
        Collections.reverse(this.edges);
    }
    
    /**
     * Returns a new tree based on this tree - shallow copy acquired, then reversed.
     * @return new reversed MST
     */
    public MST reversed() {
        MST reversedTree = new MST(this);
        reversedTree.reverse();
        return reversedTree;
    }
    
    /**
     * Sorts the tree edges decreasingly between each other according to their length.
     */
    public void sortReverse() {
        this.sort();
        this.reverse();
    }
    
    /**
     * Returns a new tree based on this tree - shallow copy acquired, then sorted in decreasing order.
     * @return new MST sorted in decreasing order
     */
    public MST sortedReverse() {
        MST tree = this.sorted();
        tree.reverse();
        return tree;
    }
    
    /**
     * Removes the specified edge from this tree.
     * @param edge edge to be removed
     * @return true if the given edge was removed, false if it was not in this tree
     */
    public boolean remove(MSTedge edge) {
        // MSTedge does not override equals, so only this exact edge object is removed.
        return this.edges.remove(edge);
    }
    
    /**
     * Removes edges in this tree from indexStart inclusive to indexEnd exclusive.
     * @param indexStart starting index of edges to remove
     * @param indexEnd index after the last edge to remove
     */
    public void remove(int indexStart, int indexEnd) {
        // Removing at indexStart shifts later edges down, so the same index is reused. For
        // example, with 5 edges, remove(1, 3) drops the original edges 1 and 2. The loop stops
        // early if the list empties, and an indexStart past the end throws.
        while (indexEnd > indexStart && !this.edges.isEmpty()) {
            this.edges.remove(indexStart);
            indexEnd--;
        }
    }
    
    /**
     * Gets the size (edge count) of this tree.
     * @return number of edges in this tree, non-negative int
     */
    public int getSize() {
        return this.edges.size();
    }

    /**
     * Gets a new iterator over this tree
     * @return new iterator over this tree
     */
    public Iterator getIterator() {
        return new Iterator();
    }
    
    /**
     * Iterator of an MST. Iterator can move over the tree edges and creates
     * its own index separate from other iterators.
     */
    public class Iterator {
        
        private int index;
        
        private Iterator() {
            this.index = 0;
        }
        
        /**
         * Checks if this iterator has a next edge to return.
         * @return true if there is a next edge, false if all edges were already returned
         */
        public boolean hasNext() {
            // This reads the live list, so removals during iteration change which edge comes next.
            return this.index < MST.this.edges.size();
        }
        
        /**
         * Gets the next edge of the tree referenced by this iterator and increments its index.
         * @return next edge in the tree
         */
        public MSTedge next() {
            // Throws IndexOutOfBoundsException when called after hasNext() has returned false.
            MSTedge edge = MST.this.edges.get(this.index);
            this.index++;
            return edge;
        }
        
        /**
         * Resets the iterator index to 0 - can start browsing from the beginning again.
         */
        public void reset() {
            this.index = 0;
        }
        
    }
}
