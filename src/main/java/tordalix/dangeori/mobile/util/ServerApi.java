/*
 * Builds absolute image addresses and sends the app's server requests. The three URL helpers
 * rewrite a relative or "mobile" path into a full http address on the host that getHost picks from
 * the application's build type. Most other static methods follow one pattern: create a fresh
 * HttpProtocol for the given Context, add text parameters (most include the device UUID from
 * DeviceInfo), attach the success and error Handlers only when they are non-null, and finally call
 * request with an operation name. Several sign-in and account methods turn the secure flag off
 * when the host's first label contains "dev", and some skip the request entirely when the member
 * number is missing or not positive. No state is kept between calls.
 */
package tordalix.dangeori.mobile.util;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.iid.FirebaseInstanceId;

import tordalix.app.libs.network.DeviceInfo;
import tordalix.app.libs.network.HttpProtocol;

/**
 * Has only static methods and no fields, so calls never affect one another. Methods that read
 * getHost or getStoreName need a Context whose application context is a LibsApplication, or the
 * cast throws ClassCastException before any request is built.
 */
public class ServerApi {

    /**
     * Chooses the debug host whenever the configured build type contains "debug" anywhere in its
     * text, and the normal host otherwise. The test is case-sensitive: a type named "qadebug"
     * matches, while one spelled with a capital D does not. getBuildType must not return null, or
     * contains throws. Nothing is cached; the config is read again on each call, so getHost is
     * called twice in a row by the dev-host checks further down.
     */
    private static String getHost(Context context) {
        String host;
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getBuildType().contains("debug")){
            host = ((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getDebugServerHost();
        }else{
            host = ((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getServerHost();
        }
        return host;
    }

    public static String buildThumbUrl(Context context, String url) {
        // The null check already guards the replace; the surrounding catch of Throwable prints the
        // stack trace and lets the method carry on with url as it was before the rewrite.
        try {
            if(url != null && url.indexOf("mobile") > -1) {
                url = url.replace("mobile", "thumb");
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

        if(url == null || url.length() <= 0 || url.indexOf("http://") <= -1){
            url = "http://" + getHost(context) + "/" + url;
        }

        // A substring match, so ".gif" anywhere in the address, not only as the extension, empties
        // the result. Callers receive "" rather than null for these images and must handle that
        // value.
        if (url.indexOf(".gif") > -1) {
            url = "";
        }
        return url;
    }

    public static String buildUrl(Context context, String url) {
        if(url == null || url.length() <= 0 || url.indexOf("http://") <= -1){
            url = "http://" + getHost(context) + "/" + url;
        }

        if (url.indexOf(".gif") > -1) {
            url = "";
        }
        return url;
    }

    public static String buildOrgUrl(Context context, String url) {
        try {
            if(url != null && url.indexOf("mobile") > -1) {
                url = url.replace("mobile", "org");
            }
        } catch(Throwable e) {
            e.printStackTrace();
        }

        // Runs after the rewrite, so the host prefix is added to the already rewritten path, never
        // to the original one.
        if(url == null || url.length() <= 0 || url.indexOf("http://") <= -1){
            url = "http://" + getHost(context) + "/" + url;
        }

        if (url.indexOf(".gif") > -1) {
            url = "";
        }
        return url;
    }

    /**
     * Sends only device_id under "before.simple.sign"; no member number is involved, so the call
     * needs nothing from a signed-in account. The caller chooses whether a progress indicator is
     * shown.
     */
    public static void beforeSimpleSign(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        // Handlers are attached only when non-null, so passing null leaves HttpProtocol with
        // whatever it uses by default instead of clearing a handler.
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        // request is called last, after every parameter and handler has been set on this fresh
        // HttpProtocol; the object is not kept anywhere, so nothing can be added to it once this
        // method returns.
        httpProtocol.request("before.simple.sign");
    }

    /**
     * Sends own_no, dst_no and send_type unconditionally together with device_id; unlike
     * chatbotProfileRankUp there is no guard, so the request is made whatever numbers are passed.
     */
    public static void sendMyStyle(Context context, Handler successHandler, Handler errorHandler, String ownNo, String dstNo, String sendType, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("own_no", "" + ownNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("send_type", "" + sendType);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("send.my.style");
    }
    /**
     * Same shape as beforeSimpleSign with operation "new.mem.cnt"; only device_id goes out, so
     * nothing member-specific is passed from here.
     */
    public static void getNewMemberCount(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.mem.cnt");
    }

    /**
     * my_gen is always sent, while mem_addr1 and mem_age are added only when non-null and
     * non-empty, so "" and null both leave those parameters out of the request entirely.
     */
    public static void getMyStyle(Context context, Handler successHandler, Handler errorHandler, String myGen, String memAddr1, String memAge, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("my_gen", "" + myGen);
        if(memAddr1 != null && memAddr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", "" + memAddr1);
        }
        if(memAge != null && memAge.length() > 0) {
            httpProtocol.addParam("mem_age", "" + memAge);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.my.style");
    }

    /**
     * Does nothing at all, with no request and no handler call, when memNo is null or exactly -1;
     * any other value, including 0 and other negatives, is sent. A caller waiting on a callback
     * must not pass those two values.
     */
    public static void chatbotProfileRankUp(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        // memNo is checked for null before the comparison because memNo != -1 unboxes the Integer
        // and would throw NullPointerException on null.
        if(memNo != null && memNo != -1) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", "" + memNo);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("chatbot.profile.rank.up");
        }
    }
    /**
     * Takes primitive ints, so no null check applies and both numbers are always sent; progress is
     * forced off and there is no error handler parameter, so failures are left to HttpProtocol's
     * own handling.
     */
    public static void buyMemberClass(Context context, int memNo, int dstNo, Handler successHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("buy.member.class");
    }
    /**
     * Sends no parameters at all, not even device_id, with progress off and only a success
     * handler.
     */
    public static void getPushType(Context context, Handler successHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("get.push.type");
    }


    /**
     * Sends the six push-receipt fields with progress off; no device_id is added and only a
     * success handler can be attached.
     */
    public static void setPushInflow(Context context, String recvDate, String recvH, int pushKind, int memType, int chkType, String recvGen, Handler successHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("recv_date", ""+recvDate);
        httpProtocol.addParam("recv_h", recvH);
        httpProtocol.addParam("push_kind", ""+pushKind);
        httpProtocol.addParam("mem_type", ""+memType);
        httpProtocol.addParam("chk_type", ""+chkType);
        httpProtocol.addParam("recv_gen", ""+recvGen);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("set.push.inflow");
    }

    /**
     * Shares its parameter set (msg_idx, type, chk_type, mem_type) with pushSendCheck and differs
     * only in the operation name "stat.msg.cnt"; neither sends device_id, and progress is off in
     * both.
     */
    public static void statMsgCount(Context context, int msgIdx, String type, int chkType , int memType , Handler successHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("msg_idx", ""+msgIdx);
        httpProtocol.addParam("type", type);
        httpProtocol.addParam("chk_type", ""+chkType);
        httpProtocol.addParam("mem_type", ""+memType);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("stat.msg.cnt");
    }


    /**
     * Same four parameters as statMsgCount but requests "push.send.chk"; keep the two methods in
     * step if that parameter set changes.
     */
    public static void pushSendCheck(Context context, int msgIdx, String type, int chkType , int memType , Handler successHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("msg_idx", ""+msgIdx);
        httpProtocol.addParam("type", type);
        httpProtocol.addParam("chk_type", ""+chkType);
        httpProtocol.addParam("mem_type", ""+memType);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("push.send.chk");
    }
    /**
     * Sends only mem_gen, without device_id, and never calls setShowProgress, so the progress
     * setting is HttpProtocol's default.
     */
    public static void videochatAdUser(Context context, Handler successHandler, Handler errorHandler, String memGen) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_gen", memGen);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("videochat.ad.user");
    }
    /**
     * 톡메세지 보내기
     */
    public static void bookingSend(Context context, Handler successHandler, Handler errorHandler, Integer ownNo, Integer dstNo, String content, Integer isPresent, Integer type, String fromMethod) {

        // isPresent and type are Integer but compared to int literals, so both must be non-null or
        // unboxing throws NullPointerException before the request is made. ownNo and dstNo are
        // sent without checks, and content is passed as given.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("own_no", "" + ownNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("content", content);

        // is_present is left out only for the value -1; every other value, including 0, is sent.
        if(isPresent != -1) {
            httpProtocol.addParam("is_present", "" + isPresent);
        }
        // type is sent only when it is 2 or 3; any other value, such as 1, leaves it out. The two
        // checks add the same parameter, but since 2 and 3 exclude each other it is added at most
        // once.
        if (type == 2) {
            httpProtocol.addParam("type", "" + type);
        }
        if (type == 3) {
            httpProtocol.addParam("type", "" + type);
        }
        // from_method is added whenever fromMethod is non-null, even if it is an empty string.
        if (fromMethod != null) {
            httpProtocol.addParam("from_method", "" + fromMethod);
        }
        if (successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if (errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("booking.send");
    }

    /**
     * 쪽지 읽음표시
     */
    public static void msgViewConfirm(Context context, Handler successHandler, Handler errorHandler, Integer infoNo) {
        // Sends info_no with progress off. The operation name uses underscores, unlike most of the
        // dotted names here, so it must be kept exactly as written.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("info_no", "" + infoNo);
        if (successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if (errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("msg_view_confirm");
    }
    /**
     * Requests the same operation as bookingView ("booking.view"), adding inactive_type only when
     * it is non-empty. bookingNo must be non-null because the -1 check unboxes it; -1 leaves
     * booking_no out. page and limit are always sent.
     */
    public static void bookingViewInactive(Context context, Handler successHandler, Handler errorHandler, Integer ownNo, Integer dstNo, Integer bookingNo, Integer page, Integer limit, String inactiveType) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("own_no", "" + ownNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        if(bookingNo != -1) {
            httpProtocol.addParam("booking_no", "" + bookingNo);
        }
        if(inactiveType != null && inactiveType.length() > 0) {
            httpProtocol.addParam("inactive_type", inactiveType);
        }
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        ;
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("booking.view");
    }

    /**
     * Variant of bookingViewInactive without inactive_type; booking_no is omitted when bookingNo
     * is -1, and bookingNo must be non-null for that check.
     */
    public static void bookingView(Context context, Handler successHandler, Handler errorHandler, Integer ownNo, Integer dstNo, Integer bookingNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("own_no", "" + ownNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        if(bookingNo != -1) {
            httpProtocol.addParam("booking_no", "" + bookingNo);
        }
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        ;;
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("booking.view");
    }
    /**
     * Sends mem_no, club_no and dst_no with device_id and no validation; progress uses the
     * HttpProtocol default.
     */
    public static void clubJoin(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer clubNo, Integer dstNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("club_no", "" + clubNo);
        httpProtocol.addParam("dst_no", "" + dstNo);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("club.join");
    }


    /**
     * Sends mem_no and booking_no with progress off; unlike bookingView there is no -1 check, so
     * booking_no is always included.
     */
    public static void syncGetRoomList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer bookingNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("booking_no", "" + bookingNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("sync.get.room.list");
    }

    /**
     * Always sends both mem_no and booking_no under "booking.delete"; bookingDeleteAll is the
     * variant that takes only a member number and guards it.
     */
    public static void bookingDelete(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer bookingNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("booking_no", "" + bookingNo);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("booking.delete");
    }
    /**
     * Sends mem_no with progress off and no validation of the member number.
     */
    public static void getCommentCategory(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.comment.category");
    }

    /**
     * Sends only device_id; getGroupMsgExamListWithFlag requests the same operation but adds
     * mem_no, a progress flag and a positive-memNo guard.
     */
    public static void getGroupMsgExamList(Context context, Handler successHandler, Handler errorHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.group.msg.exam.list");
    }

    /**
     * store must be non-null, since equals is called on it. device is set only for the two store
     * literals compared; any other store value, including "", sends no device parameter at all,
     * unlike setPayFam which falls back to "android". The device name and OS version come from
     * DeviceInfo at call time.
     */
    public static void checkAppVersion(Context context, Handler successHandler, Handler errorHandler, String appName, String store) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        if(store.equals("google")) {
            httpProtocol.addParam("device", "android");

        } else if(store.equals("tstore")) {
            httpProtocol.addParam("device", "tstore");
        }
        httpProtocol.addParam("app_name", appName);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("device_name", DeviceInfo.getDeviceName(context));
        httpProtocol.addParam("device_os_ver", DeviceInfo.getOsVersion(context));


        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("chk.app.ver");
    }

    /**
     * The whole build is wrapped in a catch of Throwable that only prints the stack trace, so an
     * exception thrown while building or requesting never reaches the caller. The ynNew value
     * itself is never sent: any non-null value, even "N", adds yn_new=Y, and only null leaves it
     * out.
     */
    public static void bookingList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, String ynSpam, String ynNew, boolean showProgress) {
        try {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", "" + memNo);
            httpProtocol.addParam("yn_spam", ynSpam);
            httpProtocol.addParam("page", "" + page);
            httpProtocol.addParam("limit", "" + limit);
            if (ynNew != null) {
                httpProtocol.addParam("yn_new", "Y");
            }
            if (successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if (errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("booking.list");
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as bookingList except setShowProgress is not called, so HttpProtocol's default progress
     * applies; the yn_new rule and the catch of Throwable are the same.
     */
    public static void bookingListUnflagged(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, String ynSpam, String ynNew) {
        try {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", "" + memNo);
            httpProtocol.addParam("yn_spam", ynSpam);
            httpProtocol.addParam("page", "" + page);
            httpProtocol.addParam("limit", "" + limit);
            if (ynNew != null) {
                httpProtocol.addParam("yn_new", "Y");
            }
            if (successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if (errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("booking.list");
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * yn_spam is passed as given, so the caller decides the text the server receives; mem_no and
     * booking_no are always sent.
     */
    public static void bookingBlockUpdate(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer bookingNo, String ynSpam) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("booking_no", "" + bookingNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("yn_spam", ynSpam);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("booking.block.update");
    }
    /**
     * Sends only device_id, with progress turned off.
     */
    public static void getClubTime(Context context, Handler successHandler, Handler errorHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.setShowProgress(false);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.clubtime");
    }

    /**
     * idx is added only when non-null and greater than -1, so 0 is sent while -1 or null mean no
     * idx. presentLogList uses idx > 0 instead, so there 0 is left out.
     */
    public static void videochatList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(idx != null && idx > -1) {
            httpProtocol.addParam("idx", "" + idx);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("videochat.list");
    }

    /**
     * Sends yn_blind and mem_no with a caller-chosen progress flag; neither is checked.
     */
    public static void videochatConfigUpdate(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String ynBlind, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("yn_blind", "" + ynBlind);
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("videochat.config.update");
    }
    /**
     * Sends dst_no and mem_no with a caller-chosen progress flag and no guard on either number.
     */
    public static void reportInsert(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("report.insert");
    }


    /**
     * vote is passed as the caller's text; voteList, by contrast, maps an Integer to one of two
     * fixed words.
     */
    public static void voteUpdate(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo, String vote) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("vote", vote);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("vote.update");
    }

    /**
     * The secure flag comes from the host text before its first dot: if that part contains "dev",
     * for example a host whose first label is "devapi", secure is turned off; otherwise, as for a
     * first label "api", it is on. Only the first label counts, so "dev" in a later label keeps
     * secure on. The host must contain a dot: without one indexOf returns -1 and substring(0, -1)
     * throws StringIndexOutOfBoundsException.
     */
    public static void findIdpwAuthMobileConfirm(Context context, Handler successHandler, Handler errorHandler, String randNum, String memMobile, String memAddr1, String memBirth) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("rand_num", randNum);
        httpProtocol.addParam("mem_mobile", memMobile);
        // Address and birth are optional and are dropped when null or empty; rand_num and
        // mem_mobile are always sent.
        if(memAddr1 != null && memAddr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", memAddr1);
        }
        if(memBirth != null && memBirth.length() > 0) {
            httpProtocol.addParam("mem_birth", memBirth);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("find.idpw2.auth.mobile.confirm");
    }

    /**
     * Sends yn_booking and booking_msg as given together with mem_no; there is no guard on the
     * member number.
     */
    public static void newbiePropose(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String ynBooking, String bookingMsg) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("yn_booking", ynBooking);
        httpProtocol.addParam("booking_msg", bookingMsg);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("newbie.propose");
    }

    /**
     * Uses the dev-host rule from findIdpwAuthMobileConfirm. The six mem_* fields and by_order are
     * always sent; rand_num and mem_mobile_co are added only when non-empty, so a sign-up without
     * a code omits rand_num.
     */
    public static void simpleSign(Context context, Handler successHandler, Handler errorHandler, String nick, String birth, String mobile, String addr1, String addr2, String gen, String randNum, String byOrder, String mobileCo) {

        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }
        httpProtocol.addParam("mem_mobile", mobile);
        httpProtocol.addParam("mem_birth", birth);
        httpProtocol.addParam("mem_nick", nick);
        httpProtocol.addParam("mem_addr1", addr1);
        httpProtocol.addParam("mem_addr2", addr2);
        httpProtocol.addParam("mem_gen", gen);

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(randNum != null && randNum.length() > 0) {
            httpProtocol.addParam("rand_num", randNum);
        }
        httpProtocol.addParam("by_order", byOrder);
        if (mobileCo != null && mobileCo.length() > 0) {
            httpProtocol.addParam("mem_mobile_co", mobileCo);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("simple.sign");
    }

    /**
     * Sends only device_id; progress uses the HttpProtocol default.
     */
    public static void welcomeMsg(Context context, Handler successHandler, Handler errorHandler) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("welcome.msg");
    }

    /**
     * Same operation as signAuthMobileConfirmWithNo, but sends no mem_no or auth_type and leaves
     * progress at its default; the dev-host rule applies.
     */
    public static void signAuthMobileConfirm(Context context, Handler successHandler, Handler errorHandler, String randNum, String memMobile) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("rand_num", randNum);
        httpProtocol.addParam("mem_mobile", memMobile);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("sign.auth.mobile.confirm");
    }

    /**
     * mem_no is omitted when memNo is null or -1; 0 and other negatives are still sent. auth_type
     * is always sent, and the secure flag follows the dev-host rule.
     */
    public static void signAuthMobileConfirmWithNo(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String memMobile, String randNum, String authType, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.setShowProgress(showProgress);
        if(memNo != null && memNo != -1) {
            httpProtocol.addParam("mem_no", "" + memNo);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("rand_num", randNum);
        httpProtocol.addParam("mem_mobile", memMobile);
        httpProtocol.addParam("auth_type", authType);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("sign.auth.mobile.confirm");
    }



    /**
     * Requests "send.auth.mobile" with auth_type and mem_mobile always sent and address or birth
     * only when non-empty; the secure flag follows the dev-host rule.
     */
    public static void sendAuthMobile(Context context, Handler successHandler, Handler errorHandler, String authType, String memMobile, String memAddr1, String memBirth, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.setShowProgress(showProgress);

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("auth_type", authType);
        httpProtocol.addParam("mem_mobile", memMobile);
        if(memAddr1 != null && memAddr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", memAddr1);
        }
        if(memBirth != null && memBirth.length() > 0) {
            httpProtocol.addParam("mem_birth", memBirth);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("send.auth.mobile");
    }
    /**
     * Same as sendAuthMobile but without setShowProgress, so HttpProtocol's default progress
     * applies.
     */
    public static void sendAuthMobileUnflagged(Context context, Handler successHandler, Handler errorHandler, String authType, String memMobile, String memAddr1, String memBirth) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("auth_type", authType);
        httpProtocol.addParam("mem_mobile", memMobile);
        if(memAddr1 != null && memAddr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", memAddr1);
        }
        if(memBirth != null && memBirth.length() > 0) {
            httpProtocol.addParam("mem_birth", memBirth);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("send.auth.mobile");
    }

    /**
     * memNo is a String here, included only when non-null and non-empty, unlike the Integer guards
     * elsewhere; otherwise the same parameters as sendAuthMobile.
     */
    public static void sendAuthMobileWithNo(Context context, Handler successHandler, Handler errorHandler,  String memNo, String authType, String memMobile, String memAddr1, String memBirth, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);

        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.setShowProgress(showProgress);
        if(memNo != null && memNo.length() > 0) {
            httpProtocol.addParam("mem_no", memNo);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("auth_type", authType);
        httpProtocol.addParam("mem_mobile", memMobile);
        if(memAddr1 != null && memAddr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", memAddr1);
        }
        if(memBirth != null && memBirth.length() > 0) {
            httpProtocol.addParam("mem_birth", memBirth);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("send.auth.mobile");
    }

    /**
     * Sends mem_id and mem_pw with device_id; the secure flag follows the dev-host rule, so a host
     * whose first label contains "dev" sends these with secure off.
     */
    public static void simpleLogin(Context context, Handler successHandler, Handler errorHandler, String memId, String memPw) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }
        httpProtocol.addParam("mem_id", "" + memId);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_pw", "" + memPw);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("simple.login");
    }

    /**
     * idx is added only when non-null and positive, so 0 is treated as no idx; compare
     * videochatList, which sends 0.
     */
    public static void presentLogList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(idx != null && idx > 0) {
            httpProtocol.addParam("idx", "" + idx);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("present.log.list");
    }

    /**
     * page, limit and coin_type are always sent, with coin_type passed as the caller's text.
     */
    public static void heartLog(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, String coinType) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        httpProtocol.addParam("coin_type", coinType);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("heart.log");
    }

    /**
     * mem_no is added only for a positive memNo, and the request is still made without it when
     * memNo is null, 0 or negative, unlike the methods that skip the request entirely.
     */
    public static void getFaq(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if(memNo != null && memNo > 0) {
            httpProtocol.addParam("mem_no", "" + memNo);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", ""+page);
        httpProtocol.addParam("limit", ""+limit);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.faq");
    }

    /**
     * Same optional mem_no rule as getFaq: a null or non-positive memNo just leaves the parameter
     * out.
     */
    public static void noticeList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if(memNo != null && memNo > 0) {
            httpProtocol.addParam("mem_no", "" + memNo);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("notice.list");
    }

    /**
     * Sends mem_no, page and limit unconditionally.
     */
    public static void itemUseList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("item.use.list");
    }
    /**
     * vote must be non-null, since vote == 1 unboxes it. 1 is sent as "good"; any other value, for
     * example 0 or 2, is sent as "nogood".
     */
    public static void voteList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, Integer vote) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(vote == 1) {
            httpProtocol.addParam("vote", "good");
        } else {
            httpProtocol.addParam("vote", "nogood");
        }
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("vote.list");
    }

    /**
     * mem_pw and type_no are always sent and exit_reason only when non-empty; the secure flag
     * follows the dev-host rule.
     */
    public static void memberExit(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String memPw, Integer typeNo, String exitReason) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }

        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("mem_pw", "" + memPw);
        httpProtocol.addParam("type_no", "" + typeNo);
        if(exitReason != null && exitReason.length() > 0) {
            httpProtocol.addParam("exit_reason", exitReason);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("member.exit");
    }

    /**
     * dstNo is a String here while most other methods take an Integer; it is sent as given along
     * with room_idx and sort_idx.
     */
    public static void newRtmChoice(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer roomIdx, String dstNo, Integer sortIdx, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("room_idx", "" + roomIdx);
        httpProtocol.addParam("sort_idx", "" + sortIdx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.rtm.choice");
    }

    /**
     * Sends content and from_send with the two member numbers; content is not checked for
     * emptiness.
     */
    public static void rtmSendMsg(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo, String content, String fromSend) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("from_send", fromSend);
        httpProtocol.addParam("content", ""+content);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.send.msg");
    }

    /**
     * yn_join is passed as the caller's text without validation.
     */
    public static void setRtmAutoJoinAgree(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String ynJoin) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("yn_join", ynJoin);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.rtm.auto.join.agree");
    }


    /**
     * is_auto_join is sent as "true" only when the flag is true; false leaves the parameter out
     * rather than sending "false".
     */
    public static void newRtmJoin(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer roomIdx, boolean isAutoJoin) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("room_idx", "" + roomIdx);
        if(isAutoJoin ) {
            httpProtocol.addParam("is_auto_join", "true");
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.rtm.join");
    }
    /**
     * Sends mem_no and room_idx with a caller-chosen progress flag.
     */
    public static void newRtmHistoryInfo(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer roomIdx, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("room_idx", "" + roomIdx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.rtm.history.info");
    }

    /**
     * Sends only mem_no and device_id with a caller-chosen progress flag.
     */
    public static void newRtm(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.rtm");
    }

    /**
     * Sends mem_no and dst_no with device_id; progress stays at the HttpProtocol default.
     */
    public static void rtmPhoto(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.photo");
    }

    /**
     * Paged list request: page and limit are always sent next to mem_no.
     */
    public static void rtmChoiceMe(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.choice.me");
    }

    /**
     * Sends mem_no and dst_no; same parameter set as rtmPhoto under a different operation.
     */
    public static void rtmReplyConfirm(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.reply.confirm");
    }
    /**
     * Identified only by idx; no member number is sent with this request.
     */
    public static void rtmReplyDel(Context context, Handler successHandler, Handler errorHandler, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("idx", "" + idx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.reply.del");
    }
    /**
     * Sends mem_no and device_id only.
     */
    public static void newRtmHistoryList(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("new.rtm.history.list");
    }

    /**
     * Same page and limit shape as rtmChoiceMe under "rtm.reply".
     */
    public static void rtmReply(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.reply");
    }

    /**
     * Same page and limit shape as rtmReply under "rtm.success".
     */
    public static void rtmSuccess(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("rtm.success");
    }

    /**
     * Sends mem_no and idx; meetingOk and meetingPass use the same pair.
     */
    public static void meetingGetPhone(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("idx", "" + idx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("meeting.getphone");
    }

    /**
     * Paged list request with mem_no, page and limit always sent.
     */
    public static void niceMeeting(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("nice.meeting");
    }

    /**
     * Same mem_no and idx as meetingPass; the two differ only in operation name.
     */
    public static void meetingOk(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("idx", "" + idx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("meeting.ok");
    }
    /**
     * Mirror of meetingOk with operation "meeting.pass".
     */
    public static void meetingPass(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("idx", "" + idx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("meeting.pass");
    }
    /**
     * Same page and limit shape as sendMeeting; only the operation name differs.
     */
    public static void recvMeeting(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("recv.meeting");
    }
    /**
     * Mirror of recvMeeting with operation "send.meeting".
     */
    public static void sendMeeting(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("send.meeting");
    }
    /**
     * The second member is sent as recv_no rather than dst_no.
     */
    public static void meetingReq(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer recvNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("recv_no", "" + recvNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("meeting.req");
    }
    /**
     * Paged list request with mem_no, page and limit.
     */
    public static void meetingList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("meeting.list");
    }

    /**
     * Sends mem_no and item_no with a caller-chosen progress flag and no guard on either.
     */
    public static void buyItem(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer itemNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("item_no", "" + itemNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("buy.item");
    }

    /**
     * Requests the same "buy.item" operation as buyItem, adding dst_no only for a positive dstNo;
     * with null, 0 or a negative dstNo the request is identical to buyItem's.
     */
    public static void buyItemWithDst(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer itemNo, Integer dstNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("item_no", "" + itemNo);
        if(dstNo != null && dstNo > 0) {
            httpProtocol.addParam("dst_no", "" + dstNo);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("buy.item");
    }

    /**
     * cate_no is a String passed as given, with mem_no and a caller-chosen progress flag.
     */
    public static void itemList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String cateNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("cate_no", cateNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("item.list");
    }

    /**
     * Differs from setPayFamV2 only in the operation name; both choose the device parameter from
     * the configured store name.
     */
    public static void setPayFam(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        // getStoreName() must not be null, since equals is called on it. Any market other than the
        // literal compared here, including an empty string, sends device android.
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            httpProtocol.addParam("device", "tstore");
        } else {
            httpProtocol.addParam("device", "android");
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.pay.fam");
    }

    /**
     * Same parameters as setPayFam under "set.pay.fam.v2"; getStoreName must again be non-null for
     * the equals call.
     */
    public static void setPayFamV2(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            httpProtocol.addParam("device", "tstore");
        } else {
            httpProtocol.addParam("device", "android");
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.pay.fam.v2");
    }
    /**
     * Sends the device value before device_id, whereas setPayFam adds device_id first; both add
     * the same parameters.
     */
    public static void setPayPrice(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);

        // Same market rule as setPayFam: a null getStoreName() throws, and any market other than the
        // literal tested sends android.
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            httpProtocol.addParam("device", "tstore");
        } else {
            httpProtocol.addParam("device", "android");
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.pay.price");
    }

    /**
     * Sends mem_no with a caller-chosen progress flag.
     */
    public static void myHeartCount(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("my.heart.cnt");
    }

    /**
     * Same shape as myHeartCount under "member.item.list".
     */
    public static void memberItemList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("member.item.list");
    }

    /**
     * Unlike the other methods it calls setPath with an explicit script path before requesting,
     * and sends the device UUID as key_value instead of device_id. device is fixed to "android"
     * here, with no store check.
     */
    public static void installStats(Context context, Handler successHandler, Handler errorHandler, String company, String appKind ) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setPath("/office/api.stats.php");
        httpProtocol.addParam("key_value", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("company", company);
        httpProtocol.addParam("device", "android");
        httpProtocol.addParam("app_kind", appKind);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("install");
    }

    /**
     * Identified by mem_id rather than mem_no; pcode is passed as given.
     */
    public static void chgPcode(Context context, Handler successHandler, Handler errorHandler, String memId, String pcode) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_id", memId);
        httpProtocol.addParam("pcode", pcode);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("chg.pcode");
    }

    /**
     * Sends mem_mobile with device_id; the secure flag follows the dev-host rule.
     */
    public static void chkAppUser(Context context, Handler successHandler, Handler errorHandler, String memMobile) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        if (getHost(context).
                substring(0, getHost(context).indexOf(".")).indexOf("dev")
                != -1) {
            httpProtocol.setSecure(false);
        }else{
            httpProtocol.setSecure(true);
        }
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_mobile", memMobile);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("chk.app.user");
    }

    /**
     * Skips the request entirely when memNo is null, 0 or negative, so no handler is called in
     * that case. inactive_type is added only when non-empty; table_no is always sent.
     */
    public static void tableInfo(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer tableNo, String inactiveType, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("table_no", "" + tableNo);
            if(inactiveType != null && inactiveType.length() > 0) {
                httpProtocol.addParam("inactive_type", inactiveType);
            }
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("table.info");
        }
    }

    /**
     * Same guard and operation as tableInfo but never sends inactive_type.
     */
    public static void tableInfoNoInactive(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer tableNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("table_no", "" + tableNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("table.info");
        }
    }

    /**
     * Skips the request unless memNo is positive; idx is sent without a check.
     */
    public static void photoDelete(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("idx", "" + idx);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("photo.delete");
        }
    }

    /**
     * Skips the request unless memNo is positive. Each address is sent only when non-empty, so
     * with both empty the request carries only device_id and mem_no. The secure flag follows the
     * dev-host rule.
     */
    public static void updateMemberInfo(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String memAddr1, String memAddr2) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(memAddr1 != null && memAddr1.length() > 0) {
                httpProtocol.addParam("mem_addr1", "" + memAddr1);
            }
            if(memAddr2 != null && memAddr2.length() > 0) {
                httpProtocol.addParam("mem_addr2", "" + memAddr2);
            }
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("update.member.info");
        }
    }

    /**
     * Skips the request unless memNo is positive; the secure flag follows the dev-host rule.
     */
    public static void chkAppAuth(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String memMobile) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("mem_mobile", memMobile);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("chk.app.auth");
        }
    }

    /**
     * Skips the request unless memNo is positive; progress is the caller's choice.
     */
    public static void startUrl(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("start.url");
        }
    }

    /**
     * Skips the request unless memNo is positive; only mem_no and device_id are sent.
     */
    public static void bookingDeleteAll(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("booking.delete.all");
        }
    }

    /**
     * Same operation as getGroupMsgExamList, adding mem_no and a progress flag; nothing is
     * requested for a null or non-positive memNo.
     */
    public static void getGroupMsgExamListWithFlag(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("get.group.msg.exam.list");
        }
    }

    /**
     * Skips the request unless memNo is positive; progress is the caller's choice.
     */
    public static void myhomeInfo(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("myhome.info");
        }
    }

    /**
     * Skips the request unless memNo is positive; subject and title are each added only when
     * non-empty, so an unchanged field can be left out.
     */
    public static void setRoom(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String subject, String title, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(subject != null && subject.length() > 0) {
                httpProtocol.addParam("subject", "" + subject);
            }
            if(title != null && title.length() > 0) {
                httpProtocol.addParam("title", "" + title);
            }
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("set.room");
        }
    }

