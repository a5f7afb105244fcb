/*
 * Runs FfmpegCommand on real inputs and checks the code its callback reports. One test makes a 30
 * s tone, cuts 5 to 15 s from it and measures the cut with ffprobe. The other runs on a file that
 * does not exist. Each run blocks on a latch until onFinish arrives.
 */
package ffmpeg

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FfmpegCommandTest {

    @get:Rule
    val temp = TemporaryFolder()

    /**
     * Blocks until the callback fires or 60 s pass. The latch also makes the code written on the
     * callback's thread visible here.
     */
    private fun run(vararg args: String): Int {
        val done = CountDownLatch(1)
        var code = Int.MIN_VALUE
        FfmpegCommand().apply {
            command = arrayOf(*args)
            callback = object : FfmpegCallback() {
                override fun onFinish(resultCode: Int) {
                    code = resultCode
                    done.countDown()
                }
            }
            execute()
        }
        assertTrue("ffmpeg reported nothing", done.await(60, TimeUnit.SECONDS))
        return code
    }

    @Test
    fun cutsTheChosenRangeAsTheMusicScreenAsks() {
        val input = File(temp.root, "song.mp3").path
        val output = File(temp.root, "sub_music.mp3")
        // A 30 s, 440 Hz sine from lavfi, encoded to MP3, gives a source of known length.
        assertEquals(0, run("-f", "lavfi", "-i", "sine=frequency=440:duration=30", "-c:a", "libmp3lame", input))

        // the arguments LibraryMusic builds for a range of 5 s to 15 s
        assertEquals(0, run("-i", input, "-ss", "5", "-to", "15", "-c", "copy", output.path))

        val probe = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
            "-of", "default=noprint_wrappers=1:nokey=1", output.path).start()
        val seconds = probe.inputStream.bufferedReader().readText().trim().toDouble()
        // A stream copy cuts only at whole frames, so the expected 15 − 5 = 10 s is allowed half a
        // second either way.
        assertEquals(10.0, seconds, 0.5)
    }

    @Test
    fun aFailedRunStillFinishesWithItsCode() {
        // Besides giving a non-zero code, the run passing at all shows that onFinish is called on
        // failure, since run's await would otherwise time out.
        assertNotEquals(0, run("-i", File(temp.root, "missing.mp3").path, File(temp.root, "out.mp3").path))
    }
}
