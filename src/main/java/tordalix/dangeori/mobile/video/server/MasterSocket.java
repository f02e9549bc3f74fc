/*
 * Static helpers that build and send the outgoing requests to the master server. Each one creates
 * a request object, stamps its two-character type code and the local user number read from
 * preferences under MEM_NO, and fills any target or status fields. It then hands the request to
 * the MasterServer singleton, which drops it when no session exists or the channel is not
 * writable. Nothing here waits for a reply. Answers arrive asynchronously through
 * MasterSessionHandler and the session listeners.
 */
package tordalix.dangeori.mobile.video.server;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.video.server.masterdata.HeartBeatRequest;
import tordalix.dangeori.mobile.video.server.masterdata.RandomMatchConfirmRequest;
import tordalix.dangeori.mobile.video.server.masterdata.RandomMatchRequest;
import tordalix.dangeori.mobile.video.server.masterdata.SocketConnectRequest;
import tordalix.dangeori.mobile.video.server.masterdata.SocketDisconnectRequest;
import tordalix.dangeori.mobile.video.server.masterdata.TargetUserRequest;
import tordalix.dangeori.mobile.video.server.masterdata.UpdateQkeyRequest;
import tordalix.dangeori.mobile.video.server.masterdata.VideoControlRequest;

public class MasterSocket {

    /**
     * The handler has no branch for code 03, so no listener receives any reply to a heartbeat.
     */
    public static void heartbeat() {
        HeartBeatRequest request = new HeartBeatRequest();
        request.setMsgType(MasterServerMsgType.HEART_BEAT);
        request.setUserSeq(PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO"));
        MasterServer.getInstance().send(request);
    }

    /**
     * Along with the user number, this sends the device UUID as udid. Call it after the session
     * reports onConnected, because a request sent while the channel is not writable is simply
     * dropped.
     */
    public static void connect() {
        SocketConnectRequest request = new SocketConnectRequest();
        request.setMsgType(MasterServerMsgType.CONNECT);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        String deviceId = DeviceInfo.getDeviceUuid(DangeoriApplication.getInstance());
        request.setUdid(deviceId);
        MasterServer.getInstance().send(request);
    }

    public static void disconnect() {
        SocketDisconnectRequest request = new SocketDisconnectRequest();
        request.setMsgType(MasterServerMsgType.DISCONNECT);
        request.setUserSeq(PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        MasterServer.getInstance().send(request);
    }

    /**
     * Sends the new qKey together with the user number, using code 06.
     */
    public static void updateQkey(Integer qKey) {
        UpdateQkeyRequest request = new UpdateQkeyRequest();
        request.setMsgType(MasterServerMsgType.UPDATE_QKEY);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setqKey(qKey);
        MasterServer.getInstance().send(request);
    }

    /**
     * Start and cancel build the same request type and differ only in their codes, 31 and 33.
     */
    public static void randomMatchStart() {  //랜덤 매칭 사작
        RandomMatchRequest request = new RandomMatchRequest();
        request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_START);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        MasterServer.getInstance().send(request);
    }

    public static void randomMatchCancel() {
        RandomMatchRequest request = new RandomMatchRequest();
        request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CANCEL);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        MasterServer.getInstance().send(request);
    }

    /**
     * Code 34 goes out as a bare RandomMatchRequest, while replies carrying 34 are parsed as
     * TargetUserResponse with target user details.
     */
    public static void CuserMatchStart() {  //c user matching
        RandomMatchRequest request = new RandomMatchRequest();
        request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        MasterServer.getInstance().send(request);
    }

    /**
     * Same as CuserMatchStart but with code 47, whose replies are also parsed as
     * TargetUserResponse.
     */
    public static void CVideouserMatchStart() {  //c user matching
        RandomMatchRequest request = new RandomMatchRequest();
        request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        MasterServer.getInstance().send(request);
    }

    /**
     * The permission value travels in the status field. The server's code 35 answer is parsed only
     * as a plain ResponseRoot.
     */
    public static void randomMatchConfirm(int permission, int targetUserSeq) {
        RandomMatchConfirmRequest request = new RandomMatchConfirmRequest();
        request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CONFIRM);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setTargetUserSeq(targetUserSeq);
        request.setStatus(permission);
        MasterServer.getInstance().send(request);
    }

    /**
     * Volume and screen requests reuse VideoControlRequest with the value in status. Their answers
     * arrive as codes 42 and 44.
     */
    public static void setVideoVolume(int volume, int targetUserSeq) {
        VideoControlRequest request = new VideoControlRequest();
        request.setMsgType(MasterServerMsgType.VOLUME_CONTAROL_REQUEST);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setTargetUserSeq(targetUserSeq);
        request.setStatus(volume);
        MasterServer.getInstance().send(request);
    }

    public static void setVideoScreen(int screen, int targetUserSeq) {
        VideoControlRequest request = new VideoControlRequest();
        request.setMsgType(MasterServerMsgType.SCREEN_CONTROL_REQUEST);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setTargetUserSeq(targetUserSeq);
        request.setStatus(screen);
        MasterServer.getInstance().send(request);
    }

    /**
     * Sends code 39 with status and target. Replies come back as code 40 TargetUserResponse
     * frames.
     */
    public static void videoCallRequest(int status, int targetUserSeq) {
        TargetUserRequest request = new TargetUserRequest();
        request.setMsgType(MasterServerMsgType.TARGET_VIDEO_RESQUEST);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setTargetUserSeq(targetUserSeq);
        request.setStatus(status);
        MasterServer.getInstance().send(request);
    }

    /**
     * Unlike videoCallRequest, this takes the target first and the status value second. Callers
     * must keep that argument order.
     */
    public static void videoPermissionRequest(int targetUserSeq, int perm) {
        TargetUserRequest request = new TargetUserRequest();
        request.setMsgType(MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST);
        request.setUserSeq( PrefHelper.getInt(DangeoriApplication.getInstance(),"MEM_NO") );
        request.setTargetUserSeq(targetUserSeq);
        request.setStatus(perm);
        MasterServer.getInstance().send(request);
    }
}
