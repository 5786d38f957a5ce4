/*
 * Records microphone audio to AMR files. startRecord opens a new timestamp-named file and a
 * MediaRecorder, then reports the path. stopRecord finishes that recorder and reports the same
 * file; the two calls share it through the file field.
 */
package com.example.bookadmin.tools.record;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 用MediaRecorder录音，文件存在应用的外部文件目录下的 dirPath 中
 */
public class VoiceManager {
    private final File dir;
    private VoiceCallBack listener;
    private MediaRecorder recorder;
    private File file;

    public VoiceManager(Context context, String dirPath) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        dir = new File(base != null ? base : context.getFilesDir(), dirPath);
    }

    public void setVoiceListener(VoiceCallBack listener) {
        this.listener = listener;
    }

    /**
     * 开始录一个新文件
     */
    public void startRecord() throws IOException {
        dir.mkdirs();
        file = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, then format, then encoder and output file, then
        // prepare before start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(file.getAbsolutePath());
        recorder.prepare();
        recorder.start();
        if (listener != null) {
            listener.voicePath(file.getAbsolutePath());
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        recorder.stop();
        recorder.release();
        // Clearing the field makes a second stopRecord a no-op.
        recorder = null;
        if (listener != null) {
            listener.recFinish(file);
        }
    }
}
