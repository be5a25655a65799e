/*
 * Declares the view references for a form bound to a FindPasswordViewModel: code, email, password
 * and confirmation inputs, an action text, a submit button and an included toolbar binding. The
 * constructor passes the binding component, root and observed-field count up and keeps each view
 * in a final field. A subclass such as SignInBinding fills in setViewModel(), which must store the
 * model in the protected field so that getViewModel() and the subclass's watchers can see it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.FindPasswordViewModel;

public abstract class EditFormBinding extends ViewDataBinding {
    /**
     * Null until setViewModel() runs, so subclass code that reads it has to handle null.
     */
    protected FindPasswordViewModel viewModel;
    public final EditText codeInput;
    public final LinearLayout inputLayout;
    public final EditText emailInput;
    public final EditText confirmInput;
    public final EditText passwordInput;
    public final LinearLayout codeLayout;
    public final TextView actionText;
    public final Button submitButton;
    public final ToolbarBaseBinding toolbar;

    protected EditFormBinding(Object bindingComponent,
                              View root,
                              int localFieldCount,
                              EditText codeInput,
                              LinearLayout inputLayout,
                              EditText emailInput,
                              EditText confirmInput,
                              EditText passwordInput,
                              LinearLayout codeLayout,
                              TextView actionText,
                              Button submitButton,
                              ToolbarBaseBinding toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.codeInput = codeInput;
        this.inputLayout = inputLayout;
        this.emailInput = emailInput;
        this.confirmInput = confirmInput;
        this.passwordInput = passwordInput;
        this.codeLayout = codeLayout;
        this.actionText = actionText;
        this.submitButton = submitButton;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(FindPasswordViewModel viewModel);

    public FindPasswordViewModel getViewModel() {
        return viewModel;
    }
}
