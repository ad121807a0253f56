package oms3.io;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the oms3 framework's parameter set, which no registry serves: parameter values by
 * name, each with the info (its "type") that the parameter file gives.
 */
public class CSProperties extends LinkedHashMap<String, Object> {

    private final Map<String, Map<String, String>> info = new HashMap<>();

    /**
     * Null when the parameter file gives the parameter no type.
     */
    public Map<String, String> getInfo(String name) {
        return info.get(name);
    }

    /**
     * Reads a parameter file: one parameter a line, "name, value" or "name, value, type". Blank
     * lines and lines starting with "#" are skipped.
     */
    public static CSProperties read(Path file) throws IOException {
        CSProperties properties = new CSProperties();
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\s*,\\s*");
            String name = parts[0].trim();
            properties.put(name, parts[1].trim());
            if (parts.length > 2) {
                properties.info.put(name, Map.of("type", parts[2].trim()));
            }
        }
        return properties;
    }
}
