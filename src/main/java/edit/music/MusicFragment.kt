/*
 * Shows the chosen music's thumbnail, title and duration inside the editor, keeping its state on
 * the hosting EditActivity (musicPath, musicTitle, fileUtils) rather than in the fragment.
 * onAttach must run first because the lateinit activity is read by every method, and only setMusic
 * checks that it is initialized. setNameFromPath turns a path into a display title, writes it back
 * to the activity and shows a duration. showMusicInfo and initData show either placeholder strings
 * or real info, depending on whether activity.musicPath is empty.
 */
package edit.music

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseFragment
import com.bumptech.glide.Glide
import com.obrinex.videoeditor.videomaker.videotemplate.R
import com.obrinex.videotemplate.screen.edit.EditActivity
import app.binding.FragmentMusicBinding
import java.io.File
import java.util.Locale
import app.listeners.ContinueClickListener
import reporting.ErrorReporter

class MusicFragment : BaseFragment<FragmentMusicBinding>() {
    /**
     * Duration last read in setNameFromPath, passed to formatDuration as a Long.
     */
    private var musicSize = 0
    private lateinit var activity: EditActivity


    /**
     * Ignores the intent it receives.
     */
    object IntentResultCallback : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            // Nothing is added to the launch intent
        }
    }

    companion object {
        const val NONE = 0
    }

    /**
     * The title comes from the path argument, but the duration comes from activity.musicPath, so
     * they can describe different files.
     */
    fun setNameFromPath(path: String) {
        val fileUtils = activity.fileUtils
        val originalName = fileUtils.cleanAudioName(fileUtils.getFileNameWithoutExtension(path)?.trim())

        val title = try {
            val name = when {

                // Drop the first nine characters of a name starting with "temp"
                originalName != null && originalName.startsWith("temp", ignoreCase = true) && originalName.length > 9 -> {
                    // This replace removes every occurrence of the nine-character prefix, not only
                    // the leading one: "temp_abcde_song" drops "temp_abcd" and becomes "e_song".
                    originalName.replace(originalName.substring(0, 9), "")
                }

                // This check is case-sensitive, unlike the first branch. For "mytempXXXXXsong" the
                // text before "temp" ("my") is removed, giving "tempXXXXXsong", then nine more
                // characters are dropped, leaving "song".
                originalName != null && originalName.contains("temp") -> {
                    val tempIndex = originalName.indexOf("temp")
                    val substring = originalName.substring(0, tempIndex)
                    val replace = originalName.replace(substring, "")
                    if (replace.startsWith("temp", ignoreCase = true)) {
                        // A remainder shorter than nine characters makes substring throw. The
                        // catch below turns that into "Unknown", so "temp12" ends as "Unknown".
                        replace.replace(replace.substring(0, 9), "")
                    } else {
                        replace
                    }
                }

                else -> {
                    originalName
                }
            }

            if (name.isNullOrEmpty()) {
                ""
            } else {
                // Capitalizes the first character and lowercases the rest, so "SONG" becomes
                // "Song".
                name.substring(0, 1).uppercase(Locale.ROOT) + name.substring(1).lowercase(Locale.ROOT)
            }
        } catch (e: Exception) {
            ErrorReporter.getInstance().recordException(e)
            "Unknown"
        }

        activity.musicTitle = title
        binding.name.text = title
        musicSize = fileUtils.getMediaDuration(activity, activity.musicPath)
        binding.sizeMusic.text = fileUtils.formatDuration(musicSize.toLong())
    }

    /**
     * In the create case the duration comes from the template fragment's musicPath; otherwise the
     * title is re-derived through setNameFromPath.
     */
    fun showMusicInfo(source: Any?, isCreate: Boolean) {
        // Ensure the Fragment is still attached to an Activity to prevent crashes
        if (!isAdded) return

        if (activity.musicPath.isNotEmpty()) {
            // Handle the case where a music path is available
            activity.musicTitle = File(activity.musicPath).name

            // Load the provided source image into the musicThumb ImageView
            Glide.with(this)
                .load(source)
                .into(binding.musicThumb)

            if (isCreate) {
                binding.name.text = activity.musicName ?: "unKnown"

                // Retrieve the music path from the current template item
                val fragmentTemplate = activity.templateFragment
                val itemTempCustomize = fragmentTemplate.itemTempCustomize

                // Calculate and display the duration of the music
                val musicPath = itemTempCustomize.musicPath
                val duration = activity.fileUtils.getMediaDuration(activity, musicPath.orEmpty())
                val formattedSize = activity.fileUtils.formatDuration(duration.toLong())
                binding.sizeMusic.text = formattedSize
            } else {
                // Update UI elements with music name and formatted duration
                setNameFromPath(activity.musicTitle)
            }
        } else {
            // Handle the case where no music path is available
            activity.musicTitle = ""

            // Load a placeholder image into the musicThumb ImageView
            Glide.with(this)
                .load(R.drawable.none)
                .into(binding.musicThumb)

            // Set default text values when no music is selected
            binding.name.text = getString(R.string.no_music_selected)
            binding.sizeMusic.text = getString(R.string.tap_add_music)
        }
    }

    fun setMusic(source: Any?, path: String?) {
        // Calls made before onAttach are dropped silently instead of hitting the uninitialized
        // lateinit.
        if (::activity.isInitialized) {
            activity.musicTitle = path ?: ""
            Glide.with(this).load(source).into(binding.musicThumb)
            setNameFromPath(activity.musicTitle)
        }
    }

    override fun initView() {
    }
    override fun observable() {}
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not an EditActivity.
        activity = requireActivity() as EditActivity
    }

    override fun initListener() {
        binding.constraintMusic.setOnClickListener(
                ContinueClickListener(this, 7)
        )
    }

    override fun initData() {

        val it = activity.selectedTemplate
        // Customize templates use the activity's music thumbnail. Other templates fall back from
        // resource id to thumbnail file to the default icon.
        if (it?.resIdThumbnail == R.drawable.ic_customize) {
            Glide.with(this).load(activity.musicThumbnail ?: R.drawable.ic_music_local).into(binding.musicThumb)
        } else {
            Glide.with(this).load(activity.selectedTemplate?.resIdThumbnail ?: activity.selectedTemplate?.thumbnail_file ?: R.drawable.ic_music_local
            ).into(binding.musicThumb)
        }
        if (activity.musicPath != "") {
            setNameFromPath(activity.musicPath)
        } else {
            binding.name.text = getString(R.string.no_music_selected)
            binding.sizeMusic.text = getString(R.string.tap_add_music)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentMusicBinding {
        // Inflates from the fragment's context and ignores both the given inflater and the
        // container.
        return FragmentMusicBinding.inflate(LayoutInflater.from(requireContext()))
    }


}
