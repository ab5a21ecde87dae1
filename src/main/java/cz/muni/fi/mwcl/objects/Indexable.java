package cz.muni.fi.mwcl.objects;

/**
 * MatrixEntry uses this index as its only identity in equals and hashCode.
 */
public interface Indexable {

    /**
     * Unique index (ID) of this item from the list of items that are planned for
     * clustering.
     *
     * @return unique index (ID) of this item from the list of items that are planned for
     * clustering
     */
    public int getIndex();

}
