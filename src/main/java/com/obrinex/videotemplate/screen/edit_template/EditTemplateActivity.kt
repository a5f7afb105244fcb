/*
 * Loads the template's Lottie zip, copies each image slot's size onto the chosen photos, and
 * decodes them on an IO thread. It then loops the animation with its audio as a preview. Tapping a
 * strip photo sets replaceIndex and opens the library; picking a library photo swaps that path,
 * rewinds and reloads every slot. Export binds RenderTempService; once the service is connected,
 * prepareEncoder sets up the encoder and muxer, and handleRender draws every frame in an IO
 * coroutine. The render ends in onRenderFailed or showInterstitialThenExport, and onDestroy
 * cancels the job and unbinds.
 */
package com.obrinex.videotemplate.screen.edit_template

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.billing.AudioPlayer
import app.billing.VideoFileUtils
import app.binding.EditTemplateBinding
import app.dialog.CancelDialog
import app.editor.anim.toggleObraVio
import app.editor.anim.toggleTemplateLayout
import app.edittemplate.EditClickListener
import app.edittemplate.EditLayoutRunnable
import app.edittemplate.EditOptionClickListener
import app.edittemplate.ProgressAnimatorUpdateListener
import app.edittemplate.ProgressSeekBarListener
import app.edittemplate.TemplateImageAssetDelegate
import app.edittemplate.updateBitmap
import app.export.render.handleRender
import app.export.render.startAudioPlayback
import app.export.render.stopAudioPlayback
import app.gallery.LibraryViewModel
import app.gallery.item.ItemFolderGallery
import app.gallery.item.ItemImage
import app.library.adapters.FolderAdapter
import app.library.adapters.ImageReplaceAdapter
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit_template.service.RenderTempService
import com.obrinex.videotemplate.screen.library.ThumbnailLayoutManager
import com.obrinex.videotemplate.screen.share_temp.EvmeRexActivity
import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import video.encoder.VideoEncoder

/**
 * Plays a downloaded template with the chosen photos in its image slots, lets one photo be
 * replaced from the folder panel, and exports the template frames through RenderTempService.
 */
class EditTemplateActivity : BaseActivity<EditTemplateBinding>() {

    val folders = ArrayList<ItemFolderGallery>()
    val allImages = ArrayList<ItemImage>()
    var folderAdapter: FolderAdapter? = null
    var libraryAdapter: ImageReplaceAdapter? = null
    var selectedAdapter: ImageReplaceAdapter? = null
    /**
     * Holds one entry per photo path from the intent, in intent order, numbered from 1; entry i
     * takes slot i's size and is what the strip shows.
     */
    val selectedItems = ArrayList<ItemImage>()
    /**
     * Index into selectedItems that the next library pick overwrites; it is set when a strip photo
     * is tapped and is 0 before any tap.
     */
    var replaceIndex = 0

    val viewModel: LibraryViewModel by lazy { ViewModelProvider(this)[LibraryViewModel::class.java] }

    val previewAnimationView: LottieAnimationView get() = binding.lottiePreview
    var isPlaying = false
    var tempCount = -1
    var lastTimestamp = 0L
    /**
     * Milliseconds of one loop, read after the composition is set; 0 before that.
     */
    var totalDuration = 0L
    /**
     * Stays 30 until the composition is read; it feeds the encoder's frame rate and bit rate.
     */
    var frameRate = 30
    val timeUtil = TimeUtil

    var templateName = ""
    var videoPath = ""
    var audioPath = ""
    val mediaTypeVideo = 1
    val mediaTypeImage = 2
    var unusedCounter = 0
    var unusedHolder: AudioPlayer? = null

    var exportDialog: CancelDialog? = null
    /**
     * True only between onServiceConnected and onServiceDisconnected.
     */
    var serviceBound = false
    var renderJob: Job? = null
    var renderService: RenderTempService? = null
    var serviceConnection: ServiceConnection? = null
    /**
     * A Lazy, so the encoder object is made on the first prepareEncoder and the same one is reused
     * on later exports.
     */
    val adsStateHolder = lazy { VideoEncoder() }

    override fun viewBinding() = EditTemplateBinding.inflate(LayoutInflater.from(this))

    override fun beforeOnCreate() {}

