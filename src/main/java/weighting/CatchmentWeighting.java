/*
 * Sums the areas once. Then, for each key of the first HRU, it adds up value times area over all
 * HRUs and divides by the total area.
 */
package weighting;

import gov.usda.jcf.core.Context;

import java.util.List;

/**
 * Weights the HRU values of one kind into the catchment context: each key gets the area-weighted
 * mean of the HRUs' values and the units of the first HRU's key.
 */
public class CatchmentWeighting {

  /**
   * hruContexts and areas [m2] go by the same index; every HRU context must hold the first one's
   * keys.
   */
  public void weight(List<Context> hruContexts, List<Double> areas, Context catchmentContext) {
    double totalArea = 0;
    for (double area : areas) {
      totalArea += area;
    }
    // An empty HRU list throws here. The keys and units come only from the first HRU.
    for (String key : hruContexts.get(0).keys()) {
      double sum = 0;
      for (int i = 0; i < hruContexts.size(); i++) {
        sum += hruContexts.get(i).getDouble(key) * areas.get(i);
      }
      // For example, 20 on 600,000 m2 and 25 on 400,000 m2 give 22,000,000 / 1,000,000 = 22.
      catchmentContext.put(key, sum / totalArea);
      String units = hruContexts.get(0).getProperty(key, "units");
      if (units != null) {
        catchmentContext.putProperty(key, "units", units);
      }
    }
  }
}
