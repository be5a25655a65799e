/*
 * Declares the view references for a list screen: a RecyclerView, a progress bar, an empty-state
 * container and many header, footer, tab and row views. It binds no data and has no view model. A
 * subclass looks up the views and passes them to the constructor, which hands the binding
 * component, root and observed-field count to ViewDataBinding and stores each view in a final
 * public field. Callers then reach the views directly through those fields.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {
    /**
     * Every view field is public and final. Each is set once by the constructor and never
     * reassigned, so a held reference keeps pointing at the same view.
     */
    public final FrameLayout emptyContainer;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView statusText;
    public final ImageView iconImage;
    public final LinearLayout headerLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout buttonLayout;
    public final LinearLayout filterLayout;
    public final LinearLayout searchLayout;
    /**
     * Typed as plain View, so the layout may use any view class here, and callers get only View
     * methods unless they cast.
     */
    public final View divider;
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final ImageView closeIcon;
    public final ProgressBar progressBar;
    /**
     * Nothing in this class sets an adapter or a layout manager on this view.
     */
    public final RecyclerView recyclerView;
    public final LinearLayout actionsLayout;
    public final LinearLayout bottomLayout;
    public final LinearLayout sectionLayout;
    public final LinearLayout toolbarLayout;
    public final LinearLayout tabLayout;
    public final TextView tabTitle;
    public final TextView tabSubtitle;
    public final TextView headerTitle;
    public final TextView headerSubtitle;
    public final TextView footerText;
    public final TextView hintText;
    public final LinearLayout contentLayout;
    /**
     * Like emptyContainer, divider, progressBar and recyclerView, this parameter has a type no
     * other parameter shares, so the compiler catches it if it is misplaced. The LinearLayouts,
     * TextViews and ImageViews get no such check.
     */
    public final RelativeLayout rootLayout;
    public final TextView apiText;
    public final LinearLayout passwordRow;
    public final LinearLayout websiteLayout;
    public final LinearLayout agentLayout;
    public final LinearLayout shareLayout;

    /**
     * Fifteen LinearLayouts, ten TextViews and four ImageViews share types. A subclass that passes
     * them out of order still compiles but wires the wrong views, so its argument order must match
     * this list exactly.
     */
    protected ListScreenBinding(Object bindingComponent,
                                View root,
                                int localFieldCount,
                                FrameLayout emptyContainer,
                                TextView titleText,
                                TextView subtitleText,
                                TextView statusText,
                                ImageView iconImage,
                                LinearLayout headerLayout,
                                LinearLayout footerLayout,
                                LinearLayout buttonLayout,
                                LinearLayout filterLayout,
                                LinearLayout searchLayout,
                                View divider,
                                ImageView leftIcon,
                                ImageView rightIcon,
                                ImageView closeIcon,
                                ProgressBar progressBar,
                                RecyclerView recyclerView,
                                LinearLayout actionsLayout,
                                LinearLayout bottomLayout,
                                LinearLayout sectionLayout,
                                LinearLayout toolbarLayout,
                                LinearLayout tabLayout,
                                TextView tabTitle,
                                TextView tabSubtitle,
                                TextView headerTitle,
                                TextView headerSubtitle,
                                TextView footerText,
                                TextView hintText,
                                LinearLayout contentLayout,
                                RelativeLayout rootLayout,
                                TextView apiText,
                                LinearLayout passwordRow,
                                LinearLayout websiteLayout,
                                LinearLayout agentLayout,
                                LinearLayout shareLayout
    ) {
        // localFieldCount is passed through unchanged. This class registers no observed fields
        // itself, so the count only has to cover what a subclass registers.
        super(bindingComponent, root, localFieldCount);
        // The assignments follow the parameter order one to one. Because every field is final,
        // each one must be assigned exactly once here or the class will not compile.
        this.emptyContainer = emptyContainer;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.statusText = statusText;
        this.iconImage = iconImage;
        this.headerLayout = headerLayout;
        this.footerLayout = footerLayout;
        this.buttonLayout = buttonLayout;
        this.filterLayout = filterLayout;
        this.searchLayout = searchLayout;
        this.divider = divider;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.closeIcon = closeIcon;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.actionsLayout = actionsLayout;
        this.bottomLayout = bottomLayout;
        this.sectionLayout = sectionLayout;
        this.toolbarLayout = toolbarLayout;
        this.tabLayout = tabLayout;
        this.tabTitle = tabTitle;
        this.tabSubtitle = tabSubtitle;
        this.headerTitle = headerTitle;
        this.headerSubtitle = headerSubtitle;
        this.footerText = footerText;
        this.hintText = hintText;
        this.contentLayout = contentLayout;
        this.rootLayout = rootLayout;
        this.apiText = apiText;
        this.passwordRow = passwordRow;
        this.websiteLayout = websiteLayout;
        this.agentLayout = agentLayout;
        this.shareLayout = shareLayout;
    }

}
