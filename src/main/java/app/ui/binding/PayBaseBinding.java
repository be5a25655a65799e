/*
 * Holds a Button, a RecyclerView and a TextView as public final fields that a subclass fills once
 * from its mapped view array, and passes the binding component, root view and observed field count
 * on to ViewDataBinding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class PayBaseBinding extends ViewDataBinding {
    public final Button btnPay;

    public final RecyclerView paymentRecyclerView;

    public final TextView txtPaymentTip;

    protected PayBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Button btnPay
            , RecyclerView paymentRecyclerView
            , TextView txtPaymentTip
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnPay = btnPay;
        this.paymentRecyclerView = paymentRecyclerView;
        this.txtPaymentTip = txtPaymentTip;
    }
}