    override fun initData() {
        templateName = intent.getStringExtra("EXTRA_NAME_TEMP") ?: ""
        // A missing extra leaves selectedItems empty, so no slot gets a size or a photo.
        intent.getStringArrayListExtra("EXTRA_LIST_IMAGE")?.forEachIndexed { i, path ->
            selectedItems.add(ItemImage(path, "", i + 1))
        }
        val folder = fileUtils.getTemplateFolderPath(this, templateName)
        // The audio file sits beside the template; whether it exists decides the export path in
        // isVideoRendered.
        audioPath = "$folder/audio.mp3"
        // Loaded without a cache key, so clearing the slot bitmaps below leaves the store's
        // cached previews of the same zip untouched.
        val zip = File(folder).listFiles()?.firstOrNull { it.name == "temp.zip" } ?: return
        // Parsing is asynchronous; the listener runs only once the composition has loaded, so
        // nothing below it happens if the zip fails to parse.
        LottieCompositionFactory.fromZipStream(ZipInputStream(FileInputStream(zip)), null).addListener { composition ->
            composition.images.values.forEachIndexed { i, asset ->
                asset.bitmap = null
                // Only the first selectedItems.size slots, in the map's iteration order, hand
                // their size to a photo. With four slots and three photos, the fourth slot gives
                // its size to no photo; with more photos than slots, the extra photos keep their
                // sizes.
                if (i < selectedItems.size) {
                    selectedItems[i].width = asset.width
                    selectedItems[i].height = asset.height
                }
            }
            // Truncated, so 29.97 becomes 29.
            frameRate = composition.frameRate.toInt()
            // The slots stay empty (rather than asking for an images folder) until the photos are decoded.
            previewAnimationView.setImageAssetDelegate(TemplateImageAssetDelegate(this, 0, Ref.IntRef(), listOf()))
            previewAnimationView.setComposition(composition)
            // Read after setComposition, since the view's duration comes from its composition.
            totalDuration = previewAnimationView.duration
            // Runs last, once the slots and their sizes are known.
            loadPhotos()
        }
    }

    override fun initView() {
        changeStatusBarColor(this, R.color.color_161518, true)
        binding.layoutLoading.visibility = View.VISIBLE
        // -1 loops the preview without end.
        previewAnimationView.repeatCount = -1
        previewAnimationView.addAnimatorUpdateListener(ProgressAnimatorUpdateListener(this))
        // The seek bar works in 1000 steps, whatever the template's length.
        binding.seekBar.max = 1000
        folderAdapter = FolderAdapter(this, folders)
        libraryAdapter = ImageReplaceAdapter(this, allImages)
        selectedAdapter = ImageReplaceAdapter(this, selectedItems)
        binding.layoutObraVio.rclFolder.adapter = folderAdapter
        binding.layoutObraVio.rclImage.adapter = libraryAdapter
        // Each photo of the strip takes a fifth of its width, as in the photo pick.
        binding.rclSelected.layoutManager = ThumbnailLayoutManager(this)
        binding.rclSelected.adapter = selectedAdapter
        // Posted, so it runs after the bottom layout has been laid out.
        binding.layoutBottom.post(EditLayoutRunnable(this, 0))
        viewModel.loadFolders(this)
    }

    override fun initListener() {
        binding.icBack.setOnClickListener(EditClickListener(this, 0))
        binding.icExport.setOnClickListener {
            EditClickListener(this, 1).onClick(it)
            startExport()
        }
        binding.layoutObraVio.layoutFolderName.setOnClickListener(EditClickListener(this, 2))
        binding.layoutExport.btnCancel.setOnClickListener(EditOptionClickListener(this, 0))
        binding.layoutObraVio.icClose.setOnClickListener(EditOptionClickListener(this, 1))
        binding.lottiePreview.setOnClickListener(EditOptionClickListener(this, 2))
        binding.seekBar.setOnSeekBarChangeListener(ProgressSeekBarListener(this))
        folderAdapter?.listener = { position -> toggleObraVio(this, ItemSelectAction(this, position)) }
        selectedAdapter?.listener = { position ->
            replaceIndex = position
            toggleTemplateLayout(this)
        }
        libraryAdapter?.listener = { position ->
            selectedItems[replaceIndex].path = allImages[position].path
            selectedAdapter?.notifyItemChanged(replaceIndex)
            toggleTemplateLayout(this)
            pausePreview()
            // Back to the start, so the slots are asked for their photos again in play order.
            previewAnimationView.frame = 0
            previewAnimationView.composition?.images?.values?.forEach { it.bitmap = null }
            loadPhotos()
        }
    }

    override fun observable() {
        viewModel.liveData.observe(this) { list ->
            folders.clear()
            // The scan ends with an empty folder, a grid filler of the photo pick that this panel has no place for.
            folders.addAll(list.filter { it.listPhoto.isNotEmpty() })
            allImages.clear()
            // Takes the first folder of the unfiltered list; an empty list leaves allImages empty.
            list.firstOrNull()?.let { allImages.addAll(it.listPhoto) }
            folderAdapter?.notifyDataSetChanged()
            libraryAdapter?.notifyDataSetChanged()
        }
    }

    fun loadPhotos() {
        binding.layoutLoading.visibility = View.VISIBLE
        // updateBitmap runs on an IO thread in a scope of its own and is given the photo count.
        CoroutineScope(Dispatchers.IO).launch { updateBitmap(selectedItems.size) }
    }

    fun startPreview() {
        // Continues from the current frame, while resumePreview's playAnimation starts the
        // animation over.
        previewAnimationView.resumeAnimation()
        onPlaying()
    }

