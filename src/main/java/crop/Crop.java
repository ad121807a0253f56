/*
 * One row of the crop table as createCrop builds it. The constructor stores the two arrays as
 * passed, so later changes to them show through.
 */
package crop;

/**
 * A crop's row of the crop table. The two GDD arrays are indexed by stage id, 1 to 10; index 0 is
 * not used.
 */
public class Crop {

    public final int id;
    public final String name;
    /**
     * Subtracted from the daily mean temperature to give that day's GDD in growPlant.
     */
    public final double baseTemperature;
    /**
     * Phyllochron: the GDD between two leaves.
     */
    public final double pchron;
    /**
     * Summed GDD at which growPlant marks the plant as emerged and starts counting leaves.
     */
    public final double gddEmergence;
    public final double[] gddNoStress;
    public final double[] gddFullStress;

    public Crop(
            int id,
            String name,
            double baseTemperature,
            double pchron,
            double gddEmergence,
            double[] gddNoStress,
            double[] gddFullStress
    ) {
        this.id = id;
        this.name = name;
        this.baseTemperature = baseTemperature;
        this.pchron = pchron;
        this.gddEmergence = gddEmergence;
        this.gddNoStress = gddNoStress;
        this.gddFullStress = gddFullStress;
    }
}
