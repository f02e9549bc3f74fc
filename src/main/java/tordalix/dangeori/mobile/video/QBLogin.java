/*
 * Configures the QuickBlox SDK and runs an asynchronous chain that gets a QuickBlox account for a
 * numeric sequence, logs it into the chat service and prepares the WebRTC call client. The
 * construction step sets the SDK endpoints, and connentToQBAuthService then sets chat timeouts and
 * starts sign-up, which falls back to sign-in when the account already exists. Either success
 * stores the account id in preferences, the AppData singleton and MasterSocket, then
 * connectToChatServer signs in again and logs into chat. initQBRTClient registers listeners at
 * most once per process through static flags, applies call settings, notifies the listener and
 * starts CallService. Failures appear only as a dialog, and only when a live Activity is attached.
 */
package tordalix.dangeori.mobile.video;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quickblox.auth.session.QBSettings;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBSignaling;
import com.quickblox.chat.QBWebRTCSignaling;
import com.quickblox.chat.listeners.QBVideoChatSignalingManagerListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.ServiceZone;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCConfig;

import tordalix.dangeori.mobile.app.DangeoriApplication;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.MessageDialog;
import tordalix.dangeori.mobile.util.PrefHelper;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.server.MasterSocket;
import tordalix.dangeori.mobile.video.service.CallService;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.webrtc.CameraVideoCapturer;

public class QBLogin {
    final String  API_DOAMIN = AppData.getInstance().getServerConfig().getQuickbloxApiDomain();
    final String CHAT_DOMAIN = AppData.getInstance().getServerConfig().getQuickbloxChatDomain().replace("http://","");

    /**
     * Static, so all instances share one chat service reference, fetched lazily in
     * connectToChatServer.
     */
    private static QBChatService chatService;
    /**
     * These flags are static so repeated logins, even through new QBLogin objects, never stack
     * duplicate listeners; without them each remote signaling would be handed to the RTC client
     * once per registered listener.
     */
    private static boolean signalingListenerAdded;
    private static boolean connectionListenerAdded;
    private QBUser currentUser;
    private QBLoginListener qbLoginListener;
    /**
     * Stays null when the Context constructor is used; then no error dialog is shown and
     * initQBRTClient does not create an RTC client.
     */
    private Activity mActivity;

    public QBLogin(Activity activity)
    {
        this.mActivity = activity;
        setQB(activity);
    }

    /**
     * Leaves mActivity null, so this form suits callers without a UI.
     */
    public QBLogin(Context context)
    {
        setQB(context);
    }

    public void setQBLoginListener(QBLoginListener qbLoginListener)
    {
        this.qbLoginListener = qbLoginListener;
    }


    /**
     * Points the SDK at the API and chat domains from the fields above, in the production zone.
     */
    private void setQB(Context context)
    {
        // Initialize QuickBlox with the application credentials and endpoints
        QBSettings.getInstance().init(context, "YOUR_QB_APP_ID", "YOUR_QB_AUTH_KEY", "YOUR_QB_AUTH_SECRET");
        QBSettings.getInstance().setAccountKey("YOUR_QB_ACCOUNT_KEY");
        QBSettings.getInstance().setEndpoints(API_DOAMIN,CHAT_DOMAIN, ServiceZone.PRODUCTION);
        QBSettings.getInstance().setZone(ServiceZone.PRODUCTION);
    }

    /**
     * The sequence number becomes both login and password, e.g. seq 42 gives "quickblox_42"; these
     * static chat settings (30000 ms timeouts, 60 presence interval) apply globally and must be in
     * place before the chat login later in the chain.
     */
    public void connentToQBAuthService(final int seq) {
        QBChatService.setDebugEnabled(false);
        QBChatService.setDefaultConnectionTimeout(30*1000);
        QBChatService.setDefaultPacketReplyTimeout(30*1000);
        QBChatService.setDefaultAutoSendPresenceInterval(60);
        qbUserSignUp(seq);
    }

    /**
     * Reached only when sign-up reports the account already exists; its success path matches the
     * one in qbUserSignUp.
     */
    private void qbUserSignIn(final int seq)
    {
        QBUser user = new QBUser("quickblox_"+seq,"quickblox_"+seq);
        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle params) {
                currentUser = qbUser;
                // The returned user carries no password, but connectToChatServer rebuilds its user
                // from login and password, so it is put back here.
                currentUser.setPassword("quickblox_"+seq);
                PrefHelper.saveInt(mActivity, "MEM_QKEY", currentUser.getId().intValue());
                AppData.getInstance().getUser().setqKey(currentUser.getId());
                // Stores the same user object again through setUser after its qKey has changed.
                AppData.getInstance().setUser(AppData.getInstance().getUser());

                MasterSocket.updateQkey(currentUser.getId());
                connectToChatServer();
            }

