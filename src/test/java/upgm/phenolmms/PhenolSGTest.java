/*
 * Drives PhenolSG.phenolsg day by day at a fixed 15 GDD. It checks the day each stage completes,
 * the carry-over between stages, the partition coefficients and the last-leaf output, with and
 * without water stress.
 */
package upgm.phenolmms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import crop.Crop;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import upgm.plant.PlantUPGMPars;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

class PhenolSGTest {

    // GDD per stage id 1 to 10; only the first tiller (id 1) needs less under full water stress.
    private static final double[] NO_STRESS = {0, 100, 30, 40, 50, 60, 70, 20, 20, 300, 50};
    private static final double[] FULL_STRESS = {0, 70, 30, 40, 50, 60, 70, 20, 20, 300, 50};

    private final UPGMModelControls controls = new UPGMModelControls();
    private final UPGMPlant plant = new UPGMPlant(new Crop(1, "sorghum", 10, 50, 0, NO_STRESS, FULL_STRESS));
    /** The leaf, stem and reproductive partition coefficients after each day's call, from day 1. */
    private final List<double[]> partition = new ArrayList<>();

    /** Calls the phenology once a day, from the day after emergence, at 15 GDD a day. */
    private void growUntilEndOfPhenology(double waterStress) {
        PlantUPGMPars pars = plant.UpgmPars;
        pars.ems[0] = 0;
        controls.fwsf = waterStress;
        // The 100-day bound ends the loop if phenology never ends, and the assertion below then
        // fails.
        for (int day = 1; day <= 100 && !pars.endphenol; day++) {
            controls.dayOfYear = day;
            pars.dae = day;
            pars.gddday = 15;
            // gdde grows by 15 a day, so it equals 15 × day, for example 105 on day 7.
            pars.gdde += 15;
            PhenolSG.phenolsg(controls, plant);
            // A new array is added each day, since these fields change on later calls.
            partition.add(new double[] {pars.leafPartitionCoeff, pars.stemPartitionCoeff, pars.reproPartitionCoeff});
        }
        assertTrue(pars.endphenol);
    }

    @Test
    void stagesFollowTheGddWithItsCarryOver() {
        growUntilEndOfPhenology(0);
        PlantUPGMPars pars = plant.UpgmPars;
        // Tiller 105/100 (5 over), growing point 20+15+15, internode 15+15, jointing 45 (5 over),
        // end of leaf growth 20+45 (5 over), anthesis start 20+60 (10 over), half bloom 25 (5 over);
        // anthesis end and maturity start on the half bloom day from its incoming 10; full bloom
        // 20; maturity 310/300 on day 44 leaves nothing to harvest ripeness, 50 after 4 days.
        int[][] stageDays = {
            pars.tis, pars.gpds, pars.ies, pars.joints, pars.endlgs, pars.antss,
            pars.halfbs, pars.fullbs, pars.antes, pars.mats, pars.hrs
        };
        // Day 7 is the first day with 105 ≥ 100. Each later day follows from its stage's need and
        // the carry-over from the stage before.
        int[] expectedDays = {7, 10, 12, 15, 19, 24, 25, 26, 40, 44, 48};
        for (int i = 0; i < expectedDays.length; i++) {
            assertEquals(expectedDays[i], stageDays[i][0], "stage " + i + " in PhenolSG's order");
        }
        assertEquals(7, pars.stages[1][0]);
        assertEquals(7, pars.ddae[1]);
        // The tiller's date, days after emergence and GDD since emergence are saved once, on its
        // completion day.
        assertEquals(105, pars.dgdde[1]);

        // The index is day − 1 because the list starts at day 1, and each triple sums to 1.
        assertArrayEquals(new double[] {1, 0, 0}, partition.get(0));
        assertArrayEquals(new double[] {1, 0, 0}, partition.get(9 - 1));
        // Day 12 is the internode day, day 19 the end of leaf growth, day 24 anthesis start and
        // day 25 half bloom.
        assertArrayEquals(new double[] {0.5, 0.45, 0.05}, partition.get(12 - 1));
        assertArrayEquals(new double[] {0, 0.9, 0.1}, partition.get(19 - 1));
        assertArrayEquals(new double[] {0, 0.1, 0.9}, partition.get(24 - 1));
        assertArrayEquals(new double[] {0, 0, 1}, partition.get(25 - 1));

        // End of leaf growth on day 19 at 285 GDD since emergence: 5.7 leaves.
        assertEquals("19.0,5.7", controls.lastLeafStage.get());
        // The filter takes pairs of day and GDD since emergence over 50. It accepts day 18 but
        // rejects the last-leaf day 19 and a pair of zeros.
        assertTrue(controls.lnoutFilter.test(new double[] {18, 18 * 15 / 50.0}));
        assertFalse(controls.lnoutFilter.test(new double[] {19, 19 * 15 / 50.0}));
        assertFalse(controls.lnoutFilter.test(new double[] {0, 0}));
    }

    @Test
    void waterStressMovesTheStageNeedTowardItsStressedValue() {
        // Half stress: the first tiller needs 85, reached with 90 on day 6.
        growUntilEndOfPhenology(0.5);
        // Day 5 has only 75 GDD, so day 6, with 90, is the first to reach 85, one day ahead of the
        // unstressed day 7.
        assertEquals(6, plant.UpgmPars.tis[0]);
    }
}
