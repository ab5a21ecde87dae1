/*
 * Pairs a locatable key with an integer value, ordered only by the key's locator.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterMap;

import cz.muni.fi.mwcl.objects.Locatable;

public class MapElement implements Comparable<MapElement> {
    private final Locatable key;
    private final int value;

    public MapElement(Locatable key, int value) {
        this.key = key;
        this.value = value;
    }

    public Locatable getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }


    /**
     * Elements with equal locators compare as equal whatever their values; Collections.sort is
     * stable, so they keep their insertion order.
     */
    @Override
    public int compareTo(MapElement other) {
        return key.getLocator().compareTo(other.key.getLocator());
    }
}
