/*
 * Pairs a crop with a fresh phenology state, seeded with that crop's GDD need for each stage.
 */
package upgm.simcontrols;

import crop.Crop;
import upgm.plant.PlantUPGMPars;

/**
 * One growing plant: its crop and its phenology state.
 */
public class UPGMPlant {
  public final Crop crop;
  public final PlantUPGMPars UpgmPars = new PlantUPGMPars();

  /**
   * Takes the crop's GDD needs per stage into gddwsf: column 0 without, column 1 under full water
   * stress.
   */
  public UPGMPlant(Crop crop) {
    this.crop = crop;
    // Stage ids start at 1, so index 0 is never copied. gddFullStress must be at least as long as
    // gddNoStress.
    for (int stage = 1; stage < crop.gddNoStress.length; stage++) {
      UpgmPars.gddwsf[stage][0] = crop.gddNoStress[stage];
      UpgmPars.gddwsf[stage][1] = crop.gddFullStress[stage];
    }
  }
}
