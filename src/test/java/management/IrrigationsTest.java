/*
 * Checks Irrigations.create, which builds one of four irrigation kinds from a split CSV row. It
 * rejects bad rows with a message that holds the whole row.
 */
package management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.MonthDay;

import org.junit.jupiter.api.Test;

class IrrigationsTest {

    private static Irrigation create(String row) {
        // A plain comma split, so spaces stay inside the fields, as around the slash of the
        // interval row.
        return Irrigations.create(row.split(","));
    }

    @Test
    void eachKindComesFromItsColumnWithItsType() {
        // A crop id with one month-day gives type 1. After an unchecked first column, the columns
        // run id, crop, date, interval, rate, depth, trigger and refill.
        FixedCropDateIrrigation cropDate = assertInstanceOf(FixedCropDateIrrigation.class,
                create("a,4,1,06-01,-,5,25,-,-"));
        assertEquals(1, cropDate.getType().getValue());
        assertEquals(4, cropDate.getIrrigationId());
        assertEquals(5, cropDate.getRate());
        assertEquals(25, cropDate.getDepth());
        assertEquals(1, cropDate.getCropId());
        assertEquals(MonthDay.of(6, 1), cropDate.getDate());

        // No crop id and a month-day-year date give type 2 on 2021-06-10, and a rate of "-" gives
        // NaN.
        ActualDateIrrigation actual = assertInstanceOf(ActualDateIrrigation.class, create("a,4,-,06-10-21,-,-,20,-,-"));
        assertEquals(2, actual.getType().getValue());
        assertEquals(LocalDate.of(2021, 6, 10), actual.getDate());
        assertTrue(Double.isNaN(actual.getRate()));

        // A date range with an interval gives type 3, and spaces around the slash are accepted.
        FixedIntervalIrrigation interval = assertInstanceOf(FixedIntervalIrrigation.class,
                create("a,4,-,07-01 / 07-31,10,5,15,-,-"));
        assertEquals(3, interval.getType().getValue());
        assertEquals(MonthDay.of(7, 1), interval.getStart());
        assertEquals(MonthDay.of(7, 31), interval.getEnd());
        assertEquals(10, interval.getInterval());

        // A date range with trigger and refill levels but no interval gives type 4.
        DepletionLevelIrrigation depletion = assertInstanceOf(DepletionLevelIrrigation.class,
                create("a,4,-,05-01/09-30,-,-,30,40,10"));
        assertEquals(4, depletion.getType().getValue());
        assertEquals(40, depletion.getDepletionTriggerLevel());
        assertEquals(10, depletion.getDepletionRefillLevel());
    }

    @Test
    void badRowsAreNamed() {
        IllegalArgumentException badDate = assertThrows(IllegalArgumentException.class,
                () -> create("a,4,1,6-1,-,5,25,-,-"));
        // The message shows the row as Arrays.toString prints it. 6-1 is rejected, where 06-01 is
        // accepted.
        assertTrue(badDate.getMessage().contains("[a, 4, 1, 6-1, -, 5, 25, -, -]"));

        IllegalArgumentException noRefill = assertThrows(IllegalArgumentException.class,
                () -> create("a,4,-,05-01/09-30,-,-,30,40,-"));
        assertTrue(noRefill.getMessage().contains("[a, 4, -, 05-01/09-30, -, -, 30, 40, -]"));
        // A depletion row without a refill level fails, and the message says which value could not
        // be parsed.
        assertTrue(noRefill.getMessage().contains("Cannot parse depletion refill level"));
    }
}
