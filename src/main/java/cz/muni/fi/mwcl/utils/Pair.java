package cz.muni.fi.mwcl.utils;

/**
 * Two values of the same type, kept in the order they were given.
 *
 * @param <T> type of both values
 */
public class Pair<T> {
    private final T first;
    private final T second;

    /**
     * @param first the first value
     * @param second the second value
     */
    public Pair(T first, T second) {
        this.first = first;
        this.second = second;
    }

    /**
     * @return the first value
     */
    public T getFirst() {
        return first;
    }

    /**
     * @return the second value
     */
    public T getSecond() {
        return second;
    }
}
