/*
 * An immutable choice of how noise points are handled, with a threshold attached. Because the
 * constructor is private, instances come only from the three factory methods.
 */
package cz.muni.fi.mwcl.utils;

public class NoiseOption {
    public enum Option {
        MERGE, SINGLE, COMBINED
    }
    
    private final Option option;
    private final float threshold;
    
    private NoiseOption(Option option, float threshold) {
        this.option = option;
        this.threshold = threshold;
    }
    
    public static NoiseOption MERGE() {
        // Carries the largest finite float as its threshold.
        return new NoiseOption(Option.MERGE, Float.MAX_VALUE);
    }
    
    public static NoiseOption SINGLE() {
        // simulates single link - threshold is almost zero
        return new NoiseOption(Option.SINGLE, Float.MIN_VALUE);
    }
    
    public static NoiseOption COMBINED(float threshold) {
        return new NoiseOption(Option.COMBINED, threshold);
    }
    
    public Option getOption() {return option;}
    
    public float getThreshold() {return threshold;}

    @Override
    public String toString() {
        // Only COMBINED shows its threshold, for example COMBINED(2.5); the others print just the
        // option name.
        if (this.option == Option.COMBINED) {
            return this.option.toString() + "(" + this.threshold + ")";
        }
        return this.option.toString();
    } 
}
