/*
 * Wraps one Netty 3 client connection to the master server and fans its events out to listeners.
 * connect starts an asynchronous connect whose future reports success or failure to masterListener
 * only. MasterSessionHandler later calls the on* methods, which notify masterListener and then
 * videoActivityListener; received messages also reach each entry of sessionListeners. send passes
 * RequestRoot objects down the pipeline that MasterSessionPipelineFactory builds.
 */
package tordalix.dangeori.mobile.video.server;

import android.util.Log;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.video.server.masterdata.RequestRoot;
import tordalix.dangeori.mobile.video.server.masterdata.ResponseRoot;

import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class MasterSession {
    private ClientBootstrap bootstrap;
    private Channel channel;
    public SessionListener masterListener;
    public SessionListener videoActivityListener;
    /**
     * Set to null by unregisterListener and never recreated. From then on, add, remove and message
     * fan-out to this list do nothing.
     */
    public ArrayList<SessionListener> sessionListeners = new ArrayList<>();

    private String hostIp;
    private int port;

    public MasterSession(String hostIp, int port) {
        this.hostIp = hostIp;
        this.port = port;
    }

    public void connect() {
        // The two cached pools serve as the boss and worker threads of the NIO channel factory.
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(
                Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

        bootstrap.setPipelineFactory(new MasterSessionPipelineFactory());

        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);

        SocketAddress address = new InetSocketAddress(hostIp, port);

        ChannelFuture future = bootstrap.connect(address);
        Channel ch = future.getChannel();
        // The channel is stored before the connect finishes, so close() can still close a
        // connection that is pending.
        channel = ch;

        future.addListener(new ChannelFutureListener() {

            @Override
            public void operationComplete(ChannelFuture future) throws Exception {

                // Only masterListener hears the connect outcome; videoActivityListener does not. A
                // failure is reported as onServerFail(null), so listeners must accept a null
                // response.
                if (future.isSuccess()) {
                    if (masterListener != null) {
                        masterListener.onConnected();
                    }
                } else {
                    if (masterListener != null) {
                        masterListener.onServerFail(null);
                    }
                }

            }
        });

    }

    public void send(RequestRoot root) {
        try {
            // When the channel is not writable, the request is dropped without retry. Any
            // exception becomes onException(null), so listeners must accept a null event.
            if (channel.isWritable()) {

                Gson gson = new Gson();
                // Gson is used here only to log the request as JSON.
                Log.i("SOCKET Snd:", gson.toJson(root));

                channel.write(root);
            }
        } catch (Exception e) {
            onException(null);
        }
    }

    public void close() {
        // masterListener is cleared first so the disconnect that follows the close does not reach
        // it. videoActivityListener and sessionListeners remain registered.
        masterListener = null;

        if (channel != null && channel.isOpen()) {
            channel.close();
        }
        if (bootstrap != null) {
            // Releases the channel factory's thread pools.
            bootstrap.shutdown();
        }
    }

    public void onConnected() {
        if (masterListener != null)
            masterListener.onConnected();
        if (videoActivityListener != null)
            videoActivityListener.onConnected();
    }

    public void onDisconnected() {
        if (masterListener != null)
            masterListener.onDisconnected();
        if (videoActivityListener != null)
            videoActivityListener.onDisconnected();
    }

    public void onException(ExceptionEvent event) {
        if (masterListener != null)
            masterListener.onException(event);
        if (videoActivityListener != null)
            videoActivityListener.onException(event);
    }

    public void onServerFail(ResponseRoot responseRoot) {
        if (masterListener != null)
            masterListener.onServerFail(responseRoot);
        if (videoActivityListener != null)
            videoActivityListener.onServerFail(responseRoot);
    }

    public void onMessageReceived(ResponseRoot msg) {

        if (masterListener != null)
            masterListener.onReceived(msg);
        if (videoActivityListener != null)
            videoActivityListener.onReceived(msg);

        // Indexed iteration calls the listeners in the order they were added.
        if (sessionListeners != null && sessionListeners.size() > 0)
            for (int i = 0; i < sessionListeners.size(); i++) {
                sessionListeners.get(i).onReceived(msg);
            }

    }

    public Channel getChannel() {
        return channel;
    }

    public void unregisterListener() {
        masterListener = null;
        videoActivityListener = null;
        sessionListeners = null;
    }

    public void unregisterMaster() {
        masterListener = null;
    }

    public void registMaster(SessionListener listener) {
        masterListener = listener;
    }

    public void addSessionListeners(SessionListener listener) {
        if (sessionListeners != null)
            sessionListeners.add(listener);
    }

    public void removeSessionListeners(SessionListener listener) {
        if (sessionListeners != null)
            sessionListeners.remove(listener);
    }

    public void setVideoActivityListener(SessionListener listener) {
        videoActivityListener = listener;
    }
}
