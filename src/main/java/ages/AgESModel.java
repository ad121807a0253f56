/*
 * Runs a day-by-day crop and water simulation over a set of HRUs and writes each day's values to
 * CSV outputs. execute must call readInputs before openOutputs and the day loop, because runDay
 * needs the tables, the HRU areas and the series data. Within a day, each HRU is handled in a
 * fixed order. Its series contexts are read first. Management may then plant or harvest.
 * Irrigation is summed into the HRU context, and the plant grows. After that, HRU contexts are
 * weighted by area into catchment rows, and the reaches feed the outlet aggregation. Each Hru
 * keeps its plant, controls and planting date from day to day, so one season spans many runDay
 * calls.
 */
package ages;

import static java.time.temporal.ChronoUnit.DAYS;

import crop.Crop;

import gov.usda.jcf.core.Context;

import hydrology.SeriesHydrology;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.logging.LogManager;
import java.util.stream.Collectors;

import management.ActualDateIrrigation;
import management.DepletionLevelIrrigation;
import management.Fertilizer;
import management.FertilizerOperation;
import management.FixedCropDateIrrigation;
import management.FixedIntervalIrrigation;
import management.HarvestOperation;
import management.Irrigation;
import management.Irrigations;
import management.ManagementOperation;
import management.ManagementOperations;
import management.PlantOperation;
import management.Tillage;
import management.TillageOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import upgm.phenolmms.PhenolSG;
import upgm.plant.PlantUPGMPars;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

import weighting.CatchmentWeighting;
import weighting.OutletAggregator;

/**
 * The model. It reads the input tables, then, for each day from startTime to endTime, steps every
 * HRU (its management operations, its irrigations and its plant), weights the HRUs into the
 * catchment, aggregates the reaches and the outlet, and writes the day's rows to the 15 outputs.
 * The hydrology and the weather come from the series file.
 */
public class AgESModel {
    /**
     * Receives the bad-row errors from execute and the season summaries logged at harvest.
     */
    private static final Logger logger = LoggerFactory.getLogger(AgESModel.class.getName());

    /**
     * The text in the HRU table's irrigation column that means the HRU has no irrigation.
     */
    private static final String NOTHING = "-";
    /**
     * Kinds read from the series for each HRU every day. Each one is also the key of an output
     * opened in openOutputs, so a kind added here needs an output of the same name.
     */
    private static final List<String> SERIES_HRU_KINDS =
            List.of("hru", "hru_layer", "hru_n_mb", "hru_n_pool", "hru_sediment");
    /**
     * Each is weighted from the HRU kind of the same name with "hru" in place of "catch".
     */
    private static final List<String> CATCHMENT_KINDS =
            List.of("catch", "catch_crop", "catch_n_mb", "catch_n_pool", "catch_sediment", "catch_crop_upgm");
    /**
     * Read in place of the parameters of a missing plant. This gives hru_crop_upgm rows of an HRU
     * without a plant the same four keys as rows with one, so they fit the header written from the
     * first row. growPlant only reads it and never steps it.
     */
    private static final PlantUPGMPars NO_PLANT = new PlantUPGMPars();

    private final AgESParameters parameters;
    /**
     * Outputs keyed by kind, in the order openOutputs puts them. runDay looks each one up by that
     * kind, and execute closes them all at the end.
     */
    private final Map<String, Output> outputs = new LinkedHashMap<>();
    private final OutletAggregator outletAggregator = new OutletAggregator();
    private final CatchmentWeighting catchmentWeighting = new CatchmentWeighting();
    private SeriesHydrology hydrology;
    private List<ManagementOperation> operations;
    private List<Irrigation> irrigations;
    private List<Hru> hrus;
    /**
     * HRU areas in the order of hrus, so the i-th area belongs to the i-th context in each list
     * that runDay passes to the weighting.
     */
    private final List<Double> areas = new ArrayList<>();
    /**
     * Sum of all HRU areas in m2, added to every outlet context as basinArea.
     */
    private double basinArea;

