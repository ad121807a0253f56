/*
 * Window and step of a yearly irrigation. dueAmount counts days from the start month-day in the
 * date's year and finds it due when that count is a multiple of the interval.
 */
package management;

import java.time.MonthDay;

/**
 * Due every interval days from its start month-day to its end month-day.
 */
public class FixedIntervalIrrigation extends Irrigation {

    private final MonthDay start;
    private final MonthDay end;
    /**
     * Must not be zero, since a zero makes the modulo in dueAmount throw ArithmeticException.
     */
    private final int interval;

    public FixedIntervalIrrigation(int irrigationId, double rate, double depth, MonthDay start, MonthDay end, int interval) {
        super(irrigationId, rate, depth, IrrigationType.FIXED_INTERVAL);
        this.start = start;
        this.end = end;
        this.interval = interval;
    }

    public MonthDay getStart() {
        return start;
    }

    public MonthDay getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }
}
