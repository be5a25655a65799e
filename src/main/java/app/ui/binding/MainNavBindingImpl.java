/*
 * Concrete binding for the main navigation layout that only looks up views and binds no data. The
 * constructor maps the root into slot 0 and nav_view into slot 1, passes them up as container and
 * navView, clears the root tag, attaches itself with setRootTag() and calls invalidateAll(). After
 * that, the dirty flag only records whether executeBindings() has run since the last
 * invalidateAll().
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.swarm.android.R;

public class MainNavBindingImpl extends MainNavBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        // Only nav_view is mapped, at slot 1. Slot 0 is the root container, giving the 2 slots
        // passed to mapBindings.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.nav_view, 1);
    }

    /**
     * Starts at -1 and is overwritten with 1 by the constructor's invalidateAll().
     */
    private long dirtyFlags = -1L;

    public MainNavBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                              View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
    }

    private MainNavBindingImpl(androidx.databinding.DataBindingComponent bindingComponent,
                               View root,
                               Object[] bindings) {
        // Slot 0 is the root view itself, so container is the same object as root.
        super(bindingComponent, root, 0
                , (BottomNavigationView) bindings[1]
                , (ConstraintLayout) bindings[0]
        );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because nothing is bound. hasPendingBindings() reports it as pending until executeBindings()
            // clears it.
            dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(
                       int localFieldId
            , Object object
            , int fieldId
    ) {
        // With a field count of 0, nothing is ever registered, so this always reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