            @Override
            public void onError(QBResponseException errors) {
                // Shows the first server error message if any; otherwise a generic string
                // resource, which needs an Activity to resolve.
                if (errors.getErrors() != null && errors.getErrors().size() > 0) {
                    showErrors(errors.getErrors().get(0));
                }
                else if (mActivity != null)
                {
                    showErrors(mActivity.getString(R.string.video_3));
                }
            }
        });
    }


    private void qbUserSignUp(final int seq)
    {
        QBUser qbUser = new QBUser("quickblox_"+seq,"quickblox_"+seq);
        // signUpSignInTask creates the account and signs it in as one async task.
        QBUsers.signUpSignInTask(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                currentUser = qbUser;
                currentUser.setPassword("quickblox_"+seq);
                PrefHelper.saveInt(mActivity, "MEM_QKEY", currentUser.getId().intValue());
                AppData.getInstance().getUser().setqKey(currentUser.getId());
                AppData.getInstance().setUser(AppData.getInstance().getUser());
                MasterSocket.updateQkey(currentUser.getId());
                connectToChatServer();
            }

            @Override
            public void onError(QBResponseException errors) {
                // 422: the user already exists, so sign in instead
                if (errors.getHttpStatusCode() == 422) {
                    qbUserSignIn(seq);
                } else if (errors.getErrors() != null && errors.getErrors().size() > 0) {
                    showErrors(errors.getErrors().get(0));
                } else if (mActivity != null) {
                    showErrors(mActivity.getString(R.string.video_3));
                }
            }
        });
    }

    /**
     * Signs in again with the stored credentials, then copies the returned id onto a fresh user so
     * currentUser keeps the password that chatService.login needs.
     */
    private void connectToChatServer() {
        final QBUser user = new QBUser(currentUser.getLogin(), currentUser.getPassword());

        QBUsers.signIn(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle params) {
                Log.d("QuickBlox", "onSuccess create session with params");
                user.setId(qbUser.getId());
                currentUser = user;

                if(chatService == null) {
                    chatService = QBChatService.getInstance();
                }

                AppData.getInstance().setCurrentUser(currentUser);

                // When an earlier run already logged the shared chat service in, the login step is
                // skipped and RTC setup runs directly.
                if (chatService.isLoggedIn()) {
                    AppData.getInstance().setAccessQB(true);
                    initQBRTClient();
                } else {
                    chatService.login(currentUser, new QBEntityCallback<QBUser>() {
                        @Override
                        public void onSuccess(QBUser qbUser, Bundle bundle) {
                            AppData.getInstance().setCurrentUser(currentUser);
                            AppData.getInstance().setAccessQB(true);
                            initQBRTClient();
                        }

                        @Override
                        public void onError(QBResponseException errors) {
                            if (errors.getErrors() != null && errors.getErrors().size() > 0) {
                                showErrors(errors.getErrors().get(0));
                            }
                            else if (mActivity != null)
                            {
                                showErrors(mActivity.getString(R.string.video_3));
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(QBResponseException e) {
                if (e.getErrors() != null && e.getErrors().size() > 0) {
                    showErrors(e.getErrors().get(0));
                }
                else if (mActivity != null)
                {
                    showErrors(mActivity.getString(R.string.video_3));
                }

            }
        });
    }



    /**
     * A new RTC client is stored only when an Activity is attached; otherwise the code relies on
     * whatever client AppData already holds, and any exception in this block is reported through
     * showErrors.
     */
    private void initQBRTClient() {
        if (mActivity != null) {
            AppData.getInstance().setRtcClient(QBRTCClient.getInstance(DangeoriApplication.getInstance()));
        }
        try {
            if (!signalingListenerAdded) {
                QBChatService.getInstance().getVideoChatWebRTCSignalingManager()
                        .addSignalingManagerListener(new QBVideoChatSignalingManagerListener() {
                            @Override
                            public void signalingCreated(QBSignaling qbSignaling, boolean createdLocally) {
                                // Only signaling created by the remote side is handed to the RTC
                                // client.
                                if (!createdLocally) {
                                    AppData.getInstance().getRtcClient().addSignaling((QBWebRTCSignaling) qbSignaling);
                                }
                            }
                        });
                signalingListenerAdded = true;
            }
            AppData.getInstance().getRtcClient().setCameraErrorHendler(new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraError(String s) {

                }

                @Override
                public void onCameraDisconnected() {

                }

                @Override
                public void onCameraFreezed(String s) {

                }

                @Override
                public void onCameraOpening(String s) {

                }

                @Override
                public void onFirstFrameAvailable() {

                }

                @Override
                public void onCameraClosed() {

                }
            });
            // Allows up to 6 opponents in a call and sets the disconnect, answer and stats
            // intervals to 10, 30 and 30.
            QBRTCConfig.setMaxOpponentsCount(6);
            QBRTCConfig.setDebugEnabled(true);
            QBRTCConfig.setDisconnectTime(10);
            QBRTCConfig.setAnswerTimeInterval(30);
            QBRTCConfig.setStatsReportInterval(30);

            if (!connectionListenerAdded) {
                QBChatService.getInstance().addConnectionListener(new AbstractConnectionListener() {
                    @Override
                    public void reconnectionSuccessful() {

                    }

                    @Override
                    public void reconnectingIn(int i) {

                    }

                    @Override
                    public void connectionClosedOnError(Exception e) {

                    }
                });
                connectionListenerAdded = true;
            }
            // The listener is told about success before CallService starts, so a failure starting
            // the service comes after onSuccess has already fired.
            if (qbLoginListener !=null)
                qbLoginListener.onSuccess();

            CallService.start(mActivity);
        } catch (Exception e) {
            showErrors(e.getMessage());
        }
    }

    /**
     * Posts the dialog to the UI thread because SDK callbacks may run elsewhere; skipped when no
     * Activity is attached or it is finishing, so no dialog opens on a dying window.
     */
    private void showErrors(final String error)
    {
        if (mActivity != null && !mActivity.isFinishing())
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new MessageDialog(mActivity,error,false).show();
                }
            });
    }

    /**
     * Reports success only; failures reach the user solely through showErrors.
     */
    public interface QBLoginListener{

        void onSuccess();
    }
}
