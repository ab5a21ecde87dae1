package cz.muni.fi.mwcl.objects;

/**
 * Signals that the wrapped object can be measured and clustered.
 * The object has to be {@link cz.muni.fi.mwcl.objects.Distancable Distancable} and
 * {@link cz.muni.fi.mwcl.objects.Locatable Locatable}.
 */
public interface Clusterable
extends Distancable, Locatable
{

}
