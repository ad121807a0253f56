package hydrology;

import gov.usda.jcf.core.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Stand-in for the watershed's water, nitrogen and sediment processes and its weather, which are
 * not part of this code. It reads their values from a series file, CSV with a header line and the
 * columns date, kind, id, name, value. A value holds from its date until the next row with the same
 * kind, id and name; before its first row the name is absent.
 */
public class SeriesHydrology {

    private final Map<String, Map<String, TreeMap<LocalDate, Double>>> series = new LinkedHashMap<>();

    public SeriesHydrology(Path file) throws IOException {
        List<String> lines = Files.readAllLines(file);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) {
                continue;
            }
            String[] values = line.split("\\s*,\\s*");
            series.computeIfAbsent(values[1] + "," + values[2], key -> new LinkedHashMap<>())
                    .computeIfAbsent(values[3], name -> new TreeMap<>())
                    .put(LocalDate.parse(values[0].trim()), Double.parseDouble(values[4].trim()));
        }
    }

    /**
     * The ids that the series file gives values for under that kind, in the order they first come.
     */
    public List<String> ids(String kind) {
        return series.keySet().stream()
                .filter(key -> key.startsWith(kind + ","))
                .map(key -> key.substring(kind.length() + 1))
                .collect(Collectors.toList());
    }

    /**
     * A new context with the values of that kind and id that hold on that date.
     */
    public Context context(LocalDate date, String kind, String id) {
        Context context = new Context();
        series.getOrDefault(kind + "," + id, Map.of()).forEach((name, values) -> {
            Map.Entry<LocalDate, Double> entry = values.floorEntry(date);
            if (entry != null) {
                context.put(name, entry.getValue());
            }
        });
        return context;
    }
}
