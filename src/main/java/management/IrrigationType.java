/*
 * Four irrigation kinds whose numeric values follow their declaration order.
 */
package management;

public enum IrrigationType {

    FIXED_DATE_CROP, // 1
    ACTUAL_DATE, // 2
    FIXED_INTERVAL, // 3
    DEPLETION_LEVEL, // 4
    ;

    public int getValue() {
        return ordinal() + 1;
    }
}
