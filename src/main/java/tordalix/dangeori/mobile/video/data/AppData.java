/*
 * Keeps session-wide video chat state in one lazily created singleton. The server config and the
 * User are held in memory and mirrored as Gson JSON in preferences under "serverConfig" and
 * "User", so their getters can restore them after the process restarts. The QuickBlox user, the
 * access flag and the RTC client live only in memory and stay null or false until their setters
 * run.
 */
package tordalix.dangeori.mobile.video.data;

import com.google.gson.Gson;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.util.PrefHelper;

public class AppData {

    private static AppData instance;

    private VideochatServerConfig serverConfig;
    private User user;
    private QBUser currentUser;
    private boolean isAccessQB = false;
    private QBRTCClient rtcClient;

    public static AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    private AppData() {

    }

    public VideochatServerConfig getServerConfig() {
        // Preferences are read only while the field is null; if Gson yields null for a missing or
        // empty stored string, the field stays null and the next call reads again.
        if(serverConfig == null)
            serverConfig = new Gson().fromJson(PrefHelper.getString(DangeoriApplication.getInstance(), "serverConfig"), VideochatServerConfig.class);
        return serverConfig;
    }

    public void setServerConfig(VideochatServerConfig serverConfig) {
        this.serverConfig = serverConfig;
        // The field is assigned before saving, so a failed save is only printed and the value
        // still serves the rest of this process.
        try {
            PrefHelper.saveString(DangeoriApplication.getInstance(), "serverConfig", new Gson().toJson(serverConfig));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public User getUser() {
        if(user == null)
            user = new Gson().fromJson(PrefHelper.getString(DangeoriApplication.getInstance(), "User"), User.class);
        return user;
    }

    public void setUser(User user) {
        this.user = user;
        try {
            PrefHelper.saveString(DangeoriApplication.getInstance(), "User", new Gson().toJson(user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QBUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(QBUser currentUser) {
        this.currentUser = currentUser;
    }

    public boolean isAccessQB() {
        return isAccessQB;
    }

    public void setAccessQB(boolean accessQB) {
        isAccessQB = accessQB;
    }

    public QBRTCClient getRtcClient() {
        return rtcClient;
    }

    public void setRtcClient(QBRTCClient rtcClient) {
        this.rtcClient = rtcClient;
    }
}
