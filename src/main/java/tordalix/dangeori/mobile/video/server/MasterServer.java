/*
 * Holds the one process-wide MasterSession and routes requests to it. initilize closes any
 * existing session before connecting a new one to the config's socket address. send and stopClient
 * do nothing while no session exists.
 */
package tordalix.dangeori.mobile.video.server;

import tordalix.dangeori.mobile.video.data.VideochatServerConfig;
import tordalix.dangeori.mobile.video.server.masterdata.RequestRoot;

public class MasterServer {

    private static MasterServer instance = new MasterServer();
    private MasterSession session;

    public static MasterServer getInstance() {
        return instance;
    }

    private MasterServer() {
    }

    public void initilize(VideochatServerConfig config, SessionListener l) {
        if (session != null) {
            session.close();
        }
        session = new MasterSession(config.getSocketIp(), config.getSocketPort());
        // The listener is set before connect so that the connect future's success or failure
        // callback reaches it.
        session.masterListener = l;
        session.connect();
    }

    public void stopClient() {
        if (session != null) {
            session.close();
        }
    }

    public MasterSession getSession() {
        return session;
    }

    public void setSession(MasterSession session) {
        this.session = session;
    }

    public void send(RequestRoot root) {
        if (session != null) {
            session.send(root);
        }
    }

}
