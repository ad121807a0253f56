/*
 * Checks that every Required field from the provider is non-null on the object. It logs each
 * missing name rather than stopping at the first, so one check reports all missing parameters.
 */
package constraints;

import java.lang.reflect.Field;

import org.slf4j.Logger;

public class ConstraintVerifier {

    /**
     * Checks every constraint, logging each failure by parameter name, and returns whether all
     * hold.
     */
    public static boolean verify(Object object, AnnotationConstraintProvider provider, Logger logger)
            throws IllegalAccessException {
        boolean valid = true;
        for (Field field : provider.getRequiredFields()) {
            // A primitive field is boxed by get and never reads as null.
            if (field.get(object) == null) {
                logger.error("Missing required parameter: {}", field.getName());
                valid = false;
            }
        }
        return valid;
    }

    private ConstraintVerifier() {}
}
