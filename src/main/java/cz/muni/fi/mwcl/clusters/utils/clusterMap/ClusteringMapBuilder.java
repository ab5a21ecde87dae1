/*
 * Collects map elements in a list and builds a ClusteringMap from it; each addElement returns the
 * builder so calls can be chained.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterMap;

import cz.muni.fi.mwcl.objects.Locatable;

import java.util.ArrayList;
import java.util.List;

public class ClusteringMapBuilder {
    private final List<MapElement> elements;


    public ClusteringMapBuilder() {
        elements = new ArrayList<>();
    }

    public ClusteringMapBuilder(MapElement element) {
        elements = new ArrayList<>();
        elements.add(element);
    }

    public ClusteringMapBuilder(List<MapElement> elements) {
        // Copies its argument, so later changes to the caller's list are not seen.
        this.elements = new ArrayList<>(elements);
    }


    public ClusteringMapBuilder addElement(MapElement element) {
        elements.add(element);
        return this;
    }

    public ClusteringMapBuilder addElement(Locatable key, int value) {
        elements.add(new MapElement(key, value));
        return this;
    }


    /**
     * Hands over the builder's own list, which the map sorts in place and keeps, so elements added
     * after build also reach that map.
     */
    public ClusteringMap build() {
        return new ClusteringMap(elements);
    }
}
