package messif.objects;

/**
 * Stand-in for the MESSIF library's LocalAbstractObject, which no registry serves.
 * It holds only the members that this project calls. Equality stays identity.
 */
public abstract class LocalAbstractObject {

    /**
     * Measures the distance between this object and {@code other}.
     *
     * @param other object to be measured against
     * @return distance between this and {@code other}
     */
    public abstract float getDistance(LocalAbstractObject other);

    /**
     * @return hash code computed from the data of this object
     */
    public abstract int dataHashCode();

    /**
     * @return locator (unique identifier) of this object
     */
    public abstract String getLocatorURI();

}
