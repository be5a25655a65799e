// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime), which no
// registry serves. The app declares no instance binding adapters, so the component has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
