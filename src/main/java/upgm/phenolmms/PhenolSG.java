/*
 * Advances one plant through its growth stages, one call per time step. Each stage is handed to
 * water_stress and saveStageDate. A stage counts as reached once element 0 of its array in
 * plant.UpgmPars is no longer 999. From tillering through anthesis start, an else-if chain handles
 * only the first unreached stage, and some transitions reset the leaf, stem and reproductive
 * partition coefficients. After that, half bloom and full bloom run in turn while anthesis end and
 * maturity advance side by side from a shared carry-over. One-time setup of controls runs on the
 * first call.
 */
package upgm.phenolmms;

import java.text.DecimalFormat;
import java.util.LinkedHashMap;

import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

public class PhenolSG
{
  public static void phenolsg(UPGMModelControls controls, UPGMPlant plant)
  {
  	// first7 starts false, so this block runs once and fills in the output settings in controls
  	// before any stage is checked.
  	if (!plant.UpgmPars.first7) {
  		plant.UpgmPars.aepa = 250.0;
      // Maps printed stage names to the stage ids passed to water_stress and saveStageDate below.
      // LinkedHashMap keeps insertion order, so names print in this order rather than in id order.
      controls.phenolPrintOut = new LinkedHashMap<String, Integer>() {{
        put("first tiller", 1);
        put("growing point differentiation", 4);
        put("internode elongation begins", 2);
        put("jointing", 3);
        put("end of leaf growth", 5);
        put("anthesis starts", 6);
        put("half bloom", 7);
        put("full bloom", 8);
        put("anthesis ends", 11);
        put("physiological maturity (r6)", 9);
        put("harvest ready", 10);
      }};
      // phyllochron is taken at the end of leaf growth stage
      controls.pchronStage = 5;
      // Evaluated when called, with current values. It keeps rows whose second value is positive
      // and below dgdde[5] divided by the phyllochron. For example, dgdde[5] = 900 and pchron = 90
      // admit values strictly between 0 and 10.
      controls.lnoutFilter = (lnout) -> 
        (lnout[1] < plant.UpgmPars.dgdde[controls.pchronStage] / plant.crop.pchron && lnout[1] > 0);
      // Gives two one-decimal numbers joined by a comma. For example, endlgs[0] = 150 and a ratio
      // of 9.96 produce "150.0,10.0".
      controls.lastLeafStage = () -> {
        DecimalFormat oneDec = new DecimalFormat("0.0");
        return oneDec.format(plant.UpgmPars.endlgs[0]) + "," + 
          oneDec.format(plant.UpgmPars.dgdde[controls.pchronStage] / plant.crop.pchron);
      };

  		plant.UpgmPars.first7   = true;  // first time through
      plant.UpgmPars.useUPGMPartitioning = true;
  		// All three coefficients stay 0.0 until emergence is recorded or a stage transition below
  		// sets them.
  		plant.UpgmPars.leafPartitionCoeff   = 0.0;
  		plant.UpgmPars.stemPartitionCoeff   = 0.0;
  		plant.UpgmPars.reproPartitionCoeff  = 0.0;
  	}
  	// The chain below can overwrite gddCarryOver. The anthesis-end and maturity steps need the
  	// value as it was on entry.
  	double origCarryOver = plant.UpgmPars.gddCarryOver;   // save the carry over
  	
  	// From emergence until growing point differentiation, all growth goes to leaves. This is
  	// re-applied on every call in that window.
  	if (plant.UpgmPars.ems[0] != 999) {
  		if (plant.UpgmPars.gpds[0] == 999) {
   			plant.UpgmPars.leafPartitionCoeff   = 1.0;
  			plant.UpgmPars.stemPartitionCoeff  = 0.0;
  			plant.UpgmPars.reproPartitionCoeff   = 0.0;
  		}
  	}
  	
  	// Becomes true only on a half-bloom call. That is the only case in which the entry carry-over
  	// reaches the anthesis-end and maturity steps.
  	boolean allowCarryOver = false;
  	
  	// Only the first stage whose array still holds 999 is processed, so these six stages are
  	// reached on separate calls.
  	if (plant.UpgmPars.tis[0] == 999) {
  		// first tiller
  		PhenolGlobal.water_stress(controls, plant, 1, 1);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.tis, 1);
  	}
  	else if (plant.UpgmPars.gpds[0] == 999) {
  		PhenolGlobal.water_stress(controls, plant, 4, 4);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.gpds, 4);
  	}
  	else if (plant.UpgmPars.ies[0] == 999) {
  		PhenolGlobal.water_stress(controls, plant, 2, 2);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.ies, 2);
  		// If element 0 leaves 999 right after saveStageDate, the stage was reached on this call,
  		// so the partition shift happens only once.
  		if (plant.UpgmPars.ies[0] != 999) {
  			plant.UpgmPars.leafPartitionCoeff   = 0.5;
  			plant.UpgmPars.stemPartitionCoeff  = 0.45;
  			plant.UpgmPars.reproPartitionCoeff   = 0.05;
  		}
  	} 
  	else if (plant.UpgmPars.joints[0] == 999) {
  		PhenolGlobal.water_stress(controls, plant, 3, 3);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.joints, 3);
  	}
 		else if (plant.UpgmPars.endlgs[0] == 999) {
  		PhenolGlobal.water_stress(controls, plant, 5, 5);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.endlgs, 5);
  		if (plant.UpgmPars.endlgs[0] != 999) {  // just finished the leaves
  			plant.UpgmPars.leafPartitionCoeff   = 0.0;  
  			plant.UpgmPars.stemPartitionCoeff  = 0.9;  
  			plant.UpgmPars.reproPartitionCoeff   = 0.1;
  		}
  	}
   	else if (plant.UpgmPars.antss[0] == 999) {
  		PhenolGlobal.water_stress(controls, plant, 6, 6);
  		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.antss, 6);
  		// At anthesis start the split flips to 0.9 reproductive and 0.1 stem.
  		if (plant.UpgmPars.antss[0] != 999) {
    		plant.UpgmPars.leafPartitionCoeff   = 0.0;  
    		plant.UpgmPars.stemPartitionCoeff  = 0.1;  
    		plant.UpgmPars.reproPartitionCoeff   = 0.9;
  		}
  	}
  	else if (plant.UpgmPars.antes[0] != 999 && plant.UpgmPars.mats[0] != 999) {
  		// Phenolgy complete
  		if (plant.UpgmPars.hrs[0] == 999) {  
  			// Harvest readiness is only checked after both anthesis end and maturity are recorded.
  			PhenolGlobal.water_stress(controls, plant, 10, 10);
  			PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.hrs, 10);
  		}
  	}
		else {
    	//  still need to accomplish at least one thing
			double halfCarryOver = 0.0;
    	if (plant.UpgmPars.halfbs[0] == 999) {
    		allowCarryOver = true;
    		PhenolGlobal.water_stress(controls, plant, 7, 7);
    		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.halfbs, 7);
    		// Keeps the carry-over left by the half-bloom step. It becomes the final value if
    		// anthesis end and maturity are not both done afterwards.
    		halfCarryOver = plant.UpgmPars.gddCarryOver;
    		if (plant.UpgmPars.halfbs[0] != 999) {
      		plant.UpgmPars.leafPartitionCoeff   = 0.0;
      		plant.UpgmPars.stemPartitionCoeff  = 0.0;
      		plant.UpgmPars.reproPartitionCoeff   = 1.0; 
    		}
    	}
    	else if (plant.UpgmPars.fullbs[0] == 999) {
    		PhenolGlobal.water_stress(controls, plant, 8, 8);
    		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.fullbs, 8);
    	}
    	
    	// On a full-bloom call, or once both bloom stages are past, the anthesis-end and maturity
    	// steps start from 0.
    	double carryOver = allowCarryOver ? origCarryOver : 0.0;
    	
    	double antesCarryOver = 0.0;
    	if (plant.UpgmPars.antes[0] == 999) {
    		// Anthesis end and maturity each start from the same carryOver rather than from each
    		// other's leftover, so they advance in parallel.
    		plant.UpgmPars.gddCarryOver = carryOver;
    		// Unlike the other stages, anthesis end goes through phaseCalculation with aepa, which
    		// setup fixes at 250.
    		PhenolGlobal.phaseCalculation(plant, 11, plant.UpgmPars.aepa);
    		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.antes, 11);
    		antesCarryOver = plant.UpgmPars.gddCarryOver;
    	}    
    	double matsCarryOver = 0.0;
    	if (plant.UpgmPars.mats[0] == 999) {
    		plant.UpgmPars.gddCarryOver = carryOver;
    		PhenolGlobal.water_stress(controls, plant, 9, 9);
    		PhenolGlobal.saveStageDate(controls, plant, plant.UpgmPars.mats, 9);
    		matsCarryOver = plant.UpgmPars.gddCarryOver;
    	}    
    	if (plant.UpgmPars.antes[0] != 999 && plant.UpgmPars.mats[0] != 999) {
    		// Once both stages are done, their two leftovers are merged by computeCarryOver into
    		// the value kept for later calls.
    		plant.UpgmPars.gddCarryOver = PhenolGlobal.computeCarryOver(antesCarryOver, matsCarryOver);
    	}
    	else {
    		if (allowCarryOver) {
    			plant.UpgmPars.gddCarryOver = halfCarryOver;
    		}
    		else {
    			plant.UpgmPars.gddCarryOver = 0.0;
    		}
    	}
		}
  	//        *** Check for all done ***
		if (plant.UpgmPars.hrs[0] != 999) { //  id 10 = HARVEST RIPENESS
		  // hrs keeps its non-999 value once set, so endphenol stays true on every later call.
		  plant.UpgmPars.endphenol = true;
		}
  }
}
