/*
 * Binds a login and registration form to a LoginViewModel's LiveData fields, in both directions.
 * When a LiveData value changes, onFieldChange ORs one bit into mDirtyFlags and a rebind is
 * requested. executeBindings later takes and clears those bits under the object's lock and
 * re-reads only the LiveData those bits name. It derives visibility, colour, background and text
 * choices from the mode and submitting Booleans and writes them to the views. Text edits flow back
 * through the InverseBindingListener fields, which are attached as text watchers on a full refresh
 * and write into the matching LiveData. The included toolbar binding is invalidated, given the
 * lifecycle owner and executed together with this one.
 */
package app.ui.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import app.viewmodel.LoginViewModel;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Most view fields and the viewModel field used here come from AccountEditBinding, filled through
 * the super constructor call. The eight final view fields below hold the remaining mapped views,
 * which the parent constructor does not take.
 */
public class AuthFormBinding extends AccountEditBinding  {

    /**
     * Describes the single included layout: the root at index 0 includes the toolbar layout, and
     * its binding is placed at index 23 of the bindings array.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null, so no views are collected by id alone; every mapped view is found through its binding
     * tag.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Like the other seven final view fields, this is read from a fixed index of the bindings
     * array in the private constructor and is only written to inside executeBindings.
     */
    @NonNull
    private final TextView modeSwitchText;
    @NonNull
    private final LinearLayout modeSwitchLayout;
    @NonNull
    private final TextView registerHintText;
    @NonNull
    private final LinearLayout registerLayout;
    @NonNull
    private final TextView noticeText;
    @NonNull
    private final TextView accountModeText;
    @NonNull
    private final TextView phoneModeText;
    @NonNull
    private final LinearLayout emailLayout;

