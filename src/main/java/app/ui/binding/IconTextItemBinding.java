/*
 * Concrete binding for the icon-and-text item layout, which only looks up views and binds no data.
 * The constructor maps the root and five ids into a six-slot array, passes the views up in the
 * parent's parameter order, clears the root tag and calls invalidateAll(). After that, the dirty
 * flag only records whether executeBindings() has run since the last invalidateAll().
 * onFieldChange() never reports a change because no fields are observed.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.IconFontTextView;
import com.swarm.android.R;

public class IconTextItemBinding extends IconTextBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        includes = null;
        // Slot 0 is the root RelativeLayout and slots 1 to 5 are the mapped views. That makes 6
        // slots in all, as passed to mapBindings.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.icon, 1);
        viewIds.put(R.id.iconfont, 2);
        viewIds.put(R.id.mainText, 3);
        viewIds.put(R.id.subText, 4);
        viewIds.put(R.id.subIcon, 5);
    }

    private final RelativeLayout rootLayout;

    /**
     * Starts at -1, with every bit set, and is replaced by 2 when the constructor's
     * invalidateAll() runs.
     */
    private long dirtyFlags = -1L;

    public IconTextItemBinding(androidx.databinding.DataBindingComponent bindingComponent,
                               View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, viewIds));
    }

    private IconTextItemBinding(androidx.databinding.DataBindingComponent bindingComponent,
                                View root,
                                Object[] bindings) {
        // Slots 5 and 4 are passed in this order because the parent takes subIcon before subText,
        // while viewIds puts subText at 4 and subIcon at 5.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (IconFontTextView) bindings[2]
                , (TextView) bindings[3]
                , (ImageView) bindings[5]
                , (TextView) bindings[4]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the root's plain tag. setRootTag() then attaches this binding to the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending in hasPendingBindings(). executeBindings() only clears it.
            dirtyFlags = 2L;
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
