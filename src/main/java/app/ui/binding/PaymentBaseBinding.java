/*
 * Holds a LinearLayout, a RecyclerView and a TextView as public final fields, set once by a
 * subclass constructor from its mapped view array, while the binding component, root and observed
 * field count go on to ViewDataBinding unchanged.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PaymentBaseBinding extends ViewDataBinding {
    public final LinearLayout btnChoosePayment;

    public final RecyclerView paymentRecyclerView;

    public final TextView txtSelectedPrice;

    protected PaymentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout btnChoosePayment
            , RecyclerView paymentRecyclerView
            , TextView txtSelectedPrice
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnChoosePayment = btnChoosePayment;
        this.paymentRecyclerView = paymentRecyclerView;
        this.txtSelectedPrice = txtSelectedPrice;
    }
}
