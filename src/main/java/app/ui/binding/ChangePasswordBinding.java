/*
 * Binds the change-password form to a ChangePasswordViewModel in both directions. Each rebind
 * registers the model's three LiveData fields in slots 0 to 2, copies their values into the inputs
 * and attaches text watchers. Typing calls a watcher that writes the text back, that LiveData
 * change reaches onFieldChange, and the next rebind finds the text already equal. The included
 * toolbar binding is invalidated, given the lifecycle owner and executed together with this one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import com.swarm.android.R;

import app.viewmodel.ChangePasswordViewModel;

/**
 * Binds the change-password form two ways: the old password, the new password and its
 * confirmation follow the view model's fields, and typing writes them back.
 */
public class ChangePasswordBinding extends ViewDataBinding {
    /**
     * Six mapped slots: 0 is the root, 1 the included toolbar, and 2 to 5 the three inputs and the
     * button.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sIncludes.setIncludes(0, new String[]{"toolbar_light_dark"}, new int[]{1},
                new int[]{R.layout.toolbar_light_dark});
        sViewsWithIds.put(R.id.oldPasswordInput, 2);
        sViewsWithIds.put(R.id.passwordInput, 3);
        sViewsWithIds.put(R.id.confirmInput, 4);
        sViewsWithIds.put(R.id.submitButton, 5);
    }

    public final ToolbarBaseBinding toolbarBase;
    public final EditText oldPasswordInput;
    public final EditText passwordInput;
    public final EditText confirmInput;
    public final Button submitButton;
    private ChangePasswordViewModel viewModel;
    private boolean dirty = true;

    private final InverseBindingListener oldPasswordWatcher;
    private final InverseBindingListener passwordWatcher;
    private final InverseBindingListener confirmWatcher;

    public ChangePasswordBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ChangePasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one for each LiveData registered in executeBindings.
        super(bindingComponent, root, 3);
        this.toolbarBase = (ToolbarBaseBinding) bindings[1];
        this.oldPasswordInput = (EditText) bindings[2];
        this.passwordInput = (EditText) bindings[3];
        this.confirmInput = (EditText) bindings[4];
        this.submitButton = (Button) bindings[5];
        // The watchers read viewModel when the text changes, so text typed before a model is set
        // is dropped rather than stored.
        oldPasswordWatcher = () -> write(viewModel == null ? null : viewModel.getOldPassword(), oldPasswordInput);
        passwordWatcher = () -> write(viewModel == null ? null : viewModel.getPassword(), passwordInput);
        confirmWatcher = () -> write(viewModel == null ? null : viewModel.getPasswordConfirmation(), confirmInput);
        ((View) bindings[0]).setTag(null);
        setContainedBinding(toolbarBase);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * A null field, from a missing model or a missing LiveData, makes this a no-op.
     */
    private static void write(MutableLiveData<String> field, EditText input) {
        if (field != null) {
            field.setValue(TextViewBindingAdapter.getTextString(input));
        }
    }

    public ChangePasswordViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(ChangePasswordViewModel viewModel) {
        this.viewModel = viewModel;
        invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The toolbar binding needs the owner too, or its LiveData bindings would not observe.
        toolbarBase.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        toolbarBase.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Pending while either this form or the toolbar still has to rebind.
            return dirty || toolbarBase.hasPendingBindings();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // A change in any of the three slots marks the form dirty; returning true asks for a
        // rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the model is read, so a change that arrives during this pass marks
            // the form dirty again.
            dirty = false;
        }
        ChangePasswordViewModel model = viewModel;
        MutableLiveData<String> oldPassword = model == null ? null : model.getOldPassword();
        MutableLiveData<String> password = model == null ? null : model.getPassword();
        MutableLiveData<String> confirmation = model == null ? null : model.getPasswordConfirmation();
        // Registration follows the current model: a null LiveData drops the slot's old observer.
        updateLiveDataRegistration(0, oldPassword);
        updateLiveDataRegistration(1, password);
        updateLiveDataRegistration(2, confirmation);
        // setText returns early when the text already matches, which ends the loop that typing
        // starts. For example, typing "ab" stores "ab", and the rebind finds "ab" already in the
        // input and leaves the cursor where it is.
        TextViewBindingAdapter.setText(oldPasswordInput, oldPassword == null ? null : oldPassword.getValue());
        TextViewBindingAdapter.setText(passwordInput, password == null ? null : password.getValue());
        TextViewBindingAdapter.setText(confirmInput, confirmation == null ? null : confirmation.getValue());
        TextViewBindingAdapter.setTextWatcher(oldPasswordInput, null, null, null, oldPasswordWatcher);
        TextViewBindingAdapter.setTextWatcher(passwordInput, null, null, null, passwordWatcher);
        TextViewBindingAdapter.setTextWatcher(confirmInput, null, null, null, confirmWatcher);
        toolbarBase.setTitle("");
        // Runs the toolbar's pending bindings in this same pass.
        executeBindingsOn(toolbarBase);
    }
}
