package gov.usda.jcf.core;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the jcf framework's context, which no registry serves: named double values, kept in
 * the order they were first put, each with properties such as its "units".
 */
public class Context {

    private final Map<String, Double> values = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> properties = new HashMap<>();

    public void put(String key, double value) {
        values.put(key, value);
    }

    /**
     * Throws IllegalArgumentException naming the key when it has no value.
     */
    public double getDouble(String key) {
        Double value = values.get(key);
        if (value == null) {
            throw new IllegalArgumentException("No value for key: " + key);
        }
        return value;
    }

    public void putProperty(String key, String property, String value) {
        properties.computeIfAbsent(key, k -> new HashMap<>()).put(property, value);
    }

    /**
     * Null when the key has no such property.
     */
    public String getProperty(String key, String property) {
        return properties.getOrDefault(key, Map.of()).get(property);
    }

    public Set<String> keys() {
        return values.keySet();
    }
}