    // Two-way binding listeners: push the edited text back into the view model
    private InverseBindingListener nameInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Runs on each text change of nameInput once executeBindings has installed it as a
            // watcher. Writing to account makes its observer set bit 0x80 and request a rebind,
            // which calls setText on nameInput again. The adapter leaves a view alone when its
            // text is already equal, so the round trip ends there.
            String value = TextViewBindingAdapter.getTextString(nameInput);
            // The view model is read at call time, so edits go to whichever model setViewModel
            // installed last. With no view model, or a null LiveData, the edit is simply dropped.
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> accountLiveData = viewModel.getAccount();
                if (accountLiveData != null) {
                    accountLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener phoneInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // phoneInput edits are written to getEmail(), the same LiveData that executeBindings
            // copies back into phoneInput under bit 0x40.
            String value = TextViewBindingAdapter.getTextString(phoneInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> emailLiveData = viewModel.getEmail();
                if (emailLiveData != null) {
                    emailLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener codeInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // codeInput edits go to getRegisterHint(), which is copied back into codeInput under
            // bit 0x4.
            String value = TextViewBindingAdapter.getTextString(codeInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> registerHintLiveData = viewModel.getRegisterHint();
                if (registerHintLiveData != null) {
                    registerHintLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener hintTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // hintText edits go to getAction(), copied back under bit 0x200. The enabled state of
            // hintText comes separately from sendEnabled.
            String value = TextViewBindingAdapter.getTextString(hintText);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> actionLiveData = viewModel.getAction();
                if (actionLiveData != null) {
                    actionLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener errorTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // errorText edits go to getNotice(), copied back under mask 0x1c000. Its enabled state
            // comes from codeEnabled.
            String value = TextViewBindingAdapter.getTextString(errorText);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> noticeLiveData = viewModel.getNotice();
                if (noticeLiveData != null) {
                    noticeLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener confirmInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // confirmInput edits go to getPhone(), which is copied back into confirmInput under
            // bit 0x10.
            String value = TextViewBindingAdapter.getTextString(confirmInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> phoneLiveData = viewModel.getPhone();
                if (phoneLiveData != null) {
                    phoneLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener addressInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // addressInput edits go to getMessage(), which is copied back under bit 0x20.
            String value = TextViewBindingAdapter.getTextString(addressInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> messageLiveData = viewModel.getMessage();
                if (messageLiveData != null) {
                    messageLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener cityInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // cityInput edits go to getTitle(), which is copied back under bit 0x2.
            String value = TextViewBindingAdapter.getTextString(cityInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> titleLiveData = viewModel.getTitle();
                if (titleLiveData != null) {
                    titleLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener zipInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // zipInput edits go to getSubmit(), which is copied back under bit 0x400.
            String value = TextViewBindingAdapter.getTextString(zipInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> submitLiveData = viewModel.getSubmit();
                if (submitLiveData != null) {
                    submitLiveData.setValue(value);
                }
            }
        }
    };
    private InverseBindingListener countryInputAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // countryInput edits go to getHint(), which is copied back under bit 0x800.
            String value = TextViewBindingAdapter.getTextString(countryInput);
            LoginViewModel viewModel = AuthFormBinding.this.viewModel;
            if (viewModel != null) {
                MutableLiveData<String> hintLiveData = viewModel.getHint();
                if (hintLiveData != null) {
                    hintLiveData.setValue(value);
                }
            }
        }
    };
    /**
     * Bit layout: bits 0 to 14 equal 1 << localFieldId for the slots handled in onFieldChange,
     * with bit 13 belonging to the toolbar. 0x8000 means the view model was replaced, and 0x10000
     * means a full refresh. The initial -1 is overwritten by invalidateAll in the constructor
     * before any pass runs. Every read and write happens inside synchronized (this).
     */
    private long mDirtyFlags = -1L;

    static {
        // The layout maps 24 views in total, counting the included toolbar.
        sIncludes = new ViewDataBinding.IncludedLayouts(24);
        sIncludes.setIncludes(0, new String[]{"toolbar_light_dark"}, new int[]{23}, new int[]{com.swarm.android.R.layout.toolbar_light_dark});
        sViewsWithIds = null;
    }

    /**
     * mapBindings collects the tagged views under root into a 24-entry array, with the included
     * toolbar's binding at index 23, and passes that array to the private constructor.
     */
    public AuthFormBinding(DataBindingComponent bindingComponent,@NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private AuthFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 15 is the number of observable slots, matching cases 0 to 14 of onFieldChange. The array
        // indices must match the layout's tags, otherwise the casts here throw ClassCastException.
        super(bindingComponent, root, 15
                , (EditText) bindings[11]
                , (LinearLayout) bindings[6]
                , (EditText) bindings[7]
                , (Button) bindings[20]
                , (LinearLayout) bindings[3]
                , (EditText) bindings[9]
                , (LinearLayout) bindings[0]
                , (TextView) bindings[12]
                , (TextView) bindings[16]
                , (EditText) bindings[15]
                , (LinearLayout) bindings[13]
                , (EditText) bindings[14]
                , (EditText) bindings[17]
                , (EditText) bindings[18]
                , (EditText) bindings[19]
                , (ToolbarBaseBinding) bindings[23]
        );
        // The tags were only needed to locate views during mapping, so they are cleared.
        // setRootTag afterwards stores this binding on root.
        this.nameInput.setTag(null);
        this.nameLayout.setTag(null);
        this.phoneInput.setTag(null);
        this.sendButton.setTag(null);
        this.codeLayout.setTag(null);
        this.modeSwitchText = (TextView) bindings[1];
        this.modeSwitchText.setTag(null);
        this.modeSwitchLayout = (LinearLayout) bindings[10];
        this.modeSwitchLayout.setTag(null);
        this.registerHintText = (TextView) bindings[2];
        this.registerHintText.setTag(null);
        this.registerLayout = (LinearLayout) bindings[21];
        this.registerLayout.setTag(null);
        this.noticeText = (TextView) bindings[22];
        this.noticeText.setTag(null);
        this.accountModeText = (TextView) bindings[4];
        this.accountModeText.setTag(null);
        this.phoneModeText = (TextView) bindings[5];
        this.phoneModeText.setTag(null);
        this.emailLayout = (LinearLayout) bindings[8];
        this.emailLayout.setTag(null);
        this.codeInput.setTag(null);
        this.passwordLayout.setTag(null);
        this.hintText.setTag(null);
        this.errorText.setTag(null);
        this.confirmInput.setTag(null);
        this.addressLayout.setTag(null);
        this.addressInput.setTag(null);
        this.cityInput.setTag(null);
        this.zipInput.setTag(null);
        this.countryInput.setTag(null);
        // Registers the toolbar binding so its change notifications reach onFieldChange as local
        // field 13.
        setContainedBinding(this.toolbar);
        this.setRootTag(root);
        // Sets the full-refresh bit, so the first pass fills every view and installs the text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 65536L;
        }
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this binding's own bits under the lock first, then asks the toolbar, so pending
        // toolbar work also counts as pending here.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the toolbar the same owner, so LiveData in both bindings are observed under one
        // lifecycle.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setViewModel(@Nullable LoginViewModel viewModel) {
        // Bit 0x8000 is in every mask of executeBindings. The next pass therefore fetches each
        // LiveData from the new model, and updateLiveDataRegistration moves each slot's observer
        // off the old model's LiveData.
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration (0 to 12 and 14) or
        // the toolbar's slot 13. Each handler returns true only for fieldId 0, and a true return
        // lets the base class request a rebind. Ids outside 0 to 14 return false and change
        // nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModeLiveData((MutableLiveData<Boolean>) object, fieldId);
            case 1 :
                return onChangeTitleLiveData((MutableLiveData<String>) object, fieldId);
            case 2 :
                return onChangeRegisterHintLiveData((MutableLiveData<String>) object, fieldId);
            case 3 :
                return onChangeCodeEnabledLiveData((MutableLiveData<Boolean>) object, fieldId);
            case 4 :
                return onChangePhoneLiveData((MutableLiveData<String>) object, fieldId);
            case 5 :
                return onChangeMessageLiveData((MutableLiveData<String>) object, fieldId);
            case 6 :
                return onChangeEmailLiveData((MutableLiveData<String>) object, fieldId);
            case 7 :
                return onChangeAccountLiveData((MutableLiveData<String>) object, fieldId);
            case 8 :
                return onChangeSendEnabledLiveData((MutableLiveData<Boolean>) object, fieldId);
            case 9 :
                return onChangeActionLiveData((MutableLiveData<String>) object, fieldId);
            case 10 :
                return onChangeSubmitLiveData((MutableLiveData<String>) object, fieldId);
            case 11 :
                return onChangeHintLiveData((MutableLiveData<String>) object, fieldId);
            case 12 :
                return onChangeSubmittingLiveData((MutableLiveData<Boolean>) object, fieldId);
            case 13 :
                return onChangeToolbarBinding((ToolbarBaseBinding) object, fieldId);
            case 14 :
                return onChangeNoticeLiveData((MutableLiveData<String>) object, fieldId);
        }
        return false;
    }
    /**
     * Each handler below ORs exactly one bit equal to 1 << slot. For example, a title change
     * arrives as slot 1 and sets 0x2. The next pass then only runs steps whose mask contains 0x2,
     * which here means refreshing cityInput's text.
     */
    private boolean onChangeModeLiveData(MutableLiveData<Boolean> modeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTitleLiveData(MutableLiveData<String> titleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRegisterHintLiveData(MutableLiveData<String> registerHintLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeCodeEnabledLiveData(MutableLiveData<Boolean> codeEnabledLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePhoneLiveData(MutableLiveData<String> phoneLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeMessageLiveData(MutableLiveData<String> messageLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEmailLiveData(MutableLiveData<String> emailLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeAccountLiveData(MutableLiveData<String> accountLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActionLiveData(MutableLiveData<String> actionLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHintLiveData(MutableLiveData<String> hintLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubmitLiveData(MutableLiveData<String> submitLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSubmittingLiveData(MutableLiveData<Boolean> submittingLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoticeLiveData(MutableLiveData<String> noticeLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 8 maps to 0x100, between account (0x80) and action (0x200). The handlers are ordered
     * differently from the bits, but each still sets 1 << slot.
     */
    private boolean onChangeSendEnabledLiveData(MutableLiveData<Boolean> sendEnabledLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 lies outside the 0x1dfff mask, so a toolbar-only change skips all view-model
     * work. Only executeBindingsOn(toolbar) at the end of the pass acts on it.
     */
    private boolean onChangeToolbarBinding(ToolbarBaseBinding ToolbarBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and clears the flags atomically. Changes that arrive during the pass set fresh
        // bits and trigger another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // Copied into a local so the whole pass works on one model, even if setViewModel runs
        // meanwhile.
        LoginViewModel viewModel = this.viewModel;
        Drawable phoneModeBackground;
        LiveData<Boolean> modeLiveData;
        String phone;
        int modeSwitchLayoutVisibility;
        String title;
        String submitButtonText;
        boolean submitting;
        int accountModeTextColor;
        String submit;
        String registerHint;
        int registerVisibility;
        boolean codeEnabled;
        int loginVisibility;
        String account;
        String message;
        String notice;
        Boolean mode;
        String emailHint;
        String hint;
        String email;
        String action;
        boolean sendEnabled;
        Drawable accountModeBackground;
        String authDescription;
        int emailLayoutVisibility;
        int phoneModeTextColor;

        // 0x1dfff covers every bit except the toolbar's 0x2000. When none of those bits is set,
        // the else branch assigns defaults that no apply step reads, because every apply mask is
        // also zero then.
        if ((dirtyFlags & 0x1dfffL) != 0L) {
            // Mode is re-read when its own slot (0x1) changed, when the view model was replaced
            // (0x8000), or on a full refresh (0x10000).
            long modeFlags = dirtyFlags & 0x18001L;
            if (modeFlags != 0L) {
                if (viewModel != null) {
                    modeLiveData = viewModel.getMode();
                } else {
                    modeLiveData = null;
                }
                // Moves slot 0's observer onto this LiveData, or removes it when null, so later
                // mode changes reach onChangeModeLiveData.
                updateLiveDataRegistration(0, modeLiveData);
                if (modeLiveData != null) {
                    mode = modeLiveData.getValue();
                } else {
                    mode = null;
                }
                // safeUnbox turns a null Boolean into false, so a missing model or an unset mode
                // behaves as mode false.
                boolean modeValue = ViewDataBinding.safeUnbox(mode);
                if (modeFlags != 0L) {
                    if (modeValue) {
                        // Bits above 0x10000 record which branch each derived value took. They
                        // exist only in the local dirtyFlags and are never written back to
                        // mDirtyFlags.
                        dirtyFlags = dirtyFlags | 0x40000L | 0x400000L | 0x40000000L | 0x100000000L | 0x40000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x20000L | 0x200000L | 0x20000000L | 0x80000000L | 0x20000000000L;
                    }
                }
                if ((dirtyFlags & 0x80000L) != 0L) {
                    dirtyFlags |= modeValue ? 0x10000000L : 0x8000000L;
                }
                // Worked case: with mode true, emailLayout is VISIBLE, modeSwitchLayout is GONE,
                // and accountModeText gets the selected drawable and the first colour while
                // phoneModeText gets no background and the second colour. With mode false, every
                // one of these pairs is reversed.
                emailLayoutVisibility = modeValue ? View.VISIBLE : View.GONE;
                accountModeTextColor = modeValue ? -14476800 : -4733210;
                accountModeBackground = modeValue ? AppCompatResources.getDrawable(accountModeText.getContext(), com.swarm.android.R.drawable.bg_auth_mode_selected) : null;
                modeSwitchLayoutVisibility = modeValue ? View.GONE : View.VISIBLE;
                boolean phoneMode = !modeValue;
                // This hint string is chosen by mode and later applied to phoneInput's hint, not
                // its text, under mask 0x18001.
                emailHint = modeValue ? "\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u6216\u90ae\u7bb1"
                        : "\u8bf7\u8f93\u5165\u624b\u673a\u53f7";
                if ((dirtyFlags & 0x18001L) != 0L) {
                    if (phoneMode) {
                        dirtyFlags = dirtyFlags | 0x1000000L | 0x400000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x800000L | 0x200000000L;
                    }
                }
                // Uses the same two colour ints as accountModeText, swapped through phoneMode.
                // This means exactly one of the two mode labels carries the selected background
                // and the first colour.
                phoneModeTextColor = phoneMode ? -14476800 : -4733210;
                phoneModeBackground = phoneMode ? AppCompatResources.getDrawable(phoneModeText.getContext(), com.swarm.android.R.drawable.bg_auth_mode_selected) : null;
            } else {
                // Placeholders only: the apply step for these views uses the same 0x18001 mask, so
                // these values are never written to a view.
                modeLiveData = null;
                mode = null;
                accountModeBackground = null;
                modeSwitchLayoutVisibility = 0;
                phoneModeBackground = null;
                emailLayoutVisibility = 0;
                emailHint = null;
                accountModeTextColor = 0;
                phoneModeTextColor = 0;
            }

            // This block and the ones after it share one pattern. Each uses a mask of its own bit
            // plus 0x8000 and 0x10000, fetches its LiveData from the model or uses null,
            // re-registers its slot, and reads the current value, giving null when absent. The
            // value reaches its view in the apply phase below.
            if ((dirtyFlags & 0x18002L) != 0L) {
                LiveData<String> titleLiveData;
                if (viewModel != null) {
                    titleLiveData = viewModel.getTitle();
                } else {
                    titleLiveData = null;
                }
                updateLiveDataRegistration(1, titleLiveData);
                if (titleLiveData != null) {
                    title = titleLiveData.getValue();
                } else {
                    title = null;
                }
            } else {
                title = null;
            }

            if ((dirtyFlags & 0x18004L) != 0L) {
                LiveData<String> registerHintLiveData;
                if (viewModel != null) {
                    registerHintLiveData = viewModel.getRegisterHint();
                } else {
                    registerHintLiveData = null;
                }
                updateLiveDataRegistration(2, registerHintLiveData);
                if (registerHintLiveData != null) {
                    registerHint = registerHintLiveData.getValue();
                } else {
                    registerHint = null;
                }
            } else {
                registerHint = null;
            }

            if ((dirtyFlags & 0x18008L) != 0L) {
                LiveData<Boolean> codeEnabledLiveData;
                if (viewModel != null) {
                    codeEnabledLiveData = viewModel.getCodeEnabled();
                } else {
                    codeEnabledLiveData = null;
                }
                updateLiveDataRegistration(3, codeEnabledLiveData);
                // A null or missing value unboxes to false, so errorText stays disabled until the
                // LiveData holds true.
                codeEnabled = ViewDataBinding.safeUnbox(codeEnabledLiveData != null ? codeEnabledLiveData.getValue() : null);
            } else {
                codeEnabled = false;
            }

            if ((dirtyFlags & 0x18010L) != 0L) {
                LiveData<String> phoneLiveData;
                if (viewModel != null) {
                    phoneLiveData = viewModel.getPhone();
                } else {
                    phoneLiveData = null;
                }
                updateLiveDataRegistration(4, phoneLiveData);
                if (phoneLiveData != null) {
                    phone = phoneLiveData.getValue();
                } else {
                    phone = null;
                }
            } else {
                phone = null;
            }

            if ((dirtyFlags & 0x18020L) != 0L) {
                LiveData<String> messageLiveData;
                if (viewModel != null) {
                    messageLiveData = viewModel.getMessage();
                } else {
                    messageLiveData = null;
                }
                updateLiveDataRegistration(5, messageLiveData);
                if (messageLiveData != null) {
                    message = messageLiveData.getValue();
                } else {
                    message = null;
                }
            } else {
                message = null;
            }

            if ((dirtyFlags & 0x18040L) != 0L) {
                LiveData<String> emailLiveData;
                if (viewModel != null) {
                    emailLiveData = viewModel.getEmail();
                } else {
                    emailLiveData = null;
                }
                updateLiveDataRegistration(6, emailLiveData);
                if (emailLiveData != null) {
                    email = emailLiveData.getValue();
                } else {
                    email = null;
                }
            } else {
                email = null;
            }

            if ((dirtyFlags & 0x18080L) != 0L) {
                LiveData<String> accountLiveData;
                if (viewModel != null) {
                    accountLiveData = viewModel.getAccount();
                } else {
                    accountLiveData = null;
                }
                updateLiveDataRegistration(7, accountLiveData);
                if (accountLiveData != null) {
                    account = accountLiveData.getValue();
                } else {
                    account = null;
                }
            } else {
                account = null;
            }

            if ((dirtyFlags & 0x18100L) != 0L) {
                LiveData<Boolean> sendEnabledLiveData;
                if (viewModel != null) {
                    sendEnabledLiveData = viewModel.getSendEnabled();
                } else {
                    sendEnabledLiveData = null;
                }
                updateLiveDataRegistration(8, sendEnabledLiveData);
                // Same rule as codeEnabled: hintText stays disabled unless sendEnabled holds true.
                sendEnabled = ViewDataBinding.safeUnbox(sendEnabledLiveData != null ? sendEnabledLiveData.getValue() : null);
            } else {
                sendEnabled = false;
            }

            if ((dirtyFlags & 0x18200L) != 0L) {
                LiveData<String> actionLiveData;
                if (viewModel != null) {
                    actionLiveData = viewModel.getAction();
                } else {
                    actionLiveData = null;
                }
                updateLiveDataRegistration(9, actionLiveData);
                if (actionLiveData != null) {
                    action = actionLiveData.getValue();
                } else {
                    action = null;
                }
            } else {
                action = null;
            }

            if ((dirtyFlags & 0x18400L) != 0L) {
                LiveData<String> submitLiveData;
                if (viewModel != null) {
                    submitLiveData = viewModel.getSubmit();
                } else {
                    submitLiveData = null;
                }
                updateLiveDataRegistration(10, submitLiveData);
                if (submitLiveData != null) {
                    submit = submitLiveData.getValue();
                } else {
                    submit = null;
                }
            } else {
                submit = null;
            }

            if ((dirtyFlags & 0x18800L) != 0L) {
                LiveData<String> hintLiveData;
                if (viewModel != null) {
                    hintLiveData = viewModel.getHint();
                } else {
                    hintLiveData = null;
                }
                updateLiveDataRegistration(11, hintLiveData);
                if (hintLiveData != null) {
                    hint = hintLiveData.getValue();
                } else {
                    hint = null;
                }
            } else {
                hint = null;
            }

            // The mask also includes the mode bit 0x1, because the mode switch title below depends
            // on both submitting and mode.
            long submittingFlags = dirtyFlags & 0x19001L;
            if (submittingFlags != 0L) {
                LiveData<Boolean> submittingLiveData;
                if (viewModel != null) {
                    submittingLiveData = viewModel.getSubmitting();
                } else {
                    submittingLiveData = null;
                }
                updateLiveDataRegistration(12, submittingLiveData);
                // Worked case: with submitting true, the send button gets the first label,
                // loginVisibility is GONE, registerVisibility is VISIBLE, and the first
                // description is used. With submitting false, every one of these is reversed.
                submitting = ViewDataBinding.safeUnbox(submittingLiveData != null ? submittingLiveData.getValue() : null);
                if (submittingFlags != 0L) {
                    if (submitting) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        // 0x80000 marks submitting as false, and it is the bit the title step
                        // below checks before reading mode.
                        dirtyFlags |= 0x80000L;
                    }
                }
                if ((dirtyFlags & 0x19000L) != 0L) {
                    if (submitting) {
                        dirtyFlags = dirtyFlags | 0x4000000L | 0x1000000000L | 0x4000000000L | 0x10000000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x2000000L | 0x800000000L | 0x2000000000L | 0x8000000000L;
                    }
                }
                // These values are used only when the submitting bit, the view model, or a full
                // refresh is involved. A mode-only change recomputes submitting but leaves these
                // views alone.
                if ((dirtyFlags & 0x19000L) != 0L) {
                    submitButtonText = submitting ? "\u7acb\u5373\u6ce8\u518c" : "\u7acb\u5373\u767b\u5f55";
                    loginVisibility = submitting ? View.GONE : View.VISIBLE;
                    registerVisibility = submitting ? View.VISIBLE : View.GONE;
                    authDescription = submitting ? "\u4f7f\u7528\u90ae\u7bb1\u9a8c\u8bc1\u7801\u5b8c\u6210\u6ce8\u518c\u3002"
                            : "\u652f\u6301\u8d26\u53f7\u5bc6\u7801\u767b\u5f55\u548c\u624b\u673a\u9a8c\u8bc1\u7801\u767b\u5f55\u3002";
                } else {
                    submitButtonText = null;
                    loginVisibility = 0;
                    registerVisibility = 0;
                    authDescription = null;
                }
            } else {
                submitting = false;
                submitButtonText = null;
                loginVisibility = 0;
                registerVisibility = 0;
                authDescription = null;
            }

            // 0x1c000 is 0x4000 | 0x8000 | 0x10000: notice sits in slot 14, above the toolbar's
            // slot 13.
            if ((dirtyFlags & 0x1c000L) != 0L) {
                LiveData<String> noticeLiveData;
                if (viewModel != null) {
                    noticeLiveData = viewModel.getNotice();
                } else {
                    noticeLiveData = null;
                }
                updateLiveDataRegistration(14, noticeLiveData);
                if (noticeLiveData != null) {
                    notice = noticeLiveData.getValue();
                } else {
                    notice = null;
                }
            } else {
                notice = null;
            }
        } else {
            // Only reached when the toolbar bit alone is set; no apply step below reads these
            // values in that case.
            accountModeTextColor = 0;
            submitting = false;
            account = null;
            emailHint = null;
            authDescription = null;
            phoneModeTextColor = 0;
            phoneModeBackground = null;
            submitButtonText = null;
            registerVisibility = 0;
            loginVisibility = 0;
            modeSwitchLayoutVisibility = 0;
            accountModeBackground = null;
            mode = null;
            hint = null;
            submit = null;
            title = null;
            message = null;
            notice = null;
            codeEnabled = false;
            action = null;
            sendEnabled = false;
            registerHint = null;
            email = null;
            modeLiveData = null;
            emailLayoutVisibility = 0;
            phone = null;
        }

        // Title of the mode switch: depends on the login mode unless registering
        String modeSwitchTitle;
        // Mode is read again only when submitting was found false. When the model is null it falls
        // back to modeLiveData and mode, which are null then as well. Registering slot 0 again
        // with the same LiveData keeps the existing observer.
        if ((dirtyFlags & 0x80000L) != 0L) {
            LiveData<Boolean> currentModeLiveData = viewModel != null ? viewModel.getMode() : modeLiveData;
            updateLiveDataRegistration(0, currentModeLiveData);
            boolean modeValue = ViewDataBinding.safeUnbox(currentModeLiveData != null ? currentModeLiveData.getValue() : mode);
            if ((dirtyFlags & 0x18001L) != 0L) {
                if (modeValue) {
                    dirtyFlags = dirtyFlags | 0x40000L | 0x400000L | 0x40000000L | 0x100000000L | 0x40000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x20000L | 0x200000L | 0x20000000L | 0x80000000L | 0x20000000000L;
                }
            }
            if ((dirtyFlags & 0x80000L) != 0L) {
                dirtyFlags |= modeValue ? 0x10000000L : 0x8000000L;
            }
            if (modeValue) {
                modeSwitchTitle = "\u8d26\u53f7\u767b\u5f55";
            } else {
                modeSwitchTitle = "\u624b\u673a\u9a8c\u8bc1\u7801";
            }
        } else {
            modeSwitchTitle = null;
        }
        // Uses the same mask as submittingFlags. With submitting true, the registering title
        // replaces whatever mode picked. With submitting false, the title chosen from mode above
        // stays. If neither slot changed, the title is null and is not applied.
        long modeSwitchTitleFlags = dirtyFlags & 0x19001L;
        if (modeSwitchTitleFlags != 0L) {
            if (submitting) {
                modeSwitchTitle = "\u6ce8\u518c";
            }
        } else {
            modeSwitchTitle = null;
        }

        // In the apply phase, each view is touched only when its mask bits are set, so one
        // LiveData change updates only its own views.
        if ((dirtyFlags & 0x18080L) != 0L) {
            TextViewBindingAdapter.setText(this.nameInput, account);
        }
        // 0x10000 comes only from invalidateAll, so watchers are installed on full refreshes. The
        // adapter replaces the watcher it added earlier, so repeated refreshes do not stack
        // watchers.
        if ((dirtyFlags & 0x10000L) != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, nameInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.phoneInput, null, null, null, phoneInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, codeInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.hintText, null, null, null, hintTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.errorText, null, null, null, errorTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.confirmInput, null, null, null, confirmInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.addressInput, null, null, null, addressInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.cityInput, null, null, null, cityInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.zipInput, null, null, null, zipInputAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.countryInput, null, null, null, countryInputAttrChanged);
            this.toolbar.setTitle("");
        }
        // nameLayout, codeLayout and registerLayout follow loginVisibility, while noticeText and
        // addressLayout follow registerVisibility. Changing submitting therefore swaps which of
        // the two groups is shown.
        if ((dirtyFlags & 0x19000L) != 0L) {
            this.nameLayout.setVisibility(loginVisibility);
            TextViewBindingAdapter.setText(this.sendButton, submitButtonText);
            this.codeLayout.setVisibility(loginVisibility);
            TextViewBindingAdapter.setText(this.registerHintText, authDescription);
            this.registerLayout.setVisibility(loginVisibility);
            this.noticeText.setVisibility(registerVisibility);
            this.addressLayout.setVisibility(registerVisibility);
        }
        // Applies every mode-dependent value together, including phoneInput's hint, which is set
        // separately from its text under 0x18040.
        if ((dirtyFlags & 0x18001L) != 0L) {
            this.phoneInput.setHint(emailHint);
            this.modeSwitchLayout.setVisibility(modeSwitchLayoutVisibility);
            ViewBindingAdapter.setBackground(this.accountModeText, accountModeBackground);
            this.accountModeText.setTextColor(accountModeTextColor);
            ViewBindingAdapter.setBackground(this.phoneModeText, phoneModeBackground);
            this.phoneModeText.setTextColor(phoneModeTextColor);
            this.emailLayout.setVisibility(emailLayoutVisibility);
        }
        if ((dirtyFlags & 0x18040L) != 0L) {
            TextViewBindingAdapter.setText(this.phoneInput, email);
        }
        // Reuses modeSwitchTitleFlags, which keeps the title step and its apply step on one mask.
        if (modeSwitchTitleFlags != 0L) {
            TextViewBindingAdapter.setText(this.modeSwitchText, modeSwitchTitle);
        }
        if ((dirtyFlags & 0x18004L) != 0L) {
            TextViewBindingAdapter.setText(this.codeInput, registerHint);
        }
        if ((dirtyFlags & 0x18100L) != 0L) {
            // hintText's enabled state and text come from different LiveData under separate masks,
            // so either one can change without the other.
            this.hintText.setEnabled(sendEnabled);
        }
        if ((dirtyFlags & 0x18200L) != 0L) {
            TextViewBindingAdapter.setText(this.hintText, action);
        }
        if ((dirtyFlags & 0x18008L) != 0L) {
            // errorText is handled the same way: enabled state from codeEnabled under 0x18008,
            // text from notice under 0x1c000.
            this.errorText.setEnabled(codeEnabled);
        }
        if ((dirtyFlags & 0x1c000L) != 0L) {
            TextViewBindingAdapter.setText(this.errorText, notice);
        }
        if ((dirtyFlags & 0x18010L) != 0L) {
            TextViewBindingAdapter.setText(this.confirmInput, phone);
        }
        if ((dirtyFlags & 0x18020L) != 0L) {
            TextViewBindingAdapter.setText(this.addressInput, message);
        }
        if ((dirtyFlags & 0x18002L) != 0L) {
            TextViewBindingAdapter.setText(this.cityInput, title);
        }
        if ((dirtyFlags & 0x18400L) != 0L) {
            TextViewBindingAdapter.setText(this.zipInput, submit);
        }
        if ((dirtyFlags & 0x18800L) != 0L) {
            TextViewBindingAdapter.setText(this.countryInput, hint);
        }
        // Runs the toolbar's pending bindings within this pass. This is the only step that acts
        // when the toolbar bit alone was set.
        ViewDataBinding.executeBindingsOn(this.toolbar);
    }

}
