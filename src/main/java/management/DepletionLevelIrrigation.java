/*
 * Window and levels for an irrigation driven by soil water. dueAmount gives min(depletion - refill
 * level, depth) on days inside the window when the HRU's depletion is at or above the trigger
 * level.
 */
package management;

import java.time.MonthDay;

/**
 * Due from its start month-day to its end month-day whenever the soil water depletion reaches the
 * trigger level; it refills to the refill level.
 */
public class DepletionLevelIrrigation extends Irrigation {

    private final MonthDay start;
    private final MonthDay end;
    /**
     * Compared with the HRU context's depletion using >=.
     */
    private final double depletionTriggerLevel;
    /**
     * Subtracted from the day's depletion to get the amount to refill.
     */
    private final double depletionRefillLevel;

    public DepletionLevelIrrigation(
            int irrigationId,
            double rate,
            double depth,
            MonthDay start,
            MonthDay end,
            double depletionTriggerLevel,
            double depletionRefillLevel
    ) {
        super(irrigationId, rate, depth, IrrigationType.DEPLETION_LEVEL);
        this.start = start;
        this.end = end;
        this.depletionTriggerLevel = depletionTriggerLevel;
        this.depletionRefillLevel = depletionRefillLevel;
    }

    public MonthDay getStart() {
        return start;
    }

    public MonthDay getEnd() {
        return end;
    }

    public double getDepletionTriggerLevel() {
        return depletionTriggerLevel;
    }

    public double getDepletionRefillLevel() {
        return depletionRefillLevel;
    }
}
