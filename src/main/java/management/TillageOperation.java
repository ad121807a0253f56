/*
 * A management operation that applies one tillage. The row's tillage id column is resolved to a
 * Tillage before this is built, and it is kept beside the shared id, crop and date.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

/**
 * Built when the tillage column of a management row is not "-".
 */
public class TillageOperation extends ManagementOperation {

    private final Tillage tillage;

    public TillageOperation(int managementId, Crop crop, MonthDay date, Tillage tillage) {
        super(managementId, crop, date);
        this.tillage = tillage;
    }

    public Tillage getTillage() {
        return tillage;
    }
}
