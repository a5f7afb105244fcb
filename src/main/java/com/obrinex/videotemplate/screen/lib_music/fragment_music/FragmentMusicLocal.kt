/*
 * Lists the device's local audio tracks in a searchable list and drives playback of the chosen
 * track through the host LibraryMusic activity's media player. After audio permission is granted
 * in observable(), songs arrive one at a time through MusicLocalViewModel's itemSongLocal
 * LiveData. Each song is kept in listAllMusic and, if it matches the current search text, also in
 * listMusic, which the adapter renders. Taps go through handleClick, which toggles play or pause
 * and, on play, starts a 100 ms progress loop that updates the activity's cut view and pauses at
 * maxStartValue. onAttach must run before every other hook, since they all read the activity
 * field.
 */
package com.obrinex.videotemplate.screen.lib_music.fragment_music

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewbinding.ViewBindings

import app.binding.FragmentMusicLocalBinding
import app.database.AnalyticsEvent
import analytics.AnalyticsLogger
import base.BaseFragment

import com.airbnb.lottie.LottieAnimationView
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicLocalAdapter
import com.obrinex.videotemplate.screen.lib_music.extenstion.hideKeyboard
import com.obrinex.videotemplate.screen.lib_music.extenstion.showHideCutMusic
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicLocal
import com.obrinex.videotemplate.screen.lib_music.viewmodel.MusicLocalViewModel
import com.obrinex.videotemplate.widget.WrapContentLinearLayoutManager

