/*
 * Shows a grid of video templates for one tag inside a host StorageTemplateActivity. The single
 * items list mixes three kinds of entry: templates, loading placeholders (isLoading) and native ad
 * entries (viewAds). The first load comes from initData, which posts a delayed DispatchRunnable
 * over the host view model's templates. Later batches arrive through clearAndReload or
 * reloadItems, which fill the first placeholder, splice in ads, trim the list on the main thread
 * and then request each remaining template through loadNativeAds. Scrolling drives playback: an
 * idle list marks the visible range as playing and records it in playStart/playEnd, and dragging
 * makes pauseTemp stop that same range. Each list change is followed by a notify or update task
 * posted onto the RecyclerView, and the handlers and jobs are cleared in onDestroyView and
 * onDestroy.
 */
package app.library.gallery

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.binding.GalleryBinding
import app.billing.PermissionUtil
import app.billing.VideoFileUtils
import app.database.AnalyticsEvent
import app.belvavik.TempViewModel
import app.ui.tasks.DispatchRunnable
import app.ui.template.TemplateAdapter
import analytics.AnalyticsLogger
import base.BaseFragment
import base.sharedPreferences
import com.obrinex.videotemplate.screen.preview_temp.PreviewTemplateActivity
import com.obrinex.videotemplate.screen.storage_template.StorageTemplateActivity
import com.obrinex.videotemplate.screen.storage_template.adapter.WrapContentLayoutManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import template.json.ItemTemplateJsonOnline

class TempTagFragment() : BaseFragment<GalleryBinding>() {

    /**
     * Backing list for the grid, handed to TemplateAdapter in initView and changed in place. An
     * entry is a placeholder when isLoading is set and an ad when viewAds is non-null.
     */
    val items = ArrayList<ItemTemplateJsonOnline>()
    /**
     * clearAndReload empties this list and reloadItems removes given entries from it. Its non-ad
     * entries become the local list on click and the offline list passed to loadNativeAds.
     */
    val removedItems = ArrayList<ItemTemplateJsonOnline>()

    private val mainHandler by lazy { Handler() }
    private val secondHandler by lazy { Handler() }

    /**
     * Refers to the VideoFileUtils object and is only passed into each loadTemplate request.
     */
    private val cacheManager by lazy { VideoFileUtils }

    /**
     * Resolved lazily through Koin. It holds the three native ad slots and the online and local
     * template lists filled on click.
     */
    val adViewModel: TempViewModel by inject()

    var loadJob: Job? = null
    var playJob: Job? = null
    var pauseJob: Job? = null

    var adapter: TemplateAdapter? = null


    private var pendingCount = 0
    private var loading: Boolean = false
    /**
     * Toggled by insertAds, so successive ad insertions go alternately one position before the
     * slot and at the slot itself.
     */
    private var alternate: Boolean = false

    /**
     * Index range last marked as playing by playTemp and read back by pauseTemp; -1 means no range
     * has been recorded yet.
     */
    private var playStart = -1
    private var playEnd = -1

    var tempId: Int? = 0
    /**
     * Chooses which of the three native ads insertAds prefers next; it cycles 1, 2, 3.
     */
    private var adRotation = 1

    private var needsLoad = false
    private var activity: StorageTemplateActivity? = null

    /**
     * needsLoad, activity and tempId are set only here. With the no-arg constructor, activity
     * stays null, tempId 0 and needsLoad false, so initData loads nothing and initView returns at
     * once.
     */
    constructor(
        activityRef: StorageTemplateActivity?,
        id: Int?,
        tempName: String?,
        pendingLoad: Boolean
    ) : this() {
        this.needsLoad = pendingLoad
        this.activity = activityRef
        this.tempId = id
    }

    private val permissionUtil by lazy {
        PermissionUtil()
    }

