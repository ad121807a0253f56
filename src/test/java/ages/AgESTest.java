/*
 * Runs the example parameter file end to end through Runner into a temporary folder. It then
 * checks chosen values in the CSV outputs, found by date, id and column name.
 */
package ages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import oms3.Runner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AgESTest {

    @TempDir
    Path output;

    /** The values of the row of that date and id, by the header's column names. */
    private String value(String file, String date, String id, String column) throws IOException {
        List<String> lines = Files.readAllLines(output.resolve(file));
        List<String> header = List.of(lines.get(0).split(","));
        for (String line : lines) {
            String[] values = line.split(",");
            // Each row starts with its date and id. The header never matches a date. A missing
            // column makes indexOf return −1, and the lookup then throws.
            if (values[0].equals(date) && values[1].equals(id)) {
                return values[header.indexOf(column)];
            }
        }
        throw new AssertionError("No row " + date + ", " + id + " in " + file);
    }

    @Test
    void runsTheExampleIntoFifteenOutputs() throws Exception {
        Runner.main(new String[] {"data/parameters.txt", output.toString()});

        // The stream from Files.list keeps the directory open until it is closed, hence the try
        // block.
        try (var files = Files.list(output)) {
            // Runner points each outFile_ field at a CSV in this folder, so this counts the files
            // the run writes.
            assertEquals(15, files.count());
        }
        // Reaches 3000 + 1000 over the two HRUs' 1,000,000 m2; outRD1 of 2,000,000 likewise.
        assertEquals("4000.0", value("outlet.csv", "2021-05-01", "1", "channelStorage [mm]"));
        // 4000 over 1,000,000 m2 is 0.004.
        assertEquals("0.004", value("outlet.csv", "2021-05-01", "1", "channelStorage_w [mm/m2]"));
        assertEquals("2.0", value("outlet.csv", "2021-05-01", "1", "catchmentRD1_w [mm/m2]"));
        // No sediment is expected at the outlet on this day.
        assertEquals("0.0", value("outlet.csv", "2021-08-01", "1", "catchmentSed [kg]"));
        // Area-weighted: 20 on 600,000 m2 and 25 on 400,000 m2.
        assertEquals("22.0", value("catch.csv", "2021-05-01", "catchment", "depletion"));
        assertEquals("120.0", value("hru_crop.csv", "2021-04-25", "1", "fertilizerAmount [kg/ha]"));
        // Depletion 45 over the trigger 40 refills to 10, at most the depth of 30.
        assertEquals("30.0", value("hru.csv", "2021-07-05", "1", "irrigation [mm]"));
        // HRU 1, planted on 05-01 at 15 GDD a day, emerges on 05-04 and reaches half bloom on 07-17.
        assertEquals("0.9", value("hru_crop_upgm.csv", "2021-07-16", "1", "reproPartitionCoeff"));
        // The half bloom day puts all growth into the reproductive part. The day before gives 0.9,
        // as at anthesis start in the phenology tests.
        assertEquals("1.0", value("hru_crop_upgm.csv", "2021-07-17", "1", "reproPartitionCoeff"));
        // The last day's row for HRU 1 carries four zero values after its date and id.
        assertTrue(Files.readString(output.resolve("hru_crop_upgm.csv")).contains("2021-09-30,1,0.0,0.0,0.0,0.0"));
    }
}