class FragmentMusicLocal :
    BaseFragment<FragmentMusicLocalBinding>() {
    /**
     * Assigned in onAttach by casting requireActivity(), so hosting this fragment in any other
     * activity throws ClassCastException there.
     */
    private lateinit var activity: LibraryMusic
    private val viewModelFragment: MusicLocalViewModel by lazy {
        ViewModelProvider(this)[MusicLocalViewModel::class.java]
    }
    /**
     * The rows the adapter shows: the entries of listAllMusic that match the search, plus the
     * placeholders added in observable(). The adapter holds this same list instance, so every
     * change here needs a matching notify call.
     */
    internal val listMusic: MutableList<ItemMusicLocal> by lazy { ArrayList() }
    /**
     * Every song received from the view model, in arrival order and unfiltered; a search edit
     * rebuilds listMusic from it.
     */
    private val listAllMusic: MutableList<ItemMusicLocal> by lazy { ArrayList() }
    var musicAdapter: MusicLocalAdapter? = null
    /**
     * Created with no Looper argument, so it binds to the thread that first uses it; that first
     * use is the progress loop's repost, which runs on the UI thread.
     */
    internal val handleProgressBarMusic: Handler by lazy { Handler() }

    /**
     * position indexes listMusic, and an out-of-range value returns with no effect. isFromMusicNew
     * forces the pause branch whatever the row's playing flag is. Example: tapping row 2 while row
     * 0 plays clears row 0, selects row 2 and, because row 2 is not playing, logs a play event and
     * starts it.
     */
    fun handleClick(position: Int, isFromMusicNew: Boolean = false) {
        if (position < 0 || position >= listMusic.size) return
        // Set before any branch, so a pause click clears it too.
        LibraryMusic.useMusicLib = false
        listMusic.forEach {
            // Rows are matched by path, not identity, so another row sharing the tapped path stays
            // selected; indexOf finds the first equal entry to refresh.
            if (it.selected && listMusic[position].path != it.path) {
                it.selected = false
                it.playing = false
                musicAdapter?.notifyItemChanged(listMusic.indexOf(it))
            }
        }
        val item = listMusic[position]
        item.selected = true

        if (isFromMusicNew) {
            // The logger is created on first use before each event is logged.
            if (AnalyticsLogger.instance == null) {
                AnalyticsLogger.instance = AnalyticsLogger()
            }
            AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("MusicScr_Pause_Clicked", Bundle()))
            item.playing = false
            activity.playPauseViewCut = false
            activity.mediaPlayer?.pause()
            musicAdapter?.notifyItemChanged(position)
        } else {
            if (item.playing) {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("MusicScr_Pause_Clicked", Bundle()))
                item.playing = false
                activity.playPauseViewCut = false
                activity.mediaPlayer?.pause()
                musicAdapter?.notifyItemChanged(position)
            } else {
                if (AnalyticsLogger.instance == null) {
                    AnalyticsLogger.instance = AnalyticsLogger()
                }
                AnalyticsLogger.instance!!.logEvent2(AnalyticsEvent("MusicScr_Play_Clicked", Bundle()))
                // A null path skips playback: the row stays selected but its playing flag is
                // unchanged.
                item.path?. let { path ->
                    activity.startMusic(path, path, path) { resultInternet ->
                        if (resultInternet) {
                            // Play state is set only once the player reports it is prepared, so
                            // the row does not show as playing while loading.
                            activity.mediaPlayer?.setOnPreparedListener {
                                item.playing = true
                                activity.playPauseViewCut = true
                                activity.mediaPlayer?.start()
                                musicAdapter?.notifyItemChanged(position)
                                activity.showHideCutMusic(item.resId)


                                // Falls back to 0 when there is no player; this duration sizes the
                                // cut view built for the item.
                                val duration = activity.mediaPlayer?.duration?.toLong() ?: 0L
                                activity.initViewCutLocal(item, duration) //khoi tao view cut
                            }

                            // Progress loop: it reposts itself on handleProgressBarMusic every 100
                            // ms while activity.mediaPlayer exists and still plays this song.
                            activity.runOnUiThread(object : Runnable {
                                override fun run() {
                                    // A pause does not end the loop: with isPlaying false it skips
                                    // the time update but still reposts.
                                    if (activity.mediaPlayer != null && activity.pathMusicToPlay == path) {
                                        if (activity.mediaPlayer?.isPlaying == true) {
                                            val posMedia = (activity.mediaPlayer?.currentPosition?.toLong() ?: 0L)

                                            // Times are relative to the cut start. Example:
                                            // minStartValue 5000, maxStartValue 20000 and position
                                            // 8000 give setViewTimeCut(3000, 15000).
                                            activity.setViewTimeCut(
                                                posMedia - activity.minStartValue,
                                                activity.maxStartValue - activity.minStartValue,
                                            )
                                        }

                                        // Reaching the cut end while playing pauses through
                                        // handleClick's forced branch, then seeks back to the end
                                        // and shows the bar full. Example: max 20000 and position
                                        // 20040 give a pause, seekTo(20000) and
                                        // setViewTimeCut(15000, 15000).
                                        if (activity.maxStartValue <= (activity.mediaPlayer?.currentPosition?.toLong() ?: 0L)) {
                                            if (activity.mediaPlayer?.isPlaying == true) {
                                                handleClick(position, true)
                                                activity.mediaPlayer?.seekTo(activity.maxStartValue.toInt())
                                                activity.setViewTimeCut(
                                                    activity.maxStartValue - activity.minStartValue,
                                                    activity.maxStartValue - activity.minStartValue,
                                                )
                                            }
                                        }
                                        handleProgressBarMusic.postDelayed(this, 100L)
                                    }
                                }
                            })

                            // On a natural end, the row's flag mirrors isPlaying instead of being
                            // forced to false. The size check covers a list that a search has
                            // shortened since the click.
                            activity.mediaPlayer?.setOnCompletionListener {
                                if (listMusic.size > position) {
                                    listMusic[position].playing = (activity.mediaPlayer?.isPlaying == true)
                                    activity.playPauseViewCut = listMusic[position].playing
                                    musicAdapter?.notifyItemChanged(position)
                                }
                                activity.setViewTimeCut(
                                    activity.maxStartValue - activity.minStartValue,
                                    activity.maxStartValue - activity.minStartValue,
                                )
                            }
                        } else {
                            // When startMusic reports false, the row only looks as if it is
                            // playing; the player is not touched.
                            item.playing = true
                            activity.playPauseViewCut = true
                            musicAdapter?.notifyItemChanged(position)
                        }
                    }
                }
            }
        }
        // The keyboard is hidden after every valid click, on every branch.
        activity.hideKeyboard()
    }

    /**
     * Runs once per song from the view model and hides the loading and empty layouts. A song that
     * arrives during a search is shown only if it matches, while listAllMusic always keeps it.
     * Example: the search text "  Rain " gives the query "rain", which matches the name "Purple
     * Rain".
     */
    private fun handleObserveData(itemLocalValue: ItemMusicLocal) {
        binding.layoutLoading.isVisible = false
        binding.layoutEmpty.isVisible = false
        // Only text that is truly empty skips filtering. Whitespace-only text trims to an empty
        // query, which matches every non-null name.
        if (binding.edtSearch.text.isNullOrEmpty()) {
            listMusic.add(itemLocalValue)
            musicAdapter?.notifyItemInserted(listMusic.size - 1)
        } else {
            val query = binding.edtSearch.text.toString().trim().lowercase()
            if (itemLocalValue.name?.contains(query, true) == true) {
                listMusic.add(itemLocalValue)
                musicAdapter?.notifyItemInserted(listMusic.size - 1)
            }
        }
        listAllMusic.add(itemLocalValue)
    }

    /**
     * Both lists are cleared before the observers are registered, so running this again does not
     * duplicate songs. Both observers use the fragment itself as lifecycle owner and are removed
     * in onDestroyView.
     */
    override fun initData() {
        listMusic.clear()
        listAllMusic.clear()
        viewModelFragment.itemSongLocal.observe(this) {
            if (it != null) {
                handleObserveData(it)
            } else { //it null -> load xong list
                // A null value turns loading off and shows the empty layout, whether or not songs
                // have already arrived.
                binding.layoutLoading.isVisible = false
                binding.layoutEmpty.isVisible = true
            }
        }

        // A non-null key clears each selected row whose path no longer matches
        // activity.pathMusicToPlay. A selected row that still matches is run through handleClick:
        // "SELECT_FROM_CUT" toggles it as a tap would, and any other key forces a pause. A null
        // key only syncs that row's playing flag with the player.
        activity.viewModel.isSelectMusicNew.observe(this) { key ->
            if (key != null) {
                listMusic.forEach { item ->
                    if (item.selected) {
                        if (activity.pathMusicToPlay != item.path) {
                            item.selected = false
                            item.playing = false
                            musicAdapter?.notifyItemChanged(listMusic.indexOf(item))
                        } else {
                            if (key == "SELECT_FROM_CUT") {
                                handleClick(listMusic.indexOf(item), false)
                            } else {
                                handleClick(listMusic.indexOf(item), true) //người dùng chọn âm thanh khác
                            }
                        }
                    }
                }
            } else {
                listMusic.forEach { item ->
                    if (item.selected && activity.pathMusicToPlay == item.path) {
                        item.playing = activity.mediaPlayer?.isPlaying ?: false
                        musicAdapter?.notifyItemChanged(listMusic.indexOf(item))
                    }
                }
            }
        }
    }

    /**
     * Needs initView to have created musicAdapter first; otherwise no click handler is set.
     */
    override fun initListener() {
        musicAdapter?.onClickItem = { handleClick(it, false) }

        // Setting empty text fires onTextChanged, which restores the full list.
        binding.icClearTxt.setOnClickListener {
            binding.edtSearch.setText("")
            binding.icClearTxt.isVisible = false
        }

        binding.edtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                binding.icClearTxt.isVisible = s.toString().trim().isNotEmpty()
                val query = s.toString().trim().lowercase()
                // Filtering waits until at least one song has arrived; before that, typing only
                // toggles the clear icon. Example: songs "Rain", "Sun" and "Brain" with the query
                // "rain" leave ["Rain", "Brain"], notifyItemRangeInserted(0, 2) and the no-result
                // text hidden.
                if (listAllMusic.isNotEmpty()) {
                    listMusic.clear()
                    // The adapter is told the list is empty before the refill, so the later range
                    // insert from 0 matches the new contents.
                    musicAdapter?.notifyDataSetChanged()
                    if (query.isNotEmpty()) {
                        listAllMusic.forEach { item ->
                            if (item.name?.contains(query, ignoreCase = true) == true) {
                                listMusic.add(item)
                            }
                        }
                        musicAdapter?.notifyItemRangeInserted(0, listMusic.size)
                        // INVISIBLE rather than GONE keeps the text's space in the layout.
                        if (listMusic.isEmpty()) binding.txtNoResult.visibility = View.VISIBLE else binding.txtNoResult.visibility = View.INVISIBLE
                    } else {
                        binding.txtNoResult.visibility = View.INVISIBLE
                        listMusic.addAll(listAllMusic)
                        musicAdapter?.notifyItemRangeInserted(0, listMusic.size)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun initView() {
        binding.rclLocal.layoutManager = WrapContentLinearLayoutManager()
        // The adapter receives listMusic itself, not a copy, so it renders the fragment's changes
        // directly.
        musicAdapter = MusicLocalAdapter(activity, listMusic)
        binding.rclLocal.adapter = musicAdapter
        val itemAnimator = binding.rclLocal.itemAnimator
        // With change animations off, the frequent notifyItemChanged calls from play and pause
        // redraw rows without a cross-fade.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        binding.edtSearch.isFocusable = true
        binding.edtSearch.isEnabled = true
        binding.edtSearch.isFocusableInTouchMode = true
    }

    @SuppressLint("InflateParams")
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMusicLocalBinding {
        // Inflated with no parent, so container is ignored. Each required child is then checked in
        // order, and missingId tracks the id being checked, so the first view that is absent names
        // the exception. Some views are only checked for presence and are not passed to the
        // binding.
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_fragment_music_local, null, false)
        // id of the first required child view that is missing
        var missingId = R.id.animationView_loading
        run {
            if (ViewBindings.findChildViewById<View>(view, R.id.animationView_loading) as AppCompatTextView? == null) return@run
            missingId = R.id.edt_search
            val edtSearch = ViewBindings.findChildViewById<View>(view, R.id.edt_search) as AppCompatEditText? ?: return@run
            missingId = R.id.ic_clear_txt
            val icClearTxt = ViewBindings.findChildViewById<View>(view, R.id.ic_clear_txt) as AppCompatImageView? ?: return@run
            missingId = R.id.ic_no_video
            if (ViewBindings.findChildViewById<View>(view, R.id.ic_no_video) as AppCompatImageView? == null) return@run
            missingId = R.id.layout_clear
            if (ViewBindings.findChildViewById<View>(view, R.id.layout_clear) as LinearLayout? == null) return@run
            missingId = R.id.layout_empty
            val layoutEmpty = ViewBindings.findChildViewById<View>(view, R.id.layout_empty) as ConstraintLayout? ?: return@run
            missingId = R.id.layout_loading
            val layoutLoading = ViewBindings.findChildViewById<View>(view, R.id.layout_loading) as ConstraintLayout? ?: return@run
            missingId = R.id.layout_search
            if (ViewBindings.findChildViewById<View>(view, R.id.layout_search) as ConstraintLayout? == null) return@run
            missingId = R.id.loading
            if (ViewBindings.findChildViewById<View>(view, R.id.loading) as LottieAnimationView? == null) return@run
            missingId = R.id.rcl_local
            val rclLocal = ViewBindings.findChildViewById<View>(view, R.id.rcl_local) as RecyclerView? ?: return@run
            missingId = R.id.txt_no_result
            val txtNoResult = ViewBindings.findChildViewById<View>(view, R.id.txt_no_result) as AppCompatTextView? ?: return@run
            missingId = R.id.txt_no_video
            if (ViewBindings.findChildViewById<View>(view, R.id.txt_no_video) as AppCompatTextView? == null) return@run
            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here.
            return FragmentMusicLocalBinding(
                view as ConstraintLayout,
                edtSearch,
                icClearTxt,
                layoutEmpty,
                layoutLoading,
                rclLocal,
                txtNoResult,
            )
        }
        // Reached only when a check above returned early.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Asks for READ_MEDIA_AUDIO on API 33 and above and READ_EXTERNAL_STORAGE below that. On
     * grant, songs stream in through itemSongLocal, and the callback passed to loadMusic appends
     * three placeholder rows. On denial, a toast is shown and nothing loads.
     */
    override fun observable() {
        activity.requestPermission({
            if (it) {
                viewModelFragment.loadMusic(activity) {
                    // The list and adapter changes are moved to the UI thread, where all other
                    // changes to them happen.
                    activity.runOnUiThread {
                        val placeholder = ItemMusicLocal(null, null, "", 0L)
                        listMusic.add(placeholder)
                        listMusic.add(placeholder)
                        listMusic.add(placeholder)
                        // The same placeholder instance is added three times, and only to
                        // listMusic, so any search edit that refills the list drops them.
                        musicAdapter?.notifyItemRangeInserted(listMusic.size - 3, 3)
                    }
                }
            } else {
                toast(getString(R.string.request_permission_music))
            }
        }, if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = requireActivity() as LibraryMusic
    }

    /**
     * Both observers were registered with the fragment as owner, so they stay registered after the
     * view is gone unless they are removed here, before super.
     */
    override fun onDestroyView() {
        viewModelFragment.itemSongLocal.removeObservers(this)
        activity.viewModel.isSelectMusicNew.removeObservers(this)
        super.onDestroyView()
    }

    companion object {
        /** What RoutedCallback (kind 4) and ObserverDispatcher (kind 2) run for this screen. */
        fun forwardSelectMusicCallback(action: (Any?) -> Unit, value: Any?) = action(value)

        /**
         * Like forwardSelectMusicCallback, this only calls function with value and returns its
         * result.
         */
        fun invokeObserver(function: (Any?) -> Unit, value: Any?) = function(value)
    }
}
