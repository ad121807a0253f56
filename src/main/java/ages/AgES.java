/*
 * Runs one model run as a framework component. On execution it turns the injected parameter
 * properties into a name-to-value map and a name-to-type map, adds the output file paths, and
 * builds an AgESParameters object. It checks that object against constraints and only then creates
 * and runs an AgESModel. Failures end the JVM through System.exit: code 1 when the checks or the
 * model report failure, code 2 when an exception escapes. Logging is prepared once when the class
 * loads, and every unexpected problem goes through one logging helper.
 */
package ages;

import constraints.AnnotationConstraintProvider;
import constraints.ConstraintVerifier;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import lib.TypeFinder;

import oms3.annotations.Description;
import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Role;
import oms3.io.CSProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AgES {
    private static final Logger logger = LoggerFactory.getLogger(AgES.class.getName());

    static {
        try {
            AgESModel.prepareLogging();
        } catch (Exception ex) {
            logUnexpected(ex);
        }
    }

    /**
     * Logs at error level in one of three forms: no throwable, a throwable without a message
     * (stack trace only), or the message after a newline plus the stack trace. SLF4J treats the
     * trailing throwable argument as the exception, not as a placeholder value.
     */
    private static void logUnexpected(Throwable t) {
        if (t == null) {
            logger.error("Unexpected problem encountered");
        } else {
            String message = t.getMessage();
            if (message == null) {
                logger.error("Unexpected problem encountered", t);
            } else {
                logger.error("Unexpected problem encountered:\n{}", message, t);
            }
        }
    }

    @Description("Parameter files.")
    @Role("Parameter Input ")
    @In
    public CSProperties params;

    /**
     * Each output file below is required. createParameters calls toPath on every one, so a null
     * field throws NullPointerException, which execute logs and turns into exit code 2.
     */
    @Role("Parameter Output ")
    @In
    public File outFile_hru;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_crop;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_layer;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_n_mb;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_n_pool;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_sediment;

    @Role("Parameter Output ")
    @In
    public File outFile_hru_crop_upgm;

    @Role("Parameter Output ")
    @In
    public File outFile_reach;

    @Role("Parameter Output ")
    @In
    public File outFile_catch;

    @Role("Parameter Output ")
    @In
    public File outFile_catch_crop;

    @Role("Parameter Output ")
    @In
    public File outFile_catch_n_mb;

    @Role("Parameter Output ")
    @In
    public File outFile_catch_n_pool;

    @Role("Parameter Output ")
    @In
    public File outFile_catch_sediment;

    @Role("Parameter Output ")
    @In
    public File outFile_catch_crop_upgm;

    @Role("Parameter Output ")
    @In
    public File outFile_outlet;

    /**
     * The model is constructed only from parameters that passed verification; a false from either
     * step becomes exit code 1 in execute.
     */
    private boolean executeImpl() {
        AgESParameters parameters = createParameters();
        if (!verifyParameters(parameters)) {
            return false;
        }
        AgESModel model = new AgESModel(parameters);
        return model.execute();
    }

    @Execute
    public void execute() throws Exception {
        try {
            if (!executeImpl()) {
                // System.exit ends the whole JVM, not just this component, so nothing runs after a
                // failed model run.
                System.exit(1);
            }
        } catch (Exception ex) {
            logUnexpected(ex);
            System.exit(2);
        }
    }

    private AgESParameters createParameters() {
        AgESParameters.Builder builder = new AgESParameters.Builder();
        Map<String, Object> parameterMap = generateParameterMap();
        Map<String, Class<?>> typeMap = generateTypeMap();
        AgESParameters parameters = builder.parameters(parameterMap, typeMap).
                outFile_hru(outFile_hru.toPath()).
                outFile_hru_crop(outFile_hru_crop.toPath()).
                outFile_hru_layer(outFile_hru_layer.toPath()).
                outFile_hru_n_mb(outFile_hru_n_mb.toPath()).
                outFile_hru_n_pool(outFile_hru_n_pool.toPath()).
                outFile_hru_sediment(outFile_hru_sediment.toPath()).
                outFile_hru_crop_upgm(outFile_hru_crop_upgm.toPath()).
                outFile_reach(outFile_reach.toPath()).
                outFile_catch(outFile_catch.toPath()).
                outFile_catch_crop(outFile_catch_crop.toPath()).
                outFile_catch_n_mb(outFile_catch_n_mb.toPath()).
                outFile_catch_n_pool(outFile_catch_n_pool.toPath()).
                outFile_catch_sediment(outFile_catch_sediment.toPath()).
                outFile_catch_crop_upgm(outFile_catch_crop_upgm.toPath()).
                outFile_outlet(outFile_outlet.toPath()).
                build();
        return parameters;
    }

    private Map<String, Object> generateParameterMap() {
        // The copy lets keys be removed without changing params itself; the three removed keys
        // never reach the builder.
        Map<String, Object> parameterMap = new HashMap<>(params);
        parameterMap.remove("params");
        parameterMap.remove("fmt_date");
        parameterMap.remove("fmt_double");
        return parameterMap;
    }

    private Map<String, Class<?>> generateTypeMap() {
        Map<String, Class<?>> typeMap = new HashMap<>();
        // Iterates params rather than the filtered map, so the removed keys still get a type entry
        // if they carry info. Keys without info, or whose type name TypeFinder maps to null, are
        // left out, so typeMap can hold fewer names than the parameter map.
        for (String parameterName : params.keySet()) {
            Map<String, String> parameterInfo = params.getInfo(parameterName);
            if (parameterInfo == null) {
                continue;
            }
            String typeName = parameterInfo.get("type");
            Class<?> type = TypeFinder.findType(typeName);
            if (type != null) {
                typeMap.put(parameterName, type);
            }
        }
        return typeMap;
    }

    private boolean verifyParameters(AgESParameters parameters) {
        try {
            // Any exception from the check is logged and reported as a failed verification, which
            // gives exit code 1 rather than 2.
            return ConstraintVerifier.verify(
                    parameters,
                    new AnnotationConstraintProvider(AgESParameters.class),
                    logger
            );
        } catch (Exception ex) {
            logUnexpected(ex);
            return false;
        }
    }
}
