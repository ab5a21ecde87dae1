package cz.muni.fi.mwcl.algorithms.utils;

import cz.muni.fi.mwcl.clusters.AbstractClustering;
import cz.muni.fi.mwcl.clusters.impl.Cluster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Represents a histogram of sizes of clusters within a given clustering.
 * The cluster size range is split into columns according to predefined sizes and quantity of clusters whose
 * size falls into given range is recorded for each column. Also gives minimal and maximal cluster size.
 */
public class ClusterSizeHistogram {
    
    /**
     * Columns stay in ascending, non-overlapping range order as built. split hands its upper half
     * back to the caller and does not add it to this list.
     */
    private final List<HistogramColumn> columns;
    private final int minSize;
    private final int maxSize;
    
    /**
     * Creates a new histogram for the given clustering by dividing cluster sizes into columns
     * with predetermined sizes and filling these columns according to the clustering.
     * @param clustering clustering for which a histogram shall be created, must not be null
     */
    public ClusterSizeHistogram(AbstractClustering clustering) {
        Objects.requireNonNull(clustering, "Parameter clustering must not be null");
        
        this.columns = new ArrayList<>();
        
        List<Cluster> clusters = clustering.getClusters();
        
        // These start values let the first cluster set both bounds. With no clusters they remain,
        // so minSize is Integer.MAX_VALUE and maxSize is Integer.MIN_VALUE.
        int sizeMin = Integer.MAX_VALUE;
        int sizeMax = Integer.MIN_VALUE;
        
        // Determine min and max cluster size
        for (Cluster cluster : clusters) {
            int size = cluster.getSize();
            if (size > sizeMax) {
                sizeMax = size;
            }
            if (size < sizeMin) {
                sizeMin = size;
            }
        }
        
        this.minSize = sizeMin;
        this.maxSize = sizeMax;
        
        // Initialize histogram columns
        int[] columnCutoffs = {1, 5, 10, 20, 30, 50, 100, 250, 500, 1000, 2000, Integer.MAX_VALUE};
        // Each column runs from the previous cutoff + 1 up to its own cutoff: [1], [2-5], [6-10],
        // [11-20], ..., [1001-2000], then [2001-Integer.MAX_VALUE] for anything larger. No column
        // holds size 0, so clusters of size 0 are not counted in any column.
        int rangeMin = 1;
        int rangeMax = 1;
        
        for (int i = 0; i < columnCutoffs.length; i++) {
            rangeMax = columnCutoffs[i];
            this.columns.add(new HistogramColumn(rangeMin, rangeMax));
            // After the last cutoff this wraps to Integer.MIN_VALUE, but it is not read again.
            rangeMin = rangeMax + 1;
        }
        
        // Fill histogram columns with clusters of given size
        for (Cluster cluster : clusters) {
            // Ranges are disjoint, so break only ends the scan early and each cluster of size 1 or
            // more lands in exactly one column. A negative size makes isInRange throw.
            for (HistogramColumn column : this.columns) {
                int clusterSize = cluster.getSize();
                if (column.isInRange(clusterSize)) {
                    column.addSize(clusterSize);
                    break;
                }
            }
        }
    }
    
    /**
     * Gets an unmodifiable list of the histogram columns
     * @return unmodifiable view of the histogram columns, unmodifiable List of HistogramColumn
     */
    public List<HistogramColumn> getColumns() {
        // The view blocks adding or removing columns, but the columns themselves can still change
        // through split, shrink and addSize.
        return Collections.unmodifiableList(this.columns);
    }
    
    /**
     * Gets number of columns in this histogram
     * @return number of columns, non-negative int
     */
    public int getColumnsNumber() {
        return this.columns.size();
    }
    
    /**
     * Gets the minimal cluster size of the clustering for which this histogram was created
     * @return minimal cluster size, non-negative int
     */
    public int getMinSize() {
        return this.minSize;
    }
    
    /**
     * Gets the maximal cluster size of the clustering for which this histogram was created
     * @return maximal cluster size, non-negative int
     */
    public int getMaxSize() {
        return this.maxSize;
    }
    
