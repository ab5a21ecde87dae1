package cz.muni.fi.mwcl.objects.impl;

import cz.muni.fi.mwcl.objects.Clusterable;
import cz.muni.fi.mwcl.objects.Indexable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Represents a row entry of the {@link cz.muni.fi.mwcl.distanceMatrix.impl.DistanceMatrix DistanceMatrix}.
 */
public class MatrixEntry
implements Indexable
{

    private final int index;
    private final Clusterable object;

    /**
     *
     * @param object clusterable object that is being wrapped by this instance
     * @param index index of this entry, at least 0
     */
    public MatrixEntry(Clusterable object, int index) {
        // The message names "segment", although the parameter is {@code object}.
        this.object = Objects.requireNonNull(object, "Parameter segment must not be null");
        if (index < 0) {
            throw new IllegalArgumentException("Parameter index: " + index + " must be at least 0");
        }
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    /**
     * Gets the clusterable object that is being wrapped by this instance.
     * @return the clusterable object that is being wrapped by this instance
     */
    public Clusterable getObject() {
        return object;
    }

    /**
     * Equality depends on the index only. Two entries wrapping different objects are equal if they
     * share an index.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (getClass() != object.getClass()) return false;
        MatrixEntry other = (MatrixEntry) object;
        return getIndex() == other.getIndex();
    }

    @Override
    public int hashCode() {
        // Matches equals, which also compares only the index.
        return index;
    }

    /**
     * Wraps every {@link cz.muni.fi.mwcl.objects.Clusterable Clusterable} into the
     * {@link MatrixEntry MatrixEntry}.
     * It makes sense to wrap only clusterable object, so this method does not accept
     * any {@link messif.objects.LocalAbstractObject LocalAbstractObject}
     * object.
     *
     * @param objects clusterable objects
     * @return matrix entries wrapping the {@code objects}
     */
    public static List<MatrixEntry> createEntries(List<Clusterable> objects) {
        // Indices follow list order, 0 to size - 1. A null element throws from the MatrixEntry
        // constructor.
        Objects.requireNonNull(objects, "Parameter objects must not be null");
        List<MatrixEntry> entries = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            entries.add(new MatrixEntry(objects.get(i), i));
        }
        return entries;
    }

    /**
     * Gets the wrapped objects from the {@link MatrixEntry MatrixEntry}.
     *
     * @param entries matrix entries
     * @return the wrapped objects from the {@code entries}
     */
    public static List<Clusterable> getObjects(List<MatrixEntry> entries) {
        // Keeps the order of {@code entries}, so the result lines up with their positions.
        List<Clusterable> objects = new ArrayList<>();
        for (MatrixEntry entry : entries) {
            objects.add(entry.getObject());
        }
        return objects;
    }

}
