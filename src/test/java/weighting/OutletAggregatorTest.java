/*
 * Checks that OutletAggregator sums the reach values, copies the outlet flows and derives per-area
 * values over basinArea. Only when there is runoff does it derive the runoff concentrations and
 * loads. Each value carries its units.
 */
package weighting;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.usda.jcf.core.Context;

import java.util.List;

import org.junit.jupiter.api.Test;

class OutletAggregatorTest {

    private static Context reach(double channelStorage, double deepsinkN, double deepsinkW) {
        Context reach = new Context();
        reach.put("channelStorage", channelStorage);
        reach.put("deepsinkN", deepsinkN);
        reach.put("deepsinkW", deepsinkW);
        return reach;
    }

    private static Context outlet(double simRunoff) {
        Context outlet = new Context();
        for (String key : List.of("outRD1", "outRD2", "outRG1", "outRG2")) {
            outlet.put(key, 1000);
            outlet.put(key + "_N", 2);
        }
        // 5,000,000 m2, which is 500 ha for the per-hectare loads.
        outlet.put("basinArea", 5_000_000);
        outlet.put("simRunoff", simRunoff);
        return outlet;
    }

    @Test
    void sumsReachesAndDerivesPerAreaAndRunoffValues() {
        Context outlet = outlet(86_400_000);
        outlet.put("simRunoff_N", 43.2);
        outlet.put("outsed", 1000);
        Context aggregate = new Context();
        new OutletAggregator().aggregate(List.of(reach(3000, 1, 200), reach(2000, 0.5, 100)), outlet, aggregate);

        // Reach sums: 3000 + 2000, 1 + 0.5 and 200 + 100.
        assertEquals(5000, aggregate.getDouble("channelStorage"));
        assertEquals(1.5, aggregate.getDouble("deepsinkN"));
        assertEquals(300, aggregate.getDouble("deepsinkW"));
        assertEquals(1000, aggregate.getDouble("catchmentRG2"));
        assertEquals(2, aggregate.getDouble("catchmentNRD1"));
        // Per area over 5,000,000 m2: 5000 gives 0.001, 1000 gives 0.0002 and 2 gives 4e-7.
        assertEquals(0.001, aggregate.getDouble("channelStorage_w"));
        assertEquals(0.0002, aggregate.getDouble("catchmentRD1_w"));
        assertEquals(4e-7, aggregate.getDouble("catchmentNRG2_w"));
        // A simRunoff of 86,400,000 is expected to give exactly 1 m3/s. The NO3 value is 43.2 ×
        // 1e6 / 86,400,000 = 0.5, the same conversion that the sediment line spells out.
        assertEquals(1, aggregate.getDouble("catchmentSimRunoff"));
        assertEquals(0.5, aggregate.getDouble("catchmentSimRunoff_NO3"), 1e-12);
        assertEquals(1000 * 1e6 / 86_400_000, aggregate.getDouble("catchmentSed_mg_l"), 1e-12);
        // Loads per hectare: 1000 / 500 = 2 and 43.2 / 500.
        assertEquals(2, aggregate.getDouble("catchmentSed_Load_kg_ha"));
        assertEquals(43.2 / 500, aggregate.getDouble("catchmentNO3_N_Load_kg_ha"), 1e-12);

        assertEquals("mm", aggregate.getProperty("channelStorage", "units"));
        assertEquals("kg/m2", aggregate.getProperty("catchmentNRD1_w", "units"));
        assertEquals("m3/s", aggregate.getProperty("catchmentSimRunoff", "units"));
        assertEquals("kg/ha", aggregate.getProperty("catchmentSed_Load_kg_ha", "units"));
    }

    @Test
    void noRunoffLeavesTheRunoffValuesAtZeroWithoutReadingThem() {
        // The outlet has no simRunoff_N nor outsed: reading them would throw.
        Context aggregate = new Context();
        // With no reaches the sums are 0, and a zero simRunoff keeps every runoff value at 0.
        new OutletAggregator().aggregate(List.of(), outlet(0), aggregate);
        assertEquals(0, aggregate.getDouble("channelStorage"));
        assertEquals(0, aggregate.getDouble("catchmentSimRunoffN"));
        assertEquals(0, aggregate.getDouble("catchmentSed"));
        assertEquals(0, aggregate.getDouble("catchmentNO3_N_Load_kg_ha"));
    }
}
