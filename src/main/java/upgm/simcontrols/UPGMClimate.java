/*
 * Public, mutable fields that hold the day's minimum and maximum temperature.
 */
package upgm.simcontrols;

/**
 * The day's weather that the plant step reads.
 */
public class UPGMClimate {
    public double tmin, tmax;
}
