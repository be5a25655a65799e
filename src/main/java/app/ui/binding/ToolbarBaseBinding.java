/*
 * Holds a Toolbar and a TextView as public final fields set once by a subclass, plus a title
 * string that subclasses keep through the abstract setTitle.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {
    public final Toolbar toolbar;

    public final TextView titleText;

    protected String title;

    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Toolbar toolbar
            , TextView titleText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    public abstract void setTitle(String title);
}
