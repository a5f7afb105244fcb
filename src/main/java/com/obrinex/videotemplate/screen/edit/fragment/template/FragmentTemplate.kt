/*
 * Drives the edit screen's template picker: a horizontal list of templates above a horizontal row
 * of category tags, both backed by lists this fragment holds. The host EditActivity, captured in
 * onAttach, supplies the base template list and the current selection, and receives picks through
 * applyTemplate. TemplateViewModel loads online templates and categories, and its LiveData
 * observers rebuild the template list for the selected tag, update pro flags and paths, or fall
 * back to a load-more entry. Picking a template either applies it at once or, when it still has
 * remote content, first downloads a zip and hands completion to TemplateDownloadListener.
 */
package com.obrinex.videotemplate.screen.edit.fragment.template

import android.view.View
import app.database.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import analytics.AnalyticsLogger
import base.BaseFragment
import app.category.ItemCategoryOnline
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEdit
import com.obrinex.videotemplate.screen.edit.fragment.template.model.ItemTemplateEditOnline
import androidx.viewbinding.ViewBindings
import databinding.FragmentTemplateBinding
import downloader.DownloadTask
import downloader.queue.DownloadManager
import app.edit.util.hasUnsavedChanges
import app.edit.util.showDownloadProgress
import app.editor.effect.MultiTaskHandler
import app.adapter.CategoryAdapter
import app.template.adapter.TemplateAdapter
import app.template.download.TemplateDownloadListener
import app.template.download.resolveEffectPath
import app.template.download.resolveFramePath
import app.template.download.resolveMusicPath
import app.template.download.resolveThumbnailPath
import app.effect.frames.TransitionSet
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import template.viewmodel.TemplateViewModel
import java.io.File

class FragmentTemplate : BaseFragment<FragmentTemplateBinding>() {

    /**
     * Set in onAttach, and every method that reaches the host relies on that having run, because
     * reading a lateinit property before it is set throws.
     */
    private lateinit var activity: EditActivity
    val editActivity get() = activity
    /**
     * Null until initView builds it, so callbacks and notify calls made through ?. do nothing
     * before then.
     */
    var templateAdapter: TemplateAdapter? = null
    var tagAdapter: CategoryAdapter? = null
    /**
     * Created in initData. buildTemplateList and the templatesOnline observer insert this same
     * object at index 1, and prepareCustomTemplate gives it the activity's transitions.
     */
    lateinit var itemTempCustomize: ItemTemplateEdit
    /**
     * Reassigned only in initData. All later changes clear or add in place and then notify
     * templateAdapter.
     */
    var templates: MutableList<ItemTemplateEdit> = java.util.ArrayList()
    /**
     * Index 0 is the featured tag with id -1 added in initData, and online categories are appended
     * after it. The tag click handler keeps exactly one entry selected.
     */
    val tags: ArrayList<ItemCategoryOnline> = ArrayList()
    private val viewModel by lazy { ViewModelProvider(this)[TemplateViewModel::class.java] }
    private val permissionUtils by lazy { PermissionUtil() }
    val fileUtils by lazy { VideoFileUtils }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTemplateBinding {
        // Inflates without a parent and ignores the inflater and container parameters. Each of the
        // two RecyclerViews is then looked up by id, and a missing one stops inflation with a
        // NullPointerException that names the resource.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_fragment_template, null, false)
        val rcl = ViewBindings.findChildViewById<View>(view, R.id.rcl) as RecyclerView?
        if (rcl == null) {
            val missingId = view.resources.getResourceName(R.id.rcl)
            throw NullPointerException("Missing required view with ID: ".plus(missingId))
        } else {
            val rclTag = ViewBindings.findChildViewById<View>(view, R.id.rcl_tag) as RecyclerView?
            return if (rclTag == null) {
                val missingId = view.resources.getResourceName(R.id.rcl_tag)
                throw NullPointerException("Missing required view with ID: ".plus(missingId))
            } else {
                // The root view is cast to ConstraintLayout, so a layout whose root is any other
                // view type throws ClassCastException here.
                FragmentTemplateBinding((view as ConstraintLayout), rcl, rclTag)
            }
        }
    }

