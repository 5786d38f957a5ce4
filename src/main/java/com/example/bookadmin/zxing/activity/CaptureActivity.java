/*
 * Runs a camera preview on a SurfaceView and tries to decode a barcode from each preview frame,
 * returning the first text found to the caller. The camera lives from onResume to onPause and the
 * surface from surfaceCreated to surfaceDestroyed. The preview starts from whichever of the two
 * arrives second, so either order works. Each frame is decoded as it is and, failing that, as a
 * copy rotated a quarter turn; done keeps later frames from producing a second result.
 */
package com.example.bookadmin.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.example.bookadmin.R;
import com.example.bookadmin.tools.utils.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：相机预览的每一帧交给 zxing 识别条形码（图书的 ISBN）或二维码，识别到就以结果码 161、
 * extra "qr_scan_result" 返回。竖屏拿着时条码在帧里是竖的，所以横着识别不到时再把帧转 90 度识别一次。
 */
@SuppressWarnings("deprecation")
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final int RESULT_CODE_QR_SCAN = 161;
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "qr_scan_result";

    private Camera camera;
    private SurfaceHolder holder;
    private boolean hasSurface;
    /**
     * Set on the first decoded frame. Frames still queued after that are ignored, so setResult and
     * finish run once.
     */
    private boolean done;
    /**
     * One reader serves every frame; its hints are set once in onCreate.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Limiting the reader to these formats keeps each decode attempt from trying every format
        // zxing supports.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE));
        reader.setHints(hints);
        holder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws when the camera is busy or access is refused. Both cases end in
            // the same toast and finish.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            Toast.makeText(this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // Only the on-screen preview is turned for a portrait screen. The frame bytes stay in
        // sensor orientation, which is why onPreviewFrame also tries a rotated copy.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is cleared before release, so no frame arrives for a released camera.
            // camera is nulled so that surfaceCreated does not start a preview on it.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            LogUtils.i("相机预览失败：" + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        // The preview size is read from the camera on each frame instead of being cached.
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        Result result = decode(data, width, height);
        if (result == null) {
            // Only the luminance plane is rotated: the first width*height bytes, which are all
            // that PlanarYUVLuminanceSource reads.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Rotates clockwise: pixel (x, y) lands at row x, column height-1-y of an
                    // image height pixels wide. With width 4 and height 2, (0,0) goes to index 1
                    // and (3,1) goes to index 6.
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            // Width and height swap for the rotated buffer.
            result = decode(rotated, height, width);
        }
        if (result != null) {
            done = true;
            LogUtils.i("扫描结果：" + result.getText());
            Intent intent = new Intent();
            intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, result.getText());
            setResult(RESULT_CODE_QR_SCAN, intent);
            finish();
        }
    }

    private Result decode(byte[] data, int width, int height) {
        // The whole frame is the crop area, and false leaves the image unmirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // Not-found, checksum and format failures are all ReaderExceptions. Each becomes null,
            // so the caller moves on to the rotated try or the next frame.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after every attempt, success or failure, before the next frame uses the
            // same reader.
            reader.reset();
        }
    }
}
