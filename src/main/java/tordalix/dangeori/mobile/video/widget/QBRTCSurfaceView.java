package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.view.SurfaceView;

import org.webrtc.VideoRenderer;

/**
 * Surface a call's video track draws into, through new VideoRenderer(view).
 */
public class QBRTCSurfaceView extends SurfaceView implements VideoRenderer.Callbacks {

    public QBRTCSurfaceView(Context context) {
        super(context);
    }
}
