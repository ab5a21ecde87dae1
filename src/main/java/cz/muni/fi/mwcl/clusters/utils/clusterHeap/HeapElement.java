/*
 * Node of a binary merge tree whose order is both its heap key and, for a leaf, the index of its
 * object in the list ClusterHeap reads.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterHeap;

public class HeapElement implements Comparable<HeapElement> {
    private final int order;
    private final HeapElement leftChild;
    private final HeapElement rightChild;

    public HeapElement(int order, HeapElement leftChild, HeapElement rightChild) {
        this.order = order;
        this.leftChild = leftChild;
        this.rightChild = rightChild;
    }

    /**
     * Copies the fields, so the copy shares the same child nodes.
     */
    public HeapElement(HeapElement other) {
        this.order = other.order;
        this.leftChild = other.leftChild;
        this.rightChild = other.rightChild;
    }

    public int getOrder() {
        return order;
    }

    public HeapElement getLeftChild() {
        return leftChild;
    }

    public HeapElement getRightChild() {
        return rightChild;
    }

    /**
     * Only the left child is checked: a node with no left child counts as a leaf.
     */
    public boolean isLeaf() {
        return leftChild == null;
    }


    @Override
    public int compareTo(HeapElement other) {
        return Integer.compare(order, other.order);
    }
}