    /**
     * The guard here is null or -1, not a positive check, so 0 still sends. typeNo must be
     * non-null, since typeNo > -1 unboxes it; type_no is sent only for 0 and above. mem_pw is
     * optional, and the secure flag follows the dev-host rule.
     */
    public static void setMemberInactive(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer typeNo, String inactiveType, String memMobile, String memPw, boolean showProgress) {
        if(memNo != null && memNo != -1) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", ""+memNo);
            if(typeNo > -1) {
                httpProtocol.addParam("type_no", "" + typeNo);
            }
            httpProtocol.addParam("inactive_type", ""+inactiveType);
            httpProtocol.addParam("mem_mobile", ""+memMobile);
            if(memPw != null && memPw.length() > 0) {
                httpProtocol.addParam("mem_pw", "" + memPw);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("set.member.inactive");
        }
    }

    /**
     * Requests "inactive.login" under the same null or -1 guard as setMemberInactive; rand_num is
     * added only when non-empty, and the secure flag follows the dev-host rule.
     */
    public static void returnMemberInactiveWithPw(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String inactiveType, String memMobile, String randNum, boolean showProgress) {
        if(memNo != null && memNo != -1) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("inactive_type", ""+inactiveType);
            httpProtocol.addParam("mem_mobile", ""+memMobile);
            if(randNum != null && randNum.length() > 0) {
                httpProtocol.addParam("rand_num", "" + randNum);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("inactive.login");
        }

    }

