/*
 * Parses one irrigation record, given as an array of text fields, into one of four Irrigation
 * kinds. The public create wraps the private parser so that every exception becomes an
 * IllegalArgumentException naming the whole row. The parser picks the kind from which optional
 * columns are filled, with "-" meaning empty. Range columns go through parseInterval, which
 * returns a small start/end holder. Month-day dates use MM-dd and full dates use MM-dd-yy; both
 * formatters are built once and shared.
 */
package management;

import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;

public class Irrigations {

    private static final String NOTHING = "-";
    private static final String MONTH_DATE_PATTERN = "MM-dd";
    private static final String YEAR_DATE_PATTERN = "MM-dd-yy";
    private static final DateTimeFormatter monthDayFormatter = DateTimeFormatter.ofPattern(MONTH_DATE_PATTERN);
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern(YEAR_DATE_PATTERN);

    /**
     * Out-of-range indexes and parse errors are caught alike. The cause text follows the row after
     * a newline, so a bad depth reads as the row, then "Cannot parse irrigation depth: 'abc'".
     */
    public static Irrigation create(String[] values) {
        try {
            return create0(values);
        } catch (Exception ex) {
            String message = "Error parsing irrigation: " + Arrays.toString(values);
            String causeMessage = ex.getMessage();
            if (causeMessage != null) {
                message = message + "\n" + causeMessage;
            }
            throw new IllegalArgumentException(message, ex);
        }
    }

    /**
     * Column layout: 1 ID, 2 crop ID, 3 date or date range, 4 interval, 5 rate, 6 depth, 7 trigger
     * level, 8 refill level; column 0 is never read. ID and depth are required for every kind,
     * because they are parsed before any branching.
     */
    private static Irrigation create0(String[] values) {
        int irrigationId;
        try {
            irrigationId = Integer.parseInt(values[1]);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse irrigation ID: '" + values[1] + "'", ex);
        }
        double depth;
        try {
            depth = Double.parseDouble(values[6]);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse irrigation depth: '" + values[6] + "'", ex);
        }
        double rate;
        // A "-" rate becomes NaN rather than an error, so every kind may carry a missing rate.
        if (NOTHING.equals(values[5])) {
            rate = Double.NaN;
        } else {
            try {
                rate = Double.parseDouble(values[5]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse irrigation rate: '" + values[5] + "'", ex);
            }
        }
        // Kinds are tried in a fixed order and the first filled column wins: crop ID, then
        // interval, then trigger level, otherwise an actual-date irrigation. A row with both a
        // crop ID and an interval is therefore a fixed crop-date irrigation, and its interval
        // column is not read.
        if (!NOTHING.equals(values[2])) {
            int cropId;
            try {
                cropId = Integer.parseInt(values[2]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse crop ID: '" + values[2] + "'", ex);
            }
            MonthDay date;
            try {
                date = MonthDay.parse(values[3], monthDayFormatter);
            } catch (DateTimeParseException ex) {
                throw new IllegalArgumentException(
                        "Cannot parse date: '" + values[3] +
                                "'. The expected format is " + MONTH_DATE_PATTERN,
                        ex
                );
            }
            return new FixedCropDateIrrigation(irrigationId, rate, depth, cropId, date);
        }
        // Column 3 must hold a range here; for example '05-01/09-30' with interval '7' gives start
        // 05-01, end 09-30 and interval 7.
        if (!NOTHING.equals(values[4])) {
            Interval dates = parseInterval(values[3]);
            int interval;
            try {
                interval = Integer.parseInt(values[4]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse irrigation interval: '" + values[4] + "'", ex);
            }
            return new FixedIntervalIrrigation(irrigationId, rate, depth, dates.start, dates.end, interval);
        }
        // Column 8 is read only in this branch, so a short row fails on it only for
        // depletion-level irrigations.
        if (!NOTHING.equals(values[7])) {
            Interval dates = parseInterval(values[3]);
            double depletionTriggerLevel;
            try {
                depletionTriggerLevel = Double.parseDouble(values[7]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse depletion trigger level: '" + values[7] + "'", ex);
            }
            double depletionRefillLevel;
            try {
                depletionRefillLevel = Double.parseDouble(values[8]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse depletion refill level: '" + values[8] + "'", ex);
            }
            return new DepletionLevelIrrigation(
                    irrigationId,
                    rate,
                    depth,
                    dates.start,
                    dates.end,
                    depletionTriggerLevel,
                    depletionRefillLevel
            );
        }
        // Reaching this point requires column 7 to exist, so even an actual-date row needs at
        // least eight columns. With the two-digit year pattern, '06-15-21' parses as 15 June 2021,
        // since yy maps into 2000 to 2099.
        LocalDate date;
        try {
            date = LocalDate.parse(values[3], dateFormatter);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException(
                    "Cannot parse date: '" + values[3] +
                            "'. The expected format is " + YEAR_DATE_PATTERN,
                    ex
            );
        }
        return new ActualDateIrrigation(irrigationId, rate, depth, date);
    }

    /**
     * Splits on a slash with optional surrounding spaces, so '05-01 / 09-30' is accepted. Exactly
     * two parts are required, and MM-dd needs two digits each, so '5-1' is rejected. '05-01/'
     * splits into one part, because trailing empty strings are dropped.
     */
    private static Interval parseInterval(String value) {
        String[] dates = value.split("\\s*/\\s*");
        if (dates.length != 2) {
            throw new IllegalArgumentException(
                    "Cannot parse dates: '" + value +
                            "'. The expected format is " + MONTH_DATE_PATTERN + "/" + MONTH_DATE_PATTERN
            );
        }
        MonthDay start;
        try {
            start = MonthDay.parse(dates[0], monthDayFormatter);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException(
                    "Cannot parse start date: '" + dates[0] +
                            "'. The expected format is " + MONTH_DATE_PATTERN,
                    ex
            );
        }
        MonthDay end;
        try {
            end = MonthDay.parse(dates[1], monthDayFormatter);
        } catch (DateTimeParseException ex) {
            throw new IllegalArgumentException(
                    "Cannot parse end date: '" + dates[1] +
                            "'. The expected format is " + MONTH_DATE_PATTERN,
                    ex
            );
        }
        return new Interval(start, end);
    }

    /**
     * Holds only static helpers, so the class is never instantiated.
     */
    private Irrigations() {}
    
    /**
     * An immutable pair returned by parseInterval; nothing checks whether start falls before end.
     */
    private static class Interval {

        public final MonthDay start;
        public final MonthDay end;

        public Interval(MonthDay start, MonthDay end) {
            this.start = start;
            this.end = end;
        }
    }
}
