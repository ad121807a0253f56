package oms3;

import ages.AgES;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import oms3.io.CSProperties;

/**
 * Stand-in for the oms3 runtime, which no registry serves. It does the runtime's part for
 * {@link AgES}: fills its parameters from a parameter file, points each output file field
 * outFile_X at OUTPUT_FOLDER/X.csv, and runs it.
 */
public class Runner {

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("Usage: Runner PARAMETER_FILE OUTPUT_FOLDER");
            System.exit(2);
        }
        Files.createDirectories(Path.of(args[1]));
        AgES component = new AgES();
        component.params = CSProperties.read(Path.of(args[0]));
        for (Field field : AgES.class.getFields()) {
            if (field.getName().startsWith("outFile_")) {
                String kind = field.getName().substring("outFile_".length());
                field.set(component, new File(args[1], kind + ".csv"));
            }
        }
        component.execute();
    }
}
