/*
 * Shows the online music list for one tag inside the LibraryMusic screen and drives playback of
 * its items through the host activity's media player. The list is loaded through the fragment's
 * view model with an 8-second timeout, after which a reload panel is shown. Taps, licence and
 * download actions come back from the adapter, and play and pause go through handleClickMusic.
 * While a track plays, a 100 ms poll updates the row's progress and the cut view, and pauses at
 * the end of the cut range. The adapter holds the same listMusic instance, so rows change only
 * after the matching notify call.
 */
package com.obrinex.videotemplate.screen.lib_music.fragment_tag

import analytics.AnalyticsLogger
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.SimpleItemAnimator
import base.BaseFragment
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.lib_music.LibraryMusic
import com.obrinex.videotemplate.screen.lib_music.adapter.MusicOnlineAdapter
import com.obrinex.videotemplate.screen.lib_music.dialog.DialogLicence
import com.obrinex.videotemplate.screen.lib_music.extenstion.convertToLinkAPI
import com.obrinex.videotemplate.screen.lib_music.extenstion.downloadFileMp3AndUpdateUI
import com.obrinex.videotemplate.screen.lib_music.extenstion.showHideCutMusic
import com.obrinex.videotemplate.screen.lib_music.model.music.ItemMusicOnline
import com.obrinex.videotemplate.screen.lib_music.viewmodel.MusicLocalViewModel
import databinding.FragmentMusicOnlineTagBinding
import app.database.AnalyticsEvent
import java.io.File

/**
 * tagId defaults to 0 and is passed unchanged to loadMusicByTag on every load or reload.
 */
class FragmentMusicOnlineTag(private var tagId: Int = 0) : BaseFragment<FragmentMusicOnlineTagBinding>() {

    /**
     * Set in onAttach by casting the host, so any host other than LibraryMusic throws a
     * ClassCastException there.
     */
    private lateinit var activity: LibraryMusic
    private var dialogLicence: DialogLicence? = null
    var musicOnlineAdapter: MusicOnlineAdapter? = null
    val viewModelFragment: MusicLocalViewModel by lazy {
        ViewModelProvider(this)[MusicLocalViewModel::class.java]
    }
    /**
     * Shared by reference with musicOnlineAdapter from initView, so it is refilled in place with
     * clear and addAll and never reassigned.
     */
    var listMusic: MutableList<ItemMusicOnline> = mutableListOf()
    /**
     * Carries the single delayed load-timeout runnable posted by callApiMusic.
     */
    private val handleTimeOut: Handler by lazy {
        Handler()
    }
    /**
     * Carries the playback poll. onDestroyView empties it, which ends the poll chain.
     */
    val handleProgressBarMusic: Handler by lazy {
        Handler()
    }

    override fun onAttach(context: Context) {
        activity = requireActivity() as LibraryMusic
        super.onAttach(context)
    }

