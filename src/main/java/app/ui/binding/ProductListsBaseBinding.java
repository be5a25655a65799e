/*
 * Holds three ExplanRecycleView lists as public final fields, set once by a subclass constructor
 * from its mapped view array, and passes the binding component, root view and observed field count
 * on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.ExplanRecycleView;

public abstract class ProductListsBaseBinding extends ViewDataBinding {
    public final ExplanRecycleView basicList;

    public final ExplanRecycleView introduceList;

    public final ExplanRecycleView premiumList;

    protected ProductListsBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ExplanRecycleView basicList
            , ExplanRecycleView introduceList
            , ExplanRecycleView premiumList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.basicList = basicList;
        this.introduceList = introduceList;
        this.premiumList = premiumList;
    }
}
