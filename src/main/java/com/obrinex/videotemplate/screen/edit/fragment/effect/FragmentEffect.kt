/*
 * Shows the edit screen's video effects as a horizontal list with a row of category tags, and
 * sends the picked effect to the hosting EditActivity. initData builds the local list from three
 * folders: built-in, downloaded and per-template. initView wires the adapters and, when online,
 * asks the view model for tags and online effects; observable turns those results into tags and
 * into per-category lists. Selection is kept by matching each item's name, with "_pro" removed,
 * against the activity's effectPath. The pro flag decides which file name an item uses.
 */
package com.obrinex.videotemplate.screen.edit.fragment.effect

import app.edit.callbacks.EffectItemClickLambda
import app.database.AnalyticsEvent
import reporting.ErrorReporter
import app.adapter.CategoryAdapter
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import app.binding.FragmentEffectBinding
import app.category.ItemCategoryOnline
import app.editor.effect.refreshSelection
import app.effect.EffectViewModel
import app.ui.list.EffectAdapter
import analytics.AnalyticsLogger
import base.BaseFragment
import effect.ItemEffect
import effect.ItemEffectOnline
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videoeditor.videomaker.videotemplate.R
import java.io.File

class FragmentEffect : BaseFragment<FragmentEffectBinding>() {
    private lateinit var activity: EditActivity
    val editActivity get() = activity
    var effectAdapter: EffectAdapter? = null
    private var categoryAdapter: CategoryAdapter? = null

    /**
     * Tag list shared with CategoryAdapter; it gets the Featured entry from initData and the
     * loaded tags from the effects observer, and is changed in place followed by notify calls.
     */
    val categories by lazy { mutableListOf<ItemCategoryOnline>() }
    /**
     * Rows shown by EffectAdapter; onTagSelected and the categories observer refill it in place
     * with clear/addAll.
     */
    var items = ArrayList<ItemEffect>()
    /**
     * Full local list, kept so the Featured tag (negative id) can restore every local effect after
     * a category filter.
     */
    private var allItems = ArrayList<ItemEffect>()
    val fileUtils by lazy { VideoFileUtils }
    val permissionUtils by lazy { PermissionUtil() }
    val viewModel by lazy { ViewModelProvider(this)[EffectViewModel::class.java] }

    // ── Parsing / Building ───────────────────────────────────────────────────
    private fun buildCategoryItems(catId: Int, effects: List<ItemEffectOnline>): ArrayList<ItemEffect> {
        // Builds the rows for one online category: only effects whose categoryId equals catId,
        // each pointed at a local file if one exists, with a None row prepended.
        val filteredEffects = effects.filter { it.categoryId == catId }.toMutableList()
        val categoryList = ArrayList<ItemEffect>()
        filteredEffects.forEach { effect ->
            val item = ItemEffect()
            item.apply {
                id = effect.id
                name = effect.name
                categoryId = effect.categoryId
                categoryName = effect.categoryName

                var finalPath = ""
                // Each subfolder of template_downloaded is searched for effect/<content file
                // name>, then for its "_pro" variant; the first hit in listing order wins and
                // stops the search.
                val downloadPath = activity.filesDir.toString() + "/template_downloaded/"
                val downloadFolderPath = File(downloadPath)
                // check an toàn: tránh NPE/đi vào nhiều nhánh lồng nhau
                if (downloadFolderPath.exists() && downloadFolderPath.isDirectory && (downloadFolderPath.listFiles()?.size ?: 0) > 0) {
                    for (f in downloadFolderPath.listFiles()!!) {
                        val templateFolderPath = f.path
                        val filePath = "$templateFolderPath/effect/${fileUtils.getFileNameFromPath(effect.contentFile)}"
                        val proPath = filePath.replace(".json", "_pro.json")

                        when {
                            File(filePath).exists() -> { finalPath = filePath;break }
                            File(proPath).exists() -> {finalPath = proPath; break}
                        }
                    }
                }

                // Fallback lookup in the effect download folder, plain name before "_pro" name;
                // path stays null when no file is found.
                val categoryEffectPath = "${fileUtils.getEffectDownloadFolder(activity)}/${fileUtils.getFileNameFromPath(effect.contentFile)}"
                val pathPro = categoryEffectPath.replace(".json", "_pro.json")

                path = if (File(finalPath).exists()) finalPath else
                    if (File(categoryEffectPath).exists()) categoryEffectPath else if (File(pathPro).exists()) pathPro else null

                size = effect.size.toLong()

                // The remote content reference is kept only for items with no local file.
                contentFile = if (path.isNullOrEmpty()) effect.contentFile else null
                thumbnailFile = "${System.getProperty("content.url", "https://cdn.example")}${effect.thumbnailFile}"
                isPro = effect.isPro
            }

            categoryList.add(item)
        }

        // None always sits at index 0, ahead of the category's effects.
        categoryList.add(0, ItemEffect(getString(R.string.none), "", "", R.drawable.none))
        return categoryList

    }

