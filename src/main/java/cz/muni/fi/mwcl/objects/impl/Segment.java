package cz.muni.fi.mwcl.objects.impl;

import cz.muni.fi.mwcl.objects.Clusterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import messif.objects.LocalAbstractObject;

/**
 * Wraps some {@link messif.objects.LocalAbstractObject} that can be measured and
 * clustered.
 */
public class Segment
implements Clusterable
{

    /**
     * The {@link messif.objects.LocalAbstractObject LocalAbstractObject}
     * {@code Object} that can be measured and clustered.
     */
    private final LocalAbstractObject segment;

    /** Cached data hash code of the wrapped segment. */
    private final int hashCode;
    /** Segment's locator. */
    private final String locator;
    /** Parent segment's locator. If there is not some then it is {@code null}. */
    private final String locatorParent;

    /**
     * Creates new instance of the wrapper with set {@code Object} that will be
     * measured and clustered.
     *
     * @param segment the object that will be measured and clustered
     */
    public Segment(LocalAbstractObject segment) {
        this.segment = Objects.requireNonNull(segment, "Parameter segment must not be null");
        // Computed once here and returned by hashCode.
        hashCode = segment.dataHashCode();
        locator = segment.getLocatorURI();
        // The parent locator is everything before the last underscore. "walk_12_3" gives
        // "walk_12", and a locator with no underscore has no parent.
        int index = locator.lastIndexOf("_");
        if (index == -1) {
            locatorParent = null;
        } else {
            locatorParent = locator.substring(0, index);
        }
    }

    @Override
    public float getDistance(Object other) {
        // A null {@code other} throws NullPointerException here. Another class, including a
        // subclass, throws IllegalArgumentException.
        if (getClass() != other.getClass()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Measured objects: ").append(getClass().toString());
            sb.append(" and ").append(other.getClass().toString());
            sb.append(" must be of the same class");
            throw new IllegalArgumentException(sb.toString());
        }
        Segment otherSegment = (Segment) other;
        return segment.getDistance(otherSegment.segment);
    }

    @Override
    public String getLocator() {
        return locator;
    }

    @Override
    public String getLocatorParent() {
        return locatorParent;
    }

    @Override
    public boolean hasLocatorParent() {
        return locatorParent != null;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Segment other = (Segment) obj;
        // Compares the wrapped objects, not the cached hash code or the locators.
        return Objects.equals(segment, other.segment);
    }

    /**
     * Wraps every {@link messif.objects.LocalAbstractObject LocalAbstractObject}
     * into the {@link Segment Segment}.
     *
     * @param objects to be wrapped
     * @return list of the wrapped {@code objects}
     */
    public static List<Segment> createSegments(Collection<LocalAbstractObject> objects) {
        // Keeps the collection's iteration order. A null element throws from the Segment
        // constructor.
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        List<Segment> segments = new ArrayList<>();
        objects.forEach(object -> {
            segments.add(new Segment(object));
        });
        return segments;
    }

}
