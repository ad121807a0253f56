/*
 * On its month-day, manage writes the fertilizer's id and this amount, labelled kg/ha, into the
 * HRU's hru_crop row.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

/**
 * Built when the fertilizer column of a management row is not "-".
 */
public class FertilizerOperation extends ManagementOperation {

    private final Fertilizer fertilizer;
    /**
     * Written as fertilizerAmount, with the units kg/ha.
     */
    private final double amount;

    public FertilizerOperation(int managementId, Crop crop, MonthDay date, Fertilizer fertilizer, double amount) {
        super(managementId, crop, date);
        this.fertilizer = fertilizer;
        this.amount = amount;
    }

    public Fertilizer getFertilizer() {
        return fertilizer;
    }

    public double getAmount() {
        return amount;
    }
}
