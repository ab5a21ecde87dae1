package mcdr.test.utils;

/**
 * Stand-in for the MCDR library's ObjectCategoryMgmt, which no registry serves.
 * This project only creates it and hands it to {@link ObjectMgmt}.
 */
public class ObjectCategoryMgmt {

    /**
     * Creates an empty category management.
     */
    public ObjectCategoryMgmt() {
    }

}
