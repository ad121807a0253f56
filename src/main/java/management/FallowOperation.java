/*
 * A management operation holding only the ID, crop and date passed to its superclass.
 */
package management;

import crop.Crop;

import java.time.MonthDay;

public class FallowOperation extends ManagementOperation {

    public FallowOperation(int managementId, Crop crop, MonthDay date) {
        super(managementId, crop, date);
    }
}
