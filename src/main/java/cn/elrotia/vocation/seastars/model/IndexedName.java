/*
 * Holds a mutable pairing of a name with an int index; the constructor sets both, and the setters
 * replace either one without any check.
 */
package cn.elrotia.vocation.seastars.model;

public class IndexedName {
    private String name;
    private int index;

    public IndexedName(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
