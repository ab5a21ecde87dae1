/*
 * Action pairs a locator with an ordered list of integer motion words and renders them as text.
 * Words can be added one at a time after construction. toString writes a header line with the
 * locator, then a line with the word count, then each word on its own line.
 */
package cz.muni.fi.mwcl.objects.impl;

import cz.muni.fi.mwcl.objects.Locatable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class signals the result of the clustering an can be seen as some final thesis.
 */
public class Action
implements Locatable
{

    /** Learned action in the shape of raw motion words. */
    private final List<Integer> motionWords;
    /** The physical file containing motion. */
    private final String locator;

    public Action(String locator) {
        this(locator, new ArrayList<>());
    }

    public Action(String locator, int motionWord) {
        this.locator = locator;
        motionWords = new ArrayList<>();
        motionWords.add(motionWord);
    }

    /**
     * The given list is stored as is, so addMotionWord appends to the caller's own list.
     */
    public Action(String locator, List<Integer> motionWords) {
        this.locator = locator;
        this.motionWords = motionWords;
    }

    public void addMotionWord(int motionWord) {
        motionWords.add(motionWord);
    }

    public String motionWordsToString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < motionWords.size(); i++) {
            sb.append(motionWords.get(i)).append("\n");
        }
        return sb.toString();
    }

    @Override
    public String getLocator() {
        return locator;
    }

    /**
     * An action never has a parent locator, which is why hasLocatorParent is fixed to false.
     */
    @Override
    public String getLocatorParent() {
        return null;
    }

    @Override
    public boolean hasLocatorParent() {
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("#objectKey messif.objects.keys.AbstractObjectKey ").append(locator).append("\n");
        // The count matches the lines that follow: three motion words give
        // "3;mcdr.objects.impl.ObjectMotionWord" and then three single-number lines.
        sb.append(motionWords.size()).append(";mcdr.objects.impl.ObjectMotionWord\n");
        sb.append(motionWordsToString());
        return sb.toString();
    }

}
