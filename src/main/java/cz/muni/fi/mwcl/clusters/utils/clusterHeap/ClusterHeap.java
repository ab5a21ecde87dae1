/*
 * Keeps a max-heap of merge-tree nodes keyed by their order and cuts the tree into clusters. After
 * the tree's root is inserted, expandHeap removes the node with the highest order and inserts its
 * two children. Each such split adds one heap entry, and splitting repeats until the requested
 * count is reached. getClusters walks each node still in the heap and collects the objects at its
 * leaves, using a leaf's order as the index into the object list. insert, remove and heapify all
 * work on the same array and the same size index.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterHeap;

import cz.muni.fi.mwcl.clusters.impl.Cluster;
import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Stack;

public class ClusterHeap {
    private final List<Clusterable> objects;
    /**
     * Array-backed binary heap: the children of position p sit at 2p+1 and 2p+2, and every
     * parent's order is at least its children's.
     */
    private final HeapElement[] heap;

    private final int maxSize;
    /**
     * Index of the last occupied slot, not a count: -1 means empty, and getSize adds one.
     */
    private int size;

    public ClusterHeap(List<Clusterable> objects) {
        this.objects = Objects.requireNonNull(objects, "Parameter objects must not be null");

        // Capacity is one slot per object; insert throws once every slot is used.
        this.maxSize = objects.size();
        this.heap = new HeapElement[maxSize];
        this.size = -1;
    }

    public int getSize() {
        return size + 1;
    }

    public List<Cluster> getClusters() {
        List<Cluster> clusters = new ArrayList<>();

        for (int i = 0; i <= size; i++) {
            List<Clusterable> clusterSegments = new ArrayList<>();
            Stack<HeapElement> stack = new Stack<>();
            HeapElement currentElement = heap[i];

            // Iterative in-order walk of the subtree: descend left pushing nodes, pop one, record
            // it if it is a leaf, then continue from its right child.
            while (currentElement != null || stack.size() > 0) {
                while (currentElement != null) {
                    stack.push(currentElement);
                    currentElement = currentElement.getLeftChild();
                }

                currentElement = stack.pop();
                if (currentElement.isLeaf()) {
                    // A leaf's order is used as its object's position in the list.
                    clusterSegments.add(objects.get(currentElement.getOrder()));
                }
                currentElement = currentElement.getRightChild();
            }

            clusters.add(new Cluster(clusterSegments, i));
        }

        return clusters;
    }

    public ClusterHeap expandHeap(int numClusters) {
        // Splitting only ever grows the heap, so a target below the current count or above
        // capacity is rejected.
        if (numClusters < getSize() || numClusters > maxSize) {
            throw new IllegalArgumentException("Parameter numClusters: " + numClusters + " must be in range "
                    + getSize() + "-" + maxSize);
        }

        // Example: with a lone root and numClusters 3, the root is replaced by its two children,
        // then the child with the higher order is split, leaving three nodes.
        while (getSize() < numClusters) {
            HeapElement max = remove();
            insert(max.getLeftChild());
            insert(max.getRightChild());
        }

        return this;
    }

    public void insert(HeapElement cluster) {
        if (size == maxSize - 1) {
            throw new IndexOutOfBoundsException("Reached maximum heap size");
        }

        size++;
        heap[size] = cluster;

        int currentIndex = size;

        // Sift up: the new node climbs while its order exceeds its parent's; the index check keeps
        // getParent from being asked for the root's parent.
        while (currentIndex > 0
                && heap[currentIndex].compareTo(heap[getParent(currentIndex)]) > 0) {
            swap(currentIndex, getParent(currentIndex));
            currentIndex = getParent(currentIndex);
        }
    }

    private Integer getParent(int index) {
        if (index == 0) {
            return null;
        }

        return (index - 1) / 2;
    }

    private Integer getLeftChild(int index) {
        if (2*index + 1 > size) {
            return null;
        }

        return 2*index + 1;
    }

    private Integer getRightChild(int index) {
        if (2*index + 2 > size) {
            return null;
        }

        return 2*index + 2;
    }


    private boolean isLeaf(int index) {
        // The root is a leaf only when at most one node is stored.
        if (index == 0) {
            return size < 1;
        }

        // Positions after the last parent are leaves; with size 2 (three nodes) that means index >
        // 0, so 1 and 2 are leaves.
        return index > (size - 1) / 2;
    }


    private void swap(int indexFirst, int indexSecond) {
        HeapElement temp = heap[indexFirst];
        heap[indexFirst] = heap[indexSecond];
        heap[indexSecond] = temp;
    }


    private HeapElement remove() {
        if (size < 0) {
            // An empty heap yields null.
            return null;
        }

        // The root moves to the last slot so that shrinking size drops it, and the former last
        // node is then sifted down from the top.
        swap(0, size);

        HeapElement removed = heap[size];

        size--;

        heapify(0);

        return removed;
    }

    /**
     * Sift down: swap with the larger child while that child's order is greater, then recurse into
     * the child's slot.
     */
    private void heapify(int index) {
        if (isLeaf(index)) {
            return;
        }

        Integer indexLeftChild = getLeftChild(index);
        Integer indexRightChild = getRightChild(index);

        if (indexRightChild == null) {
            if (heap[index].compareTo(heap[indexLeftChild]) < 0) {
                swap(index, indexLeftChild);
                heapify(indexLeftChild);
            }

            return;
        }

        // Ties between the two children go to the right child.
        if (heap[indexLeftChild].compareTo(heap[indexRightChild]) > 0) {
            if (heap[index].compareTo(heap[indexLeftChild]) < 0) {
                swap(index, indexLeftChild);
                heapify(indexLeftChild);
            }
        } else {
            if (heap[index].compareTo(heap[indexRightChild]) < 0) {
                swap(index, indexRightChild);
                heapify(indexRightChild);
            }
        }
    }
}
