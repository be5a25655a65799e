/*
 * Shows a list preference's entries as a bottom sheet of rows, each with a title, a value and an
 * icon, and writes the tapped entry back to the preference. onCreateDialog builds a RecyclerView
 * whose IconAdapter binds IconViewHolder rows. A tap stores the entry index in selectedIndex and
 * dismisses the sheet, and onDialogClosed then applies that index. The currently selected entry is
 * moved to the top row and shown in bold. A long press opens the system app details screen for the
 * row's name in iconNames.
 */
package app.settings

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.preference.IconListPreference
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.swarm.android.R

class IconListDialogFragment : PreferenceDialogFragmentCompat() {
    private val preferenceLazy by lazy { preference as IconListPreference }
    /**
     * -1 means no row was tapped, so closing the sheet any other way leaves the preference
     * unchanged.
     */
    private var selectedIndex = -1
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = requireActivity()
        return BottomSheetDialog(activity, theme).apply dialog@{
            setContentView(RecyclerView(activity).apply {
                val paddingVertical = this@IconListDialogFragment.resources.getDimensionPixelOffset(R.dimen.bottom_sheet_padding)
                setPadding(0, paddingVertical, 0, paddingVertical)
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                itemAnimator = DefaultItemAnimator()
                adapter = IconAdapter(this@dialog)
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            // The !! throws if the bottom sheet layout has no touch_outside view; otherwise that
            // view stops taking focus.
            findViewById<View>(R.id.touch_outside)!!.isFocusable = false
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // The tap is applied only if it names a different entry than the current one and the
        // preference's change listener accepts the new value; positiveResult is not consulted.
        if (selectedIndex >= 0 && selectedIndex != preferenceLazy.selectedIndex()) {
            val newValue = preferenceLazy.entryValues[selectedIndex].toString()
            if (preferenceLazy.callChangeListener(newValue)) preferenceLazy.value = newValue
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private inner class IconViewHolder(private val dialog: BottomSheetDialog, itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener, View.OnLongClickListener {
        private val titleView = itemView.findViewById<TextView>(android.R.id.text1)
        private val summaryView = itemView.findViewById<TextView>(android.R.id.text2)
        private val iconView = itemView.findViewById<ImageView>(android.R.id.icon)
        private var position: Int = 0

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        /**
         * position here is an entry index, not the adapter position, so onClick and onLongClick
         * act on the entry actually shown even after the adapter reorders the rows.
         */
        fun bind(position: Int, isBold: Boolean = false) {
            titleView.text = preferenceLazy.entries[position]
            summaryView.text = preferenceLazy.entryValues[position]
            titleView.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
            summaryView.setTypeface(null, if (isBold) Typeface.BOLD else Typeface.NORMAL)
            // The value line is hidden when it is empty or just repeats the title.
            summaryView.visibility =
                    if (preferenceLazy.entryValues[position].isEmpty() ||
                        preferenceLazy.entries[position] == preferenceLazy.entryValues[position]
                    ) { View.GONE } else { View.VISIBLE }
            iconView.setImageDrawable(preferenceLazy.icons?.get(position))
            this.position = position
        }

        override fun onClick(v: View) {
            selectedIndex = position
            dialog.dismiss()
        }

        override fun onLongClick(v: View): Boolean {
            return try {
                // A row with no name in iconNames, or a preference with no iconNames at all,
                // leaves the long press unconsumed.
                val packageName = preferenceLazy.iconNames?.get(position) ?: return false
                startActivity(Intent(
                    android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.Builder().scheme("package")
                        .opaquePart(packageName)
                        .build()))
                true
            } catch (exc: ActivityNotFoundException) {
                false
            }
        }
    }

    private inner class IconAdapter(private val dialog: BottomSheetDialog) : RecyclerView.Adapter<IconViewHolder>() {
        override fun getItemCount(): Int = preferenceLazy.entries.size

        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            val selIdx = preferenceLazy.selectedIndex()
            // With a selection, row 0 shows that entry in bold and the entries before it shift
            // down one row, so every entry still appears once. Example with selIdx 2: row 0 shows
            // entry 2, row 1 shows entry 0, row 2 shows entry 1, and row 3 shows entry 3.
            if (selIdx < 0) holder.bind(position) else if (position == 0) holder.bind(selIdx, true) else if (position in 1..selIdx) holder.bind(position - 1) else holder.bind(position)
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder =
                IconViewHolder(dialog, LayoutInflater.from(parent.context)
                        .inflate(R.layout.icon_list_item_2, parent, false))
    }
}
