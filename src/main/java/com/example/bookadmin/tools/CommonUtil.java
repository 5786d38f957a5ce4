package com.example.bookadmin.tools;

import android.hardware.Camera;

public class CommonUtil {

    /**
     * Opens the camera and releases it again; false when it cannot be opened.
     */
    @SuppressWarnings("deprecation")
    public static boolean isCameraCanUse() {
        // The camera is released in finally even on success, so a true result leaves it free to be
        // opened again.
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
