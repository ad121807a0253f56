/*
 * Checks AgESModel.dueAmount, the amount an irrigation gives on a date. The expected amount is the
 * full depth when the day matches the irrigation's type, a depletion refill capped at the depth,
 * and 0 otherwise.
 */
package ages;

import static org.junit.jupiter.api.Assertions.assertEquals;

import crop.Crop;

import gov.usda.jcf.core.Context;

import java.time.LocalDate;
import java.time.MonthDay;

import management.ActualDateIrrigation;
import management.DepletionLevelIrrigation;
import management.FixedCropDateIrrigation;
import management.FixedIntervalIrrigation;

import org.junit.jupiter.api.Test;

import upgm.simcontrols.UPGMPlant;

class AgESModelTest {

    /**
     * Empty: the tests expect the non-depletion kinds to be due without reading any HRU value.
     */
    private static final Context NO_DEPLETION = new Context();

    private static double due(management.Irrigation irrigation, UPGMPlant plant, String date, Context hru) {
        return AgESModel.dueAmount(irrigation, plant, LocalDate.parse(date), hru);
    }

    @Test
    void irrigationsAreDueByTheirType() {
        ActualDateIrrigation actual = new ActualDateIrrigation(1, 5, 20, LocalDate.of(2021, 6, 10));
        // The actual date holds only in its own year; the same day a year later gives 0.
        assertEquals(20, due(actual, null, "2021-06-10", NO_DEPLETION));
        assertEquals(0, due(actual, null, "2022-06-10", NO_DEPLETION));

        FixedCropDateIrrigation cropDate = new FixedCropDateIrrigation(1, 5, 25, 1, MonthDay.of(6, 1));
        UPGMPlant sorghum = new UPGMPlant(new Crop(1, "sorghum", 10, 50, 60, new double[11], new double[11]));
        UPGMPlant corn = new UPGMPlant(new Crop(2, "corn", 10, 50, 60, new double[11], new double[11]));
        // Crop id 1 matches sorghum but not corn. With no plant, or on another day, nothing is
        // due.
        assertEquals(25, due(cropDate, sorghum, "2022-06-01", NO_DEPLETION));
        assertEquals(0, due(cropDate, corn, "2022-06-01", NO_DEPLETION));
        assertEquals(0, due(cropDate, null, "2022-06-01", NO_DEPLETION));
        assertEquals(0, due(cropDate, sorghum, "2022-06-02", NO_DEPLETION));

        FixedIntervalIrrigation interval = new FixedIntervalIrrigation(1, 5, 15, MonthDay.of(7, 1), MonthDay.of(7, 31), 10);
        // Due on the start day and then every 10 days: 07-31 is 30 days in, 07-05 falls between
        // steps, and 08-10 lies past the end.
        assertEquals(15, due(interval, null, "2021-07-01", NO_DEPLETION));
        assertEquals(0, due(interval, null, "2021-07-05", NO_DEPLETION));
        assertEquals(15, due(interval, null, "2021-07-31", NO_DEPLETION));
        assertEquals(0, due(interval, null, "2021-08-10", NO_DEPLETION));

        DepletionLevelIrrigation depletion =
                new DepletionLevelIrrigation(1, Double.NaN, 30, MonthDay.of(5, 1), MonthDay.of(9, 30), 40, 15);
        Context hru = new Context();
        hru.put("depletion", 35);
        // A depletion of 35 is under the trigger of 40, so nothing is due. At 40 the refill is 40
        // − 15 = 25. At 50 it would be 35, which is capped at the depth of 30. 10-01 lies outside
        // the window.
        assertEquals(0, due(depletion, null, "2021-07-05", hru));
        hru.put("depletion", 40);
        assertEquals(25, due(depletion, null, "2021-07-05", hru));
        hru.put("depletion", 50);
        assertEquals(30, due(depletion, null, "2021-07-05", hru));
        assertEquals(0, due(depletion, null, "2021-10-01", hru));
    }
}
