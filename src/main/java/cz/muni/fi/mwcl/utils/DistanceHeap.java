/*
 * Keeps the distances of all unordered pairs among n entries in a binary min-heap, so the closest
 * pair can be popped and any pair's distance changed or removed. Each pair is encoded as a pair
 * reference by getSum. swap keeps three parallel arrays in step: distances and pairReferences are
 * indexed by heap position, and pairIndexes maps a reference to its current position. That lookup
 * lets remove, update and getDistance reach an entry directly and then restore order by sifting up
 * and down. After clear, any call that touches the arrays fails.
 */
package cz.muni.fi.mwcl.utils;

/**
 * Represents heap data structure, more precisely specialized binary minimum heap.
 * Unlike binary heap it is stored directly in arrays and able to update values 
 * associated with keys. This variant also provides access to the min element
 * described by original keys. 
 */
public class DistanceHeap {

    /**
     * Holds the position of the last element rather than a count: it is -1 when the heap is empty,
     * and getSize adds one.
     */
    private int size;
    private final int maxSize;
    /**
     * The number of entries, n. maxSize is the number of distinct pairs, n(n-1)/2, for example 6
     * for n = 4.
     */
    private final int entriesSize;
    
    private float[] distances;
    /**
     * Maps a pair reference to its heap position. The slot of a reference that is no longer in the
     * heap keeps an old, meaningless value.
     */
    private int[] pairIndexes;
    private int[] pairReferences;

    // does not initialize size to 0 beacuse of empty heap
    public DistanceHeap(int size) {
        this.entriesSize = size;
        this.size = -1;
        // Computed in int arithmetic, so n(n-1) must fit in an int, which holds up to n = 46341.
        maxSize = size*(size-1)/2;
        this.distances = new float[maxSize];
        this.pairIndexes = new int[maxSize];
        this.pairReferences = new int[maxSize];
    }

    public int getSize() {
        return this.size+1;
    }
    
    public int getMaxSize() {
        return this.maxSize;
    }

    public final void insert(float distance, int pairReference) {
        if(this.size == this.maxSize - 1) {
            throw new IndexOutOfBoundsException("Reached maximum heap size");
        }
        if(pairReference >= this.maxSize) {
            throw new IllegalArgumentException("Parameter pairReference " + pairReference 
                    + " over maxSize " + this.maxSize);
        }

        this.size++;
        this.distances[this.size] = distance;
        this.pairIndexes[pairReference] = this.size;
        this.pairReferences[this.size] = pairReference;
        
        // Sift up: the new element climbs while it is strictly smaller than its parent. The
        // currentIndex > 0 test runs first, so getParent never returns null here.
        for(int currentIndex = this.size ; currentIndex > 0 && this.distances[currentIndex] 
                < this.distances[this.getParent(currentIndex)] ; currentIndex = this.getParent(currentIndex)) {
            this.swap(currentIndex, this.getParent(currentIndex));
        }
    }

    public void insert(float distance, int indexFirst, int indexSecond) {
        if(this.size == this.maxSize - 1) {
            throw new IndexOutOfBoundsException("Reached maximum heap size");
        }
        
        // getSum orders the two indices itself, so (i, j) and (j, i) name the same pair.
        this.insert(distance, this.getSum(indexFirst, indexSecond));
    }

    public PopResult pop() {
        if(this.size < 0) {
            return null;
        }
        
        PopResult result = new PopResult(this.distances[0], this.pairReferences[0]);
        this.removeAt(0);
        
        return result;
    }

    public void remove(int pairReference) {
        // The reference must currently be in the heap; otherwise its stale position is used.
        this.removeAt(this.pairIndexes[pairReference]);
    }

    public void remove(int indexFirst, int indexSecond) {
        this.removeAt(this.pairIndexes[this.getSum(indexFirst, indexSecond)]);
    }

    public void update(float distance, int pairReference) {
        // Removing and reinserting handles both a smaller and a larger new distance with the same
        // code.
        this.removeAt(this.pairIndexes[pairReference]);
        this.insert(distance, pairReference);
    }

    public void update(float distance, int indexFirst, int indexSecond) {
        int pairReference = this.getSum(indexFirst, indexSecond);
        
        this.removeAt(this.pairIndexes[pairReference]);
        this.insert(distance, pairReference);
    }
    
    public float getDistance(int pairReference) {
        return this.distances[this.pairIndexes[pairReference]];
    }

    public float getDistance(int indexFirst, int indexSecond) {
        return this.distances[this.pairIndexes[this.getSum(indexFirst, indexSecond)]];
    }
    
    public void clear() {
        this.distances = null;
        this.pairIndexes = null;
        this.pairReferences = null;
    }
    
    /**
     * 
     * @param index
     * @return parent of specified node, if the node is a root node, null is returned.
     */
    private Integer getParent(int index) {
        if(index == 0) {
            return null;
        }
        
        return (index - 1) / 2;
    }
    
    private Integer getLeftChild(int index) {
        if(2*index+1 > this.size) {
            return null;
        }
        return 2*index+1;
    }
    
    private Integer getRightChild(int index) {
        if(2*index+2 > this.size) {
            return null;
        }
        return 2*index+2;
    }
    
    private boolean isLeaf(int index) {
        if(index == 0) {
            // The root needs its own test. With size 0, (0-1)/2 truncates to 0 in Java, so the
            // general rule would not count a lone root as a leaf.
            return this.size < 1;
        }

        // A position past the last parent has no children. With size 4 the last parent is (4-1)/2
        // = 1, so positions 2 to 4 are leaves.
        return index > (this.size - 1)/2;
    }
    
