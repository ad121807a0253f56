/*
 * An immutable pair of tillage id and name; management rows refer to it by its id.
 */
package management;

/**
 * A row of the tillage table.
 */
public class Tillage {

    private final int id;
    private final String name;

    public Tillage(int id, String name) {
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
