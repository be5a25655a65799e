/*
 * Binds a layout rooted in a FrameLayout to the thirty views listed in the static id table,
 * passing them as typed arguments to the parent binding's constructor. The public constructor
 * builds the view array with mapBindings, and the private one casts each slot, clears the root's
 * tag, tags the root with this binding and schedules a first pass. Nothing is observed or bound,
 * so dirtyFlags only records that a pass is due, and executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.swarm.android.R;

public class MineBinding extends ListScreenBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    private final FrameLayout rootLayout2;
    /**
     * Starts at -1 (all bits set), but the constructor's invalidateAll call sets it to 1 before
     * any pass runs.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a layout id to its slot in the array that mapBindings returns; slots
        // must be unique and below the array size given in the public constructor.
        sViewsWithIds.put(R.id.avatarWrap, 1);
        sViewsWithIds.put(R.id.imgAvatar, 2);
        sViewsWithIds.put(R.id.txtAccount, 3);
        sViewsWithIds.put(R.id.unloginedWrap, 4);
        sViewsWithIds.put(R.id.btnLogin, 5);
        sViewsWithIds.put(R.id.changePasswordWrap, 6);
        sViewsWithIds.put(R.id.txtChangePassword, 7);
        sViewsWithIds.put(R.id.passwordWrap, 8);
        sViewsWithIds.put(R.id.txtPasswordLabel, 9);
        sViewsWithIds.put(R.id.txtPassword, 10);
        sViewsWithIds.put(R.id.btnTogglePasswordVisibility, 11);
        sViewsWithIds.put(R.id.btnChangePasswordInline, 12);
        sViewsWithIds.put(R.id.vipCard, 13);
        sViewsWithIds.put(R.id.imgVip, 14);
        sViewsWithIds.put(R.id.txtVipExpire, 15);
        sViewsWithIds.put(R.id.btnRenew, 16);
        sViewsWithIds.put(R.id.cardWebsite, 17);
        sViewsWithIds.put(R.id.cardPayments, 18);
        sViewsWithIds.put(R.id.cardCustomerService, 19);
        sViewsWithIds.put(R.id.cardDailySignIn, 20);
        sViewsWithIds.put(R.id.txtDailySignIn, 21);
        sViewsWithIds.put(R.id.loadingDailySignIn, 22);
        sViewsWithIds.put(R.id.imgDailySignInArrow, 23);
        sViewsWithIds.put(R.id.rowShare, 24);
        sViewsWithIds.put(R.id.rowDownload, 25);
        sViewsWithIds.put(R.id.menuList, 26);
        sViewsWithIds.put(R.id.rowPrivacy, 27);
        sViewsWithIds.put(R.id.dividerLogout, 28);
        sViewsWithIds.put(R.id.rowLogout, 29);
        sViewsWithIds.put(R.id.cardAgent, 30);
    }

    public MineBinding(DataBindingComponent bindingComponent, View root) {
        // 31 is the array size: slot 0 holds the root, and slots 1 to 30 come from the table
        // above. A new view needs a new slot and a larger count.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }

    private MineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent constructor takes at that position; if the
        // layout's view at that slot is of another class, construction fails with a
        // ClassCastException.
        super(bindingComponent, root, 0, (FrameLayout) bindings[1], (TextView) bindings[12], (TextView) bindings[5],
                (TextView) bindings[16], (ImageView) bindings[11], (LinearLayout) bindings[19], (LinearLayout) bindings[20],
                (LinearLayout) bindings[18], (LinearLayout) bindings[17], (LinearLayout) bindings[6],
                (View) bindings[28], (ImageView) bindings[2], (ImageView) bindings[23], (ImageView) bindings[14],
                (ProgressBar) bindings[22], (RecyclerView) bindings[26], (LinearLayout) bindings[25],
                (LinearLayout) bindings[29], (LinearLayout) bindings[27], (LinearLayout) bindings[6],
                (LinearLayout) bindings[24], (TextView) bindings[3], (TextView) bindings[7], (TextView) bindings[21],
                (TextView) bindings[10], (TextView) bindings[9], (TextView) bindings[15], (LinearLayout) bindings[4],
                (RelativeLayout) bindings[13], (TextView) bindings[15], (LinearLayout) bindings[8],
                (LinearLayout) bindings[17], (LinearLayout) bindings[30], (LinearLayout) bindings[24]);
        this.rootLayout2 = (FrameLayout) bindings[0];
        this.rootLayout2.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from that
        // view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // requestRebind schedules executeBindings instead of running it now, and repeated requests
        // before that pass collapse into a single pass.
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
        // The local field count passed to the parent is 0, so no observed field exists whose
        // change could mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
}
