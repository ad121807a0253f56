/*
 * Base of the four irrigation kinds. The id, rate, depth and type are fixed at construction, and
 * each subclass adds the dates or levels that decide when it is due.
 */
package management;

/**
 * One row of the irrigation table. Its type tells the model when it is due; the rate is NaN when
 * the row gives none.
 */
public abstract class Irrigation {

    private final int irrigationId;
    /**
     * NaN equals nothing, not even itself, so test this value with Double.isNaN rather than ==.
     */
    private final double rate;
    private final double depth;
    private final IrrigationType type;

    protected Irrigation(int irrigationId, double rate, double depth, IrrigationType type) {
        this.irrigationId = irrigationId;
        this.rate = rate;
        this.depth = depth;
        this.type = type;
    }

    public int getIrrigationId() {
        return irrigationId;
    }

    public double getRate() {
        return rate;
    }

    public double getDepth() {
        return depth;
    }

    public IrrigationType getType() {
        return type;
    }
}
