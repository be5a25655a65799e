/*
 * Binds a form of code, email, password and confirmation inputs plus an action text to a
 * FindPasswordViewModel in both directions. setViewModel() and the field-change handlers set bits
 * in dirtyFlags and request a rebind. executeBindings() then takes the bits under the lock, reads
 * only the LiveData fields whose masks are hit, re-registers them as observed fields and writes
 * their values into the views. Watchers attached on a full refresh copy edits back into the
 * matching LiveData, which calls onFieldChange() and schedules the next pass. The included toolbar
 * binding is invalidated, checked for pending work and executed together with this one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;

import com.swarm.android.R;

import app.viewmodel.FindPasswordViewModel;

/**
 * Two-way form binding. executeBindings() pushes view model values into the views, and the watchers push view
 * edits back into the view model.
 */
public class SignInBinding extends EditFormBinding {

    private static final ViewDataBinding.IncludedLayouts includes;
    private static final SparseIntArray viewIds;

    static {
        // Slot 6 holds the included toolbar layout. The layout has 9 slots in total, matching the
        // 9 passed to mapBindings.
        includes = new ViewDataBinding.IncludedLayouts(9);
        // Declares that the view in slot 0 includes the toolbar_light_dark layout, whose binding
        // lands in slot 6 as a ToolbarBaseBinding.
        includes.setIncludes(0
                , new String[]{"toolbar_light_dark"}
                , new int[]{6}
                , new int[]{R.layout.toolbar_light_dark}
        );
        // Only the content layout and the submit button are found by id. Slots 1 to 5 are filled
        // from the binding tags on those views, which is why the constructor clears their tags.
        viewIds = new SparseIntArray();
        viewIds.put(R.id.content, 7);
        viewIds.put(R.id.submitButton, 8);
    }

