package android.databinding;

/**
 * The binding component of this app's layouts: none of them uses an instance binding adapter.
 */
public interface DataBindingComponent {
}
