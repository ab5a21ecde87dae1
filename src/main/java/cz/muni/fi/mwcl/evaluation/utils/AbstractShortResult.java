/*
 * Base for one-line results; subclasses must supply the toString row.
 */
package cz.muni.fi.mwcl.evaluation.utils;

public abstract class AbstractShortResult {

    @Override
    public abstract String toString();
}
