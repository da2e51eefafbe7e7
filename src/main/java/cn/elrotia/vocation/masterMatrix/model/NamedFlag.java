/*
 * Pairs a name with an active flag; both are set in the constructor and both can be replaced
 * through setters.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class NamedFlag {
    private String name;

    private boolean active;

    public NamedFlag(String name, boolean active) {
        this.name = name;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
