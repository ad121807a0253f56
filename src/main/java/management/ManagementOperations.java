/*
 * Turns one management row of text fields into a ManagementOperation, resolving crop, tillage and
 * fertilizer IDs against lookup maps supplied by the caller. The public create wraps the private
 * parser so that any exception comes back as an IllegalArgumentException listing the row. Every
 * row needs an ID, an existing crop and an MM-dd date. The first filled optional column, with "-"
 * meaning empty, picks tillage, fertilizer, planting or harvest; a row with none of them becomes a
 * fallow operation.
 */
package management;

import crop.Crop;

import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Arrays;
import java.util.Map;

public class ManagementOperations {

    private static final String NOTHING = "-";
    private static final String DATE_PATTERN = "MM-dd";
    private static final DateTimeFormatter monthDayFormatter = DateTimeFormatter.ofPattern(DATE_PATTERN);

    /**
     * The maps are only read; an ID missing from its map is an error, not a skip.
     */
    public static ManagementOperation create(
            String[] values,
            Map<Integer, Crop> crops,
            Map<Integer, Tillage> tillages,
            Map<Integer, Fertilizer> fertilizers
    ) {
        try {
            return create0(values, crops, tillages, fertilizers);
        } catch (Exception ex) {
            String message = "Error parsing management operation: " + Arrays.toString(values);
            String causeMessage = ex.getMessage();
            if (causeMessage != null) {
                message = message + "\n" + causeMessage;
            }
            throw new IllegalArgumentException(message, ex);
        }
    }

    /**
     * Columns: 1 ID, 2 crop ID, 3 date, 4 tillage ID, 5 fertilizer ID, 6 fertilizer amount, 7
     * planting marker, 8 harvest type, 9 harvest fraction; column 0 is never read.
     */
    private static ManagementOperation create0(
            String[] values,
            Map<Integer, Crop> crops,
            Map<Integer, Tillage> tillages,
            Map<Integer, Fertilizer> fertilizers
    ) {
        int managementId;
        try {
            managementId = Integer.parseInt(values[1]);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse management ID: '" + values[1] + "'", ex);
        }
        int cropId;
        try {
            cropId = Integer.parseInt(values[2]);
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Cannot parse crop ID: '" + values[2] + "'", ex);
        }
        // The crop is looked up before the date is parsed, so an unknown crop is reported even
        // when the date is also bad.
        Crop crop = crops.get(cropId);
        if (crop == null) {
            throw new IllegalArgumentException("Invalid crop id: " + cropId);
        }
        MonthDay date;
        try {
            date = MonthDay.parse(values[3], monthDayFormatter);
        } catch (DateTimeParseException ex) {
            // This message leaves out the bad text; create adds the whole row around it.
            throw new IllegalArgumentException("Operation date is not in the correct format: " + DATE_PATTERN, ex);
        }
        // Branch order sets precedence: a row with both a tillage ID and a fertilizer ID becomes a
        // tillage operation, and the fertilizer columns are not read.
        if (!NOTHING.equals(values[4])) {
            int tillageId;
            try {
                tillageId = Integer.parseInt(values[4]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse tillage ID: '" + values[4] + "'", ex);
            }
            Tillage tillage = tillages.get(tillageId);
            if (tillage == null) {
                throw new IllegalArgumentException("Invalid tillage id: " + tillageId);
            }
            return new TillageOperation(managementId, crop, date, tillage);
        }
        if (!NOTHING.equals(values[5])) {
            int fertilizerId;
            try {
                fertilizerId = Integer.parseInt(values[5]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse fertilizer ID: '" + values[5] + "'", ex);
            }
            // Column 6 is parsed only after the fertilizer ID resolves, and only in this branch.
            Fertilizer fertilizer = fertilizers.get(fertilizerId);
            if (fertilizer == null) {
                throw new IllegalArgumentException("Invalid fertilizer id: " + fertilizerId);
            }
            double fertilizerAmount;
            try {
                fertilizerAmount = Double.parseDouble(values[6]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse fertilizer amount: '" + values[6] + "'", ex);
            }
            return new FertilizerOperation(managementId, crop, date, fertilizer, fertilizerAmount);
        }
        // Any text other than "-" in column 7 marks planting; its value is not parsed.
        if (!NOTHING.equals(values[7])) {
            return new PlantOperation(managementId, crop, date);
        }
        if (!NOTHING.equals(values[8])) {
            int harvestType;
            try {
                harvestType = Integer.parseInt(values[8]);
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Cannot parse harvest type: '" + values[8] + "'", ex);
            }
            double harvestFraction;
            // A "-" fraction becomes 0; for example, type '2' with fraction '-' gives a harvest
            // with type 2 and fraction 0.
            if (NOTHING.equals(values[9])) {
                harvestFraction = 0;
            } else {
                try {
                    harvestFraction = Double.parseDouble(values[9]);
                } catch (NumberFormatException ex) {
                    throw new IllegalArgumentException("Cannot parse harvest fraction: '" + values[9] + "'", ex);
                }
            }
            return new HarvestOperation(managementId, crop, date, harvestType, harvestFraction);
        }
        // Reaching this point requires column 8 to exist, so fallow rows need at least nine
        // columns; column 9 is touched only for harvests.
        return new FallowOperation(managementId, crop, date);
    }

    private ManagementOperations() {}
}
