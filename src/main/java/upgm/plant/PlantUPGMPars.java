/*
 * Holds the per-plant phenology state that stage routines such as PhenolSG read and write. Each
 * named stage has an int[4] whose element 0 holds 999 until the stage is reached. Alongside these
 * are day and degree-day tables, carry-over, leaf-number buffers and partitioning settings. An
 * instance initializer fills the six 20-entry day and degree-day tables with 999 and sets scalar
 * defaults, so a new object starts with no stage reached.
 */
package upgm.plant;

public class PlantUPGMPars {
  /**
   * first7 starts false, which makes PhenolSG run its one-time setup; PhenolSG then sets it true.
   */
  public boolean first7, callgdd;
  /**
   * Every stage array starts as 999 followed by zeros. PhenolSG tests only element 0 against 999.
   */
  public int[] aifs = {999, 0, 0, 0};
  public int[] antes = {999, 0, 0, 0};
  public int[] antss = {999, 0, 0, 0};
  public int[] blstrs = {999, 0, 0, 0};
  public int[] boots = {999, 0, 0, 0};
  public int[] bmats = {999, 0, 0, 0};
  public int[] browns = {999, 0, 0, 0};
  public int[] cots = {999, 0, 0, 0};
  public int[] dents = {999, 0, 0, 0};
  public int[] doughs = {999, 0, 0, 0};
  public int[] drs = {999, 0, 0, 0};
  public int[] ears = {999, 0, 0, 0};
  public int[] ems = {999, 0, 0, 0};
  public int[] endlgs = {999, 0, 0, 0};
  public int[] epods = {999, 0, 0, 0};
  public int[] eseeds = {999, 0, 0, 0};
  public int[] fps = {999, 0, 0, 0};
  public int[] fullbs = {999, 0, 0, 0};
  public int[] germs = {999, 0, 0, 0};
  public int[] gpds = {999, 0, 0, 0};
  public int[] halfbs = {999, 0, 0, 0};
  public int[] heads = {999, 0, 0, 0};
  public int[] hrs = {999, 0, 0, 0};
  public int[] ies = {999, 0, 0, 0};
  public int[] ies2 = {999, 0, 0, 0};
  public int[] infls = {999, 0, 0, 0};
  public int[] joints = {999, 0, 0, 0};
  public int[] lf12s = {999, 0, 0, 0};
  public int[] lf1s = {999, 0, 0, 0};
  public int[] lf2s = {999, 0, 0, 0};
  public int[] lf3s = {999, 0, 0, 0};
  public int[] lf4s = {999, 0, 0, 0};
  public int[] lf5s = {999, 0, 0, 0};
  public int[] lf8s = {999, 0, 0, 0};
  public int[] mats = {999, 0, 0, 0};
  public int[] mffls = {999, 0, 0, 0};
  public int[] milks = {999, 0, 0, 0};
  public int[] mpods = {999, 0, 0, 0};
  public int[] mseeds = {999, 0, 0, 0};
  public int[] opens = {999, 0, 0, 0};
  public int[] silks = {999, 0, 0, 0};
  public int[] srs = {999, 0, 0, 0};
  public int[] tis = {999, 0, 0, 0};
  public int[] tsints = {999, 0, 0, 0};
  public int[] tss = {999, 0, 0, 0};
  public int[] yelows = {999, 0, 0, 0};
  /**
   * Twenty rows, each in the same 999-then-zeros form as the named stage arrays.
   */
  public int[][] stages = {
    {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0},
    {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0},
    {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0},
    {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}, {999, 0, 0, 0}
  };
  public int seedsw;

  public double aepa;       /* gdd per stage */
  public double canht;      /* height of plant */
  public double dayhtinc;   /* total height increase today */
  public double gddtbg;     /* today's gdd above thermal bg */
  public double[] egdd = new double[6];
  public double[] ggdd = new double[6];
  public double[] co2x = new double[10];
  public double[] co2y = new double[10];
  public int[] ddae = new int[20];
  public int[] ddap = new int[20];
  public int[] ddav = new int[20];
  /**
   * PhenolSG reads dgdde at the stage id held in controls.pchronStage (5) and divides it by the
   * phyllochron.
   */
  public double[] dgdde = new double[20];
  public double[] dgdds = new double[20];
  public double[] dgddv = new double[20];
  public double[][] gddwsf = new double[16][5];
  public double[] relgdd = new double[16];
  /**
   * PhenolSG rewrites this only on calls after anthesis start has been reached. It sets it to 0,
   * to the half-bloom leftover, or to the computeCarryOver result.
   */
  public double gddCarryOver;
  public double[][] lnarray = new double[400][2];
  public double[][] lnpout = new double[100][2];
  public double co2eff;
  public double canhty;
  public double elong;
  public double gdda;
  public double gddday;
  public double gdde;
  public double gdds;
  public double gddv;
  public double todayln;
  public double trend;
  public double yestln;
  public int daa;
  public int dae;
  public int dap;
  public int dav;
  public int lay;
  public int lncntr;
  public int rowcntr;
  public int tempsw;
  public int verns;
  /**
   * PhenolSG sets this true once harvest readiness is recorded.
   */
  public boolean endphenol;
  public boolean jan1;
  public double trad_lai;
  public double efflai;
  public double pddm;
  public double ddm;
  /**
   * Off by default; PhenolSG switches it on during its first-call setup.
   */
  public boolean useUPGMPartitioning = false;
  /**
   * Every split PhenolSG assigns sums to 1.0, for example 0.5 + 0.45 + 0.05 at internode
   * elongation. The exception is the all-zero state from setup until emergence.
   */
  public double leafPartitionCoeff;
  public double stemPartitionCoeff;
  public double reproPartitionCoeff;


  {
    // The loop is bounded by ddae, which has the same length of 20 as the other five arrays, so
    // all six get the 999 not-set value.
    for (int i = 0; i < ddae.length; i++) {
      ddae[i] = 999; 
      ddap[i] = 999; 
      ddav[i] = 999; 
      dgdde[i] = 999; 
      dgdds[i] = 999; 
      dgddv[i] = 999; 
      // These scalar defaults sit inside the loop and are assigned on each of its 20 passes, which
      // gives the same result as assigning them once.
      rowcntr = 1;
      co2eff = 1;
      dae = -1;
      endphenol = false;
      jan1 = false;
      verns = 999;
    }
  }
}
