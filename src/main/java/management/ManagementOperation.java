/*
 * Base of the dated management operations: the id, crop and month-day are fixed at construction,
 * and each subclass adds what its kind of operation needs.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

/**
 * One row of the management table: an operation of a management on a crop, on a month-day of
 * every year.
 */
public abstract class ManagementOperation {

    private final int managementId;
    private final Crop crop;
    /**
     * A MonthDay has no year, so the same operation falls due in every year.
     */
    private final MonthDay date;

    protected ManagementOperation(int managementId, Crop crop, MonthDay date) {
        this.managementId = managementId;
        this.crop = crop;
        this.date = date;
    }

    public int getManagementId() {
        return managementId;
    }

    public Crop getCrop() {
        return crop;
    }

    public MonthDay getDate() {
        return date;
    }
}
