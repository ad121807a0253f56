/*
 * Translates the type names of a parameter file into the classes that AgESParameters.Builder
 * converts text to. Matching is case-sensitive, so "date" gives null.
 */
package lib;

import java.nio.file.Path;
import java.time.LocalDate;

/**
 * Maps the type names of a parameter file to classes.
 */
public class TypeFinder {

    /**
     * Null when the type name is null or unknown.
     */
    public static Class<?> findType(String typeName) {
        // A switch on a null String throws NullPointerException, so null is handled first.
        if (typeName == null) {
            return null;
        }
        switch (typeName) {
            case "Date":
                return LocalDate.class;
            case "Path":
                return Path.class;
            case "Double":
                return Double.class;
            case "Integer":
                return Integer.class;
            case "String":
                return String.class;
            default:
                return null;
        }
    }

    private TypeFinder() {}
}