    /**
     * Same fields and guard as returnMemberInactiveWithPw without rand_num, under
     * "return.member.inactive".
     */
    public static void returnMemberInactive(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String inactiveType, String memMobile, boolean showProgress) {
        if(memNo != null && memNo != -1) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("inactive_type", ""+inactiveType);
            httpProtocol.addParam("mem_mobile", ""+memMobile);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("return.member.inactive");
        }
    }

    /**
     * Skips the request unless memNo is positive; key is passed as given and ver is converted to
     * text.
     */
    public static void setGcm(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String key, String ver, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("key", key);
            httpProtocol.addParam("ver", "" + ver);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("set.gcm");
        }
    }

    /**
     * Skips the request unless memNo is positive; booking_msg is passed as given.
     */
    public static void setGroupMsg(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String bookingMsg, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("booking_msg", bookingMsg);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("set.group.msg");
        }
    }

    /**
     * Skips the request unless memNo is positive; only mem_no and device_id are sent.
     */
    public static void eventPresentRecv(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("event.present.recv");
        }
    }
    /**
     * Uses the underscore operation name "group_meet", shared with groupMeetWithAuth; nothing is
     * requested unless memNo is positive.
     */
    public static void groupMeet(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String content) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("content", content);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("group_meet");
        }
    }

    /**
     * The phone number goes out as mobile_no, not mem_mobile; the positive-memNo guard and the
     * dev-host rule both apply.
     */
    public static void prcsAuthMobile(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String mobileNo) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("mobile_no", mobileNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("prcs.auth.mobile");
        }
    }
    /**
     * from_method is added only when fromMethod equals "N", and then the value sent is
     * "realtime_meet", not "N"; any other value, or null, omits it. Requests the same "group_meet"
     * operation as groupMeet.
     */
    public static void groupMeetWithAuth(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String mobileNo, String authKey, String fromMethod) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("mobile_no", mobileNo);
            httpProtocol.addParam("auth_key", authKey);
            if(fromMethod != null && fromMethod.equals("N")) {
                httpProtocol.addParam("from_method", "realtime_meet");
            }
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("group_meet");
        }
    }
    /**
     * Sends only device_id; no member number is involved.
     */
    public static void getGroupMsg(Context context, Handler successHandler, Handler errorHandler) {

        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.group.msg");
    }

    /**
     * Both password fields are sent exactly as given, so any comparison between them is left to
     * the server; the positive-memNo guard and the dev-host rule apply.
     */
    public static void myhomeSetIdpw(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String memId, String passwd1, String passwd2) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            if (getHost(context).
                    substring(0, getHost(context).indexOf(".")).indexOf("dev")
                    != -1) {
                httpProtocol.setSecure(false);
            }else{
                httpProtocol.setSecure(true);
            }
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("mem_id", memId);
            httpProtocol.addParam("passwd1", passwd1);
            httpProtocol.addParam("passwd2", passwd2);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("myhome.set.idpw");
        }
    }

    /**
     * Skips the request unless memNo is positive; progress is the caller's choice.
     */
    public static void streetLoveList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.list");
        }
    }

    /**
     * Skips the request unless memNo is positive; idx and vote are sent without checks.
     */
    public static void streetLoveVoteNew(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx, String vote, boolean showProgress) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("idx", ""+idx);
            httpProtocol.addParam("vote", vote);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.vote.new");
        }
    }

    /**
     * Skips the request unless memNo is positive; progress stays at the HttpProtocol default.
     */
    public static void streetLoveListMore(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.list.more");
        }
    }

    /**
     * idx is added whenever it is non-null, so 0 and negatives are sent too, unlike the idx rules
     * in videochatList and presentLogList.
     */
    public static void streetBeforeLoveList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(idx != null) {
                httpProtocol.addParam("idx", ""+idx);
            }
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.before.love.list");
        }
    }

    /**
     * Skips the request unless memNo is positive; idx is always sent.
     */
    public static void streetLoveChatConfirm(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("idx", ""+idx);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.chat.confirm");
        }
    }

    /**
     * Same parameters as streetLoveChatConfirm under "street.love.chat.start".
     */
    public static void streetLoveChatStart(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("idx", ""+idx);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.chat.start");
        }
    }

    /**
     * Same parameters as streetLoveChatStart under "street.love.chat.start.free".
     */
    public static void streetLoveChatStartFree(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            httpProtocol.addParam("idx", ""+idx);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.chat.start.free");
        }
    }
    /**
     * Progress is forced on here rather than taken from the caller; nothing is requested unless
     * memNo is positive.
     */
    public static void streetLoveListMoreConfirm(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        if(memNo != null && memNo > 0) {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(true);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", ""+memNo);
            if(successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if(errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("street.love.list.more.confirm");
        }
    }

    /**
     * page and limit are fixed at "1" and "30", so only the first page of 30 is ever requested
     * from here. inactive_type is added only when non-empty.
     */
    public static void clubList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String inactiveType, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "1");
        httpProtocol.addParam("limit", "30");
        httpProtocol.addParam("mem_no", "" + memNo);
        if(inactiveType != null && inactiveType.length() > 0) {
            httpProtocol.addParam("inactive_type", inactiveType);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("club.list");
    }
    /**
     * Same fixed first page of 30 as clubList, without inactive_type.
     */
    public static void clubListDefault(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("page", "1");
        httpProtocol.addParam("limit", "30");
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("club.list");
    }

    /**
     * gen must be non-null, since equals is called on it. "M" sends mem_gen "F", and any other
     * value, including "F" or "", sends "M". Addresses and inactive_type are included only when
     * non-empty, while club_no, page and limit always go out.
     */
    public static void tableList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String gen , Integer clubNo, Integer page, Integer limit, String addr1, String addr2, String inactiveType,
                                 boolean showProgress) {

        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);

        if (gen.equals("M")) {
            httpProtocol.addParam("mem_gen", "F");
        } else {
            httpProtocol.addParam("mem_gen", "M");
        }
        if(inactiveType != null && inactiveType.length() > 0) {
            httpProtocol.addParam("inactive_type", inactiveType);
        }
        httpProtocol.addParam("club_no", "" + clubNo);
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(addr1 != null && addr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", addr1);
        }
        if(addr2 != null && addr2.length() > 0) {
            httpProtocol.addParam("mem_addr2", addr2);
        }
        ;
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("table.list");
    }

    /**
     * Same as tableList without inactive_type, including the mem_gen mapping that needs a non-null
     * gen.
     */
    public static void tableListPaged(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String gen , Integer clubNo, Integer page, Integer limit, String addr1, String addr2, boolean showProgress) {

        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);

        if (gen.equals("M")) {
            httpProtocol.addParam("mem_gen", "F");
        } else {
            httpProtocol.addParam("mem_gen", "M");
        }
        httpProtocol.addParam("club_no", "" + clubNo);
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);
        if(addr1 != null && addr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", addr1);
        }
        if(addr2 != null && addr2.length() > 0) {
            httpProtocol.addParam("mem_addr2", addr2);
        }
        ;
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("table.list");
    }

    /**
     * Sends mem_no with a caller-chosen progress flag.
     */
    public static void getChatRoomCategory(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {

        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.chat.room.category");
    }

    /**
     * Sends mem_no and device_id; getRoomInfoWithInactive adds an optional inactive_type to the
     * same operation.
     */
    public static void getRoomInfo(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.room.info");
    }

    /**
     * inactive_type is added only when non-empty, so with an empty value the request matches
     * getRoomInfo's exactly.
     */
    public static void getRoomInfoWithInactive(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String inactiveType) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(inactiveType != null && inactiveType.length() > 0) {
            httpProtocol.addParam("inactive_type", inactiveType);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.room.info");
    }

    /**
     * The whole build sits in a catch of Throwable that only prints the stack trace. Addresses,
     * inactive_type and select_time are each added only when non-empty; page and limit are always
     * sent.
     */
    public static void getRoomList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, String addr1, String addr2, String subject, String selectTime, String inactiveType, boolean showProgress) {
        try {
            HttpProtocol httpProtocol = new HttpProtocol(context);
            httpProtocol.setShowProgress(showProgress);
            httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
            httpProtocol.addParam("mem_no", "" + memNo);

            httpProtocol.addParam("page", "" + page);
            httpProtocol.addParam("limit", "" + limit);
            if(inactiveType != null && inactiveType.length() > 0) {
                httpProtocol.addParam("inactive_type", inactiveType);
            }
            if(addr1 != null && addr1.length() > 0) {
                httpProtocol.addParam("mem_addr1", "" + addr1);
            }
            if(addr2 != null && addr2.length() > 0) {
                httpProtocol.addParam("mem_addr2", "" + addr2);
            }

            // A subject equal to the literal shown is cleared before the length check, so that
            // literal, null and "" all leave c_subject out; any other non-empty subject is sent as
            // c_subject.
            if(subject != null && subject.equals("전체")) {
                subject = "";
            }

            if(subject != null && subject.length() > 0) {
                httpProtocol.addParam("c_subject", ""+subject);
            }
            if(selectTime != null && selectTime.length() > 0){
                httpProtocol.addParam("select_time", selectTime);
            }
            if (successHandler != null) {
                httpProtocol.setSuccessHandler(successHandler);
            }
            if (errorHandler != null) {
                httpProtocol.setErrorHandler(errorHandler);
            }
            httpProtocol.request("get.room.list");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Same subject-clearing and optional-parameter rules as getRoomList, without inactive_type and
     * without the catch, so exceptions reach the caller.
     */
    public static void getRoomListPaged(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer page, Integer limit, String addr1, String addr2, String subject, String selectTime, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);

        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);

        if(addr1 != null && addr1.length() > 0) {
            httpProtocol.addParam("mem_addr1", "" + addr1);
        }
        if(addr2 != null && addr2.length() > 0) {
            httpProtocol.addParam("mem_addr2", "" + addr2);
        }

        if(subject != null && subject.equals("전체")) {
            subject = "";
        }

        if(subject != null && subject.length() > 0) {
            httpProtocol.addParam("c_subject", ""+subject);
        }
        if(selectTime != null && selectTime.length() > 0){
            httpProtocol.addParam("select_time", selectTime);
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.room.list");
    }

    /**
     * The operation name mixes dots with an underscore and must be kept exactly as written.
     */
    public static void setNeedFamChat(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.need_fam.chat");
    }
    /**
     * Sends mem_no with progress off.
     */
    public static void myChatCount(Context context, Handler successHandler, Handler errorHandler, Integer memNo) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("my.chat.cnt");
    }
    /**
     * Sends mem_no with a caller-chosen progress flag.
     */
    public static void getRtmAutoJoin(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("get.rtm.auto.join");
    }
    /**
     * yn_daily is passed as the caller's text with mem_no.
     */
    public static void setRtmAutoJoinDaily(Context context, Handler successHandler, Handler errorHandler, Integer memNo, String ynDaily, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("yn_daily", ynDaily);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.rtm.auto.join.daily");
    }
    /**
     * Sends mem_no with a caller-chosen progress flag.
     */
    public static void myProfile(Context context, Handler successHandler, Handler errorHandler, Integer memNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("my.profile");
    }

    /**
     * Sends no parameters at all, not even device_id.
     */
    public static void serverConfig(Context context, Handler successHandler, Handler errorHandler, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("server.config");
    }

    /**
     * Its parameter order differs, with memNo and idx before the handlers. memNo must be non-null
     * because memNo > 0 unboxes it, and mem_no is sent only when positive. Progress is forced on,
     * and idx is added whenever it is non-null.
     */
    public static void inquiryList(Context context, Integer memNo, Integer idx, Handler successHandler, Handler errorHandler){
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(true);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(memNo > 0) {
            httpProtocol.addParam("mem_no", String.valueOf(memNo));
        }
        // The Firebase instance token is read at call time and sent as token next to the member
        // data.
        httpProtocol.addParam("token", FirebaseInstanceId.getInstance().getToken());
        if(idx != null) {
            httpProtocol.addParam("idx", String.valueOf(idx));
        }
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("inquiry.list");
    }

    /**
     * request_type and comment are sent as given, with mem_no and dst_no; none are checked.
     */
    public static void setMemberProfileComment(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo, Integer requestType, String comment, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("request_type", "" + requestType);
        httpProtocol.addParam("comment", comment);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("set.member.profile.comment");
    }
    /**
     * Paged list request for dst_no's comments: page and limit are always sent.
     */
    public static void profileCommentList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer dstNo, Integer page, Integer limit, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("dst_no", "" + dstNo);
        httpProtocol.addParam("page", "" + page);
        httpProtocol.addParam("limit", "" + limit);

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("profile.comment.list");
    }

    /**
     * Sends multi_no with mem_no and a caller-chosen progress flag.
     */
    public static void groupMeetList(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer multiNo, boolean showProgress) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("multi_no", "" + multiNo);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("group.meet.list");
    }
    /**
     * Identified by idx together with mem_no.
     */
    public static void deleteProfileComment(Context context, Handler successHandler, Handler errorHandler, Integer memNo, Integer idx) {
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        httpProtocol.addParam("mem_no", "" + memNo);
        httpProtocol.addParam("idx", "" + idx);
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("delete.profile.comment");
    }
    //앱 초기화용
    public static void initAppConfig(Context context, Handler successHandler, Handler errorHandler, boolean showProgress){
        // Sends only device_id with a caller-chosen progress flag.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(showProgress);
        httpProtocol.addParam("device_id", DeviceInfo.getDeviceUuid(context));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }

        if(errorHandler != null) {
            httpProtocol.setErrorHandler(errorHandler);
        }
        httpProtocol.request("init.app.config");
    }

    //화상채팅 - 설정 조회
    public static void videochatServerConfig(Context context, Handler successHandler){

        // Only a success handler can be attached here, and no device_id or member number is sent.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        // appType, os and nationCode are fixed values sent on every video chat call in this class.
        // Only store varies: it is 2 when getStoreName() equals the literal compared below, otherwise
        // 1.
        httpProtocol.addParam("appType", "3");
        httpProtocol.addParam("os", "1");
        // getStoreName() must not be null here either, or equals throws before the request is made.
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            httpProtocol.addParam("store","2");
        }else{
            httpProtocol.addParam("store", "1");
        }
        httpProtocol.addParam("nationCode", "123");
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("videochat.server.config");
    }
    //화상채팅 - 매칭
    public static void videochatMatching(Context context, int memNo, int dstNo, int dstAppType, int matchingSeq){

        // Neither handler is set, so any response or failure is left to HttpProtocol's defaults.
        // The four int arguments are turned into text with String.valueOf, so they are always
        // present.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("appType", "3");
        httpProtocol.addParam("os", "1");
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            httpProtocol.addParam("store","2");
        }else{
            httpProtocol.addParam("store", "1");
        }
        httpProtocol.addParam("nationCode", "123");
        httpProtocol.addParam("mem_no", String.valueOf(memNo));
        httpProtocol.addParam("dst_no", String.valueOf(dstNo));
        httpProtocol.addParam("dst_app_type", String.valueOf(dstAppType));
        httpProtocol.addParam("videochat_matching_seq", String.valueOf(matchingSeq));
        httpProtocol.request("videochat.matching");
    }
    //화상채팅 - 수락 확인
    public static void acceptConfirm(Context context, int memNo, Handler successHandler){

        // Sends mem_no alongside the fixed video chat fields; there is no error handler parameter.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("appType", "3");
        httpProtocol.addParam("os", "1");
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            // A null getStoreName() throws here before the request is made.
            httpProtocol.addParam("store","2");
        }else{
            httpProtocol.addParam("store", "1");
        }
        httpProtocol.addParam("nationCode", "123");
        httpProtocol.addParam("mem_no", String.valueOf(memNo));

        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("accept.confirm");
    }
    //화상채팅 - 신고 및 차단
    public static void videochatReport(Context context, int memNo, int dstNo, int dstAppType, Handler successHandler){

        // Adds dst_no and dst_app_type to acceptConfirm's fields; only a success handler can be
        // attached.
        HttpProtocol httpProtocol = new HttpProtocol(context);
        httpProtocol.setShowProgress(false);
        httpProtocol.addParam("appType", "3");
        httpProtocol.addParam("os", "1");
        if(((tordalix.app.libs.LibsApplication)context.getApplicationContext()).getAppConfig().getStoreName().equals("tstore")) {
            // A null getStoreName() throws here before the request is made.
            httpProtocol.addParam("store","2");
        }else{
            httpProtocol.addParam("store", "1");
        }
        httpProtocol.addParam("nationCode", "123");
        httpProtocol.addParam("mem_no", String.valueOf(memNo));
        httpProtocol.addParam("dst_no", String.valueOf(dstNo));
        httpProtocol.addParam("dst_app_type", String.valueOf(dstAppType));
        if(successHandler != null) {
            httpProtocol.setSuccessHandler(successHandler);
        }
        httpProtocol.request("videochat.report");
    }

}
