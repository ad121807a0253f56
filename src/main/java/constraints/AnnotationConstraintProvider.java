/*
 * Scans a class's own declared fields once, at construction, and keeps those marked Required, made
 * accessible so ConstraintVerifier can read them even when private. Fields inherited from
 * superclasses are not scanned.
 */
package constraints;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The constraints that a class's fields declare by annotation.
 */
public class AnnotationConstraintProvider {

    private final List<Field> requiredFields = new ArrayList<>();

    public AnnotationConstraintProvider(Class<?> type) {
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Required.class)) {
                field.setAccessible(true);
                requiredFields.add(field);
            }
        }
    }

    /**
     * The fields marked {@link Required}.
     */
    public List<Field> getRequiredFields() {
        return requiredFields;
    }
}