    /**
     * Inflates from the fragment context's inflater, without using the given inflater or
     * container.
     */
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEffectBinding = FragmentEffectBinding.inflate(LayoutInflater.from(requireContext()))

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be an EditActivity; any other host makes this cast throw.
        activity = requireActivity() as EditActivity
    }

    /**
     * Rebuilds items and allItems from scratch, then adds the Featured tag and lets
     * refreshSelection mark the current effect.
     */
    override fun initData() {
        items.clear()
        allItems.clear()
        val list = ArrayList<ItemEffect>()

        val builtInFolder = activity.fileUtils.getEffectFolder(activity)
        val customFolder = activity.fileUtils.getEffectDownloadFolder(activity)

        val builtInFolderPath = File(builtInFolder)
        val customFolderPath = File(customFolder)

        // ---- Built-in effects ----
        builtInFolderPath.listFiles()?.forEach { file ->
            val name = when (file.name) {
                "effect_10.json" -> "Halloween 10"
                "effect_13.json" -> "Love 13"
                "frame_13.json" -> "Birthday 13"
                "effect_03.json" -> "Birthday 03"
                "effect_04.json" -> "Birthday 04"
                "effect_05.json" -> "Love 05"
                "effect_06.json" -> "Love 06"
                "effect_07.json" -> "Love 07"
                "effect_08.json" -> "Birthday 08"
                else -> {
                    // The dash index comes from the full file name and is applied to the base
                    // name; with no dash it is -1, so substring(0) keeps the whole base name, e.g.
                    // "Sparkle" stays "Sparkle".
                    val dashIndex = file.name.indexOf('-')
                    fileUtils.getFileNameWithoutExtension(file.name)?.substring(dashIndex + 1) ?: "unknown"
                }
            }
            // Built-in rows use resId 0, and their content file is given relative to the "effect/"
            // folder.
            val data = ItemEffect(name, "effect/${file.name}", file.path, 0)
            list.add(data)
        }

        // ---- Custom downloaded effects ----
        if (customFolderPath.isDirectory && (customFolderPath.listFiles()?.size ?: 0) > 0) {
            for (f in customFolderPath.listFiles()!!) {
                // Downloaded files are marked pro only by "_pro" in their name; their resId is
                // null.
                val isPro = f.name.contains("_pro")
                val dashIndex = f.name.indexOf('-')
                val displayName = fileUtils.getFileNameWithoutExtension(f.name)?.substring(dashIndex + 1) ?: "Unknown"
                val data = ItemEffect(displayName, f.path, f.path, null)
                if (isPro) data.isPro = true
                list.add(data)
            }
        }

        // ---- Template-downloaded effects ----
        val templateDownloadedPath = "${activity.filesDir}/template_downloaded/"
        val templateDownloadedFolder = File(templateDownloadedPath)
        if (templateDownloadedFolder.exists() && templateDownloadedFolder.isDirectory && (templateDownloadedFolder.listFiles()?.size ?: 0) > 0) {
            for (f in templateDownloadedFolder.listFiles()!!) {
                val folderName = f.name

                // Skips loose files and empty template folders.
                if (!f.isDirectory || (f.listFiles()?.size ?: 0) <= 0) continue
                for (s in f.listFiles()!!) {
                    if (!s.isDirectory || s.listFiles()?.size ?: 0 <= 0 || s.name != "effect" ) continue

                    // Takes the first file of the template's "effect" folder and stops at the
                    // first such folder, so each template adds at most one row, named after the
                    // template folder and given resId -1.
                    val effectFile = s.listFiles()!![0]
                    val data = ItemEffect(folderName, effectFile.path, effectFile.path, -1)
                    if (effectFile.name.contains("_pro")) data.isPro = true
                    list.add(data)
                    break
                }
            }
        }

        // Shuffled before None is inserted, so None stays first.
        list.shuffle()

        list.add(0, ItemEffect(getString(R.string.none), "", "", R.drawable.none))
        items = list
        allItems = ArrayList(list)
        // Featured uses id -1, which the tag handlers treat as "show allItems".
        categories.add(ItemCategoryOnline(-1, getString(R.string.featured), selected = true))
        refreshSelection(this)
    }

    override fun initListener() {
        // Both listeners are set through null-safe calls, so they attach only once initView has
        // created the adapters.
        categoryAdapter?.onItemClick = { position: Int ->
            onTagSelected(position)
        }

        // A new EffectItemClickLambda bound to this fragment handles each row click.
        effectAdapter?.itemClickListener = { position ->
            EffectItemClickLambda(this)(position)
        }
    }

    override fun initView() {
        effectAdapter = EffectAdapter(activity, items)
        categoryAdapter = CategoryAdapter(activity, categories)

        // Every child's width is forced to the list width divided by activity.ratioValue, e.g.
        // 1080 / 4.5 = 240 px; returning true accepts the changed params.
        binding.rcl.layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
            override fun checkLayoutParams(layoutParams: RecyclerView.LayoutParams?): Boolean {
                layoutParams?.width = (width / activity.ratioValue).toInt()
                return true
            }
        }

        binding.rclTag.adapter = categoryAdapter
        binding.rcl.adapter = effectAdapter
        // stop blink item when notify
        (binding.rcl.getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
        (binding.rclTag.getItemAnimator() as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

        // Offline nothing is requested; a load-more tile is appended instead.
        when {
            // Offline, a load-more tile is appended to the local list in place of any request.
            !activity.permissionUtils.isNetworkConnected(activity) -> {
                items.add(ItemEffect(getString(R.string.load_more), "", "", R.drawable.ic_load_more_temp))
                effectAdapter?.notifyItemInserted(items.size - 1)
            }
            else -> {
                // The results arrive through the observers set up in observable.
                viewModel.loadEffects()
                viewModel.loadCategoryEffectOnline()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onTagSelected(position: Int) {
        // Out-of-range positions are ignored.
        if (position !in categories.indices) return

        val categoryName = categories[position].name
        if (categoryName != null) {
            // The logger singleton is created on first use.
            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            val logger = AnalyticsLogger.instance!!
            val bundle = Bundle()
            bundle.putString("EffectTagClick", categoryName)
            logger.logEvent2(AnalyticsEvent("EditScr_EffectTagClick_String", bundle))
        }

        // Scrolls so that a neighbouring tag stays visible. With 6 tags, position 4 scrolls to 5,
        // position 5 to itself, position 1 to 0 and position 0 to 0. With 4 tags, position 2
        // scrolls to 1.
        if (position >= (categoryAdapter?.itemCount ?: 0) / 2)
        {
            if (position + 1 >= (categoryAdapter?.itemCount ?: 0)) (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position)
            else if (position == 2) (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(1)
            else (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position + 1)
        }
        else {
            if (position - 1 < 0) (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position)
            else (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position - 1)
        }

        // Update UI
        categories.forEach {
            // Only tags that were selected are redrawn.
            if (it.selected) {
                it.selected = false
                categoryAdapter?.notifyItemChanged(categories.indexOf(it))
            }
        }

        categories[position].selected = true
        categoryAdapter?.notifyItemChanged(position)

        // Update data
        viewModel.categories.value?.takeIf { it.isNotEmpty() }?.let {
            val categoryId = categories[position].id
            items.clear()
            if (categoryId < 0) {
                items.addAll(allItems)
            }
            else items.addAll(buildCategoryItems(categoryId, it))
            // Marks the row that matches the activity's current effect again, since the rows are
            // new.
            applySelectionState()
            effectAdapter?.notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun selectEffect(index: Int) {
        clearSelection()
        val currentItem = items[index]

        // The renderer gets the raw path, which may be null, while effectPath stores "" in that
        // case.
        activity.renderer.setEffectPath(currentItem.path)
        activity.effectPath = currentItem.path ?: ""
        activity.syncTemplateSelection()

        when {
            // JSON effects hide the overlay image, other paths are loaded into it with Glide, and
            // a null path is reported as an exception.
            currentItem.path?.endsWith("json") == true -> {
                activity.binding.imgEffect.visibility = View.GONE
            }
            currentItem.path != null -> {
                activity.binding.imgEffect.visibility = View.VISIBLE
                Glide.with(activity).load(currentItem.path).into(activity.binding.imgEffect)
            }
            else -> {ErrorReporter.getInstance().recordException( RuntimeException("Path Effect null") )}
        }

        // Playback starts if it is not already running.
        if (!activity.isRunning) activity.startPlayback()

        currentItem.isSelected = true
        effectAdapter?.notifyItemChanged(index)

        //Check Pro
        activity.isMusicEdited = currentItem.isPro
        activity.updateProExportIcon()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun applySelectionState() {
        clearSelection()
        items.forEachIndexed { _, item ->
            val found = when {
                !item.path.isNullOrEmpty() -> {
                    fileUtils.getNameWithoutPro(item.path!!) == fileUtils.getNameWithoutPro(activity.effectPath)
                }
                !item.contentFile.isNullOrEmpty() -> {
                    fileUtils.getNameWithoutPro(item.contentFile!!) == fileUtils.getNameWithoutPro(activity.effectPath)
                }
                else -> false
            }

            if (found) {
                activity.isMusicEdited = item.isPro
                // mapping ngược path
                if (item.path.isNullOrEmpty()) {
                    item.path = activity.effectPath
                    item.contentFile = null
                    item.resId = -1
                }

                item.isSelected = true
                effectAdapter?.notifyItemChanged(items.indexOf(item))
                // The scan stops at the first match, after the export icon is updated.
                activity.updateProExportIcon()
                return // dừng khi đã tìm được effect match
            }
        }

        // Also runs when nothing matched, so the export icon reflects the item cleared above.
        activity.updateProExportIcon()
    }

    private fun clearSelection() {
        // Only rows that were selected are redrawn.
        for (i in 0 until items.size) {
            if (items[i].isSelected) {
                items[i].isSelected = false
                effectAdapter?.notifyItemChanged(i)
            }
        }
    }

    override fun observable() {
        // Delivers the online effect list; an empty or null result shows the load-more tile
        // instead.
        viewModel.categories.observe(this) { proStates ->
            if (proStates.isNullOrEmpty()) {
                showLoadError()
                return@observe
            }

            // Only the selected tag's list is rebuilt.
            for (c in categories) {
                if (!c.selected) continue

                items.clear()

                // For every local item, each online entry whose name occurs in the item's file
                // name (case-insensitive, "_pro" removed) sets its pro flag, and the last such
                // entry wins. A base name "snow_pro" is compared as "snow".
                for (item in allItems) {
                    var isPro = false
                    for (proState in proStates) {
                        val itemName = item.path?.let { fileUtils.getFileNameWithoutExtension(it) } ?: ""
                        if (itemName.replace("_pro", "").contains(proState.name, true)) {
                            isPro = proState.isPro
                        }
                    }

                    // When an item's pro flag flips, its file is renamed between the plain and
                    // "_pro" names. When the item is the current effect, the new path is also
                    // pushed to the activity's current effect path.
                    if (item.isPro != isPro) {
                        item.isPro = isPro
                        if  (!item.path.isNullOrEmpty()) {
                            val fileName = fileUtils.getFileNameWithoutExtension(item.path!!) ?: ""
                            // Both names come from the current path, so switchJsonProName always
                            // gets the plain name first and the "_pro" name second, plus the
                            // target flag, and returns the path to use.
                            item.path = if (fileName.contains("_pro")) {
                                val originName = item.path!!.replace("_pro.json", ".json")
                                fileUtils.switchJsonProName(originName, item.path!!, isPro)
                            }
                            else {
                                val proName = item.path!!.replace(".json", "_pro.json")
                                fileUtils.switchJsonProName(item.path!!, proName, isPro)
                            }
                            if (fileUtils.getNameWithoutPro(item.path ?: "") == fileUtils.getNameWithoutPro(activity.effectPath)) {
                                activity.viewModel.effectPathLive.value = item.path
                            }
                        }
                    }
                }

                val id = c.id
                // Featured shows allItems and uses refreshSelection; any other tag builds its rows
                // from the online list.
                if (id < 0) {
                    items.addAll(allItems)
                    refreshSelection(this)
                } else {
                    items.addAll(buildCategoryItems(id, proStates))
                    applySelectionState()
                }

                effectAdapter?.notifyDataSetChanged()
            }
        }

        // Each successful load appends the returned tags after the Featured entry.
        viewModel.effects.observe(this) { effects ->
            when {
                !effects.isNullOrEmpty() -> {
                    categories.addAll(effects);categoryAdapter?.notifyDataSetChanged()
                }
                else -> showLoadError()
            }
        }
    }

    private fun showLoadError() {
        // Existing load-more tiles stop loading and get their label back; a tile is appended only
        // if none exists.
        var hasLoadMore = false
        for (item in items) {
            if (item.resId == R.drawable.ic_load_more_temp) {
                hasLoadMore = true
                item.isLoading = false
                item.name = getString(R.string.load_more)
                effectAdapter?.notifyItemChanged(items.indexOf(item))
            }
        }

        if (!hasLoadMore) {
            items.add(ItemEffect(getString(R.string.load_more), "", "", R.drawable.ic_load_more_temp))
            effectAdapter?.notifyItemInserted(items.size - 1)
        }
        toast(getString(R.string.load_failed_try_again))
    }

    /**
     * Observers registered with the fragment as owner are removed before the base teardown.
     */
    override fun onDestroy() {
        viewModel.categories.removeObservers(this)
        viewModel.effects.removeObservers(this)
        super.onDestroy()
    }

    companion object { const val DEFAULT_INDEX = 0 }
}
