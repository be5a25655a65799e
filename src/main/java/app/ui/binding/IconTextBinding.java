/*
 * Holds the five views of an icon-and-text item (two images, an icon-font text, a main text and a
 * secondary text) for a subclass that looks them up and handles binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.github.shadowsocks.widget.IconFontTextView;

public abstract class IconTextBinding extends ViewDataBinding {
    public final ImageView icon;
    public final IconFontTextView iconfont;
    public final TextView mainText;
    public final ImageView subIcon;
    public final TextView subText;

    /**
     * Order matters here: icon and subIcon are both ImageViews, and mainText and subText are both
     * TextViews, so swapping either pair compiles but wires the wrong views.
     */
    protected IconTextBinding(Object bindingComponent,
                              View root,
                              int localFieldCount,
                              ImageView icon,
                              IconFontTextView iconfont,
                              TextView mainText,
                              ImageView subIcon,
                              TextView subText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.iconfont = iconfont;
        this.mainText = mainText;
        this.subIcon = subIcon;
        this.subText = subText;
    }

}
