/*
 * Carries a full calendar date, year included, so in a multi-year run it is due on one day only.
 */
package management;

import java.time.LocalDate;

/**
 * Due on its one date.
 */
public class ActualDateIrrigation extends Irrigation {

    private final LocalDate date;

    public ActualDateIrrigation(int irrigationId, double rate, double depth, LocalDate date) {
        super(irrigationId, rate, depth, IrrigationType.ACTUAL_DATE);
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }
}
