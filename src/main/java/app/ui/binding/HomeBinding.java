package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.AutoTextSwitcher;
import com.github.shadowsocks.widget.ConnectionToggleView;
import com.swarm.android.R;

/**
 * Binds the home layout with no observable fields and no expressions. It only captures view
 * references, so nothing below ever reacts to data changes.
 */
public class HomeBinding extends BaseBinding {

    /**
     * There are no included layouts, so every view comes from viewIds or the root slot.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIds;

    static {
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids
        // start at 1. The constructor reads slots 0 through 31, which is why 32 is passed to mapBindings.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.topTitle, 1);
        viewIds.put(R.id.imgEntryLogo, 2);
        viewIds.put(R.id.txtEntryTitle, 3);
        viewIds.put(R.id.txtShare, 4);
        viewIds.put(R.id.txtDownload, 5);
        viewIds.put(R.id.txtCustomerService, 6);
        viewIds.put(R.id.moreLineHintWrap, 7);
        viewIds.put(R.id.txtAnnouncementLabel, 8);
        viewIds.put(R.id.moreLineHint, 9);
        viewIds.put(R.id.imgAnnouncementArrow, 10);
        viewIds.put(R.id.promoBannerWrap, 11);
        viewIds.put(R.id.promoBannerFlipper, 12);
        viewIds.put(R.id.imgPromoBannerPrimary, 13);
        viewIds.put(R.id.imgPromoBannerSecondary, 14);
        viewIds.put(R.id.connectSection, 15);
        viewIds.put(R.id.btnConnect, 16);
        viewIds.put(R.id.homeQuickActionEntry, 17);
        viewIds.put(R.id.imgHomeQuickAction, 18);
        viewIds.put(R.id.progressHomeQuickAction, 19);
        viewIds.put(R.id.txtHomeQuickAction, 20);
        viewIds.put(R.id.lineSelectorCard, 21);
        viewIds.put(R.id.imgCurrentLineIcon, 22);
        viewIds.put(R.id.txtCurrentLineTitle, 23);
        viewIds.put(R.id.txtCurrentLineSubtitle, 24);
        viewIds.put(R.id.ll_progress, 25);
        viewIds.put(R.id.memberStatusCard, 26);
        viewIds.put(R.id.imgMemberIcon, 27);
        viewIds.put(R.id.txtMemberTitle, 28);
        viewIds.put(R.id.txtMemberSubtitle, 29);
        viewIds.put(R.id.btnMemberAction, 30);
        viewIds.put(R.id.txtOfficialWebsite, 31);
    }

    /**
     * Holds -1 only until the constructor's call to invalidateAll() replaces it.
     */
    private long dirtyFlags = -1L;

    public HomeBinding(androidx.databinding.DataBindingComponent bindingComponent,
                       View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, includes, viewIds));
    }

    private HomeBinding(androidx.databinding.DataBindingComponent bindingComponent,
                        View root,
                        Object[] bindings) {
        // Each slot's cast must match the view type declared for that id in the layout, or a
        // ClassCastException is thrown here. A localFieldCount of 0 means no observables are
        // tracked, which is why onFieldChange() always returns false.
        super(bindingComponent, root, 0
                , (ConnectionToggleView) bindings[16]
                , (TextView) bindings[30]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[17]
                , (ImageView) bindings[10]
                , (ImageView) bindings[22]
                , (ImageView) bindings[2]
                , (ImageView) bindings[18]
                , (ImageView) bindings[27]
                , (ImageView) bindings[13]
                , (ImageView) bindings[14]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[25]
                , (RelativeLayout) bindings[26]
                , (AutoTextSwitcher) bindings[9]
                , (LinearLayout) bindings[7]
                , (ProgressBar) bindings[19]
                , (ViewFlipper) bindings[12]
                , (FrameLayout) bindings[11]
                , (FrameLayout) bindings[0]
                , (RelativeLayout) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[24]
                , (TextView) bindings[23]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[20]
                , (TextView) bindings[29]
                , (TextView) bindings[28]
                , (TextView) bindings[31]
                , (TextView) bindings[4]
        );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Marks the binding dirty under the same lock that hasPendingBindings() and executeBindings() use, then calls requestRebind().
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work while any flag is set. After executeBindings() runs, this returns false until invalidateAll()
        // is called again.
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
        // There are no observable fields, so a change notification never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so clearing the flags is the whole rebinding step.
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
