// Stands in for the FFmpeg wrapper's command (the FFmpeg library is not served here): runs
// Debian's ffmpeg binary with the same arguments on a background thread and reports to callback.
package ffmpeg;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FfmpegCommand {
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

    /** ffmpeg's arguments, without the program name. */
    public String[] command;
    public FfmpegCallback callback = new FfmpegCallback();

    /** Returns at once; the callback hears from the background thread. */
    public void execute() {
        final String[] args = command;
        final FfmpegCallback cb = callback;
        new Thread(() -> {
            List<String> line = new ArrayList<>();
            line.add("/usr/bin/ffmpeg");
            for (String arg : args) line.add(arg);
            Process process;
            try {
                process = new ProcessBuilder(line).redirectErrorStream(true).start();
            } catch (Exception e) {
                cb.onError(e.getMessage());
                return;
            }
            cb.onStart();
            try {
                // No answer to a prompt: ffmpeg reads end of input.
                process.getOutputStream().close();
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String text;
                while ((text = reader.readLine()) != null) {
                    cb.onDebug(text);
                    Matcher m = TIME.matcher(text);
                    if (m.find()) {
                        cb.onFfProgress(0, Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                                + Double.parseDouble(m.group(3)));
                    }
                }
                cb.onFinish(process.waitFor());
            } catch (Exception e) {
                process.destroy();
                cb.onFinish(-1);
            }
        }, "ffmpeg").start();
    }
}
