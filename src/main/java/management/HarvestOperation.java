/*
 * A management operation that harvests its crop, keeping the row's harvest type code and harvest
 * fraction, both fixed at construction; the management tests expect a fraction of "-" in the row
 * to give 0.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

/**
 * Built when the harvest type column of a management row is not "-".
 */
public class HarvestOperation extends ManagementOperation {

    private final int harvestType;
    private final double harvestFraction;

    public HarvestOperation(int managementId, Crop crop, MonthDay date, int harvestType, double harvestFraction) {
        super(managementId, crop, date);
        this.harvestType = harvestType;
        this.harvestFraction = harvestFraction;
    }

    public int getHarvestType() {
        return harvestType;
    }

    public double getHarvestFraction() {
        return harvestFraction;
    }
}