    /**
     * Sends the log to the console, one message a line with its level.
     */
    static void prepareLogging() throws Exception {
        // SimpleFormatter argument 4 is the level, 5 the message and 6 any thrown exception's
        // trace. Each record therefore prints as its level, a space and the message.
        String configuration = "handlers=java.util.logging.ConsoleHandler\n"
                + "java.util.logging.SimpleFormatter.format=%4$s %5$s%6$s%n\n";
        // readConfiguration resets the whole JUL configuration, so handlers or levels set before
        // this call are dropped.
        LogManager.getLogManager().readConfiguration(
                new ByteArrayInputStream(configuration.getBytes(StandardCharsets.UTF_8)));
    }

    public AgESModel(AgESParameters parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns false, with the error logged, when an input row is bad. Failures to read or write a
     * file are thrown as UncheckedIOException.
     */
    public boolean execute() {
        try {
            readInputs();
            openOutputs();
            // Both ends are inclusive: a run from 2021-01-01 to 2021-01-03 calls runDay three
            // times. With startTime after endTime, no day runs and the output files stay empty,
            // without even a header.
            for (LocalDate date = parameters.startTime; !date.isAfter(parameters.endTime); date = date.plusDays(1)) {
                runDay(date);
            }
            return true;
        } catch (IllegalArgumentException ex) {
            logger.error(ex.getMessage());
            return false;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        } finally {
            // Runs on every exit, so writers opened before a failure are flushed and closed, and
            // the rows of days already run stay in the files.
            outputs.values().forEach(output -> output.writer.close());
        }
    }

    private void readInputs() throws IOException {
        // Column 0 of each table is never read. A duplicate crop id makes toMap throw
        // IllegalStateException, which execute does not turn into false; the same holds for
        // tillage and fertilizer ids.
        Map<Integer, Crop> crops = readTable(parameters.cropFile, AgESModel::createCrop).stream()
                .collect(Collectors.toMap(crop -> crop.id, crop -> crop));
        Map<Integer, Tillage> tillages = readTable(parameters.tillageFile,
                values -> new Tillage(Integer.parseInt(values[1]), values[2])).stream()
                .collect(Collectors.toMap(Tillage::getId, tillage -> tillage));
        Map<Integer, Fertilizer> fertilizers = readTable(parameters.fertilizerFile,
                values -> new Fertilizer(Integer.parseInt(values[1]), values[2])).stream()
                .collect(Collectors.toMap(Fertilizer::getId, fertilizer -> fertilizer));
        // Built after the three lookup maps because each management row refers to crop, tillage
        // and fertilizer ids through them.
        operations = readTable(parameters.managementFile,
                values -> ManagementOperations.create(values, crops, tillages, fertilizers));
        irrigations = readTable(parameters.irrigationFile, Irrigations::create);
        hrus = readTable(parameters.hruFile, Hru::new);
        // Accumulates into fields, so areas lines up with hrus only when readInputs runs once per
        // model.
        for (Hru hru : hrus) {
            areas.add(hru.area);
            basinArea += hru.area;
        }
        // The series file supplies every hydrology and weather context that runDay reads.
        hydrology = new SeriesHydrology(parameters.seriesFile);
    }

    /**
     * Reads a CSV table with a header line, one row a line. A bad row is rethrown as
     * IllegalArgumentException naming the file and line.
     */
    private static <T> List<T> readTable(Path file, Function<String[], T> reader) throws IOException {
        // Reads the whole file into memory as UTF-8.
        List<String> lines = Files.readAllLines(file);
        List<T> rows = new ArrayList<>();
        // Starts at 1 to skip the header line; blank lines are skipped without error.
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).isBlank()) {
                continue;
            }
            try {
                // Trims the line and splits on commas, dropping the spaces around them. The -1
                // limit keeps trailing empty fields: "1, 2 ,3," gives ["1", "2", "3", ""], so an
                // empty last value reaches the reader instead of vanishing.
                rows.add(reader.apply(lines.get(i).trim().split("\\s*,\\s*", -1)));
            } catch (RuntimeException ex) {
                throw new IllegalArgumentException(file + " line " + (i + 1) + ": " + ex.getMessage(), ex);
            }
        }
        return rows;
    }

    /**
     * Columns: 1 ID, 2 name, 3 base temperature, 4 phyllochron, 5 GDD to emergence, then for each
     * stage id from 1 to 10 its GDD without and under full water stress.
     */
    private static Crop createCrop(String[] values) {
        // Sized 11 so that stage ids index the arrays directly.
        double[] gddNoStress = new double[11];
        double[] gddFullStress = new double[11];
        // Stage s reads columns 4 + 2s and 5 + 2s. Stage 1 uses columns 6 and 7 and stage 10 uses
        // columns 24 and 25, so a row needs 26 columns, numbered 0 to 25.
        for (int stage = 1; stage <= 10; stage++) {
            gddNoStress[stage] = Double.parseDouble(values[4 + 2 * stage]);
            gddFullStress[stage] = Double.parseDouble(values[5 + 2 * stage]);
        }
        // Column 4, the phyllochron, becomes pchron.
        return new Crop(
                Integer.parseInt(values[1]),
                values[2],
                Double.parseDouble(values[3]),
                Double.parseDouble(values[4]),
                Double.parseDouble(values[5]),
                gddNoStress,
                gddFullStress
        );
    }

    /**
     * Each key names an output that runDay writes by kind. None of these paths is Required, so an
     * unset one is found only here, when opening it fails.
     */
    private void openOutputs() throws IOException {
        outputs.put("hru", new Output(parameters.outFile_hru));
        outputs.put("hru_crop", new Output(parameters.outFile_hru_crop));
        outputs.put("hru_layer", new Output(parameters.outFile_hru_layer));
        outputs.put("hru_n_mb", new Output(parameters.outFile_hru_n_mb));
        outputs.put("hru_n_pool", new Output(parameters.outFile_hru_n_pool));
        outputs.put("hru_sediment", new Output(parameters.outFile_hru_sediment));
        outputs.put("hru_crop_upgm", new Output(parameters.outFile_hru_crop_upgm));
        outputs.put("reach", new Output(parameters.outFile_reach));
        outputs.put("catch", new Output(parameters.outFile_catch));
        outputs.put("catch_crop", new Output(parameters.outFile_catch_crop));
        outputs.put("catch_n_mb", new Output(parameters.outFile_catch_n_mb));
        outputs.put("catch_n_pool", new Output(parameters.outFile_catch_n_pool));
        outputs.put("catch_sediment", new Output(parameters.outFile_catch_sediment));
        outputs.put("catch_crop_upgm", new Output(parameters.outFile_catch_crop_upgm));
        outputs.put("outlet", new Output(parameters.outFile_outlet));
    }

    private void runDay(LocalDate date) {
        // For each kind, this holds the contexts of all HRUs in the order of hrus. The weighting
        // pairs them by index with areas.
        Map<String, List<Context>> hruContexts = new LinkedHashMap<>();
        for (Hru hru : hrus) {
            String id = String.valueOf(hru.id);
            Map<String, Context> contexts = new LinkedHashMap<>();
            for (String kind : SERIES_HRU_KINDS) {
                contexts.put(kind, hydrology.context(date, kind, id));
            }
            // Management runs first so that a crop planted today is already on the HRU when
            // irrigation checks its crop and when the plant grows.
            contexts.put("hru_crop", manage(hru, date));
            // Adds the irrigation column to the hru context before that context is written, so the
            // header written on the first day includes it.
            irrigate(hru, date, contexts.get("hru"));
            contexts.put("hru_crop_upgm", growPlant(hru, date, contexts.get("hru")));
            // Entries keep insertion order: the five series kinds, then hru_crop, then
            // hru_crop_upgm. Each key is also an output name.
            for (Map.Entry<String, Context> entry : contexts.entrySet()) {
                outputs.get(entry.getKey()).write(date, id, entry.getValue());
                hruContexts.computeIfAbsent(entry.getKey(), kind -> new ArrayList<>()).add(entry.getValue());
            }
        }
        for (String kind : CATCHMENT_KINDS) {
            Context catchment = new Context();
            // Maps each catchment kind to its HRU kind, for example catch_crop_upgm to
            // hru_crop_upgm. It then weights those HRU contexts by area into a fresh context.
            catchmentWeighting.weight(hruContexts.get(kind.replace("catch", "hru")), areas, catchment);
            // Every catchment row uses the id "catchment".
            outputs.get(kind).write(date, "catchment", catchment);
        }
        // All reach contexts of the day are collected first, so the outlets below can aggregate
        // over all of them.
        List<Context> reaches = new ArrayList<>();
        for (String id : hydrology.ids("reach")) {
            Context reach = hydrology.context(date, "reach", id);
            outputs.get("reach").write(date, id, reach);
            reaches.add(reach);
        }
        for (String id : hydrology.ids("outlet")) {
            Context outlet = hydrology.context(date, "outlet", id);
            // Put into the outlet context before aggregation so it is there when the aggregator
            // runs.
            outlet.put("basinArea", basinArea);
            Context aggregate = new Context();
            outletAggregator.aggregate(reaches, outlet, aggregate);
            outputs.get("outlet").write(date, id, aggregate);
        }
    }

    /**
     * Runs the HRU's operations of the day and returns its hru_crop context: the day's tillage and
     * fertilizer ids, fertilizer amount, harvest type and fraction, 0 where none.
     */
    private Context manage(Hru hru, LocalDate date) {
        Context crop = new Context();
        // Every key starts at 0 so the row has the same columns every day, matching the header
        // written on the first day. If two operations of one kind fall on the same day, the later
        // one in the table wins.
        for (String key : List.of("tillage", "fertilizer", "fertilizerAmount", "harvestType", "harvestFraction")) {
            crop.put(key, 0);
        }
        crop.putProperty("fertilizerAmount", "units", "kg/ha");
        for (ManagementOperation operation : operations) {
            // Matches only the HRU's management id and the month-day, so operations repeat every
            // year of the run. An operation dated 02-29 runs only in leap years.
            if (operation.getManagementId() != hru.managementId || !operation.getDate().equals(MonthDay.from(date))) {
                continue;
            }
            if (operation instanceof PlantOperation) {
                // Planting starts a new plant and new controls, replacing any plant still on the
                // HRU without a season summary. plantingDate is the base for days after planting.
                hru.plant = new UPGMPlant(operation.getCrop());
                hru.controls = new UPGMModelControls();
                hru.plantingDate = date;
            } else if (operation instanceof HarvestOperation harvest) {
                crop.put("harvestType", harvest.getHarvestType());
                crop.put("harvestFraction", harvest.getHarvestFraction());
                // The summary needs the plant, so it is logged before the plant is cleared.
                // Controls and plantingDate are kept, so irrigate still sets the irrigation
                // amount, while growPlant does nothing until the next planting.
                if (hru.plant != null) {
                    logSeasonSummary(hru);
                    hru.plant = null;
                }
            } else if (operation instanceof TillageOperation tillage) {
                crop.put("tillage", tillage.getTillage().getId());
            } else if (operation instanceof FertilizerOperation fertilizer) {
                crop.put("fertilizer", fertilizer.getFertilizer().getId());
                crop.put("fertilizerAmount", fertilizer.getAmount());
            }
        }
        return crop;
    }

    private void irrigate(Hru hru, LocalDate date, Context hruContext) {
        // All irrigation rows with the HRU's id are summed: two rows each due with 25 mm on the
        // same day give 50.
        double amount = 0;
        for (Irrigation irrigation : irrigations) {
            // An HRU with "-" in the table has a null id, so the null check comes before the
            // comparison.
            if (hru.irrigationId != null && irrigation.getIrrigationId() == hru.irrigationId) {
                amount += dueAmount(irrigation, hru.plant, date, hruContext);
            }
        }
        hruContext.put("irrigation", amount);
        hruContext.putProperty("irrigation", "units", "mm");
        // Controls exist only from the HRU's first planting on.
        if (hru.controls != null) {
            hru.controls.irrigationAmount = amount;
        }
    }

    /**
     * The depth [mm] that the irrigation gives on that date, 0 when it is not due. A depletion
     * level irrigation refills from the HRU's depletion to the refill level, at most its depth.
     */
    static double dueAmount(Irrigation irrigation, UPGMPlant plant, LocalDate date, Context hruContext) {
        // The yearly types compare month-days; ACTUAL_DATE compares the full date, including the
        // year.
        MonthDay today = MonthDay.from(date);
        boolean due;
        switch (irrigation.getType()) {
            case ACTUAL_DATE:
                due = ((ActualDateIrrigation) irrigation).getDate().equals(date);
                break;
            case FIXED_DATE_CROP:
                FixedCropDateIrrigation fixedDate = (FixedCropDateIrrigation) irrigation;
                // Due only while a plant of the row's crop id is on the HRU.
                due = plant != null && plant.crop.id == fixedDate.getCropId() && fixedDate.getDate().equals(today);
                break;
            case FIXED_INTERVAL:
                FixedIntervalIrrigation interval = (FixedIntervalIrrigation) irrigation;
                // within compares month-days inside one calendar year, so a window whose start is
                // after its end contains no day. Days are counted from the start in the date's
                // year. With start 05-01 and interval 7, 05-08 and 05-15 are due (7 and 14 days),
                // but 05-16 is not.
                due = within(today, interval.getStart(), interval.getEnd())
                        && DAYS.between(interval.getStart().atYear(date.getYear()), date) % interval.getInterval() == 0;
                break;
            default:
                // Every type not handled above is cast to DepletionLevelIrrigation.
                DepletionLevelIrrigation depletion = (DepletionLevelIrrigation) irrigation;
                double level = hruContext.getDouble("depletion");
                if (within(today, depletion.getStart(), depletion.getEnd())
                        && level >= depletion.getDepletionTriggerLevel()) {
                    // Example: depletion 60, trigger 50, refill 20 and depth 30 give min(60 - 20,
                    // 30) = 30. A depletion of 45 is below the trigger, so the amount is 0.
                    return Math.min(level - depletion.getDepletionRefillLevel(), irrigation.getDepth());
                }
                due = false;
        }
        return due ? irrigation.getDepth() : 0;
    }

    private static boolean within(MonthDay day, MonthDay start, MonthDay end) {
        return !day.isBefore(start) && !day.isAfter(end);
    }

    /**
     * The plant step: the day's date, weather and water stress into the controls, the day's GDD,
     * emergence, then the leaf number and the phenology. Returns the hru_crop_upgm context.
     */
    private Context growPlant(Hru hru, LocalDate date, Context hruContext) {
        UPGMPlant plant = hru.plant;
        if (plant != null) {
            UPGMModelControls controls = hru.controls;
            PlantUPGMPars pars = plant.UpgmPars;
            // Controls are refreshed with the date and weather before PhenolSG.phenolsg runs on
            // them below.
            controls.year = date.getYear();
            controls.month = date.getMonthValue();
            controls.day = date.getDayOfMonth();
            controls.dayOfYear = date.getDayOfYear();
            controls.cli.tmin = hruContext.getDouble("tmin");
            controls.cli.tmax = hruContext.getDouble("tmax");
            controls.fwsf = hruContext.getDouble("waterStress");
            // Daily GDD is the mean of tmin and tmax less the base temperature, never negative.
            // With base 10, tmin 8 and tmax 20 give 14 - 10 = 4, while tmin 2 and tmax 10 give -4,
            // so 0.
            pars.gddday = Math.max(0, (controls.cli.tmin + controls.cli.tmax) / 2 - plant.crop.baseTemperature);
            // Days since planting, 0 on the planting day.
            pars.dap = (int) DAYS.between(hru.plantingDate, date);
            pars.gdds += pars.gddday;
            // An ems[0] of 999 is read as not yet emerged. Emergence is the first day the summed
            // GDD reaches gddEmergence: with gddEmergence 100, a sum of 96 plus 6 emerges that
            // day. ems then holds day of year, day, month and year, and leaf counting starts the
            // next day.
            if (pars.ems[0] == 999) {
                if (pars.gdds >= plant.crop.gddEmergence) {
                    pars.ems = new int[] {controls.dayOfYear, controls.day, controls.month, controls.year};
                    pars.dae = 0;
                }
            } else {
                pars.dae++;
                pars.gdde += pars.gddday;
                // Leaf number is the GDD since emergence divided by the phyllochron: 150 / 75
                // gives 2.0 leaves.
                pars.todayln = pars.gdde / plant.crop.pchron;
                // Adds one row per day after emergence, holding day of year then leaf number.
                // lncntr is the count of filled rows and the index of the next one.
                pars.lnarray[pars.lncntr][0] = controls.dayOfYear;
                pars.lnarray[pars.lncntr][1] = pars.todayln;
                pars.lncntr++;
                PhenolSG.phenolsg(controls, plant);
            }
        }
        PlantUPGMPars pars = plant == null ? NO_PLANT : plant.UpgmPars;
        Context upgm = new Context();
        upgm.put("leafNumber", pars.todayln);
        upgm.put("leafPartitionCoeff", pars.leafPartitionCoeff);
        upgm.put("stemPartitionCoeff", pars.stemPartitionCoeff);
        upgm.put("reproPartitionCoeff", pars.reproPartitionCoeff);
        return upgm;
    }

    /**
     * Logs the stage dates in the order of phenolPrintOut, the leaf rows that lnoutFilter keeps and
     * the last leaf stage.
     */
    private static void logSeasonSummary(Hru hru) {
        UPGMModelControls controls = hru.controls;
        PlantUPGMPars pars = hru.plant.UpgmPars;
        logger.info("Season summary of HRU {}, {}:", hru.id, hru.plant.crop.name);
        // A null phenolPrintOut is read as a crop that never emerged, and the rest of the summary
        // is skipped.
        if (controls.phenolPrintOut == null) {
            logger.info("  the crop did not emerge");
            return;
        }
        controls.phenolPrintOut.forEach((name, stage) -> {
            int[] day = pars.stages[stage];
            // A stage row has the same layout as ems: {172, 21, 6, 2021} prints as 2021-06-21 (day
            // 172). A 999 in the first slot means the stage was not reached.
            logger.info("  {}: {}", name, day[0] == 999 ? "not reached"
                    : String.format("%d-%02d-%02d (day %d)", day[3], day[2], day[1], day[0]));
        });
        StringBuilder leaves = new StringBuilder("  leaf numbers (day of year: leaf):");
        for (int i = 0; i < pars.lncntr; i++) {
            // lnoutFilter decides which daily rows enter the summary.
            if (controls.lnoutFilter.test(pars.lnarray[i])) {
                leaves.append(String.format(" %.0f: %.2f", pars.lnarray[i][0], pars.lnarray[i][1]));
            }
        }
        logger.info(leaves.toString());
        logger.info("  last leaf stage (day of year, leaf number): {}", controls.lastLeafStage.get());
    }

    /**
     * A row of the HRU table, columns: 1 ID, 2 area [m2], 3 management ID, 4 irrigation ID or "-";
     * with the plant that grows on it.
     */
    private static class Hru {
        final int id;
        final double area;
        final int managementId;
        final Integer irrigationId;
        /**
         * Null before the first planting and after each harvest; growPlant steps the plant only
         * while it is set.
         */
        UPGMPlant plant;
        /**
         * Created at each planting and kept after harvest.
         */
        UPGMModelControls controls;
        LocalDate plantingDate;

        Hru(String[] values) {
            id = Integer.parseInt(values[1]);
            area = Double.parseDouble(values[2]);
            managementId = Integer.parseInt(values[3]);
            // The text "-" means no irrigation; any other value must parse as an integer id.
            irrigationId = NOTHING.equals(values[4]) ? null : Integer.valueOf(values[4]);
        }
    }

    /**
     * One output CSV. Its first row also writes the header: date, id and the context's keys, each
     * followed by its units in brackets where it has some.
     */
    private static class Output {
        final PrintWriter writer;
        /**
         * The header comes from the keys of the first context written. Every later context for
         * this output needs the same keys in the same order, or its values fall under the wrong
         * columns.
         */
        boolean headerWritten;

        Output(Path file) throws IOException {
            // Creates the file or truncates an existing one, writing UTF-8 through a buffer that
            // close flushes.
            writer = new PrintWriter(Files.newBufferedWriter(file));
        }

        void write(LocalDate date, String id, Context context) {
            if (!headerWritten) {
                StringBuilder header = new StringBuilder("date,id");
                for (String key : context.keys()) {
                    String units = context.getProperty(key, "units");
                    header.append(',').append(key).append(units == null ? "" : " [" + units + "]");
                }
                writer.println(header);
                headerWritten = true;
            }
            StringBuilder row = new StringBuilder(date + "," + id);
            for (String key : context.keys()) {
                // Every value is written through getDouble.
                row.append(',').append(context.getDouble(key));
            }
            writer.println(row);
        }
    }
}
