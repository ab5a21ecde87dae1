/*
 * Base for evaluation reports; subclasses must supply their own toString.
 */
package cz.muni.fi.mwcl.evaluation.utils;

public abstract class AbstractEvaluationResult {

    @Override
    public abstract String toString();
}
