package androidx.databinding;

/**
 * What the data binding compiler generates in an Android Gradle build; empty, as the app has no
 * instance binding adapters.
 */
public interface DataBindingComponent {
}
