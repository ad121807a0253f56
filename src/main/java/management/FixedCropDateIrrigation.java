/*
 * A yearly irrigation that dueAmount applies only on its month-day and only while the HRU's
 * current plant has this crop id.
 */
package management;

import java.time.MonthDay;

/**
 * Due on its month-day while its crop grows.
 */
public class FixedCropDateIrrigation extends Irrigation {

    /**
     * Compared with plant.crop.id; with no plant on the HRU, the irrigation is not due.
     */
    private final int cropId;
    private final MonthDay date;

    public FixedCropDateIrrigation(int irrigationId, double rate, double depth, int cropId, MonthDay date) {
        super(irrigationId, rate, depth, IrrigationType.FIXED_DATE_CROP);
        this.cropId = cropId;
        this.date = date;
    }

    public int getCropId() {
        return cropId;
    }

    public MonthDay getDate() {
        return date;
    }
}