    /**
     * Removes all columns from this histogram that have zero cluster size quantity.
     */
    private void clearEmptyColumns() {
        // Walks backwards so that removing index i does not shift the columns still to be checked.
        for (int i = this.columns.size() - 1; i >= 0; i--) {
            if (this.columns.get(i).getQuantity() == 0) {
                this.columns.remove(i);
            }
        }
    }
   
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Minimum cluster size: ").append(this.minSize).append("\n");
        sb.append("Maximum cluster size: ").append(this.maxSize).append("\n");
        for (HistogramColumn column : this.columns) {
            sb.append(column.toString()).append("\n");
        }
        return sb.toString();
    }
    
    
    
    /**
     * Represents a single column of the histogram, stores range of accepted cluster sizes and quantity of
     * clusters whose sizes fall within this range.
     */
    public class HistogramColumn implements Comparable<HistogramColumn> {
        
        /**
         * HistogramColumn is a non-static inner class, so every column needs an enclosing
         * histogram instance.
         */
        private int rangeMin;
        private int rangeMax;
        private List<Integer> sizes;
        
        /**
         * Creates a column with given range and sets current cluster quantity to zero.
         * Range must be valid, i.e. equal to or greater than zero, and lower bound must be lower or equal to
         * the upper bound.
         * @param rangeMin lower bound of the cluster size range, non-negative int
         * @param rangeMax upper bound of the cluster size range, non-negative int bigger or equal to rangeMin
         */
        public HistogramColumn(int rangeMin, int rangeMax) {
            this(rangeMin, rangeMax, new ArrayList<>());
        }
        
        /**
         * Creates a column with given range and the given list of cluster sizes.
         * Range must be valid, i.e. equal to or greater than zero, and lower bound must be lower or equal to
         * the upper bound. The list of sizes is used to determine new bounds when splitting is used.
         * @param rangeMin lower bound of the cluster size range, non-negative int
         * @param rangeMax upper bound of the cluster size range, non-negative int bigger or equal to rangeMin
         * @param sizes cluster size values for this histogram column, must not be null
         */
        public HistogramColumn(int rangeMin, int rangeMax, List<Integer> sizes) {
            if (rangeMin < 0) {
                throw new IllegalArgumentException("Parameter rangeMin: " + rangeMin + " must be at least 0");
            }
            if (rangeMax < 0) {
                throw new IllegalArgumentException("Parameter rangeMax: " + rangeMax + " must be at least 0");
            }
            if (rangeMin > rangeMax) {
                throw new IllegalArgumentException("Parameter rangeMin: " + rangeMin + 
                        " must not be larger than parameter rangeMax: " + rangeMax);
            }
            Objects.requireNonNull(sizes, "Parameter sizes must not be null");
            // The list is kept, not copied, so addSize also appends to the caller's list until
            // split replaces it.
            this.sizes = sizes;
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
        }
        
        /**
         * Gets range lower bound for this histogram column
         * @return range lower bound, non-negative int
         */
        public int getRangeMin() {
            return this.rangeMin;
        }
        
        /**
         * Gets range upper bound for this histogram column
         * @return range upper bound, non-negative int
         */
        public int getRangeMax() {
            return this.rangeMax;
        }
        
        /**
         * Gets range of this histogram column, i.e. the difference of its upper and lower bound
         * @return range of the column, non-negative int
         */
        public int getRange() {
            // This is a difference, not a count of values: [2-5] gives 3, and a single-value
            // column gives 0.
            return this.rangeMax - this.rangeMin;
        }
        
        /**
         * Gets number of clusters whose size falls within the range of this histogram column
         * @return cluster quantity, non-negative int
         */
        public int getQuantity() {
            return this.sizes.size();
        }
        
        /**
         * Increases this histogram column's quantity of clusters whose size falls within this column's range by one and
         * adds given size to the column's sizes
         * @param size cluster size to add to the column's sizes, non-negative int that must be within the column's range
         */
        public void addSize(int size) {
            // The range is not checked here. Callers test isInRange first, as the histogram
            // constructor and split do.
            this.sizes.add(size);
        }
        
        /**
         * Checks if given cluster size is within this histogram column's range
         * @param size cluster size value to check, non-negative int
         * @return true/false if the size is within the column range
         */
        public boolean isInRange(int size) {
            if (size < 0) {
                throw new IllegalArgumentException("Parameter size: " + size + " must be at least 0");
            }
            // Both bounds are inclusive.
            return (size >= this.rangeMin && size <= this.rangeMax);
        }
        
        /**
         * Gets user-friendly label for this histogram column. Is either the lower bound of the column's range
         * or the lower bound and upper bound split by " - " if the two are different.
         * @return range of this column: "int" or "int - int"
         */
        public String getLabel() {
            if (this.rangeMin == this.rangeMax) {
                return Integer.toString(this.rangeMin);
            }
            StringBuilder sb = new StringBuilder();
            sb.append(this.rangeMin).append(" - ").append(this.rangeMax);
            return sb.toString();
        }
        
        /**
         * Sorts sizes, splits this histogram column into a new one (both at the median size),
         * according to the new ranges replaces the list of sizes with only those that fall into the new range
         * for this histogram column
         * @throws RuntimeException when the number of values is below 2 or the range is too small (rangeMax - rangeMin < 1)
         * and thus cannot be split
         * @return reference to the newly created column holding the upper part of the range
         */
        public HistogramColumn split() {
            // Sorting first makes index size/2 the median and keeps both resulting lists sorted.
            Collections.sort(this.sizes);
            if (this.getQuantity() < 2) {
                throw new RuntimeException("Cannot split a column with quantity smaller than 2");
            }
            if (this.getRange() < 1) {
                throw new RuntimeException("Cannot split a column with range smaller than 1");
            }
            List<Integer> thisSizesNew = new ArrayList<>();
            // For an even count, index size/2 picks the upper median: sizes [2,3,3,5] in [2-5]
            // give a pivot of 3.
            HistogramColumn otherColumn = new HistogramColumn(
                    this.sizes.get(this.sizes.size() / 2), 
                    this.rangeMax);
            
            // If the pivot equals the lower bound, raising it by one leaves this column at least
            // one value wide. Since getRange() is at least 1, the raised bound still lies within
            // rangeMax.
            if (otherColumn.rangeMin == this.rangeMin) {
                otherColumn.rangeMin++;
            }
            
            // This must be set before the loop, because isInRange below uses the new upper bound.
            // For example, pivot 3 in [2-5] leaves this column as [2-2] and the new one as [3-5].
            this.rangeMax = otherColumn.getRangeMin() - 1;
            for (int i = 0; i < this.sizes.size(); i++) {
                int size = this.sizes.get(i);
                if (this.isInRange(size)) {
                    thisSizesNew.add(size);
                } else {
                    // Sizes above the new rangeMax move to the new column. This column can end up
                    // empty: sizes [3,3] in [2-5] leave nothing in [2-2].
                    otherColumn.addSize(size);
                }
            }
            this.sizes = thisSizesNew;
            return otherColumn;
        }
        
        /**
         * Sorts sizes and sets rangeMin and rangeMax accordingly
         */
        public void shrink() {
            // Narrows the range to the sizes actually held, so [6-10] with sizes 7 and 9 becomes
            // [7-9]. On an empty column get(0) has no element and throws.
            Collections.sort(this.sizes);
            this.rangeMin = this.sizes.get(0);
            this.rangeMax = this.sizes.get(this.sizes.size() - 1);
        }
        
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            // Produces "label,quantity", for example "2 - 5,3".
            sb.append(this.getLabel()).append(",").append(this.getQuantity());
            return sb.toString();
        }

        @Override
        public int compareTo(HistogramColumn other) {
            // Orders by lower bound only. Columns produced by split have disjoint ranges, so this
            // matches their order along the size axis.
            return Integer.compare(this.rangeMin, other.rangeMin);
        }
    }
}
