/*
 * Receives a recording's file path when it starts, and the finished file when it ends.
 */
package com.example.bookadmin.tools.record;

import java.io.File;

/**
 * 录音的回调：开始时给出文件路径，结束时给出录好的文件
 */
public interface VoiceCallBack {
    void voicePath(String path);

    void recFinish(File file);
}
