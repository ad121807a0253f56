/*
 * Id and name of a fertilizer; readInputs keys them by id, and the hru_crop output carries only
 * the id.
 */
package management;

/**
 * A row of the fertilizer table.
 */
public class Fertilizer {

    private final int id;
    private final String name;

    public Fertilizer(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
