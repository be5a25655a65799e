/*
 * Wraps a ListPreference so that each accepted change also stores the value, refreshes the summary
 * and shows the icon at the value's position in entryValues. The caller's listener is kept aside
 * and consulted by the wrapper registered in init.
 */
package com.github.shadowsocks.preference

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.preference.ListPreference
import androidx.preference.Preference

class IconListPreference(context: Context, attrs: AttributeSet?)
    : ListPreference(context, attrs) {
    var icons: Array<Drawable>? = null
    var iconNames: Array<String>? = null
    private var changeListener: Preference.OnPreferenceChangeListener? = null
    private var summaryFormat: String? = null

    init {
        super.setOnPreferenceChangeListener { preference, newValue ->
            if (changeListener?.onPreferenceChange(preference, newValue) != false) {
                value = newValue.toString()
                updateSummary()
                if (icons != null) icon = currentIcon
                true
            } else false
        }
    }

    // The caller's listener is kept for the wrapper above, which stays the one registered.
    override fun setOnPreferenceChangeListener(listener: Preference.OnPreferenceChangeListener?) {
        changeListener = listener
    }

    fun updateSummary() {
        // Nothing happens unless summaryFormat is set. A value missing from entryValues (index -1)
        // is shown through the format, while a listed one gets "%s", which ListPreference fills
        // with the entry.
        summaryFormat?.let { summary = if (selectedIndex() < 0) it.format(value) else "%s" }
    }

    val currentIcon: Drawable? get() = icons?.getOrNull(selectedIndex())
    /**
     * Returns -1 for a value that is not listed, and currentIcon then becomes null through
     * getOrNull.
     */
    fun selectedIndex() = entryValues.indexOf(value)
    fun refreshIcon() {
        icon = currentIcon
    }

    override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        super.onSetInitialValue(restoreValue, defaultValue)
        refreshIcon()
    }
}