    override fun initData() {
        itemTempCustomize = ItemTemplateEdit(R.drawable.ic_customize, getString(R.string.customize))
        templates.clear()
        // From here the fragment works on the list the activity returns as filteredTemplates.
        // initData therefore has to run before initView hands templates to TemplateAdapter.
        templates = activity.filteredTemplates
        // The featured tag starts out selected. Its negative id makes later rebuilds use
        // activity.templateList instead of filtering by category.
        tags.add(ItemCategoryOnline(-1, getString(R.string.featured), null, null, true))
    }

    override fun initListener() {
        // Receives the tapped position and ignores negative positions. The analytics event is
        // logged only when the tag has a name, and the logger singleton is created on first use.
        tagAdapter?.onItemClick = {
            if (it >= 0) {
                val selectedTag = tags[it]
                selectedTag.name?.let { tagName ->
                    if (AnalyticsLogger.instance == null) {
                        AnalyticsLogger.instance = AnalyticsLogger()
                    }
                    val logger = AnalyticsLogger.instance!!
                    val bundle = Bundle()
                    bundle.putString("TemplateTagClick", tagName)
                    logger.logEvent2(AnalyticsEvent("EditScr_TemplateTagClick_String", bundle))
                }
                // Scrolls so that a neighbour of the tapped tag shows. With 6 tags: tapping 5
                // scrolls to 5, tapping 3 scrolls to 4, tapping 1 scrolls to 0. The it == 2 branch
                // is reached only with 4 or 5 tags, and it scrolls to 1.
                if (it >= (tagAdapter?.itemCount ?: 0) / 2) {
                    if ((it + 1) >= (tagAdapter?.itemCount ?: 0)) {
                        ((binding as FragmentTemplateBinding).rclTag.layoutManager as LinearLayoutManager).scrollToPosition(it)
                    } else if (it == 2) {
                        ((binding as FragmentTemplateBinding).rclTag.layoutManager as LinearLayoutManager).scrollToPosition(1)
                    } else {
                        ((binding as FragmentTemplateBinding).rclTag.layoutManager as LinearLayoutManager).scrollToPosition(it + 1)
                    }
                } else {
                    if ((it - 1) < 0) {
                        ((binding as FragmentTemplateBinding).rclTag.layoutManager as LinearLayoutManager).scrollToPosition(it)
                    } else {
                        ((binding as FragmentTemplateBinding).rclTag.layoutManager as LinearLayoutManager).scrollToPosition(it - 1)
                    }
                }
                // Clears every earlier selection and redraws each old index before marking the
                // tapped tag, so only one tag stays highlighted.
                tags.forEach { category ->
                    if (category.selected) {
                        category.selected = false
                        tagAdapter?.notifyItemChanged(tags.indexOf(category))
                    }
                }
                tags[it].selected = true
                tagAdapter?.notifyItemChanged(it)
                // The template list is rebuilt only once online templates have loaded and are
                // non-empty. Otherwise only the tag highlight changes.
                viewModel.templatesOnline.value?.let { templatesOnline ->
                    if (templatesOnline.isNotEmpty()) {
                        val categoryId = tags[it].id
                        templates.clear()
                        // A negative id means the featured tag, which shows the activity's full
                        // template list.
                        if (categoryId < 0) {
                            templates.addAll(activity.templateList)
                        } else {
                            templates.addAll(buildTemplateList(this, templatesOnline, categoryId))
                        }
                        // updateSelection marks the entry whose name matches
                        // activity.selectedTemplate again before the full refresh.
                        updateSelection()
                        templateAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        templateAdapter?.onItemSelected = {
            val template = templates[it]
            template.name?.let { templateName ->
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                val logger = AnalyticsLogger.instance!!
                val bundle = Bundle()
                bundle.putString("TempEdit", templateName)
                logger.logEvent2(AnalyticsEvent("EditScr_TempEdit_String", bundle))
            }
            val loadMore = template.name == getString(R.string.load_more)
            if (loadMore) {
                if (activity.permissionUtils.isNetworkConnected(activity)) {
                    // The entry turns into a loading indicator. Each load is requested only while
                    // its LiveData value is still empty, and the observers later replace or reset
                    // the entry.
                    template.isLoading = true
                    template.name = getString(R.string.loading)
                    templateAdapter?.notifyItemChanged(it)
                    val hasTemplatesOnline = viewModel.templatesOnline.value
                    if (hasTemplatesOnline.isNullOrEmpty()) {
                        viewModel.loadTempsOnline()
                    }
                    val hasCategoryTemplates = viewModel.categoryTemplates.value
                    if (hasCategoryTemplates.isNullOrEmpty()) {
                        viewModel.loadCategoryTempsOnline()
                    }
                } else {
                    toast(getString(R.string.check_your_internet))
                }
            } else {
                // Taps are ignored while an entry carries the loading text.
                if (template.name != getString(R.string.loading)) {
                    // A null or empty contentFile means there is nothing to fetch;
                    // buildTemplateList clears it once all local files exist. In that case the
                    // template is selected and applied directly.
                    if (template.contentFile.isNullOrEmpty()) {
                        clearSelection()
                        template.isSelected = true
                        templateAdapter?.notifyItemChanged(it)
                        activity.applyTemplate(template)
                    } else {

                        // Bound to the tapped position and passed to the download listener.
                        val clickListener = TemplateItemSelectListener(this@FragmentTemplate, it)
                        fun downloadTemplate(
                            template: ItemTemplateEdit,
                        ) {
                            if (permissionUtils.isNetworkConnected(activity)) {
                                val timeStart = SystemClock.elapsedRealtime()
                                activity.showDownloadProgress()
                                // Archives are stored in template_downloaded under the app's
                                // internal files directory, and the folder is created on first
                                // use.
                                val folderPath = activity.filesDir.toString() + "/template_downloaded/"
                                val folder = File(folderPath)
                                if (!folder.exists()) {
                                    folder.mkdirs()
                                }
                                val downloadLocationFile = File(folder.path)
                                val destPathFile = downloadLocationFile.absolutePath + "/" + template.name + ".zip"
                                // Any earlier zip with the same name is deleted first, so the
                                // download writes a fresh file.
                                fileUtils.deleteFile(destPathFile)
                                fileUtils.run { downloadLocationFile.grantFilePermissions() }
                                // The URL is the content.url system property, or the default host
                                // when it is unset, followed by contentFile. For example,
                                // contentFile "/t/a.zip" gives the default host plus "/t/a.zip".
                                // The task is tagged "download" with priority 2 and up to 100
                                // retries.
                                val config = DownloadTask.DownloadTaskBuilder(System.getProperty("content.url", "https://media-host.example") + template.contentFile, downloadLocationFile.absolutePath, template.name + ".zip")
                                    .apply { tag = "download"; priority = 2; maxRetry = 100 }
                                val downloadTask = DownloadTask(config)
                                // Progress goes to a MultiTaskHandler built for this fragment.
                                // Completion goes to TemplateDownloadListener together with the
                                // start time, the template, the zip path and the select listener.
                                downloadTask.onProgress = MultiTaskHandler(this@FragmentTemplate, 1)::onProgress
                                downloadTask.listener = TemplateDownloadListener(this@FragmentTemplate, timeStart, template, destPathFile, clickListener)
                                // The task is queued on the shared DownloadManager, and the tap
                                // handler returns without waiting for it.
                                DownloadManager.getInstance().enqueue(downloadTask)
                            } else {
                                toast(activity.getString(R.string.no_internet_your_check))
                            }
                        }
                        downloadTemplate(template)
                    }
                }
            }
        }
    }

    override fun initView() {
        // Both adapters receive the lists prepared in initData. initListener assigns its callbacks
        // only after these exist.
        templateAdapter = TemplateAdapter(activity, templates)
        tagAdapter = CategoryAdapter(activity, tags)

        (binding as FragmentTemplateBinding).rcl.apply {
            layoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
                // Every item gets a width derived from the list width and the activity's ratio
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                    if (lp != null) {
                        // For example, a list 1080 px wide with ratioValue 4.5 gives items 240 px
                        // wide. This runs on every params check, so a change in width is picked
                        // up, and returning true accepts any params.
                        lp.width = (width / activity.ratioValue).toInt()
                    }
                    return true
                }
            }
            adapter = templateAdapter
        }

        (binding as FragmentTemplateBinding).rclTag.adapter = tagAdapter
        (binding as FragmentTemplateBinding).rcl.itemAnimator?.let { itemAnimator -> if (itemAnimator is SimpleItemAnimator) itemAnimator.supportsChangeAnimations = false }
        (binding as FragmentTemplateBinding).rclTag.itemAnimator?.let { itemAnimator -> if (itemAnimator is SimpleItemAnimator) itemAnimator.supportsChangeAnimations = false }

        // When online, both loads start and the observers fill the lists. When offline, a
        // load-more entry is appended so the user can retry.
        if (activity.permissionUtils.isNetworkConnected(activity)) {
            viewModel.loadTempsOnline()
            viewModel.loadCategoryTempsOnline()
        } else {
            templates.add(ItemTemplateEdit(R.drawable.ic_load_more_temp, getString(R.string.load_more), false, "", "", ""))
            templateAdapter?.notifyItemInserted(templates.size - 1)
        }
    }

    override fun observable() {
        viewModel.templatesOnline.observe(this) { templatesOnline: List<ItemTemplateEditOnline>? ->
            if (!templatesOnline.isNullOrEmpty()) {
                // Only the tag that is currently selected triggers a rebuild.
                tags.forEach { tag ->
                    if (tag.selected) {
                        templates.clear()
                        activity.templateList.forEach { template ->
                            var isPro = false
                            templatesOnline.forEach { templatesOnline ->
                                val name = template.name?.replace("_pro", "")?.replace("_", " ")
                                if (templatesOnline.name == name) {
                                    isPro = templatesOnline.isPro
                                }
                            }
                            // Paths are resolved again only when the flag changed, using the new
                            // flag, and only those that are non-empty.
                            if (template.isPro != isPro) {
                                template.isPro = isPro
                                template.name?.let { templateName ->
                                    template.thumbnail_file?.let { thumbnailFile ->
                                        if (thumbnailFile.isNotEmpty()) {
                                            template.thumbnail_file = resolveThumbnailPath(this, thumbnailFile, templateName, isPro)
                                        }
                                    }
                                    template.effectPath?.let { effectPath ->
                                        if (effectPath.isNotEmpty()) {
                                            template.effectPath = resolveEffectPath(this, effectPath, templateName, isPro)
                                        }
                                    }
                                    template.framePath?.let { framePath ->
                                        if (framePath.isNotEmpty()) {
                                            template.framePath = resolveFramePath(this, framePath, templateName, isPro)
                                        }
                                    }
                                    template.musicPath?.let { musicPath ->
                                        if (musicPath.isNotEmpty()) {
                                            template.musicPath = resolveMusicPath(this, musicPath, templateName, isPro)
                                        }
                                    }
                                }
                            }
                        }
                        val categoryId = tag.id
                        if (categoryId < 0) {
                            templates.addAll(activity.templateList)
                            // The customize entry goes to index 1, after the first base template,
                            // and only when the activity reports unsaved changes. add(1, …) needs
                            // at least one entry already in the list.
                            if (activity.hasUnsavedChanges()) {
                                templates.add(1, itemTempCustomize)
                            }
                        } else {
                            templates.addAll(buildTemplateList(this, templatesOnline, categoryId))
                        }

                        updateSelection()
                        templateAdapter?.notifyDataSetChanged()
                        // Each entry still selected after updateSelection is applied to the
                        // activity again.
                        templates.forEach { template ->
                            if (template.isSelected) {
                                activity.applyTemplate(template)
                            }
                        }
                    }
                }
            } else {
                // A null or empty result restores the retry entry and shows the failure toast.
                showLoadMore(this)
            }
        }
        viewModel.categoryTemplates.observe(this) { categoryTemplates: List<ItemCategoryOnline>? ->
            if (!categoryTemplates.isNullOrEmpty()) {
                // Categories are appended after the featured tag, not put in its place.
                tags.addAll(categoryTemplates)
                tagAdapter?.notifyDataSetChanged()
                // With online templates already in place, a leftover load-more entry is dropped.
                if (!viewModel.templatesOnline.value.isNullOrEmpty()) {
                    // The load-more entry is found by its thumbnail resource, because its name may
                    // currently read as loading.
                    val loadMoreIndex = templates.indexOfFirst { template -> template.resIdThumbnail == R.drawable.ic_load_more_temp }
                    if (loadMoreIndex >= 0) {
                        templates.removeAt(loadMoreIndex)
                        templateAdapter?.notifyItemRemoved(loadMoreIndex)
                    }
                }
            } else {
                showLoadMore(this)
            }
        }
        // Replaces the path in both lists for any template whose effect names the same file once
        // the pro suffix is ignored. Only positions in templates are redrawn, and the activity's
        // current effect path is updated to match as well.
        activity.viewModel.effectPathLive.observe(this) { effectPath ->
            activity.templateList.forEach { template ->
                template.effectPath?.let { templateEffectPath ->
                    if (fileUtils.getNameWithoutPro(templateEffectPath) == fileUtils.getNameWithoutPro(effectPath)) {
                        template.effectPath = effectPath
                    }
                }
            }
            templates.forEach { template ->
                template.effectPath?.let { templateEffectPath ->
                    if (fileUtils.getNameWithoutPro(templateEffectPath) == fileUtils.getNameWithoutPro(effectPath)) {
                        template.effectPath = effectPath
                        templateAdapter?.notifyItemChanged(templates.indexOf(template))
                    }
                }
            }
            if (fileUtils.getNameWithoutPro(activity.effectPath) == fileUtils.getNameWithoutPro(effectPath)) {
                activity.effectPath = effectPath
            }
        }
        // Handles frames the same way the effect observer handles effects, matching names without
        // the pro suffix.
        activity.viewModel.framePathLive.observe(this) { framePath ->
            activity.templateList.forEach { template ->
                template.framePath?.let { templateFramePath ->
                    if (fileUtils.getNameWithoutPro(templateFramePath) == fileUtils.getNameWithoutPro(framePath)) {
                        template.framePath = framePath
                    }
                }
            }
            templates.forEach { template ->
                template.framePath?.let { templateFramePath ->
                    if (fileUtils.getNameWithoutPro(templateFramePath) == fileUtils.getNameWithoutPro(framePath)) {
                        template.framePath = framePath
                        templateAdapter?.notifyItemChanged(templates.indexOf(template))
                    }
                }
            }
            if (fileUtils.getNameWithoutPro(activity.framePath) == fileUtils.getNameWithoutPro(framePath)) {
                activity.framePath = framePath
            }
        }

    }

    /**
     * Readies the customize entry to take the current edits: no other template stays selected,
     * and it keeps the transitions in use.
     */
    fun prepareCustomTemplate() {
        clearSelection()
        itemTempCustomize.arrTransition = activity.transitionList
    }

    fun clearSelection() {
        // Loops by index so that each changed position can be redrawn on its own.
        for (i in templates.indices) {
            if (templates[i].isSelected) {
                templates[i].isSelected = false
                templateAdapter?.notifyItemChanged(i)
            }
        }
    }

    companion object {
        /**
         * Keeps only the online entries of categoryId and maps each one to an ItemTemplateEdit
         * with resolved paths. It then puts None at index 0 and, when present, the customize entry
         * at index 1.
         */
        fun buildTemplateList(activity: FragmentTemplate, templatesOnline: List<ItemTemplateEditOnline>, categoryId: Int): ArrayList<ItemTemplateEdit> {
            val none = TransitionSet().list
            val templatesString = templatesOnline.filterTo(ArrayList()) { it.categoryId == categoryId }.toMutableList()
            val list = ArrayList<ItemTemplateEdit>()
            templatesString.forEach { belvaVik ->
                val template = ItemTemplateEdit().apply {
                    id = belvaVik.id
                    name = belvaVik.name
                    this.categoryId = belvaVik.categoryId
                    categoryName = belvaVik.categoryName
                    musicPath = resolveMusicPath(activity, belvaVik.musicPath, belvaVik.name, belvaVik.isPro)
                    framePath = resolveFramePath(activity, belvaVik.framePath, belvaVik.name, belvaVik.isPro)
                    effectPath = resolveEffectPath(activity, belvaVik.effectPath, belvaVik.name, belvaVik.isPro)
                    size = belvaVik.size
                    // Already downloaded when music, effect, frame and thumbnail are all present locally
                    val hasDownloaded = run {
                        val trackPath = "${activity.fileUtils.getTemplateTrackPath(activity.activity, belvaVik.name, belvaVik.isPro)}/${activity.fileUtils.getFileNameFromPath(belvaVik.musicPath)}"
                        if (!File(trackPath).exists()) return@run false
                        val effectPath1 = "${activity.fileUtils.getTemplateEffectPath(activity.activity, belvaVik.name, belvaVik.isPro)}/${activity.fileUtils.getFileNameFromPath(belvaVik.effectPath)}"
                        // Effect and frame files count as present under either the plain name or
                        // the _pro.json form; for example, "fx.json" is also checked as
                        // "fx_pro.json".
                        val effectPath2 = effectPath1.replace(".json", "_pro.json")
                        if (!File(effectPath1).exists() && !File(effectPath2).exists()) return@run false
                        val framePath1 = "${activity.fileUtils.getTemplateFramePath(activity.activity, belvaVik.name, belvaVik.isPro)}/${activity.fileUtils.getFileNameFromPath(belvaVik.framePath)}"
                        val framePath2 = framePath1.replace(".json", "_pro.json")
                        if (!File(framePath1).exists() && !File(framePath2).exists()) return@run false
                        val thumbnail = "${activity.fileUtils.getTemplateThumbnailPath(activity.activity, belvaVik.name, belvaVik.isPro)}/${activity.fileUtils.getFileNameFromPath(belvaVik.thumbnailFile)}"
                        File(thumbnail).exists()
                    }
                    // A downloaded template gets a null contentFile, so tapping it applies it
                    // without downloading.
                    contentFile = if (hasDownloaded) {
                        null
                    } else {
                        belvaVik.contentFile
                    }
                    // The thumbnail is resolved from its remote path, which is prefixed with the
                    // same content.url base used for downloads.
                    thumbnail_file = resolveThumbnailPath(activity, System.getProperty("content.url", "https://media-host.example") + belvaVik.thumbnailFile, belvaVik.name, belvaVik.isPro)
                    isPro = belvaVik.isPro
                }
                list.add(template)
            }
            // The None entry carries an empty TransitionSet list.
            list.add(0, ItemTemplateEdit(R.drawable.ic_none_item, activity.activity.getString(R.string.none), false, "", "", "", none))
            // The customize entry is added only when the activity's templateList already contains
            // it.
            if (activity.activity.templateList.contains(activity.itemTempCustomize)) {
                list.add(1, activity.itemTempCustomize)
            }
            return list
        }

        /**
         * Selection follows name equality with activity.selectedTemplate. When that is null, only
         * entries with a null name end up selected.
         */
        fun FragmentTemplate.updateSelection() {
            templates.forEach { template ->
                template.isSelected = template.name == activity.selectedTemplate?.name
            }
        }

        /**
         * Any load-more entry, found by its thumbnail resource, is reset from loading back to
         * load-more. If none exists, one is appended. A failure toast is shown in both cases.
         */
        fun showLoadMore(activity: FragmentTemplate) {
            var hasLoadItem = false
            activity.templates.forEach { template ->
                if (template.resIdThumbnail != null) {
                    if (template.resIdThumbnail == R.drawable.ic_load_more_temp) {
                        hasLoadItem = true
                        template.isLoading = false
                        template.name = activity.getString(R.string.load_more)
                        activity.templateAdapter?.notifyItemChanged(activity.templates.indexOf(template))
                    }
                }
            }
            if (!hasLoadItem) {
                activity.templates.add(ItemTemplateEdit(R.drawable.ic_load_more_temp, activity.getString(R.string.load_more), false, "", "", ""))
                activity.templateAdapter?.notifyItemInserted(activity.templates.size - 1)
            }
            activity.toast(activity.getString(R.string.load_failed_try_again))
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host other than EditActivity throws ClassCastException here.
        activity = requireActivity() as EditActivity
    }

    override fun onDestroy() {
        // Removes the observers on this fragment's view model. Observers registered on
        // activity.viewModel with this fragment as owner are dropped by LiveData once the fragment
        // reaches DESTROYED.
        viewModel.templatesOnline.removeObservers(this)
        viewModel.categoryTemplates.removeObservers(this)
        super.onDestroy()
    }

}
