/*
 * Shows the proxy server lines as a tabbed screen and returns the chosen profile to the caller
 * through setResult. Changes to notification, area info and line health in Global all go through
 * scheduleRefresh, which merges them into one posted applyNotification. That call rebuilds
 * groupedAreaItems in place, redraws the tabs and expands only the selected group. A tapped card
 * must pass onLineClicked's checks (health, login, expiry, VIP lock) before selectLine starts its
 * single coroutine. The proxy-mode card switches a shared preference between two routes and
 * reloads the service when a connection is up.
 */
package com.github.shadowsocks

import android.content.Intent
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.gridlayout.widget.GridLayout
import androidx.lifecycle.lifecycleScope
import app.account.ExpireReason
import app.account.ProxyTypes
import app.account.AppUtils.getDefaultPreferences
import app.account.getExpireReason
import app.account.AppUtils.getFlagResource
import app.account.AppUtils.getStatusBarHeight
import app.account.AreaSelector.groupAreas
import app.account.AreaSelector.hasActiveVip
import app.account.isServerLineUnavailable
import app.account.openVipTab
import app.account.refreshAccountState
import app.account.AppUtils.resolveAreaName
import app.account.selectArea
import app.account.AppUtils.setRouteForAllProfiles
import app.account.showExpireDialog
import app.account.AppUtils.showToast
import app.account.syncAccountState
import app.attrs.BaseDialogFragment
import app.settings.SettingsStore
import com.bumptech.glide.Glide
import com.github.shadowsocks.database.Global
import com.github.shadowsocks.model.Notification
import com.swarm.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class LineSelectionActivity : BaseDialogFragment() {

    companion object

    /**
     * One card's display data. vip means the line is locked: its group is "vip" and the user has
     * no active VIP (see createLine). clickable is false when the line is locked or blocked, and
     * accessGroup is the raw group from the access map, "free" by default.
     */
    inner class ServerLine(
        val area: String,
        val iconRes: Int,
        val mainText: String,
        val subText: String,
        val pingText: String,
        val vip: Boolean,
        val selected: Boolean,
        val clickable: Boolean,
        val blocked: Boolean,
        val accessGroup: String
    )

    /**
     * One titled block, shown as one child row of the expandable list. Its key ("free" or "vip")
     * picks the header hint text.
     */
    inner class LineSection(
        val key: String,
        val title: String,
        val subtitle: String,
        val children: List<ServerLine>
    )

    /**
     * One tab and its list group. key is compared with selectedGroupKey, and a group with no
     * sections gets a disabled tab unless its key is "all".
     */
    inner class AreaGroup(
        val key: String?,
        val label: String?,
        val subtitle: String,
        val sections: List<LineSection>
    )

    /**
     * ServerListAdapter keeps this exact list instance, so it must be changed in place (clear,
     * then add) and followed by notifyDataSetChanged. Replacing the list would leave the adapter
     * showing stale data.
     */
    private val groupedAreaItems = mutableListOf<AreaGroup>()
    private lateinit var groupTabs: GridLayout
    private lateinit var proxyModeCard: LinearLayout
    private lateinit var btnMode: TextView
    private lateinit var txtProxyModeHint: TextView
    /**
     * Key of the only group kept expanded. applyNotification keeps it across refreshes while a
     * group with that key still exists and falls back to the first group's key otherwise.
     */
    private var selectedGroupKey: String? = null
    private lateinit var serverListAdapter: ServerListAdapter
    /**
     * True while a refresh runnable is posted, so a burst of LiveData changes produces a single
     * rebuild.
     */
    private var refreshPending = false
    /**
     * Used to ignore further taps while a selection is still being resolved.
     */
    private var selectLineJob: Job? = null
    /**
     * Limits the ACCOUNT_LOADING path to one background account refresh at a time.
     */
    private var blockedDialogJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_line_selection)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = ""
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setPadding(0, getStatusBarHeight(this), 0, 0)
        findViewById<TextView>(R.id.toolbar_title).text = "线路选择"
        toolbar.setNavigationOnClickListener { finish() }

        // The views must be bound before updateProxyModeUi and scheduleRefresh run, because both
        // use them.
        serverList = findViewById(R.id.serverList)
        progressLayout = findViewById(R.id.ll_progress)
        groupTabs = findViewById(R.id.groupTabs)
        proxyModeCard = findViewById(R.id.proxyModeCard)
        btnMode = findViewById(R.id.btnMode)
        txtProxyModeHint = findViewById(R.id.txtProxyModeHint)
        serverListAdapter = ServerListAdapter(groupedAreaItems)
        serverList.setAdapter(serverListAdapter)

        proxyModeCard.setOnClickListener {
            toggleProxyMode()
        }
        btnMode.setOnClickListener {
            toggleProxyMode()
        }
        // Shows the stored mode label before the user taps anything.
        updateProxyModeUi()

        // Group headers are 1px placeholders and the tabs replace them. Returning true consumes
        // the click, so the list does not toggle expansion by itself, and syncGroupExpansion keeps
        // a single group expanded.
        serverList.setOnGroupClickListener { _, _, groupPosition, _ ->
            val group = groupedAreaItems[groupPosition]
            if (selectedGroupKey != group.key) {
                selectedGroupKey = group.key
                rebuildGroupTabs()
            }
            syncGroupExpansion()
            true
        }

        // Any of the three sources can trigger a rebuild, but scheduleRefresh only applies one
        // once both notification and areaInfo have values.
        Global.notification.observe(this) { scheduleRefresh() }
        Global.areaInfo.observe(this) { scheduleRefresh() }
        Global.lineHealth.observe(this) { scheduleRefresh() }

        // Asks for a first rebuild. While the posted runnable is still pending, later calls are
        // dropped by the refreshPending flag.
        scheduleRefresh()
        // Runs in order in the background. Any state changes they publish come back through the
        // observers above.
        lifecycleScope.launch {
            refreshAccountState()
            syncAccountState()
        }
    }

    /**
     * Resolves a profile for the area and the current proxy type, then returns its id, area code
     * and name to the caller and closes the screen.
     */
    private fun selectLine(item: ServerLine) {
        if (selectLineJob?.isActive == true) return
        // Captured before the suspending call so a change of account during selectArea can be
        // detected afterwards.
        val owner = SettingsStore.accountOwner
        selectLineJob = lifecycleScope.launch {
            val profile = selectArea(this@LineSelectionActivity, item.area, ProxyTypes.proxyType)
            // The activity may be closing, or another account may be signed in, by the time
            // selectArea returns. In either case the result is dropped.
            if (isFinishing || isDestroyed || SettingsStore.accountOwner != owner) return@launch
            val latestHealth = Global.lineHealth.value ?: emptyMap()
            // Health is checked again with the newest value because it can change while selectArea
            // is suspended.
            if (isServerLineUnavailable(item.area, latestHealth)) return@launch
            if (profile == null) return@launch
            val result = Intent()
                .putExtra("profile_id", profile.id)
                .putExtra("area_code", profile.areaCode)
                .putExtra("area_name", profile.name ?: resolveAreaName(profile.areaCode ?: item.area))
            setResult(RESULT_OK, result)
            finish()
        }
    }

    /**
     * The dialog is always shown, and its action opens the VIP tab. For ACCOUNT_LOADING it also
     * starts an account refresh, unless one is already running.
     */
    private fun showBlockedConnectionDialog(reason: ExpireReason) {
        if (reason == ExpireReason.ACCOUNT_LOADING && blockedDialogJob?.isActive != true) {
            blockedDialogJob = lifecycleScope.launch {
                refreshAccountState()
            }
        }
        showExpireDialog(this, reason) { openVipTab(this) }
    }

    /**
     * Any stored value other than "all" (including the "bypass-china" default) switches to "all",
     * and "all" switches back to "bypass-china". The preference is written and the route is
     * applied to every profile before the optional reload.
     */
    private fun toggleProxyMode() {
        val current = getDefaultPreferences().getString("PROXY_MODE", "bypass-china")
        val next = if (current != "all") "all" else "bypass-china"
        getDefaultPreferences().edit().putString("PROXY_MODE", next).apply()
        setRouteForAllProfiles(next)
        // Apply the new mode to a running connection
        if (Global.connectionState.value == 2 &&
            getExpireReason(Global.currentAccountSnapshot(), SettingsStore.accountOwner.isNotEmpty()) == null &&
            SettingsStore.accountOwner.isNotEmpty()) {
            // Reloads only when connectionState equals 2, a user is signed in and getExpireReason
            // returns null.
            App.app.reloadService()
        }
        updateProxyModeUi()
    }

    private fun updateProxyModeUi() {
        // Any value other than "bypass-china", including "all", is labelled as global mode.
        val isSmartMode = getDefaultPreferences().getString("PROXY_MODE", "bypass-china") == "bypass-china"
        btnMode.text = if (isSmartMode) "智能模式" else "全局模式"
        txtProxyModeHint.text = if (isSmartMode) {
            "自动绕过国内流量，适合日常使用"
        } else {
            "全部流量走代理，适合特殊网络场景"
        }
    }

    /**
     * Returns nothing for an empty item list. Otherwise it always returns nine groups: "all" plus
     * eight fixed keys, even when some of those are empty. Areas missing from the access map count
     * as "free". With an active VIP only "vip" lines are kept. For example, areas a (vip) and b
     * (free) give a VIP user only a.
     */
    private fun buildAreaGroups(notification: Notification, items: List<String>): List<AreaGroup> {
        if (items.isEmpty()) return emptyList()
        val all = getAllAreaAccessMap(notification)
        val currentArea = App.app.currentProfile()?.areaCode
        val lines = items.map { area ->
            val group = all[area] ?: "free"
            createLine(area, group, notification, currentArea)
        }
        val availableLines = if (hasActiveVip(notification)) {
            lines.filter { it.accessGroup == "vip" }
        } else {
            lines
        }

        val result = mutableListOf<AreaGroup>()
        result += AreaGroup("all", "全部", "全部可用线路", buildSections(availableLines, notification))

        // The tag is normalized, so every line lands under one of the eight keys below, and
        // unknown or missing tags go to "other".
        val grouped = availableLines.groupBy { groupKeyForArea(notification, it.area) }
        // This order fixes each tab's index, and rebuildGroupTabs places tabs in the grid by
        // index.
        listOf("hong_kong", "japan", "usa", "korea", "taiwan", "europe", "ai_streaming", "other").forEach { key ->
            val groupLines = grouped[key].orEmpty()
            result += AreaGroup(key, areaLabel(key), "${areaLabel(key)}线路", buildSections(groupLines, notification))
        }
        return result
    }

    /**
     * Empty lists add no section, so a group can end up with none. Free users see free lines
     * first, then VIP lines that are shown but locked. VIP users get no free section.
     */
    private fun buildSections(lines: List<ServerLine>, notification: Notification): List<LineSection> {
        val vipLines = lines.filter { it.accessGroup == "vip" }
        val freeLines = lines.filter { it.accessGroup != "vip" }
        val isVip = hasActiveVip(notification)
        val sections = mutableListOf<LineSection>()
        if (!isVip && freeLines.isNotEmpty()) sections += LineSection("free", "免费线路", "", freeLines)
        if (vipLines.isNotEmpty()) sections += LineSection("vip", "VIP线路", "", vipLines)
        return sections
    }

    /**
     * Example: group "vip" with a free user gives vip=true and clickable=false even when health is
     * fine. A line with no health entry shows "可连接" and is blocked only if isServerLineUnavailable
     * says so.
     */
    private fun createLine(area: String, group: String, notification: Notification, currentArea: String?): ServerLine {
        val selected = currentArea == area
        val map = Global.lineHealth.value ?: emptyMap()
        val health = map[area]
        val healthText = health?.displayText() ?: "可连接"
        val blocked = isServerLineUnavailable(area, map)
        val vip = group == "vip" && !hasActiveVip(notification)
        val clickable = !vip && !blocked
        return ServerLine(
            area = area,
            iconRes = getFlagResource(this, area),
            mainText = resolveAreaName(area),
            subText = area,
            pingText = healthText,
            vip = vip,
            selected = selected,
            clickable = clickable,
            blocked = blocked,
            accessGroup = group
        )
    }

    /**
     * The match ignores case, and any unknown key is labelled "其他".
     */
    private fun areaLabel(key: String): String = when (key.lowercase(Locale.ROOT)) {
        "hong_kong" -> "香港"
        "japan" -> "日本"
        "usa" -> "美国"
        "korea" -> "韩国"
        "taiwan" -> "台湾"
        "europe" -> "欧洲"
        "ai_streaming" -> "AI流媒体"
        "all" -> "全部"
        else -> "其他"
    }

    /**
     * Expands the group whose key equals selectedGroupKey and collapses every other group. If no
     * key matches, all groups collapse.
     */
    private fun syncGroupExpansion() {
        groupedAreaItems.forEachIndexed { index, group ->
            if (group.key == selectedGroupKey) {
                serverList.expandGroup(index)
            } else {
                serverList.collapseGroup(index)
            }
        }
    }

    /**
     * The key order of this map becomes the order of the lines within each group.
     */
    private fun getAllAreaAccessMap(notification: Notification): LinkedHashMap<String, String> {
        return groupAreas(notification)
    }

    /**
     * An area with no tag has a null tag, which normalizeAreaTag maps to "other".
     */
    private fun groupKeyForArea(notification: Notification, area: String): String {
        val tag = notification.area_tags[area]
        return normalizeAreaTag(tag)
    }

    /**
     * Lays the cards out two per row, so rowCount is the number of lines divided by two and
     * rounded up. For example, 5 lines make 3 rows, and the third row's right slot gets null and
     * is hidden.
     */
    private fun bindSectionHeader(view: View, section: LineSection) {
        view.findViewById<TextView>(R.id.txtSectionTitle).text = section.title
        view.findViewById<TextView>(R.id.txtSectionCount).visibility = View.GONE
        val hint = view.findViewById<TextView>(R.id.txtSectionHint)
        hint.text = when (section.key) {
            "vip" -> if (hasActiveVip(Global.notification.value ?: Notification())) "VIP用户可用" else "当前免费用户不可用"
            else -> "所有用户可用"
        }
        hint.visibility = View.VISIBLE
        val rowsContainer = view.findViewById<LinearLayout>(R.id.sectionRowsContainer)
        // The view may be recycled, so old rows are removed before rows for this section are
        // inflated.
        rowsContainer.removeAllViews()
        val inflater = LayoutInflater.from(this)
        val rowCount = (section.children.size + 1) / 2
        repeat(rowCount) { row ->
            val rowView = inflater.inflate(R.layout.layout_serverlist_child, rowsContainer, false)
            val left = section.children.getOrNull(row * 2)
            val right = section.children.getOrNull(row * 2 + 1)
            bindLineCard(
                rowView.findViewById(R.id.leftCard),
                rowView.findViewById(R.id.leftIcon),
                rowView.findViewById(R.id.leftMainText),
                rowView.findViewById(R.id.leftSubText),
                rowView.findViewById(R.id.leftPingText),
                left
            )
            bindLineCard(
                rowView.findViewById(R.id.rightCard),
                rowView.findViewById(R.id.rightIcon),
                rowView.findViewById(R.id.rightMainText),
                rowView.findViewById(R.id.rightSubText),
                rowView.findViewById(R.id.rightPingText),
                right
            )
            rowsContainer.addView(rowView)
        }
    }

    /**
     * A null line hides the card with INVISIBLE, which keeps its space so the left card's width
     * stays the same, and makes it fully non-interactive. Styling goes in order: locked, then
     * blocked, then normal.
     */
    private fun bindLineCard(
        card: View,
        icon: ImageView,
        mainText: TextView,
        subText: TextView,
        pingText: TextView,
        line: ServerLine?
    ) {
        if (line == null) {
            card.visibility = View.INVISIBLE
            card.setOnClickListener(null)
            card.isEnabled = false
            card.isClickable = false
            card.isFocusable = false
            return
        }
        card.visibility = View.VISIBLE
        mainText.text = line.mainText
        subText.text = line.subText
        // Locked lines show a VIP label instead of the health text.
        pingText.text = if (line.vip) {
            if (line.accessGroup == "vip") "VIP可用" else "不可用"
        } else {
            line.pingText
        }
        Glide.with(icon)
            .load(if (line.iconRes != 0) line.iconRes else R.drawable.logo)
            .centerCrop()
            .into(icon)
        if (line.vip) {
            mainText.setTextColor(Color.parseColor("#AAB5C9"))
            subText.setTextColor(Color.parseColor("#7284A8"))
            icon.alpha = 0.45f
            pingText.setTextColor(Color.parseColor("#94A0B8"))
        } else if (line.blocked) {
            mainText.setTextColor(Color.parseColor("#A6A6A6"))
            subText.setTextColor(Color.parseColor("#888888"))
            icon.alpha = 0.55f
            pingText.setTextColor(Color.parseColor("#999999"))
        } else {
            mainText.setTextColor(Color.parseColor("#F6E4B0"))
            subText.setTextColor(Color.parseColor("#8FA2C9"))
            icon.alpha = 1f
            pingText.setTextColor(Color.parseColor("#8FC3FF"))
        }
        // Only blocked, unlocked lines are shown in grayscale. The filter is cleared in every
        // other case because card views are reused.
        if (!line.vip && line.blocked) {
            val matrix = ColorMatrix().apply { setSaturation(0f) }
            icon.colorFilter = ColorMatrixColorFilter(matrix)
        } else {
            icon.colorFilter = null
        }
        // The unavailable background wins over the selected one.
        card.setBackgroundResource(
            when {
                !line.vip && line.blocked -> R.drawable.bg_line_item_unavailable
                line.selected -> R.drawable.bg_line_item_selected
                else -> R.drawable.bg_line_item
            }
        )
        card.alpha = when {
            line.vip -> 0.42f
            line.blocked -> 0.55f
            else -> 1f
        }
        // Cards that can't be clicked get a null listener, so a reused card never keeps an old
        // line's handler.
        card.setOnClickListener(if (line.clickable) View.OnClickListener { onLineClicked(line) } else null)
        card.isEnabled = line.clickable
        card.isClickable = line.clickable
        card.isFocusable = line.clickable
    }

    /**
     * Checks run in order: clickable, health against the latest value, login (opens
     * LoginActivity), account expiry (dialog), VIP lock (toast). Only then does selectLine run.
     */
    private fun onLineClicked(line: ServerLine?) {
        if (line == null || !line.clickable) return
        if (isServerLineUnavailable(line.area, Global.lineHealth.value ?: emptyMap())) return
        if (SettingsStore.accountOwner.isEmpty()) {
            startActivity(Intent(this, LoginActivity::class.java))
            return
        }
        getExpireReason(Global.currentAccountSnapshot(), true)?.let {
            showBlockedConnectionDialog(it)
            return
        }
        if (line.vip) {
            showToast(this, "当前为免费用户，VIP线路暂不可用", 0)
            return
        }
        selectLine(line)
    }

    /**
     * Trims and lowercases the tag first. For example, " JP " becomes "japan", and null or any
     * unrecognized tag becomes "other".
     */
    private fun normalizeAreaTag(tag: String?): String = when (tag?.trim()?.lowercase(Locale.ROOT)) {
        "hong_kong", "hongkong", "hk" -> "hong_kong"
        "japan", "jp" -> "japan"
        "usa", "us", "united_states", "united_states_of_america" -> "usa"
        "korea", "kr", "south_korea" -> "korea"
        "taiwan", "tw" -> "taiwan"
        "europe", "eu" -> "europe"
        "ai_streaming", "ai", "ai_media", "ai_video", "streaming" -> "ai_streaming"
        else -> "other"
    }

    /**
     * If there are no grouped areas or the access map is empty, both the list and the progress
     * view are hidden and nothing else changes.
     */
    private fun applyNotification(notification: Notification) {
        if (notification.grouped_areas.isEmpty()) {
            progressLayout.visibility = View.GONE
            serverList.visibility = View.GONE
            return
        }
        val orderedKeys = getAllAreaAccessMap(notification).keys.toList()
        if (orderedKeys.isEmpty()) {
            progressLayout.visibility = View.GONE
            serverList.visibility = View.GONE
            return
        }

        serverList.visibility = View.VISIBLE
        progressLayout.visibility = View.GONE
        groupedAreaItems.clear()
        groupedAreaItems += buildAreaGroups(notification, orderedKeys)
        serverListAdapter.notifyDataSetChanged()
        if (groupedAreaItems.isNotEmpty()) {
            // Keeps the user's tab if a group with that key still exists, otherwise selects the
            // first group ("all").
            selectedGroupKey = selectedGroupKey?.takeIf { key -> groupedAreaItems.any { it.key == key } }
                ?: groupedAreaItems.first().key
            rebuildGroupTabs()
            syncGroupExpansion()
        }
    }

    /**
     * Posting to serverList runs the work after the current callbacks finish. The flag is cleared
     * before the checks, so a later change can schedule again even if this run exits early.
     */
    private fun scheduleRefresh() {
        if (refreshPending) return
        refreshPending = true
        serverList.post {
            refreshPending = false
            if (isFinishing || isDestroyed) return@post
            val notification = Global.notification.value ?: return@post
            if (Global.areaInfo.value == null) return@post
            applyNotification(notification)
        }
    }

    /**
     * Uses a 20-column, 2-row grid. Indices 0 to 4 go on the top row at columns 0, 4, 8, 12 and
     * 16, each spanning 4. On the second row, index 5 sits at column 0, index 6 at column 4, index
     * 7 at column 8 spanning 5, and index 8 or later at column 13 spanning 4.
     */
    private fun rebuildGroupTabs() {
        groupTabs.removeAllViews()
        groupTabs.columnCount = 20
        groupTabs.rowCount = 2
        groupedAreaItems.forEachIndexed { index, group ->
            val selected = group.key == selectedGroupKey
            // The "all" tab stays enabled even when it has no sections.
            val enabled = group.sections.isNotEmpty() || group.key == "all"
            val tab = TextView(this).apply {
                text = group.label
                setTextColor(if (selected) Color.parseColor("#231A00") else if (enabled) Color.parseColor("#9AB0DF") else Color.parseColor("#73809A"))
                textSize = 12f
                gravity = Gravity.CENTER
                setTypeface(typeface, Typeface.BOLD)
                isSingleLine = true
                // The ai_streaming tab has less horizontal padding than the others.
                setPadding(if (group.key == "ai_streaming") 16 else 28, 18, if (group.key == "ai_streaming") 16 else 28, 18)
                setBackgroundResource(
                    when {
                        selected -> R.drawable.bg_line_tab_active
                        enabled -> R.drawable.bg_line_tab
                        else -> R.drawable.bg_line_tab_disabled
                    }
                )
                isEnabled = enabled
                setOnClickListener {
                    // Tapping a disabled tab or the already selected tab does nothing.
                    if (!enabled || selectedGroupKey == group.key) return@setOnClickListener
                    selectedGroupKey = group.key
                    rebuildGroupTabs()
                    syncGroupExpansion()
                }
            }
            // First five tabs share the top row; the rest sit at fixed columns of the second row
            val row = if (index < 5) 0 else 1
            val span = when (index) {
                7 -> 5
                else -> 4
            }
            val column = when (index) {
                5 -> 0
                6 -> 4
                7 -> 8
                else -> if (row == 0) index * 4 else 13
            }
            val params = GridLayout.LayoutParams(
                GridLayout.spec(row),
                GridLayout.spec(column, span, 1f)
            ).apply {
                // A width of 0 with weight 1 lets the grid share the width across each tab's
                // columns.
                width = 0
                // The last tab on each row gets no right margin.
                rightMargin = if ((row == 0 && index == 4) || (row == 1 && index == groupedAreaItems.lastIndex)) 0 else 12
                bottomMargin = 12
                setGravity(Gravity.FILL_HORIZONTAL)
            }
            groupTabs.addView(tab, params)
        }
    }

    /**
     * Each list group is one area group with a 1px placeholder header, and its children are that
     * group's sections. Ids are positions, which hasStableIds reports as stable.
     */
    inner class ServerListAdapter(private val groups: List<AreaGroup>) : BaseExpandableListAdapter() {
        override fun getGroupCount(): Int = groups.size
        override fun getChildrenCount(groupPosition: Int): Int = groups[groupPosition].sections.size
        override fun getGroup(groupPosition: Int): Any = groups[groupPosition]
        override fun getChild(groupPosition: Int, childPosition: Int): Any = groups[groupPosition].sections[childPosition]
        override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()
        override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()
        override fun getChildType(groupPosition: Int, childPosition: Int): Int = 0
        override fun getChildTypeCount(): Int = 1
        override fun hasStableIds(): Boolean = true

        override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
            // Reuses convertView when one is given. Either way, the header is forced to 1px tall
            // with no padding.
            val view = convertView ?: View(this@LineSelectionActivity)
            view.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
            )
            view.minimumHeight = 1
            view.setPadding(0, 0, 0, 0)
            return view
        }

        override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
            val section = getChild(groupPosition, childPosition) as LineSection
            val view = convertView ?: LayoutInflater.from(this@LineSelectionActivity).inflate(R.layout.layout_line_section_block, parent, false)
            view.findViewById<View>(R.id.sectionTopSpacer).apply {
                val params = layoutParams
                // Every section except the first gets a 10dp spacer above it, converted to pixels.
                // For example, at density 3.0 this is 30px.
                params.height = if (childPosition != 0) (10 * this@LineSelectionActivity.resources.displayMetrics.density).toInt() else 0
                layoutParams = params
            }
            bindSectionHeader(view, section)
            return view
        }
        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
    }

    /**
     * Declared here, but assigned in onCreate before any method reads them.
     */
    private lateinit var serverList: ExpandableListView
    private lateinit var progressLayout: LinearLayout
}
