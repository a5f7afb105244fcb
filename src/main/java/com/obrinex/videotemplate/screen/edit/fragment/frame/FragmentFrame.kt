/*
 * Builds the frame-overlay picker of the edit screen and applies the chosen frame to the hosting
 * EditActivity. initData gathers frames from three local places: the frame folder, the frame
 * download folder, and the "frame" subfolder of each downloaded template. It keeps a shuffled list
 * with a selected None entry first, plus a copy in allFrameItems. initView wires the adapters and,
 * when online, asks the view model for tags and online frames. The two observers then rebuild
 * frameItems for the selected tag and reconcile each local frame's pro flag. Tag and frame taps
 * reach onTagSelected and selectFrame through the callbacks set in initListener.
 */
package com.obrinex.videotemplate.screen.edit.fragment.frame

import callbacks2.FrameIndexCallback
import callbacks2.FrameItemClickCallback
import app.adapter.CategoryAdapter
import analytics.AnalyticsLogger
import app.database.AnalyticsEvent
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseFragment
import binding.FragmentFrameBinding
import app.category.ItemCategoryOnline
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import frame.FrameViewModel
import frame.loadCategory
import frame.loadFrames
import app.frame.adapter.FrameAdapter
import app.frame.FrameFileUtils
import app.model.ItemFrame
import app.model.ItemFrameOnline
import reporting.ErrorReporter
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import java.io.File

class FragmentFrame : BaseFragment<FragmentFrameBinding>() {

    /**
     * Set in onAttach; every method that touches it must run after attachment, or the lateinit
     * read throws.
     */
    private lateinit var activity: EditActivity
    val editActivity get() = activity
    var frameAdapter: FrameAdapter? = null
    private var tagAdapter: CategoryAdapter? = null
    val fileUtils: VideoFileUtils by lazy { VideoFileUtils }
    val permissionUtils: PermissionUtil by lazy { PermissionUtil() }
    /**
     * The list shown in the frame strip; initData replaces it, and tag changes clear and refill it
     * in place.
     */
    var frameItems: ArrayList<ItemFrame> = arrayListOf()
    /**
     * Holds every locally found frame; the Featured tag restores it, and the categories observer
     * updates its pro flags. Only the list is copied from frameItems, so both lists share the same
     * ItemFrame objects and their isSelected state.
     */
    private var allFrameItems: ArrayList<ItemFrame> = arrayListOf()
    /**
     * Holds Featured (id -1) first, then the tags delivered by viewModel.frames.
     */
    val tagItems = arrayListOf<ItemCategoryOnline>()

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it lives as long as the fragment
     * does.
     */
    val viewModel: FrameViewModel by lazy {
        ViewModelProvider(this)[FrameViewModel::class.java]
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): FragmentFrameBinding {
        // Inflates with an inflater from requireContext and ignores both the given inflater and
        // parent.
        return FragmentFrameBinding.inflate(LayoutInflater.from(requireContext()))
    }

