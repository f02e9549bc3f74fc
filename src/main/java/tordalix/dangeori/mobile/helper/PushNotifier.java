/*
 * Builds and posts the app's push notifications and routes their taps to broadcast receivers. A
 * push type string is first mapped to an integer code by requestCodeFor. That one code then serves
 * as the notification id given to NotificationManager and as the PendingIntent request code. It is
 * also the key from which receiverClassFor, baseIntentFor and actionFor pick the target receiver
 * class and action string. On Android O and later, createNotificationChannel must run before any
 * show method, because both builders post to the channel with id push. Mode "B" adds extras: an
 * action button, a sender-based title and a downloaded thumbnail.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.receiver.GCMReceiver;
import tordalix.dangeori.mobile.receiver.GcmMessageReadConfirmReceiver;
import tordalix.dangeori.mobile.receiver.ReceiverBeforeStreetLove;
import tordalix.dangeori.mobile.receiver.ReceiverInquire;
import tordalix.dangeori.mobile.receiver.ReceiverLike;
import tordalix.dangeori.mobile.receiver.ReceiverLikeReset;
import tordalix.dangeori.mobile.receiver.ReceiverMeeting;
import tordalix.dangeori.mobile.receiver.ReceiverMyProfile;
import tordalix.dangeori.mobile.receiver.ReceiverPhotoAuth;
import tordalix.dangeori.mobile.receiver.ReceiverRealTimeMeeting;
import tordalix.dangeori.mobile.receiver.ReceiverRealTimeMeetingRecv;
import tordalix.dangeori.mobile.receiver.ReceiverStreetLove;
import tordalix.dangeori.mobile.receiver.ReceiverUserProfile;
import tordalix.dangeori.mobile.receiver.ReceiverWhoIs;
import tordalix.dangeori.mobile.receiver.ReceiverWhoau;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.util2.HandaLog;

import java.io.BufferedInputStream;
import java.net.URL;
import java.net.URLConnection;

public class PushNotifier {
	
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance on the channel is what gives heads-up display on O and later, where
            // per-notification priority is ignored. Re-creating an existing channel id keeps
            // settings the user has changed.
            NotificationChannel channel = new NotificationChannel("push", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(context.getString(R.string.notification_channel_message_description));
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            getNotificationManager(context).createNotificationChannel(channel);
        }
        // Logs on every API level, including below O where no channel is made.
        HandaLog.logDebug("chennel 등록 완료");
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Null-safe and case-sensitive: only the exact string "B" turns on the extra features.
     */
    private boolean isBFlag(String mode) {
        return mode != null && mode.equals("B");
    }

    public void showNotification(Context context, String title, String message, String action, int type,String notificationMode) {
        // The type code doubles as the notification id, so a later push with the same code
        // replaces this one.
        final NotificationCompat.Builder builder = buildNotification(context, title, message, action, notificationMode,type);
        postNotification(context, builder.build(), type);
    }

    public void showNotificationWithActions(Context context, String title, String message, String action, int type,String notificationMode) {
        String label = context.getResources().getString(R.string.push_go_depth);
        // Uses type as the request code with FLAG_UPDATE_CURRENT, so a newer push of the same type
        // overwrites the extras of the pending intent an earlier notification still holds. The
        // label is both the button text and the KEY_PRESSED_ACTION extra.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, type, createReceiverIntent(context, label,  type), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Action actionBtn = new NotificationCompat.Action.Builder(R.drawable.favicon, label, pIntent).build();
        NotificationCompat.Builder builder = buildNotification(context, title, message, action, notificationMode,type);
        // The pending intent is built in every mode, but the button is attached only in mode B.
        if (isBFlag(notificationMode)) builder.addAction(actionBtn);
        postNotification(context, builder.build(), type);
    }

    public void showMessageNotification(Context context, String title, String message, String senderName,String messageCount,int thumbnailType, String thumbnail, String action, int type,String notificationMode) {
        final NotificationCompat.Builder builder = buildMessageNotification(context, title, message, senderName, messageCount, thumbnailType, thumbnail, action, notificationMode,type);
        postNotification(context, builder.build(), type);
    }

    public void showMessageReadNotification(Context context, String title, String message, String senderName,String messageCount,int thumbnailType, String thumbnail, String action, int type,String notificationMode) {
        // open 액션 추가
        String msgReadReqLabel = context.getResources().getString(R.string.push_message_read_recv);
        String msgReadLabel = context.getResources().getString(R.string.push_message_read);

        // Both pending intents share request code type but differ in action and target class, so
        // Android keeps them as two separate intents. Without FLAG_UPDATE_CURRENT, a matching
        // pending intent that already exists keeps its earlier extras, such as an older
        // push_type_action.
        PendingIntent readReceiverIntent = PendingIntent.getBroadcast(context, type, createReadConfirmIntent(context, action, type), PendingIntent.FLAG_IMMUTABLE);
        PendingIntent dismissreceiverIntent = PendingIntent.getBroadcast(context, type, createActionIntent(context, msgReadReqLabel,  type), PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Action dismissBtn = new NotificationCompat.Action.Builder(R.drawable.favicon, msgReadReqLabel, dismissreceiverIntent).build();
        NotificationCompat.Action openBtn = new NotificationCompat.Action.Builder(R.drawable.favicon, msgReadLabel, readReceiverIntent).build();

        NotificationCompat.Builder builder = buildMessageNotification(context, title, message, senderName, messageCount, thumbnailType, thumbnail, action, notificationMode,type);
        // Both buttons are added in every mode, open first and dismiss second, which is the order
        // they appear in.
        builder.addAction(openBtn)
                .addAction(dismissBtn);

        postNotification(context, builder.build(), type);
    }

    private Intent createReceiverIntent(Context context, String action, int pushTypeRequestCode) {
        // Starts from baseIntentFor, whose action actionFor then sets again to the same string.
        // setClass makes the broadcast explicit, so it goes to the class from receiverClassFor.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even while the app is in the stopped
        // state.
        Intent intent = baseIntentFor(context, pushTypeRequestCode);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(actionFor(pushTypeRequestCode));
        intent.setClass(context, receiverClassFor(pushTypeRequestCode));
        intent.putExtra("KEY_PRESSED_ACTION", action);
        return intent;
    }

    private Intent createActionIntent(Context context, String action, int pushTypeRequestCode) {
        // Builds the same intent as createReceiverIntent; here the label lands in
        // KEY_PRESSED_ACTION.
        Intent intent = baseIntentFor(context, pushTypeRequestCode);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(actionFor(pushTypeRequestCode));
        intent.setClass(context, receiverClassFor(pushTypeRequestCode));
        intent.putExtra("KEY_PRESSED_ACTION", action);
        return intent;
    }

    private Intent createReadConfirmIntent(Context context, String pushTypeAction, int pushTypeRequestCode) {
        // Always targets GcmMessageReadConfirmReceiver whatever the type, carrying the push action
        // and code as extras.
        Intent intent = new Intent("somefind.receive.message_check_read");
        intent.setClass(context, GcmMessageReadConfirmReceiver.class);
        intent.putExtra("push_type_action",pushTypeAction);
        intent.putExtra("push_type_request_code",pushTypeRequestCode);
        return intent;
    }

    /**
     * Null or unknown types map to 7789. Several types share a code:
     * the yn_* timing types and realmeet_join give 7793.
     * user_logout, type and location give 0. Code 7801 is never returned here. Changing
     * a code changes which receiver and action handle the push.
     */
    public int requestCodeFor(String pushType) {
        // Default for null and unlisted types; booking_view and msg_recv also land here
        // explicitly. Example: msg_recv gives 7789, which receiverClassFor sends to GCMReceiver
        // and actionFor to somefind.receive.message.
        int pushTypeRequestCode = 7789;
        // && binds tighter than ||, so in the combined tests each equals call has its own null
        // check, and the first matching branch wins.
        if (pushType != null && pushType.equals("profile_comment")) pushTypeRequestCode = 7800; // Profile comment
        else if (pushType != null && pushType.equals("user_logout")) pushTypeRequestCode = 0; // 따로 없음.
        else if (pushType != null && pushType.equals("mphoto_auth")) pushTypeRequestCode = 7790; // 프로필 사진 계증
        else if (pushType != null && pushType.equals("meeting_recv")) pushTypeRequestCode = 7791; // 같이 갈래요 받음
        else if (pushType != null && pushType.equals("vote_good")) pushTypeRequestCode = 7792;
        else if (pushType != null && pushType.equals("yn_choice_time")
                || pushType != null && pushType.equals("yn_result_time")
                || pushType != null && pushType.equals("yn_realtime_timeover")) pushTypeRequestCode = 7793; // 같이 갈래요 현황알려주기용
        else if (pushType != null && pushType.equals("yn_realtime_meet_reply")) pushTypeRequestCode = 7794; // 같이 갈래요  연관알려주기용
        else if (pushType != null && pushType.equals("yn_auto_join")) pushTypeRequestCode = 7795; // 같이 갈래요 자동 참여
        else if (pushType != null && pushType.equals("inquiry_reply")) pushTypeRequestCode = 8100; // 상담 메시지
        else if (pushType != null && pushType.equals("my_profile")) pushTypeRequestCode = 8000; // My profile
        else if (pushType != null && pushType.equals("before_street_love")) pushTypeRequestCode = 8002; // Street love 들어오기전 부터 좋아요 함
        else if (pushType != null && pushType.equals("street_love")) pushTypeRequestCode = 8001; // Street love 들어오고 나서 좋아요 함
        else if (pushType != null && pushType.equals("like")) pushTypeRequestCode = 8003; // Like
        else if (pushType != null && pushType.equals("booking_view") || pushType != null && pushType.equals("msg_recv")) pushTypeRequestCode = 7789; // 성사후령 / 메세지 받음
        else if (pushType != null && pushType.equals("type") || pushType != null && pushType.equals("location")) pushTypeRequestCode = 0;
        else if (pushType != null && pushType.equals("whoau")) pushTypeRequestCode = 8004; // 나를 좋아하는 사용자
        else if (pushType != null && pushType.equals("like_reset")) pushTypeRequestCode = 8005; // Like 신규
        else if (pushType != null && pushType.equals("realmeet_join")) pushTypeRequestCode = 7793; // Real meet 이정표 도달 처리
        return pushTypeRequestCode;
    }

    public Class receiverClassFor(int requestCode) {
        Class clazz = null;
        // Codes with no case, such as 7789 and 0, fall to GCMReceiver. Some receivers serve two
        // codes: ReceiverMyProfile for 7801 and 8000, and ReceiverRealTimeMeeting for 7793 and
        // 7795. Both builders also call this for the tap intent.
        switch (requestCode) {
            case 7800:
                clazz = ReceiverUserProfile.class; // 프로필에 코멘트 달림.
                break;
            case 7801: // My profile
                clazz = ReceiverMyProfile.class;
                break;
            case 8100:
                clazz = ReceiverInquire.class; // 상담 메시지
                break;
            case 8000: // My profile
                clazz = ReceiverMyProfile.class;
                break;
            case 8001: // Street love 들어오고 나서 좋아요 함
                clazz = ReceiverStreetLove.class;
                break;
            case 8002: // Street love 들어오전 부터 좋아요 함
                clazz = ReceiverBeforeStreetLove.class;
                break;
            case 8003:
                clazz = ReceiverLike.class; // Like
                break;
            // 7790 goes to ReceiverPhotoAuth even though its action string is the myprofile one.
            case 7790: // 내 사진 계증 알림
                clazz = ReceiverPhotoAuth.class;
                break;
            case 7791: // 새로운 만남 종료 처리
                clazz = ReceiverMeeting.class;
                break;
            case 7792: // Who Is
                clazz = ReceiverWhoIs.class;
                break;
            case 7793: // 실시간 만남 현황 알림용
                clazz = ReceiverRealTimeMeeting.class;
                break;
            case 7794: // 같이갈래요 반응 알림
                clazz = ReceiverRealTimeMeetingRecv.class;
                break;
            case 7795: // 같이갈래요 자동 참여
                clazz = ReceiverRealTimeMeeting.class;
                break;
            // 8004 and 8005 have their own receivers but get the default message action from
            // baseIntentFor and actionFor.
            case 8004: // 나를 좋아하는 사람
                clazz = ReceiverWhoau.class;
                break;
            case 8005: // Like 초기화
                clazz = ReceiverLikeReset.class;
                break;
            default:
                clazz = GCMReceiver.class;
                break;
        }
        return clazz;
    }

    private Intent baseIntentFor(Context context, int pushTypeRequestCode) {
        Intent actionIntent = null;
        // Maps a code to a new Intent carrying only an action. 7790 and 8000 both give the
        // myprofile action, and 7793 and 7795 both give realtime_meeting. Every other code, 7789,
        // 0, 8004 and 8005 among them, gets the message action.
        if (pushTypeRequestCode == 7800) actionIntent = new Intent("somefind.receive.profile_comment"); // 프로필에 코멘트 달림.
        else if (pushTypeRequestCode == 8100) actionIntent = new Intent("somefind.receive.inquire"); // 상담 메시지
        else if (pushTypeRequestCode == 8000) actionIntent = new Intent("somefind.receive.myprofile"); // 마이티입 상대방 프로필 보기
        else if (pushTypeRequestCode == 8001) actionIntent = new Intent("somefind.receive.street_love"); // Street love 들어오고 나서 좋아요 함
        else if (pushTypeRequestCode == 8002) actionIntent = new Intent("somefind.receive.before_street_love"); // Street love 들어오전 부터 좋아요 함
        else if (pushTypeRequestCode == 8003) actionIntent = new Intent("somefind.receive.like"); // Like
        else if (pushTypeRequestCode == 7790) actionIntent = new Intent("somefind.receive.myprofile"); // 내 사진 계증 알림
        else if (pushTypeRequestCode == 7791) actionIntent = new Intent("somefind.receive.meeting"); // Who Meeting
        else if (pushTypeRequestCode == 7792) actionIntent = new Intent("somefind.receive.whois"); // Who Is
        else if (pushTypeRequestCode == 7793) actionIntent = new Intent("somefind.receive.realtime_meeting"); // 실시간 만남 현황 알림용
        else if (pushTypeRequestCode == 7794) actionIntent = new Intent("somefind.receive.realtime_meeting_recv"); // 같이갈래요 반응 알림
        else if (pushTypeRequestCode == 7795) actionIntent = new Intent("somefind.receive.realtime_meeting"); // 같이갈래요 자동으로 추가됨
        else actionIntent = new Intent("somefind.receive.message"); // 기본 알림.
        return actionIntent;
    }

    public NotificationCompat.Builder buildNotification(Context context, String title, String message, String action, String notificationMode,int type) {
        // Decoded on every call; this same app icon becomes the large icon in every mode.
        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id must match the one createNotificationChannel registers; older
            // versions take no channel.
            builder = new NotificationCompat.Builder(context, "push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // The caller's action string, not actionFor, sets the tap intent's action, while the type
        // picks its class. With request code 0 and no extras, taps with the same action and class
        // share one pending intent.
        Intent mainIntent = new Intent(action);
        mainIntent.setClass(context, receiverClassFor(type));
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(R.drawable.favicon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setLargeIcon(bitMap)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);

        // The large icon is already set in the chain above, so mode B shows it as well; this line
        // only sets it again for the other modes.
        if (!isBFlag(notificationMode)) builder.setLargeIcon(bitMap); // 큰아이콘 추가.

        // Maximum priority and default sound and vibration take effect below O; from O on, the
        // channel settings govern.
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);    // 사운드 및 진동 설정

        // Category, lock screen visibility and accent color are applied only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE).setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        }

        return builder;
    }

    public NotificationCompat.Builder buildMessageNotification(Context context, String title, String message,String senderName,String messageCount,int thumnailType, String thumbnail, String action, String notificationMode,int type) {
        Bitmap bitMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);

        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "push");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // No title is set here; each branch of the mode check below sets one.
        builder.setSmallIcon(R.drawable.favicon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setWhen(System.currentTimeMillis());

        Intent mainIntent = new Intent(action);
        mainIntent.setClass(context, receiverClassFor(type));

        // Same tap routing as buildNotification: the caller's action, the class from the type, and
        // request code 0.
        builder.setContentIntent(PendingIntent.getBroadcast(context, 0, mainIntent, PendingIntent.FLAG_IMMUTABLE));

        builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);    // 사운드 및 진동 설정


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses PRIORITY_HIGH, a step below buildNotification's MAX, and sets it only from
            // Lollipop on.
            builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        builder.setAutoCancel(true);

        if (isBFlag(notificationMode)) {

            // The sender title needs a non-empty sender name and count and a positive
            // thumnailType, which is shown after the slash. Example: sender A, count 3 and
            // thumnailType 5 give A(3/5, then the common_add_text_01 string and a closing bracket.
            // Otherwise the plain title is used.
            if(senderName!=null && senderName.toString().length()>0 &&
                    messageCount!=null && messageCount.toString().length()>0 && thumnailType > 0) {
                builder.setContentTitle(senderName + "(" + messageCount + "/" + thumnailType + context.getString(R.string.common_add_text_01) + ")");
            } else {
                builder.setContentTitle(title);
            }


            // 썸네일이 있는 경우에는 썸네일을 가져와서 알림에 표시한다.
            if (thumbnail != null && thumbnail.length() > 0 && thumbnail.indexOf("gif") == -1) {
                // The download blocks the calling thread for up to the 10 second connect and read
                // timeouts. On the main thread Android throws NetworkOnMainThreadException, which
                // the catch below turns into the app icon.
                try {
                    String imgUrlString = ServerApi.buildThumbUrl(context,thumbnail);
                    URL imgUrl = new URL(imgUrlString);
                    URLConnection uCon = imgUrl.openConnection();
                    uCon.setConnectTimeout(10000);
                    uCon.setReadTimeout(10000);
                    uCon.connect();
                    BufferedInputStream bufStream = new BufferedInputStream(uCon.getInputStream());
                    Bitmap thumbImg = BitmapFactory.decodeStream(bufStream);
                    bufStream.close();
                    builder.setLargeIcon(thumbImg);
                } catch (Throwable e) {
                    builder.setLargeIcon(bitMap);
                    e.printStackTrace();
                }

            } else {
                builder.setLargeIcon(bitMap);
            }

        } else {
            // Outside mode B there is no sender title and no download.
            builder.setContentTitle(title);
            builder.setLargeIcon(bitMap); // 큰아이콘 추가.
        }

        return builder;
    }

    private void postNotification(Context context, Notification notification,int type) {
        // Posting with the type as id replaces any showing notification with that id. Types
        // sharing a code, such as msg_recv and booking_view at 7789, therefore replace one
        // another.
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(type, notification);
    }

    private void cancelNotification(Context context,int type) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under that type code.
        manager.cancel(type);
    }

    private String actionFor( int requestCode) {
        // Returns the same action string as baseIntentFor for every code; unlisted codes get
        // somefind.receive.message.
        String pushTypeAction = null;
        if (requestCode == 7800) pushTypeAction = "somefind.receive.profile_comment"; // Profile comment
        else if (requestCode == 8100) pushTypeAction = "somefind.receive.inquire";// 상담 메시지
        else if (requestCode == 8000) pushTypeAction = "somefind.receive.myprofile";// My profile
        else if (requestCode == 8001) pushTypeAction = "somefind.receive.street_love"; // 길거리에서 좋아요 함
        else if (requestCode == 8002) pushTypeAction = "somefind.receive.before_street_love"; // 길거리 오기 전 부터 해둠
        else if (requestCode == 8003) pushTypeAction = "somefind.receive.like"; // Like
        else if (requestCode == 7790) pushTypeAction = "somefind.receive.myprofile"; // 내 사진 계증 알림
        else if (requestCode == 7791) pushTypeAction = "somefind.receive.meeting"; // Who Meeting
        else if (requestCode == 7792) pushTypeAction = "somefind.receive.whois"; // Who Is
        else if (requestCode == 7793) pushTypeAction = "somefind.receive.realtime_meeting"; // 실시간 만남 현황 알림용
        else if (requestCode == 7794) pushTypeAction = "somefind.receive.realtime_meeting_recv"; // 같이갈래요 반응 알림
        else if (requestCode == 7795) pushTypeAction = "somefind.receive.realtime_meeting"; // 같이갈래요 자동으로 추가됨
        else pushTypeAction = "somefind.receive.message";

        return pushTypeAction;
    }
}