    /**
     * Both observers use the fragment as owner, not the view, so without these removals they stay
     * registered after the view is gone and could touch a dead binding. Clearing both handlers
     * stops a pending timeout or poll from doing the same.
     */
    override fun onDestroyView() {
        handleTimeOut.removeCallbacksAndMessages(null)
        handleProgressBarMusic.removeCallbacksAndMessages(null)
        viewModelFragment.listMusicByTag.removeObservers(this)
        activity.viewModel.isSelectMusicNew.removeObservers(this)
        super.onDestroyView()
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMusicOnlineTagBinding {
        return FragmentMusicOnlineTagBinding.inflate(LayoutInflater.from(activity))
    }

    override fun initView() {
        // The adapter gets listMusic itself, not a copy.
        musicOnlineAdapter = MusicOnlineAdapter(activity, listMusic)
        binding.rcl.adapter = musicOnlineAdapter
        val animator = binding.rcl.itemAnimator
        if (animator != null) {
            // The poll calls notifyItemChanged every 100 ms during playback, so change animations
            // are turned off to redraw rows in place.
            if (animator is SimpleItemAnimator) animator.supportsChangeAnimations = false
        }
    }

    override fun observable() {
        callApiMusic()
    }

    override fun initData() {
        // Any result, even a late one, first cancels the pending timeout. A non-empty list counts
        // as success only if the timeout has not fired yet. Otherwise, for example an empty or
        // null list, the failure panel is shown.
        viewModelFragment.listMusicByTag.observe(this) {
            handleTimeOut.removeCallbacksAndMessages(null)
            if (!it.isNullOrEmpty() && !isTimeOut) {
                binding.layoutLoading.visibility = View.GONE
                listMusic.clear()
                listMusic.addAll(it)
                musicOnlineAdapter?.notifyDataSetChanged()
                binding.layoutEmpty.visibility = if (it.isNotEmpty()) View.GONE else View.VISIBLE
            } else {
                timeOut()
            }
        }
        // A non-null value re-syncs the selected row with the activity's current track.
        // "SELECT_FROM_CUT" toggles it through handleClickMusic, and any other value forces a
        // pause through the isCut path. A selected row whose contentFile no longer matches
        // pathMusicToPlay is deselected and stopped.
        activity.viewModel.isSelectMusicNew.observe(this) { selectType ->
            if (selectType != null) {
                listMusic.forEach {
                    if (it.isSelected) {
                        if (activity.pathMusicToPlay == it.contentFile) {
                            if (selectType == "SELECT_FROM_CUT") {
                                handleClickMusic(listMusic.indexOf(it))
                            } else {
                                handleClickMusic(listMusic.indexOf(it), true)
                            }
                        } else {
                            it.isSelected = false
                            it.isPlaying = false
                            musicOnlineAdapter?.notifyItemChanged(listMusic.indexOf(it))
                        }
                    }
                }
            } else {
                // With null, only the isPlaying flag of the matching selected row is refreshed
                // from the player, and a missing player counts as not playing.
                listMusic.forEach {
                    if (it.isSelected) {
                        if (activity.pathMusicToPlay == it.contentFile) {
                            it.isPlaying = activity.mediaPlayer?.isPlaying ?: false
                            musicOnlineAdapter?.notifyItemChanged(listMusic.indexOf(it))
                        }
                    }
                }
            }
        }
    }

    override fun initListener() {
        binding.layoutReConnect.setOnClickListener {
            callApiMusic()
        }

        // These callbacks attach only if initView has already created the adapter. With
        // musicOnlineAdapter null, the ?. calls skip them.
        musicOnlineAdapter?.onClickItem = { position ->
            handleClickMusic(position)
        }

        // A new dialog is built on each tap, and a null infor shows as an empty string.
        musicOnlineAdapter?.onLicence = { position ->
            dialogLicence = DialogLicence(activity, R.style.StyleDialog)
            dialogLicence?.setContent(listMusic[position].infor ?: "")
            dialogLicence?.show()
        }

        musicOnlineAdapter?.onDown = {
            if (activity.numberMusicDownload > 1) {
                Toast.makeText(getActivity(), R.string.limit_2_music, Toast.LENGTH_SHORT).show()
            } else musicOnlineAdapter?.let { adapter ->
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicLibrary_Download_Clicked", Bundle()))
                // A missing title is logged as "Name Error" and does not stop the download.
                val nameFile = listMusic[it].title ?: "Name Error"
                AnalyticsLogger.Holder.search().logFirebaseEvent(
                    AnalyticsEvent("MusicScr_MusicDown_String", Bundle().apply { putString("MusicDown", nameFile) })
                )
                activity.downloadFileMp3AndUpdateUI(listMusic[it], it, adapter)
            }
        }
    }

    /**
     * Resets both labels because timeOut swaps them to the failure texts. With no network, it
     * shows the reconnect panel without starting a load or a timer.
     */
    private fun callApiMusic() {
        binding.txtNoInternet.text = getString(R.string.no_internet_found)
        binding.txtReconnect.text = getString(R.string.re_connect)
        if (activity.permissionUtils.isNetworkConnected(activity)) {
            binding.layoutLoading.visibility = View.VISIBLE
            binding.layoutReConnect.visibility = View.GONE
            // The flag is cleared before the timer starts, so a result arriving within 8000 ms
            // counts as success.
            isTimeOut = false
            handleTimeOut.postDelayed({
                isTimeOut = true
                timeOut()
            }, 8000L)
            viewModelFragment.loadMusicByTag(tagId)
        } else {
            binding.layoutLoading.visibility = View.GONE
            binding.layoutReConnect.visibility = View.VISIBLE
        }
    }

    /**
     * Once true, any list arriving later is handled by the observer as a failure, until the next
     * callApiMusic resets it.
     */
    private var isTimeOut: Boolean = false

    private fun timeOut() {
        binding.layoutLoading.visibility = View.GONE
        // Hides the empty state so only the reload panel shows. The panel's click calls
        // callApiMusic again.
        binding.layoutEmpty.visibility = View.GONE
        binding.txtNoInternet.text = getString(R.string.load_failed)
        binding.txtReconnect.text = getString(R.string.reload)
        binding.layoutReConnect.visibility = View.VISIBLE
    }

    /**
     * Marks the item at position as selected and then pauses or plays it. isCut=true always
     * pauses. Otherwise, a playing item is paused and a paused one starts.
     */
    internal fun handleClickMusic(position: Int, isCut: Boolean = false) {
        LibraryMusic.useMusicLib = true
        // Only the first selected item is checked against the clicked one
        for (music in listMusic) {
            if (music.isSelected) {
                if (listMusic[position].contentFile != music.contentFile) {
                    music.isSelected = false
                    music.isPlaying = false
                    music.loadingMusicOnline = false
                    musicOnlineAdapter?.notifyItemChanged(listMusic.indexOf(music))
                }
                break
            }
        }
        // Selection is set before the null check on contentFile, so an item without a file stays
        // selected but nothing plays.
        val item = listMusic[position]
        item.isSelected = true
        if (isCut) {
            AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_Pause_Clicked", Bundle()))
            item.isPlaying = false
            activity.playPauseViewCut = false
            activity.mediaPlayer?.pause()
            musicOnlineAdapter?.notifyItemChanged(position)
        } else {
            if (item.isPlaying) {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_Pause_Clicked", Bundle()))
                item.isPlaying = false
                activity.playPauseViewCut = false
                activity.mediaPlayer?.pause()
                musicOnlineAdapter?.notifyItemChanged(position)
            } else {
                AnalyticsLogger.Holder.search().logEvent2(AnalyticsEvent("MusicScr_Play_Clicked", Bundle()))
                val urlMusic = item.contentFile ?: return
                val url = urlMusic.convertToLinkAPI()
                // Plays the local copy only if it is marked downloaded and the file exists. For
                // example, a null path becomes File(""), which does not exist, so the API URL is
                // used.
                val cutPath = if (item.isDownloaded && File(item.path ?: "").exists()) {
                    item.path ?: url
                } else {
                    url
                }
                activity.startMusic(cutPath, urlMusic, item.path) { isStart ->
                    if (isStart) {
                        if (item.isDownloaded) activity.showHideCutMusic(item.thumbnailFile?.convertToLinkAPI())
                        else activity.showHideCutMusic(item.thumbnailFile?.convertToLinkAPI(), false)
                        item.loadingMusicOnline = true
                        musicOnlineAdapter?.notifyItemChanged(position)
                        activity.mediaPlayer?.setOnPreparedListener {
                            item.isPlaying = true
                            activity.playPauseViewCut = true
                            item.loadingMusicOnline = false
                            activity.mediaPlayer?.start()
                            musicOnlineAdapter?.notifyItemChanged(position)
                            activity.initViewCut(item, activity.mediaPlayer?.duration?.toLong() ?: 0)
                        }

                        // Polls playback progress every 100 ms and pauses at the end of the cut range
                        val ktx = object : Runnable {
                            override fun run() {
                                if (activity.mediaPlayer != null && activity.pathMusicToPlay == urlMusic) {
                                    val curr = activity.mediaPlayer?.currentPosition?.toFloat() ?: 0f
                                    val duration = activity.mediaPlayer?.duration?.toFloat() ?: 1f
                                    // For example, 30000 ms into a 120000 ms track gives
                                    // (30000/120000)*100 = 25.
                                    val percent = ((curr / duration) * 100).toInt()
                                    listMusic[position].currentDurationProgressBar = percent
                                    val isPlaying = activity.mediaPlayer?.isPlaying ?: false
                                    if (isPlaying) {
                                        // Position is shown relative to the cut start. For
                                        // example, with min 10000, max 40000 and position 25000,
                                        // the view gets (15000, 30000).
                                        val current = (activity.mediaPlayer?.currentPosition?.toLong() ?: 0L) - activity.minStartValue
                                        activity.setViewTimeCut(current, (activity.maxStartValue - activity.minStartValue))
                                        musicOnlineAdapter?.notifyItemChanged(position)
                                    }
                                    // Reaching maxStartValue while playing pauses through
                                    // handleClickMusic with isCut=true, seeks back to the cut end
                                    // and fills the time view.
                                    val check = activity.maxStartValue <= (activity.mediaPlayer?.currentPosition?.toLong() ?: 0L)
                                    if (check) {
                                        if (activity.mediaPlayer?.isPlaying == true) {
                                            handleClickMusic(position, true)
                                            activity.mediaPlayer?.seekTo(activity.maxStartValue.toInt())
                                            activity.setViewTimeCut(activity.maxStartValue - activity.minStartValue, activity.maxStartValue - activity.minStartValue)
                                        }
                                    }
                                    // Reschedules only while activity.mediaPlayer is non-null and
                                    // still plays this track; otherwise the polling chain ends.
                                    handleProgressBarMusic.postDelayed(this, 100)
                                }
                            }
                        }
                        // Runs the first poll tick right away. Later ticks are posted on
                        // handleProgressBarMusic.
                        activity.runOnUiThread(ktx)
                        activity.mediaPlayer?.setOnCompletionListener {
                            // Takes the flag from the player after completion, which normally
                            // reports not playing, then resets the row's progress to 0 and shows
                            // the full cut length.
                            listMusic[position].isPlaying = activity.mediaPlayer?.isPlaying ?: false
                            activity.playPauseViewCut = listMusic[position].isPlaying
                            listMusic[position].currentDurationProgressBar = 0
                            musicOnlineAdapter?.notifyItemChanged(position)
                            activity.setViewTimeCut((activity.maxStartValue - activity.minStartValue), (activity.maxStartValue - activity.minStartValue))
                        }
                    } else {
                        // When isStart is false, no listeners are attached and no poll starts. The
                        // row is only marked playing with loading cleared.
                        item.isPlaying = true
                        activity.playPauseViewCut = true
                        item.loadingMusicOnline = false
                        musicOnlineAdapter?.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    companion object {
        /** What RoutedCallback (kind 5) and ObserverDispatcher (kind 4) run for this screen. */
        fun onMusicListChanged(action: (Any?) -> Unit, value: Any?) = action(value)

        /**
         * Calls function with value and returns its result, the same shape as onMusicListChanged.
         */
        fun invokeObserver(function: (Any?) -> Unit, value: Any?) = function(value)
    }
}
