/*
 * Declares the view references for an account editing layout bound to a LoginViewModel and leaves
 * the binding logic to a subclass. The constructor hands the binding component, root and
 * observed-field count to ViewDataBinding, then stores each view in a final field that never
 * changes afterwards. A subclass implements setViewModel() and stores the model in the protected
 * field, which getViewModel() reads back.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.LoginViewModel;

public abstract class AccountEditBinding extends ViewDataBinding {
    /**
     * Written only by a subclass's setViewModel(), so it stays null until that runs and
     * getViewModel() can return null.
     */
    protected LoginViewModel viewModel;
    public final EditText nameInput;
    public final LinearLayout nameLayout;
    public final EditText phoneInput;
    public final Button sendButton;
    public final LinearLayout codeLayout;
    public final EditText codeInput;
    public final LinearLayout passwordLayout;
    public final TextView hintText;
    public final TextView errorText;
    public final EditText confirmInput;
    public final LinearLayout addressLayout;
    public final EditText addressInput;
    public final EditText cityInput;
    public final EditText zipInput;
    public final EditText countryInput;
    public final ToolbarBaseBinding toolbar;

    /**
     * The views arrive already looked up, in this parameter order. Eight are EditTexts and four
     * are LinearLayouts, so a caller that swaps two of the same type still compiles but wires the
     * wrong fields.
     */
    protected AccountEditBinding(Object bindingComponent,
                                 View root,
                                 int localFieldCount,
                                 EditText nameInput,
                                 LinearLayout nameLayout,
                                 EditText phoneInput,
                                 Button sendButton,
                                 LinearLayout codeLayout,
                                 EditText codeInput,
                                 LinearLayout passwordLayout,
                                 TextView hintText,
                                 TextView errorText,
                                 EditText confirmInput,
                                 LinearLayout addressLayout,
                                 EditText addressInput,
                                 EditText cityInput,
                                 EditText zipInput,
                                 EditText countryInput,
                                 ToolbarBaseBinding toolbar
    ) {
        // localFieldCount sizes the parent's table of observed fields, so it must cover every
        // local field id the subclass registers.
        super(bindingComponent, root, localFieldCount);
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.phoneInput = phoneInput;
        this.sendButton = sendButton;
        this.codeLayout = codeLayout;
        this.codeInput = codeInput;
        this.passwordLayout = passwordLayout;
        this.hintText = hintText;
        this.errorText = errorText;
        this.confirmInput = confirmInput;
        this.addressLayout = addressLayout;
        this.addressInput = addressInput;
        this.cityInput = cityInput;
        this.zipInput = zipInput;
        this.countryInput = countryInput;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(LoginViewModel viewModel);

    public LoginViewModel getViewModel() {
        return viewModel;
    }
}
