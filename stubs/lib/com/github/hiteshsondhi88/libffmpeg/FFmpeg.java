// Stand-in for the ffmpeg-android library, whose ffmpeg binaries run on Android devices only. It
// keeps the library's API and runs this machine's ffmpeg with the same arguments on a worker
// thread, calling the handler back on the main thread.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Process process;

    /**
     * The context is ignored, and one instance serves every caller.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * This never throws FFmpegNotSupportedException, which the library does on unsupported CPUs;
     * success means only that an executable ffmpeg is on the PATH, and the callbacks come later on
     * the main thread.
     */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        final boolean found = binary() != null;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
                if (found) {
                    handler.onSuccess();
                } else {
                    handler.onFailure();
                }
                handler.onFinish();
            }
        });
    }

    public synchronized void execute(String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        final List<String> command = new ArrayList<>();
        command.add(binary() == null ? "ffmpeg" : binary());
        command.addAll(Arrays.asList(cmd));
        final ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        try {
            process = builder.start();
        } catch (final Exception e) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    handler.onStart();
                    handler.onFailure(e.toString());
                    handler.onFinish();
                }
            });
            return;
        }
        final Process running = process;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit = -1;
                try {
                    running.getOutputStream().close();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        output.append(line).append('\n');
                        final String progress = line;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                handler.onProgress(progress);
                            }
                        });
                    }
                    exit = running.waitFor();
                } catch (Exception e) {
                    output.append(e);
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFmpeg.this) {
                            if (process == running) {
                                process = null;
                            }
                        }
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    /** This machine's ffmpeg on the PATH, or null. */
    private static String binary() {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
