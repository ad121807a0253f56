/*
 * Builds one outlet summary context from per-reach contexts and the outlet context, tagging each
 * stored value with a "units" property. aggregate stores its three arguments in fields and then
 * runs aggregateImpl. aggregateImpl sums storage and deep-sink values over all reaches and copies
 * the outlet runoff components and their N. It divides those by basin area, and when simulated
 * runoff is positive it derives flow, concentrations and per-hectare loads. setUnit writes through
 * the stored aggregate context, so it only works once aggregate has set that field.
 */
package weighting;

import gov.usda.jcf.core.Context;

public class OutletAggregator {

  /**
   * These hold the arguments of the latest aggregate call and are overwritten on each call.
   */
  private Iterable<Context> reachContexts; 
  private Context outletContext;
  private Context outletAggregateContext;
  
  public void aggregate(Iterable<Context> reachContexts, Context outletContext, Context outletAggregateContext) {
    this.reachContexts = reachContexts; 
    this.outletContext = outletContext;
    this.outletAggregateContext = outletAggregateContext;
    
    // The fields must be assigned before this call, because aggregateImpl and setUnit read them
    // rather than taking parameters.
    aggregateImpl();
 
  }
  
  private  void aggregateImpl() {
    double channelStorage = 0;
    double deepsinkN = 0;
    double deepsinkW = 0;
    // With no reaches the three sums stay 0 and are still written below.
    for (Context reachContext : reachContexts) {

      channelStorage += reachContext.getDouble("channelStorage");
      deepsinkN += reachContext.getDouble("deepsinkN");
      deepsinkW += reachContext.getDouble("deepsinkW");
    } 
    
    outletAggregateContext.put("channelStorage", channelStorage);
    setUnit("channelStorage", "mm");
    outletAggregateContext.put("deepsinkN", deepsinkN);
    setUnit("deepsinkN", "kg");
    outletAggregateContext.put("deepsinkW", deepsinkW);
    setUnit("deepsinkW", "L");
    
    double catchmentRD1 = outletContext.getDouble("outRD1");
    double catchmentRD2 = outletContext.getDouble("outRD2");
    double catchmentRG1 = outletContext.getDouble("outRG1");
    double catchmentRG2 = outletContext.getDouble("outRG2");
    
    double catchmentNRD1 = outletContext.getDouble("outRD1_N");
    double catchmentNRD2 = outletContext.getDouble("outRD2_N");
    double catchmentNRG1 = outletContext.getDouble("outRG1_N");
    double catchmentNRG2 = outletContext.getDouble("outRG2_N");
    
    outletAggregateContext.put("catchmentRD1", catchmentRD1);
    setUnit("catchmentRD1", "mm");
    outletAggregateContext.put("catchmentRD2", catchmentRD2);
    setUnit("catchmentRD2", "mm");
    outletAggregateContext.put("catchmentRG1", catchmentRG1);
    setUnit("catchmentRG1", "mm");
    outletAggregateContext.put("catchmentRG2", catchmentRG2);
    setUnit("catchmentRG2", "mm");
    
    outletAggregateContext.put("catchmentNRD1", catchmentNRD1);
    setUnit("catchmentNRD1", "kg");
    outletAggregateContext.put("catchmentNRD2", catchmentNRD2);
    setUnit("catchmentNRD2", "kg");
    outletAggregateContext.put("catchmentNRG1", catchmentNRG1);
    setUnit("catchmentNRG1", "kg");
    outletAggregateContext.put("catchmentNRG2", catchmentNRG2);
    setUnit("catchmentNRG2", "kg");
    
    //divide by catchment area [m2] to get the content per water depth (mm) in 1 m2
    double basinArea = outletContext.getDouble("basinArea");
    // Java double division throws no exception, so a basinArea of 0 makes these quotients
    // infinite, or NaN where the numerator is also 0.
    double catchmentNRD1_w = catchmentNRD1 / basinArea;
    double catchmentNRD2_w = catchmentNRD2 / basinArea;
    double catchmentNRG1_w = catchmentNRG1 / basinArea;
    double catchmentNRG2_w = catchmentNRG2 / basinArea;
    
    double catchmentRD1_w = catchmentRD1 / basinArea;
    double catchmentRD2_w = catchmentRD2 / basinArea;
    double catchmentRG1_w = catchmentRG1 / basinArea;
    double catchmentRG2_w = catchmentRG2 / basinArea;
    
    double channelStorage_w = channelStorage / basinArea;
    
    
    outletAggregateContext.put("catchmentRD1_w", catchmentRD1_w);
    setUnit("catchmentRD1_w", "mm/m2");
    outletAggregateContext.put("catchmentRD2_w", catchmentRD2_w);
    setUnit("catchmentRD2_w", "mm/m2");
    outletAggregateContext.put("catchmentRG1_w", catchmentRG1_w);
    setUnit("catchmentRG1_w", "mm/m2");
    outletAggregateContext.put("catchmentRG2_w", catchmentRG2_w);
    setUnit("catchmentRG2_w", "mm/m2");
    
    outletAggregateContext.put("catchmentNRD1_w", catchmentNRD1_w);
    setUnit("catchmentNRD1_w", "kg/m2");
    outletAggregateContext.put("catchmentNRD2_w", catchmentNRD2_w);
    setUnit("catchmentNRD2_w", "kg/m2");
    outletAggregateContext.put("catchmentNRG1_w", catchmentNRG1_w);
    setUnit("catchmentNRG1_w", "kg/m2");
    outletAggregateContext.put("catchmentNRG2_w", catchmentNRG2_w);
    setUnit("catchmentNRG2_w", "kg/m2");
    
    outletAggregateContext.put("channelStorage_w", channelStorage_w);
    setUnit("channelStorage_w", "mm/m2");
    
    //simRunoff given in [l] 
    double simRunoff = outletContext.getDouble("simRunoff");
    double catchmentSimRunoff = 0, catchmentSimRunoffN = 0, catchmentSimRunoff_NO3 = 0, catchmentSimRunoff_NO3_N = 0, catchmentNO3_N_Load_kg_ha = 0, outsed = 0, catchmentSed = 0, catchmentSed_mg_l = 0, catchmentSed_Load_kg_ha = 0;
    // When runoff is 0 or negative, nothing is divided by simRunoff, simRunoff_N and outsed are
    // not read, and every derived key below is written as 0. Example: 86,400,000 l gives
    // 86,400,000 / 86,400,000 = 1 m3/s.
    if (simRunoff > 0) {
      //convert to [m3/s] by dividing by (24 h * 60 min * 60s * 1000 l_m3) = 86400000
      catchmentSimRunoff = simRunoff / 86400000D;
      //pre-calculated N [kg] from outletContext
      double simRunoff_N = outletContext.getDouble("simRunoff_N");
      catchmentSimRunoffN = simRunoff_N;
      //convert N load [kg] to concentration [mg/l]
      catchmentSimRunoff_NO3 = simRunoff_N * 1000 * 1000 / simRunoff;
      // Same formula as the line above, so catchmentSimRunoff_NO3 and catchmentSimRunoff_NO3_N
      // always hold equal values.
      catchmentSimRunoff_NO3_N = simRunoff_N * 1000 * 1000 / simRunoff;
      
      //suspended sediment load [kg]
      outsed = outletContext.getDouble("outsed");
      catchmentSed = outsed;
      //convert to suspended concentration [mg/l]
      catchmentSed_mg_l = catchmentSed * 1000 * 1000 / simRunoff;
      
      // basinArea / 1E4 turns m2 into hectares; for example, 1,000 kg over 5,000,000 m2 (500 ha)
      // gives 2 kg/ha.
      catchmentSed_Load_kg_ha = catchmentSed / (basinArea / 1E4);
      catchmentNO3_N_Load_kg_ha = simRunoff_N / (basinArea / 1E4);
    }
    
    
    // These puts sit outside the runoff check, so all eight keys are written on every call, with
    // zeros when there was no runoff.
    outletAggregateContext.put("catchmentSimRunoff", catchmentSimRunoff);
    setUnit("catchmentSimRunoff", "m3/s");
    outletAggregateContext.put("catchmentSimRunoffN", catchmentSimRunoffN);
    setUnit("catchmentSimRunoffN", "kg");    
    outletAggregateContext.put("catchmentSimRunoff_NO3", catchmentSimRunoff_NO3);
    setUnit("catchmentSimRunoff_NO3", "mg/L");
    outletAggregateContext.put("catchmentSimRunoff_NO3_N", catchmentSimRunoff_NO3_N);
    setUnit("catchmentSimRunoff_NO3_N", "mg/L");
    
    outletAggregateContext.put("catchmentSed", catchmentSed);
    setUnit("catchmentSed", "kg");
    outletAggregateContext.put("catchmentSed_mg_l", catchmentSed_mg_l);
    setUnit("catchmentSed_mg_l", "mg/L");
    outletAggregateContext.put("catchmentSed_Load_kg_ha", catchmentSed_Load_kg_ha);
    setUnit("catchmentSed_Load_kg_ha", "kg/ha");
    outletAggregateContext.put("catchmentNO3_N_Load_kg_ha", catchmentNO3_N_Load_kg_ha);
    setUnit("catchmentNO3_N_Load_kg_ha", "kg/ha");
  }
  
  private void setUnit(String aggrProp, String units) {
    // Attaches the unit string as a "units" property of the named key in the aggregate context.
    outletAggregateContext.putProperty(aggrProp, "units", units);
  }
}
