/*
 * Binds the captcha dialog's layout without any observable data. mapBindings finds the root and
 * the WebView, the constructor keeps the WebView, and each rebind only clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swarm.android.R;

/**
 * Binds the captcha dialog's layout: only the WebView that shows the captcha page.
 */
public class CaptchaLayoutBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slot 0 of the mapped array is the root and slot 1 is this WebView, which is why
        // mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.codeWebView, 1);
    }

    public final WebView codeWebView;
    private boolean dirty = true;

    public CaptchaLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }

    private CaptchaLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing is observed, so onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.codeWebView = (WebView) bindings[1];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public static CaptchaLayoutBinding inflate(LayoutInflater inflater) {
        // Inflated without a parent and not attached; the caller places the returned root itself.
        return DataBindingUtil.inflate(inflater, R.layout.dialog_captcha, null, false);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
    }
}
