// Stand-in for the data-binding adapters library (androidx.databinding:databinding-adapters), which
// no registry serves: the text attribute of a TextView, one way and two way.
package androidx.databinding.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import androidx.databinding.InverseBindingListener;

import java.util.Map;
import java.util.WeakHashMap;

public class TextViewBindingAdapter {
    private static final Map<TextView, TextWatcher> WATCHERS = new WeakHashMap<>();

    public interface BeforeTextChanged {
        void beforeTextChanged(CharSequence s, int start, int count, int after);
    }

    public interface OnTextChanged {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    public interface AfterTextChanged {
        void afterTextChanged(Editable s);
    }

    public static String getTextString(TextView view) {
        return view.getText().toString();
    }

    /** Leaves the view alone when the text is unchanged, so a two-way edit keeps its cursor. */
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        String next = text == null ? "" : text.toString();
        // Compares plain strings, so text with the same characters but different spans is skipped.
        // The library compares Spanned text with equals and would set it.
        if (old != null && next.equals(old.toString())) {
            return;
        }
        view.setText(text);
    }

    public static void setTextWatcher(TextView view, final BeforeTextChanged before, final OnTextChanged on,
                                      final AfterTextChanged after, final InverseBindingListener textAttrChanged) {
        // A watcher is added even when every callback is null. The library removes the old watcher
        // and adds none in that case.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int afterCount) {
                if (before != null) {
                    before.beforeTextChanged(s, start, count, afterCount);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeCount, int count) {
                if (on != null) {
                    on.onTextChanged(s, start, beforeCount, count);
                }
                if (textAttrChanged != null) {
                    textAttrChanged.onChange();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (after != null) {
                    after.afterTextChanged(s);
                }
            }
        };
        TextWatcher old = WATCHERS.put(view, watcher);
        if (old != null) {
            view.removeTextChangedListener(old);
        }
        view.addTextChangedListener(watcher);
    }
}
