/*
 * Holds the two views of a navigation layout, a bottom navigation bar and its ConstraintLayout
 * container, for a subclass that looks them up.
 */
package app.ui.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class MainNavBinding extends ViewDataBinding {
    public final BottomNavigationView navView;
    public final ConstraintLayout container;

    /**
     * The container is passed separately from root, although MainNavBindingImpl passes the root
     * view itself as the container.
     */
    protected MainNavBinding(Object bindingComponent,
                             View root,
                             int localFieldCount,
                             BottomNavigationView navView,
                             ConstraintLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.navView = navView;
        this.container = container;
    }
}
