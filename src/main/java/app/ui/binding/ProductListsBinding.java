/*
 * Binds a LinearLayout root that holds an inner LinearLayout and three ExplanRecycleView lists to
 * ProductListsBaseBinding from a five-slot array built by mapBindings. Slot 0 holds the root and
 * slot 1 the inner layout, both kept private, and slots 2 to 4 come from the id table. Nothing is
 * observed or bound, so dirtyFlags only marks a pending pass, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.ExplanRecycleView;
import com.swarm.android.R;

public class ProductListsBinding extends ProductListsBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout rootLayout;
    private final LinearLayout contentLayout;
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.introduceList, 2);
        sViewsWithIds.put(R.id.basicList, 3);
        sViewsWithIds.put(R.id.premiumList, 4);
    }

    public ProductListsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ProductListsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base constructor takes the lists in a different order from their slots: slot 3 goes
        // first, then slot 2, then slot 4, so these casts must follow the table if it is
        // renumbered.
        super(bindingComponent, root, 0, (ExplanRecycleView) bindings[3],
                (ExplanRecycleView) bindings[2], (ExplanRecycleView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
