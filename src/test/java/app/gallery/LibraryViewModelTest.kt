/*
 * Writes photos and other files into a temporary tree and installs MediaStoreStandIn over it. It
 * then runs loadFolders and waits for its LiveData. The test checks which files are listed, how
 * the folders are ordered with Recent first, and how each folder's photos are ordered, newest
 * first by modification time.
 */
package app.gallery

import android.os.Looper
import host.MediaStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LibraryViewModelTest {
    @get:Rule
    val media = TemporaryFolder()

    /**
     * Writes a file of the given size (20,000 bytes by default), sets its modification time to the
     * given seconds, and returns its absolute path.
     */
    private fun photo(path: String, seconds: Long, bytes: Int = 20_000) =
        File(media.root, path).apply {
            parentFile!!.mkdirs()
            writeBytes(ByteArray(bytes))
            setLastModified(seconds * 1000)
        }.absolutePath

    @Test
    fun foldersComeFromTheMediaStoreWithRecentFirstAndNewestPhotosFirst() {
        val a = photo("Camera/a.jpg", 1_000)
        val c = photo("Screenshots/c.png", 2_000)
        val b = photo("Camera/b.jpg", 3_000)
        // Neither the 500-byte image nor the mp3 appears in any folder below, even though both are
        // the newest files.
        photo("Camera/tiny.jpg", 4_000, bytes = 500)
        photo("Music/song.mp3", 5_000)
        MediaStoreStandIn.install(media.root)

        val viewModel = LibraryViewModel()
        viewModel.loadFolders(RuntimeEnvironment.getApplication())
        // loadFolders delivers its result later, so the main looper is idled and the value polled
        // every 10 ms, for up to 10 s.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.liveData.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val folders = viewModel.liveData.value!!
        // Recent comes first and is selected. The last folder has an empty name.
        assertEquals(listOf("Recent", "Camera", "Screenshots", ""), folders.map { it.nameFolder })
        assertTrue(folders[0].isSelected)
        // Recent orders by time, newest first: b at 3000, c at 2000, a at 1000. Every folder's
        // list then ends in three entries with empty paths, so Recent has 6 entries, Camera 5 and
        // Screenshots 4.
        assertEquals(listOf(b, c, a, "", "", ""), folders[0].listPhoto.map { it.path })
        assertEquals(listOf(b, a, "", "", ""), folders[1].listPhoto.map { it.path })
        assertEquals(listOf(c, "", "", ""), folders[2].listPhoto.map { it.path })
    }
}
