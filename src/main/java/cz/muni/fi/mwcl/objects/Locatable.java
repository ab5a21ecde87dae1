package cz.muni.fi.mwcl.objects;

/**
 * Signals that the wrapped object can be located. Note that the locator does not have
 * to be necessary some URL to the correlated object, it is rather some unique identifier.
 */
public interface Locatable {

    /**
     *
     * @return unique identifier that can be also called or stored ID of the wrapped object
     */
    public String getLocator();

    /**
     *
     * @return correlated or related parent object locator or {@code null}
     */
    public String getLocatorParent();

    /**
     *
     * @return {@code true} if this instance of {@link #getLocator() Locator}
     * has correlated parent object or {@code false} if it has not
     */
    public boolean hasLocatorParent();

}
