/*
 * A planting operation holding only the ID, crop and date passed to its superclass.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

public class PlantOperation extends ManagementOperation {

    public PlantOperation(int managementId, Crop crop, MonthDay date) {
        super(managementId, crop, date);
    }
}
