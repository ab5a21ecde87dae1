package cz.muni.fi.mwcl.clusters.impl;

import cz.muni.fi.mwcl.clusters.utils.clusterHeap.HeapElement;
import cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix;
import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.Indexable;
import cz.muni.fi.mwcl.objects.impl.MatrixEntry;
import cz.muni.fi.mwcl.utils.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Class represents cluster of objects.
 *
 */
public class Cluster implements Indexable, Comparable<Cluster> {

    /* ATTRIBUTES */

    private final HeapElement heapElement;
    /**
     * Owned copy of the members. Indexes are never negative, and the heap element may be null.
     */
    private final List<Clusterable> objects;
    private final int index;


    /* CONSTRUCTORS */

    /**
     * Constructor
     */
    public Cluster() {
        // Without a heap element, compareTo falls back to the index.
        this(new ArrayList<>(), 0, null);
    }

    /**
     * Constructor - creation of copy.
     *
     * @param other Other cluster
     */
    public Cluster(Cluster other) {
        // The member list is copied, but the Clusterable objects themselves are shared with the
        // original.
        if (other.heapElement == null) {
            heapElement = null;
        } else {
            this.heapElement = new HeapElement(other.heapElement);
        }
        this.index = other.index;
        this.objects = new ArrayList<>(other.objects);
    }

    /**
     * Constructor
     *
     * @param index Index of the cluster
     */
    public Cluster(int index) {
        this(new ArrayList<>(), index, null);
    }

    /**
     * Constructor
     *
     * @param entry Matrix entry
     *
     * @throws NullPointerException If <tt>entry</tt> is <tt>null</tt>
     */
    public Cluster(MatrixEntry entry) {
        // A null entry throws NullPointerException here.
        this(entry.getObject(), entry.getIndex());
    }

    /**
     * Constructor
     *
     * @param object Clusterable object
     */
    public Cluster(Clusterable object) {
        this(object, 0);
    }

    /**
     * Constructor
     *
     * @param object Clusterable object
     * @param index  Index
     *
     * @throws IllegalArgumentException If <tt>index < 0</tt>
     */
    public Cluster(Clusterable object, int index) {
        // A single-object cluster gets a leaf heap element with no children, whose order is the
        // cluster index.
        this(Arrays.asList(object), index, new HeapElement(index, null, null));
    }

    /**
     * Constructor
     *
     * @param objects Clusterable objects
     */
    public Cluster(Collection<Clusterable> objects) {
        this(objects, 0);
    }

    /**
     * Constructor
     *
     * @param objects Clusterable objects
     * @param index   Index
     */
    public Cluster(Collection<Clusterable> objects, int index) {
        this(objects, index, null);
    }

    /**
     * Constructor
     *
     * @param objects Clusterable objects
     * @param index   Index
     * @param heapElement Heap element
     *
     * @throws NullPointerException If <tt>objects</tt> is <tt>null</tt>
     * @throws IllegalArgumentException If <tt>index < 0</tt>
     */
    public Cluster(Collection<Clusterable> objects, int index, HeapElement heapElement) {
        // The copy is taken first, so a null collection fails before the index check.
        this.objects = new ArrayList<>(Objects.requireNonNull(objects, "Parameter objects must not be null"));
        if (index < 0) {
            throw new IllegalArgumentException("Parameter index: " + index + " must be at least 0");
        }
        this.index = index;
        this.heapElement = heapElement;
    }


    /* QUERY OPERATIONS */

    /**
     * Method returns unmodifiable collection of segments.
     *
     * @return Unmodifiable collection of segments
     */
    public List<Clusterable> getSegments() {
        return Collections.unmodifiableList(objects);
    }

    /**
     * Method returns segment at specified position.
     *
     * @param index Index
     *
     * @return Segment
     */
    public Clusterable getSegment(int index) {
        if (index < 0 || index >= getSize()) {
            throw new IndexOutOfBoundsException("Parameter index: " + index + " out of range 0-" + (getSize() - 1));
        }
        return objects.get(index);
    }

    /**
     * Method returns heap element.
     *
     * @return Heap element
     */
    public HeapElement getHeapElement() {
        return heapElement;
    }

    /**
     * Method returns index of the cluster.
     *
     * @return Index
     */
    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Method returns size of the cluster.
     *
     * @return Size
     */
    public int getSize() {
        return objects.size();
    }


    /* MANIPULATION METHODS */

    /**
     * Method adds segment to cluster.
     *
     * @param object Clusterable object
     *
     * @throws NullPointerException If <tt>object</tt> is <tt>null</tt>
     */
    public void addSegment(Clusterable object) {
        Objects.requireNonNull(object, "Parameter object must not be null");
        // Duplicates are not rejected.
        objects.add(object);
    }

    /**
     * Method merges this cluster with another cluster.
     *
     * @param otherCluster Other cluster
     * @return Result of merge
     *
     * @throws NullPointerException If <tt>otherCluster</tt> is <tt>null</tt>
     */
    public Cluster merge(Cluster otherCluster) {
        return merge(otherCluster, 0);
    }