    /**
     * Inflates the layout with no parent and checks each required child view in a fixed order.
     * missingId always holds the id being checked, so the exception names the first view that was
     * not found. Only the root, the loading layout and the RecyclerView go into GalleryBinding;
     * the other views are only checked for presence. A root that is not a ConstraintLayout fails
     * the cast with ClassCastException.
     */
    override fun getViewBinding(inflater: android.view.LayoutInflater, container: android.view.ViewGroup?): GalleryBinding {
        val rootView = android.view.LayoutInflater.from(requireContext()).inflate(com.obrinex.videoeditor.videomaker.videotemplate.R.layout.layout_fragment_temp_tag, null, false)
        val catId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.animationView_loading
        var missingId = catId
        if (rootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(catId) != null) {
            val noVideoIcon = com.obrinex.videoeditor.videomaker.videotemplate.R.id.ic_no_video
            missingId = noVideoIcon
            if (rootView.findViewById<androidx.appcompat.widget.AppCompatImageView>(noVideoIcon) != null) {
                val layoutEmptyId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.layout_empty
                missingId = layoutEmptyId
                if (rootView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(layoutEmptyId) != null) {
                    val layoutLoadingId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.layout_loading
                    missingId = layoutLoadingId
                    val layoutLoading = rootView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(layoutLoadingId)
                    if (layoutLoading != null) {
                        val reConnectId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.layout_re_connect
                        missingId = reConnectId
                        if (rootView.findViewById<androidx.constraintlayout.widget.ConstraintLayout>(reConnectId) != null) {
                            val loadingId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.loading
                            missingId = loadingId
                            if (rootView.findViewById<com.airbnb.lottie.LottieAnimationView>(loadingId) != null) {
                                val rclId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.rcl
                                missingId = rclId
                                val rcl = rootView.findViewById<androidx.recyclerview.widget.RecyclerView>(rclId)
                                if (rcl != null) {
                                    val txtNoInternetId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.txt_no_internet
                                    missingId = txtNoInternetId
                                    if (rootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(txtNoInternetId) != null) {
                                        val txtNoVideoId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.txt_no_video
                                        missingId = txtNoVideoId
                                        if (rootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(txtNoVideoId) != null) {
                                            val txtReconnectId = com.obrinex.videoeditor.videomaker.videotemplate.R.id.txt_reconnect
                                            missingId = txtReconnectId
                                            if (rootView.findViewById<androidx.appcompat.widget.AppCompatTextView>(txtReconnectId) != null) {
                                                return GalleryBinding(
                                                    rootView as androidx.constraintlayout.widget.ConstraintLayout,
                                                    layoutLoading,
                                                    rcl
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val missingIdName = rootView.resources.getResourceName(missingId)
        throw java.lang.NullPointerException("Missing required view with ID: ".plus(missingIdName))
    }

    override fun observable() {}

    companion object {
        private const val DEFAULT_INDEX = 0

        private const val ACTION_REPLACE_ITEM = 2

        private const val ACTION_NOTIFY_ALL = 0
        private const val ACTION_NOTIFY_INSERTED = 1
        private const val ACTION_NOTIFY_UPDATED = 3

        /**
         * Static form of insertPlaceholderItem. It replaces the first entry with isLoading set by
         * templateItem, marks it playing and posts a GalleryNotifyTask with ACTION_NOTIFY_INSERTED
         * for that index. It stops after the first match and does nothing on an empty list or one
         * without a placeholder. It runs on the caller's thread and leaves the new item's
         * isLoading as it came.
         */
        @JvmStatic
        fun replacePlaceholder(fragRef: TempTagFragment, templateItem: ItemTemplateJsonOnline) {
            val list = fragRef.items
            if (list.isEmpty()) return
            val limit = list.size
            var idx = 0
            while (idx < limit) {
                if (list[idx].isLoading) {
                    list[idx] = templateItem
                    list[idx].isPlay = true
                    (fragRef.binding).rcl.post(GalleryNotifyTask(fragRef, idx, ACTION_NOTIFY_INSERTED))
                    return
                }
                idx++
            }
        }
    }

    // Inserts a native ad item at every ad slot between offset and limit
    fun insertAds(offset: Int, limit: Int) {
        // sharedPreferences must be set before this runs. Without the stored flag no ads are inserted.
        if (!sharedPreferences!!.getBoolean("is_has_native_store_temp", false)) return
        if (!isAdded) return

        var idx = offset
        while (idx < limit) {
            // Slots are index 4 and then every eighth index after it: 12, 20, 28 and so on. For
            // offset 0 and limit 15 the loop visits slots 4 and 12. limit is read once, while
            // items grows as ads are added.
            val isAdSlot = idx == 4 || (idx > 5 && (idx - 4) % 8 == 0)
            if (isAdSlot) {
                // getActivity() is the Fragment's own host lookup, separate from the activity
                // field. No ad request is made while the fragment has no host.
                val activityCtx = getActivity()

                if (activityCtx != null) {
                    // Request the first native ad slot that is still empty
                    when {
                        // The when takes at most one branch, so each slot starts at most one
                        // request, for the first empty ad slot in the order 1, 2, 3.
                        adViewModel.adNative1.value == null -> adViewModel.loadAdsNative(activityCtx, "YOUR_NATIVE_STORE_AD_UNIT_ID_1")
                        adViewModel.adNative2.value == null -> adViewModel.loadAdsNative(activityCtx, "YOUR_NATIVE_STORE_AD_UNIT_ID_2")
                        adViewModel.adNative3.value == null -> adViewModel.loadAdsNative(activityCtx, "YOUR_NATIVE_STORE_AD_UNIT_ID_3")
                    }
                }
                // Rotate ad to show based on adRotation state
                val selectedAdView = when (adRotation) {
                    // With adRotation 2, ad 2 is used if loaded, else ad 1, then ad 3. The result
                    // is null when none of the three is loaded, and then the slot gets no entry.
                    1 -> adViewModel.adNative1.value
                        ?: adViewModel.adNative2.value
                        ?: adViewModel.adNative3.value

                    2 -> adViewModel.adNative2.value
                        ?: adViewModel.adNative1.value
                        ?: adViewModel.adNative3.value

                    else -> adViewModel.adNative3.value
                        ?: adViewModel.adNative1.value
                        ?: adViewModel.adNative2.value
                }

                // Rotate to next slot
                adRotation = (adRotation % 3) + 1

                // adRotation has already advanced even when no ad was found, for example 3 % 3 + 1
                // gives 1.
                if (selectedAdView != null) {
                    val adItem = ItemTemplateJsonOnline().apply { viewAds = selectedAdView }

                    // alternate starts false, so the first ad lands one before its slot and the
                    // next one at its slot: slot 4 goes to index 3, then slot 12 to index 12.
                    if (alternate) {
                        alternate = false
                        items.add(idx, adItem)
                    } else {
                        alternate = true
                        items.add(idx - 1, adItem)
                    }
                }
            }
            idx++
        }
    }

    override fun initData() {
        // The flag is cleared before loading, so repeated initData calls start loadTemplates at
        // most once per flag.
        if (needsLoad) {
            needsLoad = false
            loadTemplates()
        }
    }

    fun loadTemplates() {
        // Loads only into an empty list, one load at a time, and only while the fragment is added
        // and not detached.
        if (items.isEmpty() && !loading && isAdded && !isDetached) {
            val values = activity?.viewModel?.templates?.value
            // Returning before loading is set lets a later call try again once the host's
            // templates are filled.
            if (values.isNullOrEmpty()) return
            loading = true
            // The batch goes to a DispatchRunnable with 4 after 450 ms on mainHandler.
            // onDestroyView removes pending callbacks, so this delayed run cannot follow the
            // view's destruction.
            mainHandler.postDelayed(DispatchRunnable(4, this, values),  450L)

        }
    }

    override fun initView() {
        val activityRef = activity ?: return
        // The cast below needs WrapContentLayoutManager to be a GridLayoutManager; any other type
        // throws ClassCastException.
        binding.rcl.layoutManager = WrapContentLayoutManager(activityRef)
        adapter = TemplateAdapter(activityRef.viewModel, requireContext(), items)
        binding.rcl.adapter = adapter

        val lm = binding.rcl.layoutManager as GridLayoutManager
        lm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Placeholders take two spans and every other entry takes one. The lookup reads
                // items directly, so it must stay in step with what the adapter was last told.
                return if (items[position].isLoading) 2 else 1
            }
        }

        val recycler = binding.rcl
        val animator = recycler.itemAnimator
        if (animator != null && animator is SimpleItemAnimator) {
            // With change animations off, an entry whose isPlay flag is toggled is rebound in
            // place rather than cross-faded.
            animator.supportsChangeAnimations = false
        }

        val loadingLayout = binding.layoutLoading
        // The loading layout shows only when no entry exists yet; it is set once, here.
        loadingLayout.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }


    /**
     * Appends an isLoading entry at the end. reloadItems calls it after inserting ads, and the
     * next batch's first item replaces it through insertPlaceholderItem.
     */
    fun addPlaceholder() {
        val placeholder = ItemTemplateJsonOnline().apply { isLoading = true }
        items.add(placeholder)
    }

    override fun initListener() {
        val recyclerViewRef = binding.rcl

        recyclerViewRef.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {}

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // An idle list starts playback for the completely visible range. Dragging cancels
                // loadJob and pauses the range recorded by the last playTemp.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        playTemp()
                        val layoutManager = recyclerView.layoutManager as? GridLayoutManager
                        if (layoutManager != null) {
                            loadJob = CoroutineScope(Dispatchers.IO).launch {
                                delay(1000)
                            }
                        }
                    }

                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        loadJob?.cancel(null)
                        pauseTemp()
                    }

                    else -> {}
                }
            }
        })

        adapter?.run {
            // Logs the clicked template's name and stops every playing entry. Both filtered lists
            // are set on adViewModel before the preview activity starts. clickedPos indexes items,
            // which still holds ads and placeholders.
            this.onPositionClick = { clickedPos: Int ->
                if (AnalyticsLogger.instance == null) {
                    // The shared logger is created on the first click when none exists yet.
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                val logger = AnalyticsLogger.instance!!
                val bundle = Bundle()
                bundle.putString("TempClick2", items[clickedPos].name)
                logger.logEvent2(AnalyticsEvent("TempCategory_TempClick2_String", bundle))

                refreshLoadedAds()

                val onlineFiltered = items.filter { !it.isLoading && it.viewAds == null }.toCollection(ArrayList())
                adViewModel.onlineTemplates.value = onlineFiltered

                val localFiltered = removedItems.filter { it.viewAds == null }.toCollection(ArrayList())
                adViewModel.localTemplates.value = localFiltered

                this@TempTagFragment.activity?.let {
                    // Nothing opens when the activity field is null.
                    val targetIntent = Intent(it, PreviewTemplateActivity::class.java)
                    targetIntent.putTemplateExtras(this@TempTagFragment, clickedPos)
                    it.startActivity(targetIntent, null)
                }
            }
        }
    }



    /**
     * The list edits before withContext run on the caller's dispatcher; only trimming and the load
     * requests move to the main thread. The first new item fills the first placeholder,
     * removedItems is emptied, and ads are spliced in between scrollOffset and the size measured
     * before insertion.
     */
    suspend fun clearAndReload(newItems: ArrayList<ItemTemplateJsonOnline>, scrollOffset: Int) {
        if (newItems.isNotEmpty()) {
            insertPlaceholderItem(newItems[0])
        }

        val previousSize = items.size
        removedItems.clear()
        insertAds(scrollOffset, previousSize)

        val seen = items.distinctBy { it.categoryName }

        withContext(Dispatchers.Main) {
            clearAndReloadAction(this@TempTagFragment, scrollOffset, previousSize)
        }
    }

    /**
     * Works like clearAndReload, but removes only the given entries from removedItems. It also
     * appends a fresh placeholder after the ads, so the list's tail waits for the next batch.
     */
    suspend fun reloadItems(removed: ArrayList<ItemTemplateJsonOnline>, newItems: ArrayList<ItemTemplateJsonOnline>, startIndex: Int) {
        if (newItems.isNotEmpty()) {
            insertPlaceholderItem(newItems[0])
        }

        val prevSize = items.size
        removedItems.removeAll(removed)
        insertAds(startIndex, prevSize)
        addPlaceholder()

        val collected = mutableSetOf<String?>()
        val distinctList = items.filter { collected.add(it.categoryName) }

        withContext(Dispatchers.Main) {
            reloadItemsAction(this@TempTagFragment, startIndex, prevSize)
        }
    }

    /**
     * removeCount is oldCount minus the last visible position, or minus startIndex when there is
     * no layout manager. Example: oldCount 30 and last visible 11 give 19, so with 35 items
     * subList(16, 35) is cleared and 16 remain. Every remaining template is then requested, with
     * non-ad removed entries as the offline list.
     */
    private fun reloadItemsAction(ref: TempTagFragment, startIndex: Int, oldCount: Int) {
        val layoutManager = ref.binding.rcl.layoutManager as GridLayoutManager?
        val removeCount = oldCount - (layoutManager?.findLastVisibleItemPosition() ?: startIndex)

        if (ref.items.size - removeCount >= 0) {
            ref.items.subList(ref.items.size - removeCount, ref.items.size).clear()
        }

        loadNativeAds(ref.items.filter { !it.isLoading && it.viewAds == null }
                as ArrayList<ItemTemplateJsonOnline>, ref.removedItems.filter { it.viewAds == null }
                as ArrayList<ItemTemplateJsonOnline>, ref.items, startIndex, true)

    }

    private fun clearAndReloadAction(ref: TempTagFragment, startIndex: Int, oldCount: Int) {
        (ref.binding.rcl.layoutManager as GridLayoutManager).let { manager ->
            val removeCount = manager.findLastVisibleItemPosition()
            // findLastVisibleItemPosition is -1 when nothing is visible, so nothing is trimmed
            // then. Example: last visible 7 and startIndex 0 give 0 + 20 - 7 = 13, so entries from
            // 7 up to 26, or the end, are cleared.
            if (removeCount >= 0 && startIndex + 20 - removeCount >= 0) {
                // This drops a window of up to 20 entries beginning at removeCount.
                ref.items.subList(removeCount, minOf(removeCount + 20, ref.items.size)).clear()
            }
        }

        loadNativeAds(ref.items.filter { !it.isLoading && it.viewAds == null }
                as ArrayList<ItemTemplateJsonOnline>, ref.removedItems.filter { it.viewAds == null }
                as ArrayList<ItemTemplateJsonOnline>, ref.items, startIndex, true)

    }

    /**
     * Issues one loadTemplate per entry of itemsToLoad through the host's view model, each with
     * its own AnimationLoadCallback. All callbacks share one IntRef, the total, the three lists
     * and animStart. No request is made when activity or its viewModel is null. Both callers here
     * pass skipAnimation as true.
     */
    fun loadNativeAds(
        itemsToLoad: ArrayList<ItemTemplateJsonOnline>,
        offlineItems: ArrayList<ItemTemplateJsonOnline>,
        currentItems: ArrayList<ItemTemplateJsonOnline>,
        animStart: Int,
        skipAnimation: Boolean
    ) {
        val index = Ref.IntRef()
        val total = itemsToLoad.size

        for (i in 0 until total) {
            val item = itemsToLoad[i]

            activity?.let { act ->
                act.viewModel?.loadTemplate(item, act, cacheManager, AnimationLoadCallback(index, item, total, this, skipAnimation, itemsToLoad, currentItems, offlineItems, animStart))
            }
        }
    }

    // Stops every item that is currently playing
    fun refreshLoadedAds() {
        // The size is read once; the loop changes flags only and never adds or removes entries.
        val limit = items.size
        if (limit == 0) return

        var index = 0
        while (index < limit) {
            val item = items[index]
            if (item.isPlay && item.lottieComposition != null) {
                item.isPlay = false
                // The position comes from indexOf, the first equal entry, rather than from the
                // loop index. It is posted with ACTION_NOTIFY_ALL.
                val position = items.indexOf(item)
                binding.rcl.post(GalleryNotifyTask(this, position, ACTION_NOTIFY_ALL))
            }
            index++
        }
    }

    // Pauses the playing items in the last played range.
    fun pauseTemp() {
        if (!isAdded) return
        val job = pauseJob
        // The previous pause job is cancelled so only the latest runs. The new one runs on Main,
        // so playStart, playEnd and items are read on the main thread.
        job?.cancel(null)

        pauseJob = CoroutineScope(Dispatchers.Main).launch {
            val start = playStart
            val end = playEnd

            // Before any playTemp both values are -1, so the first pause only resets them to 0. A
            // later pause with no play in between then covers index 0 only.
            if (start < 0 || end < 0) {
                // Invalid range, reset and exit
                playStart = 0
                playEnd = 0
                return@launch
            }

            // A reversed range stored by playTemp pauses nothing.
            if (start > end) return@launch

            var index = start
            // The bound is checked on each pass, so a range past the current end stops at the last
            // entry.
            while (index in 0 until items.size && index <= end) {
                val item = items[index]
                if (item.isPlay && item.lottieComposition != null) {
                    item.isPlay = false
                    // The flag is changed on the main thread, and the adapter notification is
                    // posted to the list.
                    binding?.rcl?.post(GalleryUpdateTask(this@TempTagFragment, index, ACTION_REPLACE_ITEM))
                }
                index++
            }
        }
    }

    // Marks the playable items in the visible range as playing
    fun playTemp() {
        if (!isAdded) return

        val job = playJob
        job?.cancel(null)

        // The last play job is cancelled so the range is computed only once, from the newest
        // scroll state.
        playJob = CoroutineScope(Dispatchers.Main).launch {
            val layoutMg = binding.rcl.layoutManager as GridLayoutManager
            // Only completely visible positions count. When none is fully visible the result is
            // -1, and nothing changes, so the recorded range stays.
            val firstVis = layoutMg.findFirstCompletelyVisibleItemPosition()
            val lastVis = layoutMg.findLastCompletelyVisibleItemPosition()

            if (firstVis < 0) return@launch

            // Example with 10 entries: first visible 3 and last visible 6 give 3..4; last visible
            // 9 gives 8..9; first visible 0 gives 0..1. With 3 entries and first visible 0, 1 < 1
            // fails, so the range is 0..2.
            val adjustedFirst = if (lastVis == items.size - 1) items.size - 2 else firstVis
            val adjustedLast = if (lastVis == items.size - 1) lastVis
            else if (firstVis == 0) (if (1 < items.size - 2) 1 else items.size - 1)
            else if (firstVis + 1 < items.size - 2) firstVis + 1
            else items.size - 1

            if (adjustedFirst > adjustedLast) {
                playStart = adjustedFirst
                playEnd = adjustedLast
                return@launch
            }

            for (idx in adjustedFirst..adjustedLast) {
                // The indices check skips the -1 that adjustedFirst becomes when the list has one
                // entry and that entry is the last visible one.
                if (idx in items.indices) {
                    val item = items[idx]
                    if (!item.isPlay && item.lottieComposition != null) {
                        item.isPlay = true
                        binding.rcl.post(GalleryNotifyTask(this@TempTagFragment, idx, ACTION_NOTIFY_UPDATED))
                    }
                }
            }

            // Stored so that the next pauseTemp covers exactly this range.
            playStart = adjustedFirst
            playEnd = adjustedLast
        }
    }

    // Cancels the scroll, play and pause jobs
    override fun onDestroy() {
        // The three jobs run in their own CoroutineScope objects, which are not tied to the
        // fragment's lifecycle, so they are cancelled here.
        super.onDestroy()
        loadJob?.cancel(null)
        playJob?.cancel(null)
        pauseJob?.cancel(null)
    }

    override fun onDestroyView() {
        // Observers and pending handler callbacks are dropped before the view goes away, so a
        // delayed DispatchRunnable does not run against it.
        activity?.viewModel?.templates?.removeObservers(this)
        secondHandler.removeCallbacksAndMessages(null)
        mainHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    // Notifies all ad items to refresh in the adapter
    fun notifyAdItems() {
        // Posts a GalleryUpdateTask with ACTION_NOTIFY_ALL for each ad entry's index and leaves
        // other entries alone.
        items.forEachIndexed { index, item ->
            if (item.viewAds != null) {
                binding.rcl.post(GalleryUpdateTask(this, index, ACTION_NOTIFY_ALL))
            }
        }
    }

    // Replaces the first loading placeholder with the given item
    suspend fun insertPlaceholderItem(templateItem: ItemTemplateJsonOnline) {
        // The list change happens on the caller's dispatcher. Only notifyInserted runs on Main,
        // and it does so for the first placeholder found.
        val count = items.size
        if (count == 0) return

        for (index in 0 until count) {
            if (items[index].isLoading) {
                items[index] = templateItem
                items[index].isPlay = true
                // Clearing isLoading makes the span lookup give this entry one span instead of
                // two.
                items[index].isLoading = false
                withContext(Dispatchers.Main) {
                    notifyInserted(this@TempTagFragment, index)
                }
                break
            }
        }
    }

}
