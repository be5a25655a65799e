/*
 * Holds the views of a layout with an included toolbar binding as public final fields, set once by
 * a subclass from its mapped view array, and keeps a Plan for the subclass to bind into them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import app.viewmodel.Plan;

import com.google.android.material.tabs.TabLayout;

public abstract class SubscribeBaseBinding extends ViewDataBinding {
    public final LinearLayout alignBtn;

    public final TextView btnAlipay;

    public final TabLayout tabLayout;

    public final ToolbarBaseBinding toolbar;

    public final TextView txtSelectedHint;

    public final TextView txtSelectedPlan;

    public final TextView txtSelectedPrice;

    public final ViewPager viewPager;

    protected Plan plan;

    protected SubscribeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , LinearLayout alignBtn
            , TextView btnAlipay
            , TabLayout tabLayout
            , ToolbarBaseBinding toolbar
            , TextView txtSelectedHint
            , TextView txtSelectedPlan
            , TextView txtSelectedPrice
            , ViewPager viewPager
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.alignBtn = alignBtn;
        this.btnAlipay = btnAlipay;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.txtSelectedHint = txtSelectedHint;
        this.txtSelectedPlan = txtSelectedPlan;
        this.txtSelectedPrice = txtSelectedPrice;
        this.viewPager = viewPager;
    }

    /**
     * SubscribeBinding's implementation stores the value in plan, flags it and schedules the
     * rebind that shows its title; getPlan returns the last plan stored, or null before any call.
     */
    public abstract void setPlan(Plan plan);

    public Plan getPlan() {
        return plan;
    }
}
