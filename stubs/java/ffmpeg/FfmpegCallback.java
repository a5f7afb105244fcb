// Stands in for the FFmpeg wrapper's callback (the FFmpeg library is not served here): what
// FfmpegCommand reports while Debian's ffmpeg runs. Each method does nothing unless overridden.
package ffmpeg;

public class FfmpegCallback {
    public void onStart() {}

    /** One line of ffmpeg's output. */
    public void onDebug(String message) {}

    /** ffmpeg could not be run at all; onFinish does not follow. */
    public void onError(String message) {}

    /** state is 0 while running; seconds is the output time reached so far. */
    public void onFfProgress(int state, double seconds) {}

    /** ffmpeg ended with this exit code: 0 is success. */
    public void onFinish(int resultCode) {}
}
