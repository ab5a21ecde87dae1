/*
 * Groups map elements into actions. The list is sorted by key locator, then each run of
 * consecutive elements whose keys share a locator parent becomes one action holding their values
 * as motion words.
 */
package cz.muni.fi.mwcl.clusters.utils.clusterMap;

import cz.muni.fi.mwcl.objects.impl.Action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClusteringMap {
    private final List<MapElement> elements;

    public ClusteringMap(List<MapElement> elements) {
        // The given list is kept and sorted in place, not copied.
        this.elements = elements;
        Collections.sort(elements);
    }

    public List<Action> getActions() {
        List<Action> actions = new ArrayList<>();

        if (elements.size() < 1) {
            return actions;
        }

        Action action = new Action(elements.get(0).getKey().getLocatorParent());

        // The first element always matches the starting action, so its value is added here.
        // Example: parents A, A, B give an action A with two values and an action B with one.
        for (MapElement element : elements) {
            if (element.getKey().getLocatorParent().equals(action.getLocator())) {
                action.addMotionWord(element.getValue());
            } else {
                actions.add(action);
                action = new Action(element.getKey().getLocatorParent(), element.getValue());
            }
        }

        // The action still open after the loop is added unless the last stored action has the same
        // locator.
        if (actions.isEmpty() || !actions.get(actions.size() - 1).getLocator().equals(action.getLocator())) {
            actions.add(action);
        }

        return actions;
    }
}
