/*
 * Shows the front camera's preview on another SurfaceView's surface. The camera is opened when
 * that surface is created, and released when it is destroyed. On each surface change the preview
 * is stopped, a preview size near the requested dimensions and autofocus are applied if the device
 * supports autofocus, and the preview is restarted. The camera handle is shared by the three
 * surface callbacks, which must arrive in created, changed, destroyed order for the preview to
 * run.
 */
package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.camera2.CameraDevice;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mCameraHolder;

    private Camera mCamera;

    private List<Size> mSupportedPreviewSizes;

    private MediaRecorder mediaRecorder;

    private boolean recording = false;
    private CameraDevice camera;

    private Button mStart;

    private int nHeight, nWidth;

    /**
     * Registers on sPreview's holder, not this view's own, so that view's surface drives the
     * callbacks. nWidth and nHeight are the target for preview size selection.
     */
    public CameraPreview(Context context, SurfaceView sPreview, int nWidth, int nHeight) {
        super(context);
        mCameraHolder = sPreview.getHolder();
        mCameraHolder.addCallback(this);
        mCameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        this.nWidth = nWidth;
        this.nHeight = nHeight;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            // Opens only when no camera is held. If opening throws, the inner catch hides it,
            // setDisplayOrientation then fails on null, and the outer catch logs it.
            if(mCamera == null) {
                try {
                    mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                }catch(Exception e){
                }
                // Rotates the preview 90 degrees for portrait display.
                mCamera.setDisplayOrientation(90);
            }
        }catch (Exception e){
            Log.e("trace","CameraPreview surfaceCreated Exception", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        if (mCameraHolder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview must be stopped before its size can be changed.
            mCamera.stopPreview();
        } catch (Exception e){
            // ignore: tried to stop a non-existent preview

        }
        // set preview size and make any resize, rotate or
        // reformatting changes here

        try {
            Camera.Parameters parameters = mCamera.getParameters();
            final List<String> supportedFocusModes = parameters.getSupportedFocusModes();

            Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), nWidth, nHeight);

            // Preview size and focus are set only when autofocus is supported. If the chosen size
            // is null, the resulting exception is swallowed and the parameters stay unchanged.
            if(supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                parameters.setPreviewSize(size.width, size.height);
                mCamera.setParameters(parameters);

            }
        } catch (Exception e) {

        }

        // start preview with new settings
        try {
            // The preview restarts even if the parameters were not applied.
            mCamera.setPreviewDisplay(mCameraHolder);
            mCamera.startPreview();
        } catch (Exception e){
            Log.e("trace","CameraPreview surfaceChanged Exception", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        // 카메라 surface가 파괴되었을 때
        if(mCamera != null){
            // Releasing frees the camera for other users, and nulling it lets the next
            // surfaceCreated reopen it.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Target ratio is h/w while each size's ratio is width/height, so a portrait request matches
     * landscape sizes. For w=1080, h=1920 the target is 1.78. Sizes 1920x1080 and 1280x720 both
     * match, with height differences of 840 and 1200, so 1920x1080 wins. If nothing is within 0.1
     * of the target ratio, the second pass picks the height closest to h from all sizes. A null
     * list returns null.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h){
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;

        if(sizes == null) return null;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size match aspect ratio and size

        for(Size size : sizes){
            double ratio = (double) size.width / size.height;
            if(Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if(Math.abs(size.height - h) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - h);
            }
        }
        // Cannot find the one match the aspect ratio, ignore the requirement
        if(optimalSize == null){
            minDiff = Double.MAX_VALUE;
            for(Size size : sizes){
                if(Math.abs(size.height - h ) < minDiff){
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h );
                }
            }
        }
        return optimalSize;
    }
}