    /**
     * Copies codeInput's current text into the model's code LiveData. It does nothing when no view
     * model is set or the getter returns null, so edits made before setViewModel() are not copied
     * into any model.
     */
    private InverseBindingListener codeWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String tempValue = TextViewBindingAdapter.getTextString(codeInput);
            FindPasswordViewModel boundObject = viewModel;
            if (boundObject != null) {
                androidx.lifecycle.MutableLiveData<String> code = boundObject.getCode();
                boolean result = code != null;
                if (result) {
                    code.setValue(tempValue);
                }
            }
        }
    };
    /**
     * Same pattern for emailInput and getEmail().
     */
    private InverseBindingListener emailWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String tempValue = TextViewBindingAdapter.getTextString(emailInput);
            FindPasswordViewModel boundObject = viewModel;
            if (boundObject != null) {
                androidx.lifecycle.MutableLiveData<String> code = boundObject.getEmail();
                boolean result = code != null;
                if (result) {
                    code.setValue(tempValue);
                }
            }
        }
    };
    /**
     * Same pattern for confirmInput and getPasswordConfirmation(). The setValue() call comes back
     * through onPasswordConfirmationChanged() as bit 0x10.
     */
    private InverseBindingListener confirmWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String tempValue = TextViewBindingAdapter.getTextString(confirmInput);
            FindPasswordViewModel boundObject = viewModel;
            if (boundObject != null) {
                androidx.lifecycle.MutableLiveData<String> code = boundObject.getPasswordConfirmation();
                boolean result = code != null;
                if (result) {
                    code.setValue(tempValue);
                }
            }
        }
    };
    /**
     * Same pattern for passwordInput and getPassword(), whose change comes back as bit 0x40.
     */
    private InverseBindingListener passwordWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String tempValue = TextViewBindingAdapter.getTextString(passwordInput);
            FindPasswordViewModel boundObject = viewModel;
            if (boundObject != null) {
                androidx.lifecycle.MutableLiveData<String> code = boundObject.getPassword();
                boolean result = code != null;
                if (result) {
                    code.setValue(tempValue);
                }
            }
        }
    };
    /**
     * Reads actionText, a TextView rather than an EditText, into getSendButtonText(). It also
     * fires when executeBindings() sets that text, so a model update is written back into the same
     * LiveData. TextViewBindingAdapter.setText leaves the view alone when the text already
     * matches, which ends that round trip.
     */
    private InverseBindingListener actionWatcher = new InverseBindingListener() {
        @Override
        public void onChange() {
            String tempValue = TextViewBindingAdapter.getTextString(actionText);
            FindPasswordViewModel boundObject = viewModel;
            if (boundObject != null) {
                androidx.lifecycle.MutableLiveData<String> code = boundObject.getSendButtonText();
                boolean result = code != null;
                if (result) {
                    code.setValue(tempValue);
                }
            }
        }
    };
    /**
     * Bit layout: 0x1 is the toolbar. 0x2 through 0x40 are local fields 1 to 6, using bit 1 << id.
     * 0x80 marks a new view model. 0x100 is the full refresh set by invalidateAll().
     */
    private long dirtyFlags = -1L;

    /**
     * mapBindings() walks the inflated tree and fills a nine-slot array, using includes for slot 6
     * and viewIds for slots 7 and 8.
     */
    public SignInBinding(androidx.databinding.DataBindingComponent bindingComponent,
                         View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewIds));
    }

    private SignInBinding(androidx.databinding.DataBindingComponent bindingComponent,
                          View root,
                          Object[] bindings) {
        // There are 7 local fields: the toolbar at id 0 and six view model fields at ids 1 to 6,
        // matching the cases in onFieldChange().
        super(bindingComponent, root, 7
                , (EditText) bindings[2]
                , (LinearLayout) bindings[7]
                , (EditText) bindings[1]
                , (EditText) bindings[5]
                , (EditText) bindings[4]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[3]
                , (Button) bindings[8]
                , (ToolbarBaseBinding) bindings[6]
        );
        // Clears the tags on the five tagged views and on codeLayout, which is slot 0 and
        // therefore the root.
        this.codeInput.setTag(null);
        this.emailInput.setTag(null);
        this.confirmInput.setTag(null);
        this.passwordInput.setTag(null);
        this.codeLayout.setTag(null);
        this.actionText.setTag(null);
        // Makes the toolbar a contained binding, so its rebind requests go through this binding.
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full-refresh bit is set. Every mask in executeBindings() includes 0x100, so this bit
            // alone re-reads all view model fields and reattaches the watchers.
            dirtyFlags = 256L;
        }
        // The toolbar keeps its own dirty state, so it is invalidated here as well.
        // executeBindings() runs it at the end through executeBindingsOn().
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // The toolbar is asked outside this binding's lock, and its pending work counts as pending
        // here too.
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId
            , Object object
            , int fieldId) {
        // Local field id N sets dirty bit 1 << N. For example, id 4 sets 0x10, which the 0x190
        // mask in executeBindings() picks up. Each handler reacts only to fieldId 0 and reports any other id as
        // no change.
        switch (localFieldId) {
            case 0:
                return onToolbarChanged((ToolbarBaseBinding) object, fieldId);
            case 1:
                return onSendButtonTextChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 2:
                return onEmailChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 3:
                return onEnabledChanged((androidx.lifecycle.MutableLiveData<Boolean>) object, fieldId);
            case 4:
                return onPasswordConfirmationChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 5:
                return onCodeChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
            case 6:
                return onPasswordChanged((androidx.lifecycle.MutableLiveData<String>) object, fieldId);
        }
        return false;
    }

    private boolean onToolbarChanged(ToolbarBaseBinding Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // Bit 0x1 lies outside the 0x1fe read mask, so a toolbar change reads no view
                // model field and the pass only reaches executeBindingsOn(toolbar).
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onSendButtonTextChanged(androidx.lifecycle.MutableLiveData<String> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x2 hits only the 0x182 masks, so sendButtonText is re-read and written to
                // actionText.
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onEmailChanged(androidx.lifecycle.MutableLiveData<String> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x4 hits only the 0x184 masks, so only emailInput is updated.
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onEnabledChanged(androidx.lifecycle.MutableLiveData<Boolean> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x8 hits only the 0x188 masks, so only actionText's enabled state is updated.
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onPasswordConfirmationChanged(androidx.lifecycle.MutableLiveData<String> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onCodeChanged(androidx.lifecycle.MutableLiveData<String> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x20 hits only the 0x1a0 masks, so only codeInput is updated.
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    private boolean onPasswordChanged(androidx.lifecycle.MutableLiveData<String> Handler, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                // 0x40 hits only the 0x1c0 masks, so only passwordInput is updated.
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // LiveData registrations need a lifecycle owner before they can observe. Passing the owner
        // on to the toolbar lets the included binding observe its own LiveData as well.
        super.setLifecycleOwner(lifecycleOwner);
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(FindPasswordViewModel viewModel) {
        // The field is assigned before the lock is taken, so the next executeBindings() reads the
        // new model.
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x80 is in every field mask in executeBindings(). A new model, or null, therefore makes executeBindings()
            // re-read all six fields.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(1);
        // requestRebind() schedules executeBindings() instead of running it at once, so several
        // setter calls in a row share one pass.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copies and clears the flags in one locked step. Changes that arrive during this pass set
        // fresh bits and schedule another pass, so they are not lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the model once into a local, so every read in this pass uses the same instance
        // even if setViewModel() runs in the meantime.
        FindPasswordViewModel viewModel = this.viewModel;
        // The locals default to null or false. With a null model they stay that way, so the views
        // get null text and the action is disabled.
        String sendButtonTextCode = null;
        String emailCode = null;
        Boolean sendEnabledValue = null;
        boolean viewModelSendEnabled = false;
        String passwordConfirmationCode = null;
        String codeCode = null;
        String passwordCode = null;
        // 0x1fe is every bit from 0x2 to 0x100. Each inner mask is one field bit plus 0x80 and
        // 0x100, so a single field change reads only that field, while a new model or a full
        // refresh reads all six.
        if ((dirtyFlags & 0x1feL) != 0) {
            if ((dirtyFlags & 0x182L) != 0) {
                androidx.lifecycle.MutableLiveData<String> sendButtonText = viewModel != null ? viewModel.getSendButtonText() : null;
                // Passing null, when there is no model or no LiveData, drops the old observer for
                // field 1. A different LiveData replaces the old registration, so only the current
                // object is watched.
                updateLiveDataRegistration(1, sendButtonText);
                if (sendButtonText != null) {
                    sendButtonTextCode = sendButtonText.getValue();
                }
            }
            if ((dirtyFlags & 0x184L) != 0) {
                androidx.lifecycle.MutableLiveData<String> email = viewModel != null ? viewModel.getEmail() : null;
                updateLiveDataRegistration(2, email);
                if (email != null) {
                    emailCode = email.getValue();
                }
            }
            if ((dirtyFlags & 0x188L) != 0) {
                androidx.lifecycle.MutableLiveData<Boolean> sendEnabled = viewModel != null ? viewModel.getSendEnabled() : null;
                updateLiveDataRegistration(3, sendEnabled);
                if (sendEnabled != null) {
                    sendEnabledValue = sendEnabled.getValue();
                }
                // safeUnbox() turns a null Boolean into false, so a missing model or value
                // disables the action.
                viewModelSendEnabled = safeUnbox(sendEnabledValue);
            }
            if ((dirtyFlags & 0x190L) != 0) {
                androidx.lifecycle.MutableLiveData<String> passwordConfirmation = viewModel != null ? viewModel.getPasswordConfirmation() : null;
                updateLiveDataRegistration(4, passwordConfirmation);
                if (passwordConfirmation != null) {
                    passwordConfirmationCode = passwordConfirmation.getValue();
                }
            }
            if ((dirtyFlags & 0x1a0L) != 0) {
                androidx.lifecycle.MutableLiveData<String> code = viewModel != null ? viewModel.getCode() : null;
                updateLiveDataRegistration(5, code);
                if (code != null) {
                    codeCode = code.getValue();
                }
            }
            if ((dirtyFlags & 0x1c0L) != 0) {
                androidx.lifecycle.MutableLiveData<String> password = viewModel != null ? viewModel.getPassword() : null;
                updateLiveDataRegistration(6, password);
                if (password != null) {
                    passwordCode = password.getValue();
                }
            }
        }
        // Each write block uses the same mask as its matching read above. With a different mask,
        // the block would write the null default instead of the value just read.
        if ((dirtyFlags & 0x1a0L) != 0) {
            TextViewBindingAdapter.setText(this.codeInput, codeCode);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // Watchers are attached only on a full refresh, bit 0x100. A new view model alone does
            // not reattach them, but they read the viewModel field each time they fire, so they
            // already follow the new model.
            TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeWatcher);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, emailWatcher);
            TextViewBindingAdapter.setTextWatcher(this.confirmInput, null, null, null, confirmWatcher);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordWatcher);
            TextViewBindingAdapter.setTextWatcher(this.actionText, null, null, null, actionWatcher);
            // This runs before executeBindingsOn(toolbar) at the end of the method, so the
            // toolbar's own pass comes after its title is set.
            this.toolbar.setTitle("");
        }
        if ((dirtyFlags & 0x184L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, emailCode);
        }
        if ((dirtyFlags & 0x190L) != 0) {
            TextViewBindingAdapter.setText(this.confirmInput, passwordConfirmationCode);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, passwordCode);
        }
        if ((dirtyFlags & 0x188L) != 0) {
            this.actionText.setEnabled(viewModelSendEnabled);
        }
        if ((dirtyFlags & 0x182L) != 0) {
            TextViewBindingAdapter.setText(this.actionText, sendButtonTextCode);
        }
        // Runs the included toolbar's pending bindings on every pass, even when none of this
        // binding's own bits were set.
        ViewDataBinding.executeBindingsOn(toolbar);
    }
}
