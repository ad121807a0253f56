/*
 * Advances a crop's stages by growing degree-days and keeps all state in the plant's
 * PlantUPGMPars. water_stress blends a stage's two GDD needs by the day's stress and passes the
 * result to phaseCalculation. phaseCalculation adds the day's GDD and marks the stage complete,
 * and saveStageDate then records the completion day once. Each phaseCalculation call uses and
 * replaces gddCarryOver, so a stage's excess reaches only the next call.
 */
package upgm.phenolmms;

import upgm.plant.PlantUPGMPars;
import upgm.simcontrols.UPGMModelControls;
import upgm.simcontrols.UPGMPlant;

/**
 * Stage rules shared by the crops' phenology. Per stage, gddwsf keeps in column 2 the GDD needed
 * today, in column 3 the GDD gathered toward the stage and in column 4 a 1 once it is complete.
 */
public class PhenolGlobal
{
  /**
   * Adds the day's gddday and the incoming gddCarryOver to the GDD gathered toward the stage. Once
   * that reaches gddNeeded the stage is complete and gddCarryOver is the excess; else it is 0.
   */
  public static void phaseCalculation(UPGMPlant plant, int stage, double gddNeeded)
  {
    PlantUPGMPars pars = plant.UpgmPars;
    // phase is the stage's own row, not a copy, so the writes below land in gddwsf.
    double[] phase = pars.gddwsf[stage];
    phase[2] = gddNeeded;
    // Adding the carry-over passes the previous stage's excess on to this one. For example, 90
    // gathered plus 15 today against a need of 100 gives 105, so the stage completes with 5 to
    // carry.
    phase[3] += pars.gddday + pars.gddCarryOver;
    if (phase[3] >= gddNeeded) {
      phase[4] = 1;
      pars.gddCarryOver = phase[3] - gddNeeded;
    }
    else {
      // The incoming carry-over is already in phase[3], so it is cleared here to keep it from
      // being counted twice.
      pars.gddCarryOver = 0.0;
    }
  }

  /**
   * The stage's GDD need moves from the no-stress value of gddwsf[row] toward its full-stress value
   * by the day's water stress fwsf (0 none, 1 full).
   */
  public static void water_stress(UPGMModelControls controls, UPGMPlant plant, int stage, int row)
  {
    double[] need = plant.UpgmPars.gddwsf[row];
    // With a need of 100 unstressed and 70 under full stress, fwsf 0.5 gives 100 + 0.5 × (70 −
    // 100) = 85.
    double gddNeeded = need[0] + controls.fwsf * (need[1] - need[0]);
    phaseCalculation(plant, stage, gddNeeded);
  }

  /**
   * Once the stage is complete and stageDate is still unset, saves today's day of year, day, month
   * and year into stageDate and stages[stage], and the GDD and days since emergence and the days
   * since planting into dgdde, ddae and ddap.
   */
  public static void saveStageDate(UPGMModelControls controls, UPGMPlant plant, int[] stageDate, int stage)
  {
    PlantUPGMPars pars = plant.UpgmPars;
    // 999 marks an unset date and phase[4] is never reset to 0, so only the first day on which the
    // stage is complete is saved.
    if (pars.gddwsf[stage][4] == 1 && stageDate[0] == 999) {
      int[] date = {controls.dayOfYear, controls.day, controls.month, controls.year};
      System.arraycopy(date, 0, stageDate, 0, date.length);
      System.arraycopy(date, 0, pars.stages[stage], 0, date.length);
      pars.dgdde[stage] = pars.gdde;
      pars.ddae[stage] = pars.dae;
      pars.ddap[stage] = pars.dap;
    }
  }

  /**
   * The GDD left after the later of anthesis end and maturity: the smaller of the two leftovers.
   */
  public static double computeCarryOver(double antes, double mats)
  {
    return Math.min(antes, mats);
  }
}