    override fun initData() {
        frameItems.clear()
        val otherList: ArrayList<ItemFrame> = ArrayList()
        val thumbPath = activity.fileUtils.getFrameFolder(activity)
        val downloadPath = activity.fileUtils.getFrameDownloadFolder(activity)
        val thumbDir = File(thumbPath)
        val downloadDir = File(downloadPath)

        // Known bundled file names get a fixed display name, asset path and thumbnail drawable;
        // any other file falls through to the generic naming below with no drawable.
        if (thumbDir.isDirectory) {
            val files = thumbDir.listFiles()
            if (!files.isNullOrEmpty()) {
                for (file in files) {
                    // The branches mix strings, nullable strings and drawable ids, so each array
                    // is typed for Any? and its parts are cast back with as? below.
                    val (name, asset, path, resId) = when (file.name) {
                        "frame_03.json" -> arrayOf(
                            "Birthday 03",
                            "frame/frame_03.json",
                            activity.fileUtils.getFrameFolder(activity) + "/frame_03.json",
                            R.drawable.thumb_frame_birthday_03
                        )

                        "frame_04.json" -> arrayOf(
                            "Birthday 04",
                            "frame/frame_04.json",
                            thumbPath + "/frame_04.json",
                            R.drawable.thumb_frame_birthday_04
                        )

                        "frame_05.json" -> arrayOf(
                            "Love 05",
                            "frame/frame_05.json",
                            thumbPath + "/frame_05.json",
                            R.drawable.thumb_frame_love_05
                        )

                        "frame_07.json" -> arrayOf(
                            "Love 07",
                            "frame/frame_07.json",
                            thumbPath + "/frame_07.json",
                            R.drawable.thumb_frame_love_07
                        )

                        "frame_08.json" -> arrayOf(
                            "Birthday 08",
                            "frame/frame_08.json",
                            thumbPath + "/frame_08.json",
                            R.drawable.thumb_frame_08
                        )

                        "frame_09.json" -> arrayOf(
                            "Halloween 09",
                            "frame/frame_09.json",
                            thumbPath + "/frame_09.json",
                            R.drawable.thumb_frame_09
                        )

                        "frame_10.json" -> arrayOf(
                            "Halloween 10",
                            "frame/frame_10.json",
                            thumbPath + "/frame_10.json",
                            R.drawable.thumb_frame_10
                        )

                        "frame_13.json" -> arrayOf(
                            "Love 13",
                            "frame/frame_13.json",
                            thumbPath + "/frame_13.json",
                            R.drawable.thumb_frame_13
                        )

                        else -> arrayOf(
                            fileUtils.getFileNameWithoutExtension(file.name)?.substring(
                                file.name.indexOf('-') + 1
                            ),
                            file.path,
                            file.path,
                            null
                        )
                    }
                    // In the else branch resId is null and casts to a null Int, so those items
                    // carry no drawable.
                    otherList.add(
                        ItemFrame(
                            name = name as? String,
                            previewPath = asset as? String,
                            path = path as? String,
                            resId = resId as? Int
                        )
                    )
                }
            }
        }

        // Names come from the text after the first '-'; for example "12-Party.json" becomes
        // "12-Party" and then "Party". With no '-', indexOf gives -1, so substring(0) keeps the
        // whole name.
        if (downloadDir.isDirectory) {
            val files = downloadDir.listFiles()
            if (!files.isNullOrEmpty()) {
                for (file in files) {
                    val (name, asset, path) = arrayOf(
                        fileUtils.getFileNameWithoutExtension(file.name)?.substring(
                            file.name.indexOf('-') + 1
                        ),
                        file.path,
                        file.path
                    )
                    otherList.add(
                        ItemFrame(
                            name = name as? String,
                            previewPath = asset as? String,
                            path = path as? String
                        )
                    )
                }
            }
        }

        // Each downloaded template folder contributes at most one frame, named after the template
        // folder.
        val pathTemplate = activity.filesDir.toString() + "/template_downloaded/"
        val dir = File(pathTemplate)
        if (dir.exists() && dir.isDirectory) {
            val files = dir.listFiles()
            if (!files.isNullOrEmpty()) {
                for (folder in files) {
                    val templateName = folder.name
                    if (folder.isDirectory) {
                        val listFileTemplate = folder.listFiles()
                        if (!listFileTemplate.isNullOrEmpty()) {
                            for (file in listFileTemplate) {
                                if (file.isDirectory) {
                                    val subFiles = file.listFiles()
                                    if (!subFiles.isNullOrEmpty() && file.name == "frame") {
                                        // Takes the first entry of the "frame" folder; listFiles
                                        // gives no ordering guarantee, so with several files the
                                        // choice is not fixed.
                                        val frameFile = subFiles[0]
                                        otherList.add(
                                            ItemFrame(
                                                name = templateName,
                                                previewPath = frameFile.path,
                                                path = frameFile.path,
                                                resId = -1
                                            )
                                        )
                                        // Stops scanning the template's other entries once its
                                        // frame folder has been used.
                                        break
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Shuffles before None is inserted, so only the frame order varies and None always stays
        // at index 0.
        otherList.shuffle()
        val itemNone = ItemFrame(
            name = getString(R.string.none),
            previewPath = "",
            path = "",
            resId = R.drawable.none
        )
        // None starts selected, so the strip opens with no frame applied.
        itemNone.isSelected = true
        otherList.add(0, itemNone)
        frameItems = otherList
        allFrameItems = ArrayList(frameItems)

        // Featured uses id -1; onTagSelected and the categories observer treat any negative id as
        // "show all local frames".
        tagItems.add(
            ItemCategoryOnline(
                id = -1,
                name = getString(R.string.featured),
                selected = true
            )
        )
        FrameFileUtils.sortSelectedFirst(this)
    }

    override fun initListener() {
        // Both assignments are null-safe, so if this runs before initView creates the adapters,
        // the click handlers are silently never set.
        tagAdapter?.onItemClick = { position ->
            FrameIndexCallback(this)(position)
        }

        frameAdapter?.itemClickListener = { position ->
            FrameItemClickCallback(this)(position)
        }
    }

    override fun initView() {
        frameAdapter = FrameAdapter(activity, frameItems)
        tagAdapter = CategoryAdapter(activity, tagItems)

        val binding = this.binding

        // Each frame item's width is derived from the list size and the activity's ratio
        binding.rcl.layoutManager =
            object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
                // width here is the layout manager's own width, i.e. the RecyclerView's. Every
                // child's params are forced to width / ratioValue; for example 1080 / 4.5 gives
                // 240 px. Returning true keeps the params without regenerating them.
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams?) = true.also {
                    lp?.width = (width / activity.ratioValue).toInt()
                }
            }
        binding.rclTag.adapter = tagAdapter
        binding.rcl.adapter = frameAdapter
        (binding.rcl.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        (binding.rclTag.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // Offline, no tags or online frames are requested; instead a Load more tile is appended,
        // which showLoadMore later recognises by its drawable id.
        if (activity.permissionUtils.isNetworkConnected(activity)) {
            viewModel.loadFrames()
            viewModel.loadCategory()
        } else {
            frameItems.add(
                ItemFrame(
                    name = getString(R.string.load_more),
                    previewPath = "",
                    path = "",
                    resId = R.drawable.ic_load_more_temp,
                    isSelected = false
                )
            )
            frameAdapter?.notifyItemInserted(frameItems.size - 1)
        }
    }

    /**
     * Negative positions are ignored; a position beyond tagItems would throw.
     */
    fun onTagSelected(position: Int) {
        if (position < 0) return
        val tagName = tagItems[position].name

        if (tagName != null) {
            val bundle = Bundle()
            bundle.putString("FrameTagClick", tagName)
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("EditScr_FrameTagClick_String", bundle))
        }

        val count: Int = tagAdapter?.itemCount ?: 0
        val binding = this.binding

        // Scrolls so a neighbour of the tapped tag stays visible. For example, with 6 tags,
        // position 4 scrolls to 5 and the last tag scrolls to itself. In the first half, position
        // 3 scrolls to 2 and position 0 to 0. Position 2 in the second half (for example with 4
        // tags) scrolls back to 1.
        if (position >= count / 2) {
            if (position + 1 >= (tagAdapter?.itemCount ?: 0)) {
                (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position)
            } else {
                if (position == 2) {
                    (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(1)
                } else {
                    (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position + 1)
                }
            }
        } else {
            if (position - 1 < 0) {
                (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position)
            } else {
                (binding.rclTag.layoutManager as LinearLayoutManager).scrollToPosition(position - 1)
            }
        }

        // Clears every previously selected tag before marking the new one, so one tag stays
        // selected.
        for (tag in tagItems) {
            if (tag.selected) {
                tag.selected = false
                tagAdapter?.notifyItemChanged(tagItems.indexOf(tag))
            }
        }
        tagItems[position].selected = true
        tagAdapter?.notifyItemChanged(position)

        // Until the online frame list has arrived non-empty, only the tag highlight changes and
        // the frame list is left as is.
        val frameOnlines = viewModel.categories.value
        if (!frameOnlines.isNullOrEmpty()) {
            val tagId = tagItems[position].id
            frameItems.clear()
            if (tagId < 0) {
                frameItems.addAll(allFrameItems)
            } else {
                frameItems.addAll(getFramesByTag(tagId, frameOnlines))
            }
            // Re-marks the frame matching activity.framePath, because the rebuilt list holds new
            // items or items with cleared flags.
            selectCurrentFrame()
            frameAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Clears any selection first, then routes the path to the renderer and stores it on the
     * activity. JSON frames hide the imgFrame overlay; any other path is loaded by Glide into
     * imgFrame.
     */
    fun selectFrame(position: Int) {
        clearSelection()
        val frameItem = frameItems[position]
        activity.renderer.setFramePath(frameItem.path)
        activity.framePath = frameItem.path!!
        activity.syncTemplateSelection()
        if (frameItem.path?.endsWith(".json") == true) {
            val binding = activity.binding
            binding.imgFrame.visibility = View.GONE
        } else {
            if (frameItem.path != null) {
                val binding = activity.binding
                binding.imgFrame.visibility = View.VISIBLE
                Glide.with(activity).load(frameItem.path!!).into(binding.imgFrame)
            } else {
                ErrorReporter.getInstance().recordException(RuntimeException("Path Frame null"))
            }
        }

        // Starts playback if it is stopped, so the newly applied frame is seen moving.
        if (!activity.isRunning) {
            activity.startPlayback()
        }
        frameItem.isSelected = true
        frameAdapter?.notifyItemChanged(position)
        // The pro flag of the chosen frame drives the activity's pro export icon.
        activity.isEffectEdited = frameItem.isPro
        activity.updateProExportIcon()
    }

    fun clearSelection() {
        for (i in frameItems.indices) {
            if (frameItems[i].isSelected) {
                frameItems[i].isSelected = false
                frameAdapter?.notifyItemChanged(i)
            }
        }
    }

    /**
     * Converts the online frames of one category into ItemFrames, choosing a local path in this
     * order. First comes FrameFileUtils.findFramePath if that file exists, then the
     * download-folder file named after contentFile, then its "_pro.json" twin, and otherwise null.
     * contentFile is kept only when no local path was found, and selectCurrentFrame relies on it
     * to match frames that have not been downloaded.
     */
    fun getFramesByTag(
        tagId: Int,
        frameOnlines: List<ItemFrameOnline>
    ): ArrayList<ItemFrame> {
        val filteredFrames = frameOnlines.filter { it.categoryId == tagId }
        val newFrameItems = ArrayList(filteredFrames)
        val frameItems = ArrayList<ItemFrame>()

        for (onlineItem in newFrameItems) {
            val frameItem = ItemFrame()
            frameItem.id = onlineItem.id
            frameItem.name = onlineItem.name
            frameItem.categoryId = onlineItem.categoryId
            frameItem.categoryName = onlineItem.categoryName

            val pathDirectory = fileUtils.getFrameDownloadFolder(activity)
            val remoteNameFile = onlineItem.contentFile
            var filePath: String? =
                pathDirectory + "/" + fileUtils.getFileNameFromPath(remoteNameFile)
            // replace swaps every ".json" in the path; "heart.json" becomes "heart_pro.json".
            var filePathPro: String = filePath!!.replace(".json", "_pro.json")

            if (File(FrameFileUtils.findFramePath(this, remoteNameFile)).exists()) {
                filePath = FrameFileUtils.findFramePath(this, remoteNameFile)
            } else if (!File(filePath).exists()) {
                filePath = if (File(filePathPro).exists()) filePathPro else null
            }

            frameItem.path = filePath
            frameItem.size = onlineItem.size.toLong()
            frameItem.contentFile =
                if (!frameItem.path.isNullOrEmpty()) null else onlineItem.contentFile
            // The thumbnail URL joins a base read from the "content.url" system property, with a
            // built-in default, to the relative thumbnailFile.
            frameItem.thumbnailFile = "${System.getProperty("content.url", "https://videotemplate.example")}${onlineItem.thumbnailFile}"
            frameItem.isPro = onlineItem.isPro
            frameItems.add(frameItem)
        }

        // Each call creates a new unselected None item at index 0, separate from the one in
        // allFrameItems.
        frameItems.add(
            0,
            ItemFrame(
                name = getString(R.string.none),
                previewPath = "",
                path = "",
                resId = R.drawable.none
            )
        )

        return frameItems
    }

    /**
     * Compares names with the pro marker removed, so "x.json" and "x_pro.json" count as the same
     * frame. The first match wins and the loop returns. An item with only a contentFile that
     * matches takes over activity.framePath as its path, drops contentFile and gets resId -1. The
     * pro icon is refreshed whether or not anything matched.
     */
    fun selectCurrentFrame() {
        clearSelection()
        for (item in frameItems) {
            if (!item.path.isNullOrEmpty()) {
                val fileName = fileUtils.getNameWithoutPro(item.path!!)

                if (fileName == fileUtils.getNameWithoutPro(activity.framePath)) {
                    item.isSelected = true
                    activity.isEffectEdited = item.isPro
                    frameAdapter?.notifyItemChanged(frameItems.indexOf(item))
                    activity.updateProExportIcon()
                    return
                }
            } else if (!item.contentFile.isNullOrEmpty()) {
                val fileNameDownload = fileUtils.getNameWithoutPro(item.contentFile!!)
                if (fileNameDownload == fileUtils.getNameWithoutPro(activity.framePath)) {
                    activity.isEffectEdited = item.isPro
                    item.path = activity.framePath
                    item.contentFile = null
                    item.isSelected = true
                    item.resId = -1
                    frameAdapter?.notifyItemChanged(frameItems.indexOf(item))
                    activity.updateProExportIcon()
                    return
                }
            }
        }
        activity.updateProExportIcon()
    }

    /**
     * Resets any existing Load more tile to its idle label, or appends one if none exists; it
     * shows the failure toast in every case.
     */
    private fun showLoadMore() {
        var loadMore = false
        for (frameItem in frameItems) {
            if (frameItem.resId == R.drawable.ic_load_more_temp) {
                frameItem.isLoading = false
                frameItem.name = getString(R.string.load_more)
                frameAdapter?.notifyItemChanged(frameItems.indexOf(frameItem))
                loadMore = true
            }
        }
        if (!loadMore) {
            frameItems.add(
                ItemFrame(
                    name = getString(R.string.load_more),
                    previewPath = "",
                    path = "",
                    resId = R.drawable.ic_load_more_temp,
                    isSelected = false
                )
            )
            frameAdapter?.notifyItemInserted(frameItems.size - 1)
        }
        toast(getString(R.string.load_failed_try_again))
    }

    override fun observable() {
        // Runs the rebuild for every tag marked selected; frameItems can be cleared first because
        // the loop reads the separate allFrameItems list.
        viewModel.categories.observe(this) { frameOnlines ->
            if (!frameOnlines.isNullOrEmpty()) {
                for (tag in tagItems) {
                    if (tag.selected) {
                        frameItems.clear()
                        for (frameItem in allFrameItems) {
                            // A local frame is pro when the last online frame whose name occurs
                            // case-insensitively in its file name is pro. For example, "Heart_pro"
                            // with "_pro" removed is "Heart", which matches an online "heart".
                            // With no match it is not pro.
                            val isPro =
                                frameOnlines.lastOrNull {
                                    (frameItem.path
                                        ?.let { path -> fileUtils.getFileNameWithoutExtension(path) } ?: "")
                                        .replace("_pro", "")
                                        .contains(it.name, true)
                                }?.isPro == true
                            // Only frames whose flag changed are touched. The path is switched
                            // through switchJsonProName, given the plain and "_pro" paths and the
                            // new flag, and every such change is pushed to the activity's
                            // framePathLive.
                            if (frameItem.isPro != isPro) {
                                frameItem.isPro = isPro
                                if (!frameItem.path.isNullOrEmpty()) {
                                    if ((
                                            fileUtils.getFileNameWithoutExtension(
                                                frameItem.path!!,
                                            )
                                                ?: ""
                                        ).contains("_pro")
                                    ) {
                                        frameItem.path =
                                            fileUtils.switchJsonProName(
                                                frameItem.path!!.replace("_pro.json", ".json"),
                                                frameItem.path!!,
                                                isPro,
                                            )
                                    } else {
                                        frameItem.path =
                                            fileUtils.switchJsonProName(
                                                frameItem.path!!,
                                                frameItem.path!!.replace(".json", "_pro.json"),
                                                isPro,
                                            )
                                    }
                                    activity.viewModel.framePathLive.value = frameItem.path
                                }
                            }
                        }
                        // Featured shows all local frames ordered by sortSelectedFirst; other tags
                        // show their online frames, and selectCurrentFrame then restores the
                        // highlight.
                        if (tag.id < 0) {
                            frameItems.addAll(allFrameItems)
                            FrameFileUtils.sortSelectedFirst(this)
                        } else {
                            frameItems.addAll(getFramesByTag(tag.id, frameOnlines))
                            selectCurrentFrame()
                        }
                        frameAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                // An empty or null online frame list is treated as a load failure.
                showLoadMore()
            }
        }

        // Despite its name, this LiveData delivers tag items, which are appended after Featured.
        viewModel.frames.observe(this) { frameTemplate ->
            if (!frameTemplate.isNullOrEmpty()) {
                tagItems.addAll(frameTemplate)
                tagAdapter?.notifyDataSetChanged()
            } else {
                showLoadMore()
            }
        }
    }

    /**
     * Fails with a ClassCastException unless the host activity is EditActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as EditActivity
    }

    /**
     * Drops the observers registered on this fragment before the base teardown.
     */
    override fun onDestroy() {
        viewModel.categories.removeObservers(this)
        viewModel.frames.removeObservers(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Index of Featured, the first tag initData adds.
         */
        const val DEFAULT_TAG_INDEX = 0
    }
}