    private void swap(int indexFirst, int indexSecond) {
        // swap distances
        float tempFloat = this.distances[indexFirst];
        this.distances[indexFirst] = this.distances[indexSecond];
        this.distances[indexSecond] = tempFloat;
        
        // swap indexes
        int pairReferenceFirst = this.pairReferences[indexFirst];
        int pairReferenceSecond = this.pairReferences[indexSecond];
        
        int tempInt = this.pairIndexes[pairReferenceFirst];
        this.pairIndexes[pairReferenceFirst] = this.pairIndexes[pairReferenceSecond];
        this.pairIndexes[pairReferenceSecond] = tempInt;
        
        // and references
        tempInt = this.pairReferences[indexFirst];
        this.pairReferences[indexFirst] = this.pairReferences[indexSecond];
        this.pairReferences[indexSecond] = tempInt;
    }
    
    private void removeAt(int index) {
        if(index >= this.maxSize) {
            throw new IllegalArgumentException("Parameter index " + index 
                    + " over maxSize " + this.maxSize);
        }
        if(this.size >= 0) {
            // The last element fills the vacated position. When index is the last position, this
            // swaps the element with itself and the loops below change nothing.
            this.swap(index, this.size);
        }
        this.size--;
        // the moved-in last element may be smaller than its new parent
        for(int currentIndex = index ; currentIndex > 0 && currentIndex <= this.size && this.distances[currentIndex] 
                < this.distances[this.getParent(currentIndex)] ; currentIndex = this.getParent(currentIndex)) {
            this.swap(currentIndex, this.getParent(currentIndex));
        }
        // Sifting down covers the other case, where the moved-in element is larger than one of its
        // children.
        this.heapify(index);
    }
    
    /**
     * 
     * @param index of the root node of the subrees
     * 
     * If root of the subtree is not leaf, root node is assigned the minimum of its children 
     * and the heapify is called for the affected child
     */
    private void heapify(int index) {        
        if (this.isLeaf(index)) {
            return;
        }
        
        Integer indexLeftChild = this.getLeftChild(index);
        Integer indexRightChild = this.getRightChild(index);
                
        // With no right child, the left child is the last element, so only it is compared.
        if(indexRightChild == null) {
            if(this.distances[index] > this.distances[indexLeftChild]) {
                this.swap(index, indexLeftChild);
                this.heapify(indexLeftChild);
            }
            return;
        }
        
        if (this.distances[indexLeftChild] < this.distances[indexRightChild]) {
            if (this.distances[index] > this.distances[indexLeftChild]) {
                this.swap(index, indexLeftChild);  
                this.heapify(indexLeftChild);
            }
        }
        else {
            if (this.distances[index] > this.distances[indexRightChild]) {
                this.swap(index, indexRightChild);
                this.heapify(indexRightChild);
            }
        }
    }

    /**
     * Pairs are numbered row by row for i < j. Row i holds (i, i+1) to (i, n-1), and the rows
     * before it take (n-1) + ... + (n-i) slots, which getSumNaturals supplies. For n = 4, (1,3)
     * has an offset of getSumNaturals(3,3) = 3, plus 3 - 1 - 1, which gives 4. The two indices
     * must differ and lie below n.
     */
    public final int getSum(int indexFirst, int indexSecond) {
        if(indexFirst > indexSecond) {
            int temp = indexFirst;
            indexFirst = indexSecond;
            indexSecond = temp;
        }
        
        int sum = 0;
        if(indexFirst > 0) {
            sum += DistanceHeap.getSumNaturals(this.entriesSize-indexFirst, this.entriesSize-1);
        }
        
        return sum + indexSecond - indexFirst - 1;
    }
    
    // sum of natural numbers from start to end inclusive
    private static int getSumNaturals(int start, int end) {
        int sum = start;

        // The fraction is the sum from start+1 to end, and start is added separately. For start 2
        // and end 3 this gives 2 + (12 - 6)/2 = 5.
        sum += (end*end + end - start*start - start)/2;
        
        return sum;
    }
    
    /**
     * Computes indexFirst and indexSecond from the pairReference
     * @param pairReference reference of the pair
     * @return pair of indexFirst and indexSecond
     */
    public Pair<Integer> getPairFromSum(int pairReference) {
        int sum = 0;
        int indexFirst = 0;
        
        // The inverse of getSum: it skips whole rows while the next row's first slot is not beyond
        // the reference. For n = 4 and reference 4, the next row starts at 3 ≤ 4, so indexFirst
        // becomes 1 with sum 3. The row after that starts at 5, so the loop stops and indexSecond
        // = 4 - 3 + 1 + 1 = 3, giving (1, 3).
        while (sum + this.entriesSize - 1 - indexFirst <= pairReference) {
            indexFirst++;    
            sum += this.entriesSize - indexFirst;
        }
        int indexSecond = pairReference - sum + 1 + indexFirst;
        
        return new Pair<>(indexFirst, indexSecond);
    }
    
    /**
     * A non-static inner class that holds the popped minimum. pop fills it before removing the
     * root, so the values survive the removal.
     */
    public class PopResult {

        private final float distance;
        private final int pairReference;
     
        private PopResult(float distance, int pairReference) {
            this.distance = distance;
            this.pairReference = pairReference;
        }

        public float getDistance() {
            return this.distance;
        }

        public int getPairReference() {
            return this.pairReference;
        }
    }
    
}