    /**
     * Method merges this cluster with another cluster.
     *
     * @param otherCluster Other cluster
     * @param mergeOrder Merge order in the hierarchy
     * @return Result of merge
     *
     * @throws NullPointerException If <tt>otherCluster</tt> is <tt>null</tt>
     * @throws IllegalArgumentException If <tt>mergeOrder < 0</tt>
     */
    public Cluster merge(Cluster otherCluster, int mergeOrder) {
        Objects.requireNonNull(otherCluster, "Parameter otherCluster must not be null");
        if (mergeOrder < 0) {
            throw new IllegalArgumentException("Parameter mergeOrder: " + mergeOrder + " must be at least 0");
        }

        // Members of this cluster come first. Neither source cluster is changed.
        List<Clusterable> merged = new ArrayList<>();
        merged.addAll(this.objects);
        merged.addAll(otherCluster.objects);

        // The result takes the smaller index. Its heap element links both children's elements as
        // they are, so repeated merges build a tree.
        return new Cluster(merged, Math.min(this.index, otherCluster.getIndex()), new HeapElement(
                mergeOrder, this.heapElement, otherCluster.heapElement));
    }

    /**
     * Method returns centroid of the cluster.
     *
     * @return Centroid
     */
    public Clusterable getCentroid() {
        // Without a matrix, distances come from Clusterable.getDistance.
        return getCentroid(null);
    }

    /**
     * Method returns centroid with respect to given matrix.
     *
     * @param matrix Matrix
     * @return Centroid
     */
    public Clusterable getCentroid(DistanceMatrix matrix) {
        if (objects.size() < 1) {
            throw new RuntimeException("Cannot find centroid of an empty cluster");
        }

        if (matrix != null && !matrix.isComputed()) {
            matrix.compute();
        }

        if (objects.size() == 1) {
            return objects.get(0);
        }

        // The centroid is the member with the least sum of squared distances to all members, so it
        // is always a member. For example, with a–b 1, a–c 2 and b–c 1 the sums are a=5, b=2, c=5,
        // giving b. Ties keep the earlier member. If every sum is at least Float.MAX_VALUE or is
        // NaN, null is returned.
        float minSum = Float.MAX_VALUE;
        Clusterable centroid = null;

        for (Clusterable p : objects) {
            float sum = 0;
            for (Clusterable q : objects) {
                if (matrix == null) {
                    // The compound assignment narrows the double from Math.pow back to float.
                    sum += Math.pow(p.getDistance(q), 2);
                } else {
                    sum += Math.pow(matrix.getDistance(p, q), 2);
                }
            }
            if (sum < minSum) {
                minSum = sum;
                centroid = p;
            }
        }

        return centroid;
    }


    /* ITERATORS */

    /**
     * Iterator class.
     */
    public class Iterator {

        /* ATTRIBUTES */
        private int index;


        /* CONSTRUCTORS */

        /**
         * Constructor
         */
        private Iterator() {
            this.index = 0;
        }


        /* QUERY OPERATIONS */

        /**
         * Method returns <tt>true</tt> if the iteration has more elements.
         *
         * @return The iteration has more elements
         */
        public boolean hasNext() {
            // Reads the live member list. Calling next past the end throws
            // IndexOutOfBoundsException.
            return index < objects.size();
        }

        /**
         * Method returns the next element in the iteration.
         *
         * @return Next element in the iteration
         */
        public Clusterable next() {
            Clusterable segment = objects.get(index);
            index++;
            return segment;
        }

        /**
         * Method resets iterator to initial state.
         */
        public void reset() {
            index = 0;
        }
    }

    /**
     * Method returns iterator.
     *
     * @return Iterator
     */
    public Iterator getIterator() {
        return new Iterator();
    }

    /**
     * Iterator class to iterate pairs.
     */
    public class PairIterator {

        /* ATTRIBUTES */
        private int indexOuter;
        private int indexInner;


        /* CONSTRUCTORS */

        /**
         * Constructor
         */
        private PairIterator() {
            // Same pair order as AbstractClustering.PairIterator: (0,1), (0,2), …, (n-2,n-1).
            this.indexOuter = 0;
            this.indexInner = 1;
        }


        /* QUERY OPERATIONS */

        /**
         * Method returns <tt>true</tt> if the pair iteration has more pairs.
         *
         * @return The pair iteration has more elements
         */
        public boolean hasNext() {
            return indexOuter < objects.size() - 1 && indexInner < objects.size();
        }

        /**
         * Method returns the next element in the iteration.
         *
         * @return Next element in the iteration
         */
        public Pair<Clusterable> next() {
            Pair<Clusterable> pair = new Pair<>(objects.get(indexOuter), objects.get(indexInner));

            if (indexInner >= (objects.size() - 1)) {
                indexOuter++;
                indexInner = indexOuter + 1;
            }
            else {
                indexInner++;
            }

            return pair;
        }

        /**
         * Method resets iterator to initial state.
         */
        public void reset() {
            indexOuter = 0;
            indexInner = 1;
        }
    }

    /**
     * Method returns pair iterator.
     *
     * @return Pair iterator
     */
    public PairIterator getPairIterator() {
        return new PairIterator();
    }


    /* OVERRIDDEN METHODS */

    @Override
    public int compareTo(Cluster otherCluster) {
        // Merge order is compared only when both clusters have heap elements. Otherwise the index
        // decides, so mixed comparisons use the index.
        if (this.heapElement == null || otherCluster.heapElement == null) {
            return Integer.compare(this.index, otherCluster.index);
        }
        return Integer.compare(this.heapElement.getOrder(), otherCluster.heapElement.getOrder());
    }
}
