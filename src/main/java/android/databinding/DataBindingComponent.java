package android.databinding;

/**
 * The component that binding adapters are looked up on; this app binds through static adapters
 * only, so it declares none.
 */
public interface DataBindingComponent {
}
