package androidx.databinding;

/**
 * The component interface the data-binding compiler generates into every app (no library ships
 * it). The app declares no instance binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