    fun resumePreview() {
        previewAnimationView.playAnimation()
        onPlaying()
    }

    private fun onPlaying() {
        isPlaying = true
        binding.icPlay.visibility = View.GONE
        startAudioPlayback()
    }

    fun pausePreview() {
        previewAnimationView.pauseAnimation()
        isPlaying = false
        binding.icPlay.visibility = View.VISIBLE
        stopAudioPlayback()
    }

    /** The render needs music only when the template has its audio beside it. */
    fun isVideoRendered() = File(audioPath).exists()

    fun startExport() {
        pausePreview()
        // With music the frames go to the preview file and are muxed into the saved video later.
        videoPath = if (isVideoRendered()) fileUtils.getTempPreviewPath(this) else fileUtils.createVideoPath()
        binding.layoutExport.progressBar.progress = 0
        binding.layoutExport.txtPercent.text = "0%"
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                // This is a local bind: the binder must be RenderTempService.LocalBinder, or the
                // cast throws.
                renderService = (service as RenderTempService.LocalBinder).service
                renderService!!.editTemplateActivity = this@EditTemplateActivity
                serviceBound = true
                // Runs before the render job, so the encoder, its input surface and the muxer
                // exist when handleRender starts.
                prepareEncoder()
                // maxFrame is the last frame's index, so adding 1 gives the count: 149.0 gives 150
                // frames.
                val frameCount = previewAnimationView.maxFrame.toInt() + 1
                renderJob = CoroutineScope(Dispatchers.IO).launch { handleRender(frameCount) }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                serviceBound = false
            }
        }
        // BIND_AUTO_CREATE starts the service if needed; the work begins only in
        // onServiceConnected.
        bindService(Intent(this, RenderTempService::class.java), serviceConnection!!, Context.BIND_AUTO_CREATE)
    }

    /** Sets up an AVC encoder of the preview's size writing into videoPath. */
    fun prepareEncoder() {
        // Rounded down to even, which AVC's 4:2:0 sampling needs, so 1081 becomes 1080.
        val width = previewAnimationView.width / 2 * 2
        val height = previewAnimationView.height / 2 * 2
        val format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height)
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        // Half a bit per pixel per frame: 1080×1920 at 30 fps gives 31,104,000 bits per second.
        format.setInteger(MediaFormat.KEY_BIT_RATE, (width * height * frameRate * 0.5f).toInt())
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // Requests a key frame every 5 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5)
        adsStateHolder.value.apply {
            frameRate = this@EditTemplateActivity.frameRate
            bufferInfo = MediaCodec.BufferInfo()
            // createInputSurface is only allowed after configure and before start, so these three
            // calls must keep this order.
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
            encoder!!.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            inputSurface = encoder!!.createInputSurface()
            encoder!!.start()
            // Made last; the muxer writes its MPEG-4 output at videoPath.
            muxer = MediaMuxer(videoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        }
    }

    fun hideAdsAndTrack() {
        binding.rlExport.visibility = View.GONE
        resetTracking()
    }

    fun onRenderFailed(path: String) {
        // Removes the partial output before hiding the progress and telling the user.
        fileUtils.deleteFile(path)
        hideAdsAndTrack()
        toast(getString(R.string.export_failed))
    }

    /** Adds the saved video to the media store, then opens the share screen with it. */
    fun showInterstitialThenExport(path: String) {
        hideAdsAndTrack()
        // The scan callback may come off the main thread, so the screen change is posted to it;
        // finish keeps the back button from returning to the editor.
        fileUtils.scanMediaFile(path, this) {
            runOnUiThread {
                startActivity(Intent(this, EvmeRexActivity::class.java).putExtra("EXTRA_PATH_VIDEO_SAVED", path))
                finish()
            }
        }
    }

    override fun onInternetConnected() {
        getValueFromRemoteConfig()
    }

    override fun onPause() {
        if (isPlaying) pausePreview()
        super.onPause()
    }

    override fun onDestroy() {
        // Cancels the render and unbinds only if an export created a connection. It also stops the
        // audio before the base class tears down.
        renderJob?.cancel()
        serviceConnection?.let { unbindService(it) }
        stopAudioPlayback()
        super.onDestroy()
    }

    /** Durations given in whole seconds. */
    object TimeUtil {
        /**
         * Converts seconds to milliseconds, so 75 becomes 75000 before formatting.
         */
        fun formatDuration(seconds: Long) = VideoFileUtils.formatDuration(seconds * 1000)
    }

    /** Ends of the folder-list animations that need nothing more. */
    object ObraVioBeforeExportCallback : () -> Unit {
        override fun invoke() {}
    }

    object ObraVioToggleCallback : () -> Unit {
        override fun invoke() {}
    }

    object ObraVioOptionCallback : () -> Unit {
        override fun invoke() {}
    }
}
