/*
 * Binds a layout rooted in a FrameLayout to PaymentBaseBinding from a six-slot array built by
 * mapBindings. Slots 0 to 2 hold the root and two inner LinearLayouts, which stay private, and
 * slots 3 to 5 hold the views from the id table. Nothing is observed or bound, so dirtyFlags only
 * marks a pending pass, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.swarm.android.R;

public class PaymentBinding extends PaymentBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    private final FrameLayout rootLayout;
    private final LinearLayout topLayout;
    private final LinearLayout bottomLayout;
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots start at 3 because 1 and 2 belong to the inner layouts, which have no entry here
        // and are found by mapBindings through their layout tags.
        sViewsWithIds.put(R.id.paymentRecyclerView, 3);
        sViewsWithIds.put(R.id.txtSelectedPrice, 4);
        sViewsWithIds.put(R.id.btnChoosePayment, 5);
    }

    public PaymentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private PaymentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout) bindings[5], (RecyclerView) bindings[3],
                (TextView) bindings[4]);
        this.rootLayout = (FrameLayout) bindings[0];
        // Clears the tag mapBindings used to find this view once the view is stored in its field;
        // the same is done for each inner layout below.
        this.rootLayout.setTag(null);
        this.topLayout = (LinearLayout) bindings[1];
        this.topLayout.setTag(null);
        this.bottomLayout = (LinearLayout) bindings[2];
        this.bottomLayout.setTag(null);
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
