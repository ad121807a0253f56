/*
 * Plain holder of simulation settings and state: dates, crop and harvest flags, stress and
 * irrigation values, a soils reference, a climate object and phenology output hooks. It has no
 * methods, so any code holding an instance reads and sets the public fields directly.
 */
package upgm.simcontrols;

import java.util.LinkedHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import upgm.soils.UPGMSoils;

public class UPGMModelControls {
    public int startJday, endJday, plantJday, plantDOY, harvJday, julDate, year, month, day, dayOfYear, simDay;
    public boolean upgmflg;
    public boolean growcrop_flg;
    public int am0hrvfl, tday, tmo, tyr;
    public double amalat;
    /**
     * Starts at 1, while the other int fields default to 0.
     */
    public int cook_yield = 1;
    public double water_stress_max = 0.0;
    public int winter_ann_root;
    public int am0cdb;
    public double fwsf, nstrs, irrigationAmount;
    public UPGMSoils upgmSoils;
    /**
     * Only this field is built with the object; upgmSoils, phenolPrintOut, lnoutFilter and
     * lastLeafStage stay null until assigned.
     */
    public UPGMClimate cli = new UPGMClimate();
	public LinkedHashMap<String, Integer> phenolPrintOut;
	public Predicate<double[]> lnoutFilter;
	public Supplier<String> lastLeafStage;
	public int pchronStage;
    
}
