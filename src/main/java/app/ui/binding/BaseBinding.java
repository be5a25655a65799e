/*
 * An abstract data-binding base whose public final fields hold every view of the home layout, each
 * set once by the constructor from the arguments a concrete subclass passes. The home fragment
 * inflates the layout into this type through DataBindingUtil. It then wires its own click
 * listeners, LiveData observers and text updates onto these fields, so renaming or retyping a
 * field means changing both that fragment and the layout's ids.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.AutoTextSwitcher;
import com.github.shadowsocks.widget.ConnectionToggleView;

/**
 * Holds the home layout's views, in the order of their ids. It binds no data.
 */
public abstract class BaseBinding extends ViewDataBinding {
    /**
     * The connect toggle: the home fragment starts its pulse on each tap and feeds it every
     * connection state from the shared LiveData.
     */
    public final ConnectionToggleView btnConnect;
    public final TextView btnMemberAction;
    public final LinearLayout connectSection;
    public final LinearLayout homeQuickActionEntry;
    public final ImageView imgAnnouncementArrow;
    public final ImageView imgCurrentLineIcon;
    public final ImageView imgEntryLogo;
    public final ImageView imgHomeQuickAction;
    public final ImageView imgMemberIcon;
    public final ImageView imgPromoBannerPrimary;
    public final ImageView imgPromoBannerSecondary;
    /**
     * Tapping this card opens the line picker, whose result rewrites the current-line title,
     * subtitle and icon fields below.
     */
    public final LinearLayout lineSelectorCard;
    public final LinearLayout llProgress;
    /**
     * This card and btnMemberAction both lead to login when no account is stored, and to the
     * membership tab otherwise.
     */
    public final RelativeLayout memberStatusCard;
    /**
     * Cycles the announcement texts the home fragment hands over; the fragment starts its ticker
     * at most once.
     */
    public final AutoTextSwitcher moreLineHint;
    public final LinearLayout moreLineHintWrap;
    public final ProgressBar progressHomeQuickAction;
    /**
     * Starts flipping when the view is created. Its two banner images open web pages only when the
     * public data has a non-blank address for them.
     */
    public final ViewFlipper promoBannerFlipper;
    public final FrameLayout promoBannerWrap;
    public final FrameLayout rootLayout;
    public final RelativeLayout topTitle;
    public final TextView txtAnnouncementLabel;
    public final TextView txtCurrentLineSubtitle;
    public final TextView txtCurrentLineTitle;
    public final TextView txtCustomerService;
    public final TextView txtDownload;
    public final TextView txtEntryTitle;
    public final TextView txtHomeQuickAction;
    /**
     * The member title and subtitle are rewritten on each notification change, for logged-out,
     * loading and loaded accounts.
     */
    public final TextView txtMemberSubtitle;
    public final TextView txtMemberTitle;
    public final TextView txtOfficialWebsite;
    public final TextView txtShare;

    /**
     * localFieldCount goes to ViewDataBinding as the number of observable slots it reserves. The
     * views are stored as given, with no null check.
     */
    protected BaseBinding(Object bindingComponent, View root, int localFieldCount,
                          ConnectionToggleView btnConnect, TextView btnMemberAction, LinearLayout connectSection,
                          LinearLayout homeQuickActionEntry, ImageView imgAnnouncementArrow,
                          ImageView imgCurrentLineIcon, ImageView imgEntryLogo, ImageView imgHomeQuickAction,
                          ImageView imgMemberIcon, ImageView imgPromoBannerPrimary,
                          ImageView imgPromoBannerSecondary, LinearLayout lineSelectorCard,
                          LinearLayout llProgress, RelativeLayout memberStatusCard, AutoTextSwitcher moreLineHint,
                          LinearLayout moreLineHintWrap, ProgressBar progressHomeQuickAction,
                          ViewFlipper promoBannerFlipper, FrameLayout promoBannerWrap, FrameLayout rootLayout,
                          RelativeLayout topTitle, TextView txtAnnouncementLabel, TextView txtCurrentLineSubtitle,
                          TextView txtCurrentLineTitle, TextView txtCustomerService, TextView txtDownload,
                          TextView txtEntryTitle, TextView txtHomeQuickAction, TextView txtMemberSubtitle,
                          TextView txtMemberTitle, TextView txtOfficialWebsite, TextView txtShare) {
        super(bindingComponent, root, localFieldCount);
        this.btnConnect = btnConnect;
        this.btnMemberAction = btnMemberAction;
        this.connectSection = connectSection;
        this.homeQuickActionEntry = homeQuickActionEntry;
        this.imgAnnouncementArrow = imgAnnouncementArrow;
        this.imgCurrentLineIcon = imgCurrentLineIcon;
        this.imgEntryLogo = imgEntryLogo;
        this.imgHomeQuickAction = imgHomeQuickAction;
        this.imgMemberIcon = imgMemberIcon;
        this.imgPromoBannerPrimary = imgPromoBannerPrimary;
        this.imgPromoBannerSecondary = imgPromoBannerSecondary;
        this.lineSelectorCard = lineSelectorCard;
        this.llProgress = llProgress;
        this.memberStatusCard = memberStatusCard;
        this.moreLineHint = moreLineHint;
        this.moreLineHintWrap = moreLineHintWrap;
        this.progressHomeQuickAction = progressHomeQuickAction;
        this.promoBannerFlipper = promoBannerFlipper;
        this.promoBannerWrap = promoBannerWrap;
        this.rootLayout = rootLayout;
        this.topTitle = topTitle;
        this.txtAnnouncementLabel = txtAnnouncementLabel;
        this.txtCurrentLineSubtitle = txtCurrentLineSubtitle;
        this.txtCurrentLineTitle = txtCurrentLineTitle;
        this.txtCustomerService = txtCustomerService;
        this.txtDownload = txtDownload;
        this.txtEntryTitle = txtEntryTitle;
        this.txtHomeQuickAction = txtHomeQuickAction;
        this.txtMemberSubtitle = txtMemberSubtitle;
        this.txtMemberTitle = txtMemberTitle;
        this.txtOfficialWebsite = txtOfficialWebsite;
        this.txtShare = txtShare;
    }
}
