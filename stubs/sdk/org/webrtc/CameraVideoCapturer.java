// Stand-in for the old WebRTC API that QuickBlox bundles (org.webrtc): the camera events a call
// client reports. The stand-in opens no camera, so none is ever reported.
package org.webrtc;

public interface CameraVideoCapturer {

    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }
}
