package cz.muni.fi.mwcl.objects;

public interface Distancable {

    /**
     * Probably will be using or overriding the standard {@link messif.objects.LocalAbstractObject#getDistance(java.lang.Object)}
     * message method
     *
     * @param other to be tested against
     * @return distance between this and {@code other}
     */
    public float getDistance(Object other);

}
