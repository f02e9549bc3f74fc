/*
 * Netty upstream handler that decodes master-server frames and hands them to the MasterSession
 * attached to the channel. Each buffer is split into a two-byte type code and a JSON body. The
 * code picks the class Gson parses the body into, and the result goes to
 * MasterSession.onMessageReceived. Disconnects are also routed through the channel attachment, but
 * exceptions go to whichever session MasterServer holds at that moment.
 */
package tordalix.dangeori.mobile.video.server;

import android.util.Log;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.video.server.masterdata.ConnectResponse;
import tordalix.dangeori.mobile.video.server.masterdata.RandomMatchSuccessResponse;
import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;
import tordalix.dangeori.mobile.video.server.masterdata.TargetUserResponse;
import tordalix.dangeori.mobile.video.server.masterdata.UserSeqResponse;

import java.util.Calendar;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class MasterSessionHandler extends SimpleChannelUpstreamHandler {
    /**
     * One Gson instance is reused for every frame this handler parses.
     */
    private Gson gson;

    public MasterSessionHandler() {
        gson = new Gson();
    }

    @Override
    public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e) throws Exception {
        super.handleUpstream(ctx, e);
    }

    /**
     * The empty override consumes the connected event, so it goes no further upstream. The connect
     * outcome is reported instead by the future listener in MasterSession.connect.
     */
    @Override
    public void channelConnected(final ChannelHandlerContext ctx, ChannelStateEvent e)
            throws Exception {
    }

    @Override
    public void channelDisconnected(final ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
        // super runs first so the event continues upstream before the session is notified.
        super.channelDisconnected(ctx, e);

        Channel ch = e.getChannel();

        Object o = ch.getAttachment();

        // If the attachment is missing or is not a MasterSession, the disconnect is dropped.
        if (o != null && o instanceof MasterSession) {
            MasterSession session = (MasterSession) o;
            session.onDisconnected();
        }
    }

    @Override
    public void messageReceived(final ChannelHandlerContext ctx, MessageEvent e) {
        // The cast requires the pipeline to deliver raw ChannelBuffers, and the split below treats
        // each buffer as exactly one complete frame.
        ChannelBuffer rcvData = (ChannelBuffer) e.getMessage();
        Channel channel = e.getChannel();

        // The session is taken from the channel attachment here, not from MasterServer.
        MasterSession session = (MasterSession) e.getChannel().getAttachment();

        Long start = Calendar.getInstance().getTimeInMillis();

        int msgSize = rcvData.readableBytes();

        // first two bytes carry the message type, the rest is the JSON body
        byte[] msgType = new byte[2];
        // A 7-byte buffer yields a 2-byte type and a 5-byte body. A buffer shorter than two bytes
        // makes this size negative, which throws NegativeArraySizeException.
        byte[] msg = new byte[msgSize - 2];

        rcvData.readBytes(msgType);
        rcvData.readBytes(msg);

        // Both strings are decoded with the platform default charset. For example, the type bytes
        // '3','2' become "32", which matches RANDOM_MATCHING_SUCCESS.
        String strMsgType = new String(msgType);
        String jsonStr = new String(msg);
        Log.i("SOCKET Rcv", "jsonStr: " + jsonStr);

        // Resets the buffer's read and write indices after both parts have been copied out.
        rcvData.clear();

        Long end = Calendar.getInstance().getTimeInMillis();
        long ms = end - start;

        Object objInstance = null;

        // Each branch parses into a ResponseRoot subtype, and listeners receive it typed as
        // ResponseRoot. Codes with no branch, such as HEART_BEAT, end without calling any
        // listener.
        if (MasterServerMsgType.CONNECT.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, ConnectResponse.class);
            session.onMessageReceived((ConnectResponse) objInstance);
        } else if (MasterServerMsgType.DISCONNECT.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);
        } else if (MasterServerMsgType.RANDOM_MATCHING_START.equals(strMsgType)) { //31
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);
        } else if (MasterServerMsgType.RANDOM_MATCHING_SUCCESS.equals(strMsgType)) { //32
            objInstance = gson.fromJson(jsonStr, RandomMatchSuccessResponse.class);
            session.onMessageReceived((RandomMatchSuccessResponse) objInstance);
        } else if (MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(strMsgType)) { //33
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);

        } else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);

        } else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(strMsgType)) {//34
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        } else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM_REECIVE.equals(strMsgType)) {//36
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        } else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);
        } else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(strMsgType)) { //44
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);
        } else if (MasterServerMsgType.TARGET_VIDEO_RESQUEST.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        } else if (MasterServerMsgType.TARGET_VIDEO_RESPONSE.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        } else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, ResponseRoot.class);
            session.onMessageReceived((ResponseRoot) objInstance);
        } else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_RESPONSE.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        } else if (MasterServerMsgType.DUPLICATE_CONNECT.equals(strMsgType)) {
            objInstance = gson.fromJson(jsonStr, UserSeqResponse.class);
            session.onMessageReceived((UserSeqResponse) objInstance);
        } else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(strMsgType)) {//47
            objInstance = gson.fromJson(jsonStr, TargetUserResponse.class);
            session.onMessageReceived((TargetUserResponse) objInstance);
        }

    }

    @Override
    public void exceptionCaught(final ChannelHandlerContext ctx, ExceptionEvent e) {
        // Because the session comes from MasterServer, an exception on an older channel after
        // re-initialisation is reported to the current session.
        MasterSession session = MasterServer.getInstance().getSession();

        if (session == null) {
            return;
        }

        if (session instanceof MasterSession) {
            session.onException(e);
        }

    }

}
