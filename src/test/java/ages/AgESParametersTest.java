/*
 * Checks that AgESParameters.Builder turns a map of string values into typed fields. It also
 * checks that the annotation constraints report a missing required parameter through the logger.
 */
package ages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import constraints.AnnotationConstraintProvider;
import constraints.ConstraintVerifier;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import lib.TypeFinder;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class AgESParametersTest {

    private static final String[] INPUTS = {
        "hruFile", "cropFile", "tillageFile", "fertilizerFile", "managementFile", "irrigationFile", "seriesFile"
    };

    private static AgESParameters build(Map<String, Object> parameterMap) {
        Map<String, Class<?>> typeMap = new HashMap<>();
        // Only startTime and seriesFile get an entry here, yet the test expects endTime and
        // cropFile to be converted as well.
        typeMap.put("startTime", TypeFinder.findType("Date"));
        typeMap.put("seriesFile", TypeFinder.findType("Path"));
        return new AgESParameters.Builder().parameters(parameterMap, typeMap).build();
    }

    private static Map<String, Object> parameterMap() {
        Map<String, Object> parameterMap = new HashMap<>();
        parameterMap.put("startTime", "2021-04-01");
        parameterMap.put("endTime", "2021-09-30");
        // An extra key that the tests expect build to pass over without failing.
        parameterMap.put("unknown", "kept out");
        for (String input : INPUTS) {
            parameterMap.put(input, "data/" + input + ".csv");
        }
        return parameterMap;
    }

    @Test
    void convertsEachParameterToItsType() {
        AgESParameters parameters = build(parameterMap());
        assertEquals(LocalDate.of(2021, 4, 1), parameters.startTime);
        assertEquals(LocalDate.of(2021, 9, 30), parameters.endTime);
        assertEquals(Path.of("data/seriesFile.csv"), parameters.seriesFile);
        assertEquals(Path.of("data/cropFile.csv"), parameters.cropFile);
    }

    @Test
    void verifyNamesEachMissingRequiredParameter() throws Exception {
        Logger logger = LoggerFactory.getLogger("verify");
        List<String> messages = new ArrayList<>();
        // The slf4j logger is read back through a java.util.logging handler of the same name. That
        // handler sees the messages only when slf4j is bound to java.util.logging.
        java.util.logging.Logger.getLogger("verify").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        AnnotationConstraintProvider provider = new AnnotationConstraintProvider(AgESParameters.class);
        // The full map must pass and log nothing, since the message list is compared whole below.
        assertTrue(ConstraintVerifier.verify(build(parameterMap()), provider, logger));

        Map<String, Object> withoutEndTime = parameterMap();
        withoutEndTime.remove("endTime");
        assertFalse(ConstraintVerifier.verify(build(withoutEndTime), provider, logger));
        // Exactly one message is logged, naming the missing endTime by its key.
        assertEquals(List.of("Missing required parameter: endTime"), messages);
    }
}
