/*
 * Lets a host report whether editor mode is on and available, and toggle it.
 */
package cn.elrotia.vocation.downloads;

public interface EditorModeHost {

    boolean isEditorMode();

    boolean canEditor();

    void toggleModeChange();
}
