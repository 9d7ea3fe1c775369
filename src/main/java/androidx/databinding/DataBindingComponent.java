package androidx.databinding;

/**
 * Stands in for the interface the data-binding compiler generates (no Gradle here); the app has
 * no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
