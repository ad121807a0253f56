package upgm.soils;

/**
 * The soil of a plant's controls. No phenology code reads it yet.
 */
public class UPGMSoils {
}
