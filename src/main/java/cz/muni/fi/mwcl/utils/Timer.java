/*
 * Measures the nanoseconds elapsed between start and recordTime through chained calls, such as
 * Timer.create().start() followed later by recordTime(). It formats that span in the largest unit
 * the span exceeds. Both marks start at zero, and reset returns them there.
 */
package cz.muni.fi.mwcl.utils;

public class Timer {
    /**
     * Holds System.nanoTime values, which are meaningful only as a difference.
     */
    private long startTime = 0;
    private long endTime = 0;

    private Timer() {

    }

    public static Timer create() {
        return new Timer();
    }

    public Timer start() {
        this.startTime = System.nanoTime();
        return this;
    }

    public Timer recordTime() {
        this.endTime = System.nanoTime();
        return this;
    }

    public Timer reset() {
        this.startTime = 0;
        this.endTime = 0;
        return this;
    }

    public double getTime() {
        // Nanoseconds between start and recordTime. Before recordTime, endTime is 0 and the result
        // is negative.
        return this.endTime - this.startTime;
    }
    
    public double getTime(Unit unit) {
        // For 2.5e9 nanoseconds and SECOND this gives 2.5.
        return this.getTime()/unit.getConversion();
    }
    
    public String getTimeString(Unit unit) {
        return this.getTime()/unit.getConversion() + " " + unit.toString();
    }
    
    public String getTimeStringConverted() {
        double time = this.getTime();
        Timer.Unit unitLargest = Timer.Unit.NANOSECOND;
        // Units are declared smallest first, and each unit whose ratio exceeds 1 overwrites the
        // choice, so the largest wins: 90e9 ns gives 1.5 mins. The test is strict, so exactly 1e9
        // ns shows as 1000.0 ms. A zero or negative time stays in nanoseconds.
        for(Timer.Unit unit : Timer.Unit.values()) {
            if(time/unit.getConversion() > 1) {
                unitLargest = unit;
            }
        }        
        
        return this.getTimeString(unitLargest);
    }
    
    public static String getTimeStringConverted(double time) {
        // Unlike the instance method, this method rejects a negative duration.
        if(time < 0) {
            throw new IllegalArgumentException("Parameter time: " + time
                    + " must be at least 0");
        }
        Timer.Unit unitLargest = Timer.Unit.NANOSECOND;
        for(Timer.Unit unit : Timer.Unit.values()) {
            if(time/unit.getConversion() > 1) {
                unitLargest = unit;
            }
        }

        return time/unitLargest.getConversion() + " " + unitLargest.toString();
    }

    // conversion is the number of nanoseconds in one unit
    public enum Unit {
        NANOSECOND(1) {
            @Override
            public String toString() {
                return "nanoseconds";
            }
        },
        MILISECOND(1000000) {
            @Override
            public String toString() {
                return "ms";
            }
        },
        SECOND(1000000000) {
            @Override
            public String toString() {
                return "s";
            }
        },
        /**
         * The L suffix is needed because this value exceeds the int range, while SECOND still fits
         * in an int.
         */
        MINUTE(60000000000L) {
            @Override
            public String toString() {
                return "mins";
            }
        },
        HOUR(3600000000000L) {
            @Override
            public String toString() {
                return "hrs";
            }
        };

        private final long conversion;

        Unit(long conv) {
            this.conversion = conv;
        }

        public long getConversion() {
            return this.conversion;
        }
    }
    
}
