/*
 * Checks ManagementOperations.create, which picks the operation kind by which column of a split
 * management row is filled. It resolves the row's crop, tillage and fertilizer ids through the
 * given maps.
 */
package management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import crop.Crop;

import java.time.MonthDay;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ManagementOperationsTest {

    private final Crop sorghum = new Crop(1, "sorghum", 10, 50, 60, new double[11], new double[11]);
    private final Map<Integer, Crop> crops = Map.of(1, sorghum);
    private final Map<Integer, Tillage> tillages = Map.of(2, new Tillage(2, "disk"));
    private final Map<Integer, Fertilizer> fertilizers = Map.of(3, new Fertilizer(3, "urea"));

    private ManagementOperation create(String row) {
        return ManagementOperations.create(row.split(","), crops, tillages, fertilizers);
    }

    @Test
    void eachKindComesFromItsColumn() {
        // After an unchecked first column, the columns run management id, crop id, date, tillage,
        // fertilizer, amount, plant, harvest type and harvest fraction.
        TillageOperation tillage = assertInstanceOf(TillageOperation.class, create("a,7,1,04-15,2,-,-,-,-,-"));
        assertEquals(7, tillage.getManagementId());
        // The crop is the instance from the map, looked up by id 1.
        assertEquals(sorghum, tillage.getCrop());
        assertEquals(MonthDay.of(4, 15), tillage.getDate());
        assertEquals(2, tillage.getTillage().getId());

        FertilizerOperation fertilizer = assertInstanceOf(FertilizerOperation.class, create("a,7,1,04-25,-,3,120.5,-,-,-"));
        assertEquals(3, fertilizer.getFertilizer().getId());
        assertEquals(120.5, fertilizer.getAmount());

        assertInstanceOf(PlantOperation.class, create("a,7,1,05-01,-,-,-,yes,-,-"));

        HarvestOperation harvest = assertInstanceOf(HarvestOperation.class, create("a,7,1,09-15,-,-,-,-,2,0.4"));
        assertEquals(2, harvest.getHarvestType());
        assertEquals(0.4, harvest.getHarvestFraction());
        // A missing harvest fraction gives 0, whereas a missing irrigation rate gives NaN.
        assertEquals(0, ((HarvestOperation) create("a,7,1,09-15,-,-,-,-,2,-")).getHarvestFraction());

        // A row whose operation columns are all "-" gives a fallow.
        assertInstanceOf(FallowOperation.class, create("a,7,1,10-01,-,-,-,-,-,-"));
    }

    @Test
    void badRowsAreNamed() {
        // Crop id 5 has no entry in the map, so the row is rejected and the message names the id.
        IllegalArgumentException unknownCrop = assertThrows(IllegalArgumentException.class,
                () -> create("a,7,5,04-15,2,-,-,-,-,-"));
        assertTrue(unknownCrop.getMessage().contains("[a, 7, 5, 04-15, 2, -, -, -, -, -]"));
        assertTrue(unknownCrop.getMessage().contains("Invalid crop id: 5"));

        // Dates must read as MM-dd, so 4/15 is rejected with the row in the message.
        IllegalArgumentException badDate = assertThrows(IllegalArgumentException.class,
                () -> create("a,7,1,4/15,2,-,-,-,-,-"));
        assertTrue(badDate.getMessage().contains("[a, 7, 1, 4/15, 2, -, -, -, -, -]"));
    }
}
