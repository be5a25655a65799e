/*
 * Binds a LinearLayout root with an included toolbar layout, whose own binding fills the toolbar
 * field, and shows the current Plan's title in that toolbar. setPlan, and a change reported for
 * local field 0, set bits in dirtyFlags and request a rebind. executeBindings takes and clears the
 * bits, passes the title on when needed, and then runs the toolbar's pending bindings.
 * invalidateAll, hasPendingBindings and setLifecycleOwner also reach the toolbar, so the two
 * behave as one binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.Plan;

import com.google.android.material.tabs.TabLayout;
import com.swarm.android.R;

public class SubscribeBinding extends SubscribeBaseBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final LinearLayout rootLayout;
    // bit 1: toolbar changed, bit 2: plan changed, bit 4: everything invalidated
    private long dirtyFlags = -1L;

    static {
        // There is one include: the toolbar layout sits under slot 0, the root, and its binding is
        // stored in slot 1; the size 9 matches the array size passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(0, new String[]{"toolbar_light_dark"}, new int[]{1}, new int[]{R.layout.toolbar_light_dark});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tablayout, 2);
        sViewsWithIds.put(R.id.viewpager, 3);
        sViewsWithIds.put(R.id.txtSelectedPlan, 4);
        sViewsWithIds.put(R.id.txtSelectedHint, 5);
        sViewsWithIds.put(R.id.txtSelectedPrice, 6);
        sViewsWithIds.put(R.id.alignBtn, 7);
        sViewsWithIds.put(R.id.btnAlipay, 8);
    }

    public SubscribeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SubscribeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[7], (TextView) bindings[8],
                (TabLayout) bindings[2], (ToolbarBaseBinding) bindings[1], (TextView) bindings[5],
                (TextView) bindings[4], (TextView) bindings[6], (ViewPager) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Makes the toolbar a contained binding, so its rebind requests go through this binding
        // and its pass runs from executeBindingsOn instead of on its own.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setPlan(Plan plan) {
        this.plan = plan;
        synchronized (this) {
            // OR keeps bits already pending, so an earlier toolbar change or full invalidation is
            // still there at the next pass.
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 4L;
        }
        this.toolbar.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarBaseBinding toolbar, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String planTitle = null;
        Plan plan = this.plan;
        // Mask 6 covers bit 2 (setPlan) and bit 4 (invalidateAll). After setPlan alone the flags
        // are 2, and 2 & 6 is 2, so the title is read; after only a toolbar change they are 1, and
        // 1 & 6 is 0, so the title is left alone. A null plan passes a null title.
        if ((dirtyFlags & 6) != 0) {
            if (plan != null) {
                planTitle = plan.getTitle();
            }
        }
        if ((dirtyFlags & 6) != 0) {
            this.toolbar.setTitle(planTitle);
        }
        // Runs after setTitle, so the title queued on the toolbar just before is applied in this
        // same pass rather than in a later one.
        executeBindingsOn(this.toolbar);
    }
}
