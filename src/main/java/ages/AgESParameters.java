/*
 * Holds the settings of one run in package-private fields that AgESModel reads directly. The
 * Builder fills them by reflection from a name-to-value map, converting text with a type map or
 * the field's own type, and adds setters for the output paths. The Required marks are read by
 * AnnotationConstraintProvider and ConstraintVerifier, which check that each marked field is set;
 * nothing in this class checks them. build hands back the single instance the builder fills, so
 * calls on the builder after build still change it.
 */
package ages;

import constraints.Required;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.Map;

/**
 * The parameters of a run: one field a parameter, named as in the parameter file. The input tables
 * are CSV files with a header line.
 */
public class AgESParameters {

    /**
     * The first and last simulated days, both included.
     */
    @Required
    LocalDate startTime;
    @Required
    LocalDate endTime;
    @Required
    Path hruFile;
    @Required
    Path cropFile;
    @Required
    Path tillageFile;
    @Required
    Path fertilizerFile;
    @Required
    Path managementFile;
    @Required
    Path irrigationFile;
    @Required
    Path seriesFile;

    /**
     * One path for each output of AgESModel; none of them is Required.
     */
    Path outFile_hru;
    Path outFile_hru_crop;
    Path outFile_hru_layer;
    Path outFile_hru_n_mb;
    Path outFile_hru_n_pool;
    Path outFile_hru_sediment;
    Path outFile_hru_crop_upgm;
    Path outFile_reach;
    Path outFile_catch;
    Path outFile_catch_crop;
    Path outFile_catch_n_mb;
    Path outFile_catch_n_pool;
    Path outFile_catch_sediment;
    Path outFile_catch_crop_upgm;
    Path outFile_outlet;

    /**
     * Only the Builder creates instances.
     */
    private AgESParameters() {}

    public static class Builder {

        private final AgESParameters parameters = new AgESParameters();

        /**
         * Keeps the parameters that name a field, each converted to its type in the type map or,
         * when it has none there, to the field's type. Text values are parsed; others are kept.
         */
        public Builder parameters(Map<String, Object> parameterMap, Map<String, Class<?>> typeMap) {
            for (Map.Entry<String, Object> entry : parameterMap.entrySet()) {
                Field field;
                try {
                    // Only fields declared in this class match, by exact name. A map entry such as
                    // "comment" with no matching field is skipped without notice.
                    field = AgESParameters.class.getDeclaredField(entry.getKey());
                } catch (NoSuchFieldException ex) {
                    continue;
                }
                // The type map wins over the field type. An entry mapped to null, as TypeFinder
                // gives for an unknown name, leaves the text unconverted. A converted value that
                // does not fit the field makes Field.set throw IllegalArgumentException.
                Class<?> type = typeMap.getOrDefault(entry.getKey(), field.getType());
                try {
                    field.set(parameters, convert(entry.getValue(), type));
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            return this;
        }

        private static Object convert(Object value, Class<?> type) {
            // Values that are not text, such as an already parsed LocalDate, are stored as given.
            if (!(value instanceof String)) {
                return value;
            }
            String text = (String) value;
            if (type == LocalDate.class) {
                // Expects ISO format, such as 2021-03-01; a parse failure propagates out of
                // parameters.
                return LocalDate.parse(text);
            } else if (type == Path.class) {
                return Path.of(text);
            } else if (type == Double.class) {
                return Double.valueOf(text);
            } else if (type == Integer.class) {
                return Integer.valueOf(text);
            }
            return text;
        }

        /**
         * These setters and parameters() write the same fields, so whichever call comes later
         * wins.
         */
        public Builder outFile_hru(Path path) {
            parameters.outFile_hru = path;
            return this;
        }

        public Builder outFile_hru_crop(Path path) {
            parameters.outFile_hru_crop = path;
            return this;
        }

        public Builder outFile_hru_layer(Path path) {
            parameters.outFile_hru_layer = path;
            return this;
        }

        public Builder outFile_hru_n_mb(Path path) {
            parameters.outFile_hru_n_mb = path;
            return this;
        }

        public Builder outFile_hru_n_pool(Path path) {
            parameters.outFile_hru_n_pool = path;
            return this;
        }

        public Builder outFile_hru_sediment(Path path) {
            parameters.outFile_hru_sediment = path;
            return this;
        }

        public Builder outFile_hru_crop_upgm(Path path) {
            parameters.outFile_hru_crop_upgm = path;
            return this;
        }

        public Builder outFile_reach(Path path) {
            parameters.outFile_reach = path;
            return this;
        }

        public Builder outFile_catch(Path path) {
            parameters.outFile_catch = path;
            return this;
        }

        public Builder outFile_catch_crop(Path path) {
            parameters.outFile_catch_crop = path;
            return this;
        }

        public Builder outFile_catch_n_mb(Path path) {
            parameters.outFile_catch_n_mb = path;
            return this;
        }

        public Builder outFile_catch_n_pool(Path path) {
            parameters.outFile_catch_n_pool = path;
            return this;
        }

        public Builder outFile_catch_sediment(Path path) {
            parameters.outFile_catch_sediment = path;
            return this;
        }

        public Builder outFile_catch_crop_upgm(Path path) {
            parameters.outFile_catch_crop_upgm = path;
            return this;
        }

        public Builder outFile_outlet(Path path) {
            parameters.outFile_outlet = path;
            return this;
        }

        public AgESParameters build() {
            return parameters;
        }
    }
}
