/*
 * Static Android helpers with no fields of their own: random numbers, timestamps for push
 * messages, sizing views against the screen, styled text spans, e-mail masking, input validation,
 * time formatting, process checks and a digest of a JPEG's metadata. The only state shared between
 * calls lives in preferences. saveMessagePushTime writes a timestamp there, and
 * isRecentMessagePushTime reads it back under the same key pattern, so the two must agree on the
 * key and on the value layout. The seconds-based helpers all split a count of seconds the same
 * way: minutes within the hour, seconds within the minute, and hours optionally folded into days.
 * readPhotoMetadataDigest hands its concatenated tag text to the private md5Hex.
 */
package tordalix.dangeori.mobile.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.drew.imaging.jpeg.JpegMetadataReader;
import com.drew.imaging.jpeg.JpegProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.data.NotificationData;
import tordalix.dangeori.mobile.data.NotificationTypeConfig;
import tordalix.dangeori.mobile.data.NotificationTypeConfigResponse;
import tordalix.dangeori.mobile.util.PrefHelper;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class CommonUtils {

    /**
     * 정수 난수 발생
     */
    public static int randomInRange(int min, int max) {
        // The bound passed to nextInt is the size of the inclusive range, so both ends can be
        // returned. For example, min 3 and max 5 give nextInt(3), which yields 0 to 2, and adding
        // 3 gives 3 to 5. nextInt requires a positive bound, so max must be at least min. A fresh
        // Random is created on every call.
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * 시스템 다이얼로그(상태 표시줄 등) 닫기
     */
    public static void closeSystemDialogs(Context context) {

        // The broadcast goes out through the application context, so the call does not depend on
        // the lifetime of the caller's own context.
        Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.getApplicationContext().sendBroadcast(closeDialog);

    }

    /**
     * 푸쉬 메시지 노출 시간 저장(로그인 아이디 기준)
     */
    public static void saveMessagePushTime(Context context, int push_type2, String m_id) {

        // A null or empty m_id saves nothing. The key therefore always carries a non-empty id.
        if (m_id != null && m_id.length() > 0) {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based. It is stored as is, and isRecentMessagePushTime feeds
            // it straight back into Calendar.set, which also expects a zero-based month.
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_MONTH);

            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);

            // The key has the form "MESSAGE_PUSH_TIME_<m_id>_<push_type2>". The value holds six
            // comma-separated fields in the order year, month, day, hour, minute, second.
            // isRecentMessagePushTime splits and parses exactly this layout.
            PrefHelper.saveString(context, "MESSAGE_PUSH_TIME_" + m_id + "_" + push_type2,
                    year + "," + month + "," + day + "," + hour + "," + minute + "," + second);

        }

    }

    /**
     * 최근에 메시지 대화 상당 수신여부 노출 시점과 비교
     *
     * @return 최근에 메시지 대화 상대 수신여부 노출 했으면 true, 그렇지 않으면 false
     */
    public static boolean isRecentMessagePushTime(Context context, int push_type2, String m_id) {
        // This is false for an empty or null id and when nothing has been saved for the key.
        // Otherwise it starts as true and is cleared only once three hours have passed since the
        // saved time.
        boolean isRecent = false;
        if (m_id != null && m_id.toString().length() > 0) {
            Calendar now = Calendar.getInstance();
            String messagePushTime = PrefHelper.getString(context, "MESSAGE_PUSH_TIME_" + m_id + "_" + push_type2);
            if (messagePushTime != null) {
                isRecent = true;

                String[] times = messagePushTime.split(",");

                Calendar messagePushTimeCal = Calendar.getInstance();
                // Zeroing the calendar first clears the milliseconds, which the six-field set call
                // leaves untouched. Without it, the rebuilt time would carry the current
                // milliseconds.
                messagePushTimeCal.setTimeInMillis(0);
                messagePushTimeCal.set(Integer.parseInt(times[0]), Integer.parseInt(times[1]),
                        Integer.parseInt(times[2]), Integer.parseInt(times[3]), Integer.parseInt(times[4]),
                        Integer.parseInt(times[5]));

                // 저장 시각으로부터 3시간 경과 여부 확인
                messagePushTimeCal.add(Calendar.HOUR_OF_DAY, 3);

                // For example, with a value saved at 10:00:00, a check at 12:59 still counts as
                // recent. A check at 13:00:01 is after the saved time plus three hours, so the
                // method returns false.
                if (now.after(messagePushTimeCal)) {
                    Log.e("trace", "1일지남");
                    isRecent = false;
                }

            }

        }

        return isRecent;
    }

    /**
     * 푸쉬 구분 정보를 통해 알림 설정 타입을 조회
     */
    public static String findPushNotificationType(String pushType, String pushType2) {
        // There are three outcomes. A missing response or an empty list gives "". A match gives
        // the matching entry's type. A non-empty list with no match leaves null. pushType and
        // pushType2 must be non-null, because equals is called on them.
        String pushNotificationType = null;

        NotificationTypeConfigResponse response = NotificationData.getInstance()
                .getNotificationTypeConfigResponse();

        if (response != null && response.getList().size() > 0) {
            // The scan is linear and stops at the first entry whose push_type and push_type2 both
            // match, so a later duplicate pair is never returned.
            for (int i = 0; i < response.getList().size(); i++) {
                if (pushType.equals(response.getList().get(i).getPush_type()) &&
                        pushType2.equals(response.getList().get(i).getPush_type2())) {
                    pushNotificationType = response.getList().get(i).getPush_notification_type();
                    break;
                }
            }
        } else {
            pushNotificationType = "";
        }

        return pushNotificationType;
    }

    /**
     * type이 B인지 여부 조회
     */
    public static boolean isTypeB(String type) {

        boolean result = false;

        // The null check comes first so that a null type returns false instead of throwing.
        if (type != null && type.equals("B")) {
            result = true;
        }

        return result;
    }

    /**
     * 무음, 소리, 진동 방식에 따라 알림 처리
     */
    public static void notifyByRingerMode(Context context) {

        try {
            // Normal mode plays the default notification sound, and vibrate mode vibrates for 500
            // ms. Silent mode falls through both branches and does nothing. Any Throwable from the
            // services is printed and swallowed.
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            // 소리
            if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                // getActualDefaultRingtoneUri can yield null when no default sound is set. The
                // sound plays only when both the URI and the Ringtone are present.
                if (ringtone != null && uri != null) {
                    ringtone.play();
                }
            } else if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                // 진동
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(500);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * debug모드 여부 알기
     */
    public static boolean isDebuggable(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean debuggable = false;

        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
            // FLAG_DEBUGGABLE is a single bit in ApplicationInfo.flags. The result is true when
            // that bit is set, and false when the package lookup fails.
            debuggable = (0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            /* debuggable variable will remain false */
        }
        return debuggable;
    }


    /**
     * layout2 must already be laid out and layout already measured, because before that getHeight
     * and getMeasuredHeight return 0. The window height read from the display does not enter the
     * result.
     */
    public static int computeRemainingHeight(Context context, RelativeLayout layout, LinearLayout layout2) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is five units scaled by the horizontal physical dpi over 160. For example, an xdpi
        // of 320 gives 10, so the result becomes layout2 height minus layout height minus 10 plus
        // 10.
        float px = 5 * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);

        return layout2.getHeight() - layout.getMeasuredHeight() - Math.round(px) + 10;

    }

    // columnWidth 로 나눈 열의 수, space 항목 간격, margin 여백
    public static void resizeImageToColumn(Context context, int columnWidth, ImageView imageView, int space, int margin) {
        // The view's width is scaled to one column's share of the screen, and its height is scaled
        // by the same ratio. The column count comes from dividing the screen width by columnWidth.
        // A zero columnWidth throws ArithmeticException, which the catch swallows, leaving the
        // view untouched.
        int maxW = 0;
        int maxH = 0;
        try {
            DisplayMetrics disp = new DisplayMetrics();
            ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(disp);
            maxW = imageView.getWidth();
            maxH = imageView.getHeight();
            Log.e("Image", "maxW1:" + maxW + " maxH1:" + maxH);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            // Before layout the view reports 0. measure(0, 0) passes UNSPECIFIED specs, so the
            // view reports its natural size, such as the intrinsic size of its drawable.
            if (maxW == 0 || maxH == 0) {
                imageView.measure(0, 0);
                maxW = imageView.getMeasuredWidth();
                maxH =  imageView.getMeasuredHeight();
                Log.e("trace", disp.widthPixels + "mesure maxW:" + maxW + " maxH:" + maxH);
            }

            // Take a screen 1080 px wide, columnWidth 300, space 10 and margin 40. That gives 3
            // columns, gaps of 20 and an element width of (1080 - 60) / 3 = 340. A 170x100 view
            // then scales by 2.0 to 340x200.
            int columnCount = disp.widthPixels / columnWidth;
            int elementSpace = space * (columnCount - 1);
            int elementWidth = (disp.widthPixels - (elementSpace + margin)) / columnCount;

            double scaleRatio = (double) elementWidth / maxW;
            double imgHeight = scaleRatio * maxH;
            int imgWidth = (int) (scaleRatio * maxW);

            params.width = imgWidth;
            params.height = (int) imgHeight;

            // These two checks mean a dimension is never set below the view's current or measured
            // size. The view can grow but not shrink.
            if (maxW > params.width) {
                params.width = maxW;
            }

            if (maxH > params.height) {
                params.height = maxH;
            }

            imageView.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    // columnCount 열의 수, space 항목 간격, margin 여백
    public static void resizeViewToColumn(Context context, int columnWidth, View imageView, int space, int margin, int columnCount) {
        // This works like resizeImageToColumn, except the caller supplies columnCount directly
        // instead of it being derived from the screen width. A zero columnCount throws
        // ArithmeticException inside the try and is swallowed.
        int maxW = 0;
        int maxH = 0;
        try {
            DisplayMetrics disp = new DisplayMetrics();
            ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(disp);
            maxW = imageView.getWidth();
            maxH = imageView.getHeight();
            Log.e("Image", "maxW1:" + maxW + " maxH1:" + maxH);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            if (maxW == 0 || maxH == 0) {
                imageView.measure(0, 0);
                maxW = imageView.getMeasuredWidth();
                maxH =  imageView.getMeasuredHeight();
                Log.e("trace", disp.widthPixels + "mesure maxW:" + maxW + " maxH:" + maxH);
            }

            // The margin is folded into the gap total. For example, a width of 1080, 4 columns,
            // space 8 and margin 32 give 24 + 32 = 56, so each element is (1080 - 56) / 4 = 256 px
            // wide.
            int elementSpace = space * (columnCount - 1) + margin;
            int elementWidth = (disp.widthPixels - elementSpace) / columnCount;

            double scaleRatio = (double) elementWidth / maxW;
            double imgHeight = scaleRatio * maxH;
            int imgWidth = (int) (scaleRatio * maxW);

            params.width = imgWidth;
            params.height = (int) imgHeight;

            if (maxW > params.width) {
                params.width = maxW;
            }

            if (maxH > params.height) {
                params.height = maxH;
            }

            imageView.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    // 화면 너비를 3열로 나눈 크기로 조정
    public static void resizeImageToThreeColumns(Context context, int columnWidth, ImageView imageView, int space, int margin) {
        int maxW = 0;
        int maxH = 0;
        try {
            DisplayMetrics disp = new DisplayMetrics();
            ((WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(disp);
            maxW = imageView.getWidth();
            maxH = imageView.getHeight();
            Log.e("Image", "maxW1:" + maxW + " maxH1:" + maxH);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();

            if (maxW == 0 || maxH == 0) {
                imageView.measure(0, 0);
                maxW = imageView.getMeasuredWidth();
                maxH =  imageView.getMeasuredHeight();
                Log.e("trace", disp.widthPixels + "mesure maxW:" + maxW + " maxH:" + maxH);
            }

            int columnCount = disp.widthPixels / columnWidth;
            // The element width is always the screen width minus 20, divided by 3, so space and
            // margin do not affect the size. For example, 1080 px gives 353.
            int elementWidth = (disp.widthPixels - 20) / 3;

            double scaleRatio = (double) elementWidth / maxW;
            double imgHeight = scaleRatio * maxH;
            int imgWidth = (int) (scaleRatio * maxW);

            params.width = imgWidth;
            params.height = (int) imgHeight;

            if (maxW > params.width) {
                params.width = maxW;
            }

            if (maxH > params.height) {
                params.height = maxH;
            }

            imageView.setLayoutParams(params);
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * 시간에  따른표시  문자열
     */
    public static String formatTimeAgo(int pushTime) {

        // Integer division truncates, so 7199 gives "1시간 전" and 119 gives "1분 전". Anything below
        // 60, including negative values, gives "접속중".
        String strTime = "";

        // For example, 7300 gives "2시간 전" and 150 gives "2분 전". Exactly 60 gives "1분 전"
        // and exactly 3600 gives "1시간 전".
        if (pushTime >= (60 * 60)) {
            // 1시간보다 큰 경우

            int time = pushTime / (60 * 60);
            int temp = pushTime % (60 * 60);
            strTime = time + "시간 전";
        } else if (pushTime < 3600 && pushTime >= 60) {
            // 1시간보다 작고 1분보다 큰 경우
            strTime = (pushTime / 60) + "분 전";
        } else if (pushTime < 60) {
            // 1분보다 작은 경우
            strTime = "접속중";
        } else {
            strTime = "접속중";
        }

        return strTime;
    }

    /* 주어진 Random으로 min 이상의 난수를 반환 */
    public static int seededRandomInt(Random rand, int max, int min) {

        // The result runs from min to min + max - 1. For example, max 5 and min 2 give 2 to 6. The
        // parameter order is (max, min), and max must be positive.
        return rand.nextInt(max) + min;

    }

    public static int getStatusBarHeight(Context context) {

        int result = 0;

        // The size class is the masked bits of screenLayout. On an xlarge screen the method
        // returns 0 without looking up the resource.
        int screenLayout = context.getResources().getConfiguration().screenLayout;

        // xlarge 화면이 아닌 경우에만 상태바 높이 반환
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            // The system dimension is looked up by name. A missing resource gives id 0, and the
            // result then stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return result;

    }

    public static int getDisplayHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        // From API 13, Display.getSize fills a Point. Older versions fall back to the deprecated
        // getHeight. getDisplayWidth below follows the same split.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.y;
        }
        return display.getHeight();
    }
    public static int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }
        return display.getWidth();
    }

    /**
     * 상태바 높이 조회
     */
    public static int getStatusBarHeightOfActivity(Activity activity) {
        int result = 0;

        // Unlike getStatusBarHeight, this performs no screen-size check, so it returns the system
        // value even on xlarge screens.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 시간 날짜 표시용
     */
    public static String padTwoDigits(String string) {


        // The string is parsed first, so "7" and "07" both become "07" and "123" stays "123". Text
        // that is not a number throws NumberFormatException.
        int num = Integer.valueOf(string);


        return num < 10 ? "0" + num : "" + num;
    }

    /**
     * 등급 구간에 따른 점수 반환
     */
    public static Integer mapLevelToPoints(int rank) {
        // The mapping is 1 to 8 → 10, 9 to 20 → 25, 21 to 25 → 30, and 26 to 27 → 50. Any other
        // rank, including 0 or negatives, keeps the initial 0.
        Integer score = 0;

        switch (rank) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                score = 10;
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                score = 25;
                break;
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                score = 30;
                break;
            case 26:
            case 27:
                score = 50;
                break;
        }
        return score;
    }

    /**
     * 현재버전 명칭 반환용
     */
    public static String  getVersionName(Context context) {

        String strVersionName = "";
        try {

            // The lookup uses this app's own package name. If the lookup throws
            // NameNotFoundException, the trace is printed and "" is returned.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName, 0);
            strVersionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return strVersionName;

    }

    /**
     * 이메일 아이디 마스킹 처리(3자 이상이면 마지막 2자리를 ** 처리)
     */
    public static String maskEmail(String email) {

        // A null input, or one without "@", is returned unchanged. Only the first "@" splits the
        // string, so the domain is everything after it.
        if (email == null || email.indexOf("@") <= -1) {
            return email;
        }

        String emailId = email.substring(0, email.indexOf("@"));
        String eMailAddr = email.substring(email.indexOf("@") + 1, email.length());
        if (emailId.length() >= 3) {
            // 마지막 2자리 * 처리
            String visiblePart = emailId.substring(0, emailId.length() - 2);
            String maskedPart = emailId.substring(emailId.length() - 2, emailId.length());
            emailId = visiblePart + maskedPart.replaceAll(Pattern.quote(maskedPart), "**");

        }

        return emailId + "@" + eMailAddr;
    }

    /**
     * 이메일 아이디 추출
     */
    public static String getEmailId(String email) {

        // Unlike maskEmail, a null input or one without "@" gives "" here, not the input. "@x.com"
        // also gives "".
        if (email == null || email.indexOf("@") <= -1) {
            return "";
        }

        String emailId = email.substring(0, email.indexOf("@"));
        return emailId;
    }

    /**
     * 이메일 아이디 마스킹 처리(3자 이상이면 마지막 2자리를 ** 처리, 아이디만 반환)
     */
    public static String maskEmailLocalPart(String email) {

        // This masks the same way as maskEmail but returns only the part before the first "@". A
        // null input comes back as null, and input without "@" comes back whole.
        if (email == null || email.indexOf("@") <= -1) {
            return email;
        }

        String emailId = email.substring(0, email.indexOf("@"));
        String eMailAddr = email.substring(email.indexOf("@") + 1, email.length());
        if (emailId.length() >= 3) {
            // 마지막 2자리 * 처리
            String visiblePart = emailId.substring(0, emailId.length() - 2);
            String maskedPart = emailId.substring(emailId.length() - 2, emailId.length());
            emailId = visiblePart + maskedPart.replaceAll(Pattern.quote(maskedPart), "**");

        }

        return emailId;
    }

    /**
     * 이메일 도메인 추출
     */
    public static String getEmailDomain(String email) {

        // A null input or one without "@" gives "". Otherwise the method returns everything after
        // the first "@".
        if (email == null || email.indexOf("@") <= -1) {
            return "";
        }

        String emailId = email.substring(0, email.indexOf("@"));
        String eMailAddr = email.substring(email.indexOf("@") + 1, email.length());

        return eMailAddr;
    }

    /**
     * 분 포함 여부 반환
     */
    public static boolean containsMinute(String search) {
        // search must be non-null. For example, "05분" from formatMinutesOrSeconds gives true, and
        // "30초" gives false.
        return search.indexOf("분") > -1;
    }

    public static void colorTwoTerms(TextView textView, String sourceMessage, String firstTerm, String secondTerm, int color, boolean hasUnderline) {

        // Setting the text with BufferType.SPANNABLE makes getText return a Spannable that can be
        // styled in place, and the final setText applies the result.
        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        // indexOf finds only the first occurrence. Both terms must occur in sourceMessage, because
        // a -1 start makes setSpan throw.
        int start = sourceMessage.indexOf(firstTerm);
        int start2 = sourceMessage.indexOf(secondTerm);

        s.setSpan(new ForegroundColorSpan(color), start, start + firstTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(color), start2, start2 + secondTerm.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            // A flag of 0 applies the default span behaviour for the underline. The colour spans
            // use SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at their edges does not extend them.
            s.setSpan(new UnderlineSpan(), start, start + firstTerm.length(), 0);
            s.setSpan(new UnderlineSpan(), start2, start2 + secondTerm.length(), 0);
        }

        textView.setText(s);
    }

    /**
     * Only the first occurrence of searchText is coloured, and underlined when hasUnderline is
     * set. searchText must occur in sourceMessage, because a -1 start makes setSpan throw.
     */
    public static void highlightText(TextView textView, String sourceMessage, String searchText, int color, boolean hasUnderline) {

        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = sourceMessage.indexOf(searchText);
        s.setSpan(new ForegroundColorSpan(color), start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            UnderlineSpan spanUnderline = new UnderlineSpan();
            s.setSpan(spanUnderline, start, start + searchText.length(), 0);
        }

        textView.setText(s);
    }

    /**
     * This performs the same steps as highlightText: one colour span on the first match, plus an
     * optional underline.
     */
    public static void colorSpanText(TextView textView, String sourceMessage, String searchText, int color, boolean hasUnderline) {

        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = sourceMessage.indexOf(searchText);
        s.setSpan(new ForegroundColorSpan(color), start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            UnderlineSpan spanUnderline = new UnderlineSpan();
            s.setSpan(spanUnderline, start, start + searchText.length(), 0);
        }

        textView.setText(s);
    }

    /**
     * This applies bold instead of a colour, and only to the first occurrence of searchText, which
     * must be present.
     */
    public static void boldText(TextView textView, String sourceMessage, String searchText, boolean hasUnderline) {

        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();
        int start = sourceMessage.indexOf(searchText);

        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + searchText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            UnderlineSpan spanUnderline = new UnderlineSpan();
            s.setSpan(spanUnderline, start, start + searchText.length(), 0);
        }

        textView.setText(s);
    }

    /**
     * 텍스트 내부 문자열 색상 채우기 처리
     * textView -> 본문 색상 처리 대상 텍스트 뷰
     * sourceMessage -> 본문 메시지
     * searchText1,searchText2 -> 2가지 쟝점 지정
     * color1 -> 색상값
     */
    public static void highlightTwoTerms(TextView textView, String sourceMessage, String searchText1, String searchText2, int color1, boolean hasUnderline) {

        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();

        // Both terms get the same colour together with bold, and only their first occurrences are
        // styled. Both must be present, because a -1 start makes setSpan throw.
        int start2 = sourceMessage.indexOf(searchText2);
        int start = sourceMessage.indexOf(searchText1);

        //첫번째 색상 및 폰트
        s.setSpan(new ForegroundColorSpan(color1), start, start + searchText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + searchText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //두번째 색상 및 폰트
        s.setSpan(new ForegroundColorSpan(color1), start2, start2 + searchText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start2, start2 + searchText2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            s.setSpan(new UnderlineSpan(), start, start + searchText1.length(), 0);
            s.setSpan(new UnderlineSpan(), start2, start2 + searchText2.length(), 0);
        }

        textView.setText(s);
    }

    /**
     * 텍스트 내부 문자열 색상 채우기 처리
     * textView -> 본문 색상 처리 대상 텍스트 뷰
     * sourceMessage -> 본문 메시지
     * searchText1 -> 볼드체로 처리
     * color1 -> 색상값
     */
    public static void boldColorText(TextView textView, String sourceMessage, String searchText1, int color1, boolean hasUnderline) {

        textView.setText("");
        textView.setText(sourceMessage, BufferType.SPANNABLE);
        Spannable s = (Spannable) textView.getText();

        // searchText1 must occur in sourceMessage. Its first occurrence gets color1 and bold
        // together.
        int start = sourceMessage.indexOf(searchText1);

        //첫번째 색상 및 폰트
        s.setSpan(new ForegroundColorSpan(color1), start, start + searchText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + searchText1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (hasUnderline == true) {
            UnderlineSpan spanUnderline = new UnderlineSpan();
            s.setSpan(spanUnderline, start, start + searchText1.length(), 0);
        }

        textView.setText(s);
    }


    // 약관 종류에 따른 URL 반환
    public static String getTermUrl(Context context, String urlQuery) {

        // Three keys are recognised, each mapped to a string resource. A null or unrecognised key
        // gives "".
        String url = "";

        if (urlQuery != null) {
            if (urlQuery.equals("term_clause")) {

                //이용약관
                url = context.getResources().getString(R.string.info_clause_url_web);

            } else if (urlQuery.equals("term_personal")) {

                //개인정보취급방침
                url = context.getResources().getString(R.string.info_personal_url_web);

            } else if (urlQuery.equals("term_sms")) {

                //광고성메시지수신동의
                url = context.getResources().getString(R.string.info_sms_url_web);
            }
        }
        return url;
    }

    /**
     * 설명 : 픽셀단위 반환
     */

    public static int dpToPx(double dp, Context context) {
        // The (int) cast truncates. For example, 10 dp at a density of 2.625 is 26.25 px, which
        // becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
    }

    public static int spToPx(double sp, Context context) {
        // The sp conversion also applies the user's font scale. As with dpToPx, the result is
        // truncated, not rounded.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) sp, context.getResources().getDisplayMetrics());
    }

    // 초단위 처리
    public static int parseIntOrDefault(String seconds) {
        // null, "" and the literal text "null" all fall back to 60. Any other input must be a
        // valid integer, or Integer.valueOf throws NumberFormatException.
        if (seconds != null && seconds.equals("null")) {
            return 60;
        } else if (seconds != null && seconds.length() == 0 || seconds == null) {
            return 60;
        } else {
            return Integer.valueOf(seconds);
        }
    }

    /**
     * 문자열 대소문자 허용
     */
    public static boolean isLettersAndDots(Context context, String txt) {
        // Pattern.matches must match the whole input. Because of the * quantifier, an empty string
        // returns true. Only ASCII letters and dots pass.
        String regEx = "^[a-zA-Z.]*$";
        boolean isHangle = Pattern.matches(regEx, txt);

        Log.v("TAG", "isHangle:" + isHangle);

        return isHangle;
    }
    /**
     * 문자열 영문 대소문자, 숫자만 허용
     */
    public static boolean isAlphanumeric(Context context, String txt) {

        // The + quantifier rejects an empty string. Only ASCII letters and digits pass, so for
        // example "ab1" is true and "ab_1" is false.
        String regEx = "^[a-zA-Z0-9]+$";
        boolean isAlphanumeric = Pattern.matches(regEx, txt);

        Log.v("TAG", "isHangle:" + isAlphanumeric);

        return isAlphanumeric;
    }

    /**
     * 문자열 대소문자 , 특수문자, 숫자 허용
     */
    public static boolean isAsciiWithSymbols(Context context, String txt) {
        // This allows ASCII letters, digits and the ten symbols listed in the character class.
        // Because of *, an empty string also returns true.
        String regEx = "^[a-zA-Z0-9~!@#$%^&*()]*$";
        boolean isHangle = Pattern.matches(regEx, txt);

        Log.v("TAG", "isHangle:" + isHangle);

        return isHangle;
    }

    /**
     * 비밀번호 허용 문자 및 길이(4~16자) 확인
     */
    public static boolean isPasswordLength4To16(Context context, String txt) {

        // Pattern.matches matches the whole input, so the {4,16} quantifier bounds the total
        // length without a trailing $. For example, "abc" fails and "abc!1" passes.
        String regEx = "^[a-zA-Z0-9~!@#$%^&*()]{4,16}";
        boolean isHangle = Pattern.matches(regEx, txt);

        Log.v("TAG", "isHangle:" + isHangle);

        return isHangle;
    }


    /**
     * 문자열이 한글로만 이루어졌는지 확인
     */
    public static boolean isHangulText(Context context, String txt) {
        // The class accepts Hangul jamo and syllables inside the listed ranges. An empty string
        // returns true, and a space or digit makes the result false.
        String regEx = "^[ㄱ-ㅎㅏ-ㅣ가-힝]*$";
        boolean isHangle = Pattern.matches(regEx, txt);

        return isHangle;
    }


    public static boolean isPackageInstalled(Context context, String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that cannot be found. The
        // method maps that exception to false and everything else to true.
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    public static String formatDuration(int seconds) {

        // For example, 90061 seconds gives 1501 minutes, 25 hours, minute 1 and second 1. Then
        // days is 1 and the remaining hours are 1.
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;


        // The day form is used only when hours exceeds 24. So 90061 gives "01일 01:01:01", while
        // exactly 86400 gives "24:00:00" and 3725 gives "01:02:05".
        if (hours > 24) {

            return padTwo(days) + "일 " + padTwo(remaining) + ":" + padTwo(remainingMinutes) + ":" + padTwo(remainingSeconds);
        }

        return padTwo(hours) + ":" + padTwo(remainingMinutes) + ":" + padTwo(remainingSeconds);
    }


    public static String appendCategory(String string, int category) {
        String result = "";

        // The string comes first, followed by whatever CommonUtil.formatNumber returns for
        // category. withCategorySuffix builds the same result with its arguments in the opposite
        // order.
        result = string + CommonUtil.formatNumber(category);

        return result;
    }

    public static String prependCategory(int category, String string) {
        String result = "";

        // The formatted number comes first here, followed by the string.
        result = CommonUtil.formatNumber(category) + string;

        return result;
    }

    public static String withCategorySuffix(int category, String string) {
        String result = "";

        // This produces the same result as appendCategory, with the category taken as the first
        // argument.
        result = string + CommonUtil.formatNumber(category);

        return result;
    }

    public static String formatMinutesOrSeconds(int seconds) {

        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;

        // The minute part within the hour takes priority, and the seconds are then dropped. For
        // example, 125 gives "02분" and 3605 gives "05초", because its minute part is 0.
        if(remainingMinutes>0){

            return padTwo(remainingMinutes) + "분";
        }

        return padTwo(remainingSeconds) + "초";
    }


    // 분 단위 나머지가 없으면 true
    public static boolean isWholeMinute(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;

        // This is true when the minute part within the hour is zero. For example, 45 and 3600 give
        // true, while 125 gives false.
        if (remainingMinutes <= 0) {

            return true;
        }

        return false;
    }


    public static int getMinutePart(int seconds) {
        // This returns minutes within the hour. For example, 3725 seconds gives 2.
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;

        return remainingMinutes;
    }


    public static int getSecondPart(int seconds) {

        // This returns seconds within the minute. For example, 3725 gives 5.
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;

        return remainingSeconds;
    }

    public static String formatAsDashSeparated(int seconds) {
        int minutes = seconds / 60;
        int hours = minutes / 60;
        int remainingMinutes = minutes % 60;
        int remainingSeconds = seconds % 60 % 60;

        int days = hours / 24;
        int remaining = hours % 24;

        // Nothing is padded and hours are not folded into days. For example, 3725 gives "1-2-5"
        // and 90061 gives "25-1-1".
        return hours + "-" + remainingMinutes + "-" + remainingSeconds;
    }


    public static String padTwo(int seconds) {


        // A value under 10 gets a leading zero, so 5 gives "05" and 12 gives "12". A negative
        // value such as -3 also takes this branch.
        return seconds < 10 ? "0" + seconds : "" + seconds;
    }

    public static String getTopActivityClassName(final Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is requested. The top activity of that task is returned, or null
        // when the list is empty.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

        if (runningTaskInfo.size() > 0) {
            ComponentName taskTop = runningTaskInfo.get(0).topActivity;
            return taskTop.getClassName();
        }
        return null;
    }


    // 포그라운드 프로세스 중 대상 앱이 있는지 확인
    public static boolean isTargetAppRunning(final Context context) {
        // Only processes with foreground importance are logged and compared, and the method
        // returns true at the first one whose name equals the fixed process name.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        for (int i = 0; i < procInfos.size(); i++) {
            if (procInfos.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                String task = procInfos.get(i).processName;

                Log.d("TEST", task);

                if (procInfos.get(i).processName.equals("m4u.mobile.user")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 이미지 메타데이터 정보 추출
     * 정보 추출시 해시값 생성처리
     */

    public static String readPhotoMetadataDigest(String imgPath) {
        // Every tag of every directory is concatenated in the order the reader returns them, and
        // the result is hashed with md5Hex. So the digest changes if the tag order or a tag's text
        // changes. Any failure is printed and leaves "" as the result.
        File selFile = new File(imgPath);
        String srcHash = "";
        String metadataInfoStr = "";

        Metadata metadataInfo;
        try {
            metadataInfo = JpegMetadataReader.readMetadata(selFile);

            for (Directory directory : metadataInfo.getDirectories()) {

                for (Tag tag : directory.getTags()) {
                    metadataInfoStr += tag;
                }
            }
            //해시추출
            srcHash = md5Hex(metadataInfoStr);


            Log.d("My_Photo", "메타정보 추출 성공");

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (JpegProcessingException e) {
            e.printStackTrace();
        } catch (VerifyError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return srcHash;
    }

    /**
     * md5해시값 생성 메소드
     */
    private static String md5Hex(String msg) {
        // getBytes uses the platform default charset. The result is 32 lowercase hex characters,
        // or null if the digest throws.
        String md5str = null;
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(msg.getBytes());
            byte[] b = md.digest();

            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < b.length; i++)
                buf.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));

            md5str = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return md5str;
    }

    @SuppressWarnings("unused")
    private static String sha256Hex(String msg) {
        // This follows the same steps as md5Hex with SHA-256, giving 64 hex characters, or null on
        // failure.
        String md5str = null;
        try {

            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(msg.getBytes());
            byte[] b = md.digest();

            StringBuffer buf = new StringBuffer();

            for (int i = 0; i < b.length; i++)
                buf.append(Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1));
            md5str = buf.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return md5str;
    }

    public static String getTypeName(int type) {
        // Types 1 to 6 each map to a fixed label. Any other value gives "".
        String result = "";
        if (type == 1) {
            result = "매스";
        } else if (type == 2) {
            result = "에이블";
        } else if (type == 3) {
            result = "NB";
        } else if (type == 4) {
            result = "밤과음악사이";
        } else if (type == 5) {
            result = "팬텀";
        } else if (type == 6) {
            result = "명화";
        }

        return result;
    }



    public static String getCategoryDescription(int category) {
        // Categories 1 to 27 each map to a fixed label, the same range that mapLevelToPoints
        // scores. Any other value gives "".
        String result = "";
        switch (category) {
            case 1:
                result = "꽃한송이";
                break;
            case 2:
                result = "시원한 맥주";
                break;
            case 3:
                result = "따뜻한 커피";
                break;
            case 4:
                result = "톡쏘는 탄산수";
                break;
            case 5:
                result = "에너지 드링크";
                break;
            case 6:
                result = "갓튀긴 감자";
                break;
            case 7:
                result = "순살 꼬치";
                break;
            case 8:
                result = "매콤한 떡볶이";
                break;
            case 9:
                result = "베스트셀러";
                break;
            case 10:
                result = "감미로운 음악";
                break;
            case 11:
                result = "명작 영화";
                break;
            case 12:
                result = "감동적인 뮤지컬";
                break;
            case 13:
                result = "사려깊은 고양이";
                break;
            case 14:
                result = "재롱피는 강아지";
                break;
            case 15:
                result = "말 잘하는 앵무새";
                break;
            case 16:
                result = "잘빠진 청바지";
                break;
            case 17:
                result = "신상 구두";
                break;
            case 18:
                result = "야구 모자";
                break;
            case 19:
                result = "깔끔한 셔츠";
                break;
            case 20:
                result = "명품 지갑";
                break;
            case 21:
                result = "다이아 반지";
                break;
            case 22:
                result = "화려한 팔찌";
                break;
            case 23:
                result = "보석박힌 목걸이";
                break;
            case 24:
                result = "반짝이는 선글라스";
                break;
            case 25:
                result = "고급 시계";
                break;
            case 26:
                result = "빛나는 미소";
                break;
            case 27:
                result = "부드러운 마음";
                break;
        }

        return result;
    }
}
