/*
 * Pairs a label with an enabled flag; only enabled has a setter, so the label is fixed after
 * construction.
 */
package cn.elrotia.vocation.masterMatrix.model;

public class ToggleLabel {
    private boolean enabled;
    private String label;

    public ToggleLabel(boolean enabled, String label) {
        this.enabled = enabled;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
