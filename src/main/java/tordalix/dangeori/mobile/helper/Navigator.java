/*
 * Launches the app's screens from any Activity. Each method builds an explicit Intent, attaches
 * the extras that screen expects under fixed string keys, and calls startActivity or
 * startActivityForResult on the caller. Most methods stand alone. The booking methods also share
 * state through the static BookingViewActivity.member, which each one overwrites before the
 * launch, so the partner must be assigned before startActivity for the screen to find it. The
 * video launch is asynchronous: it first requests the video chat server config through ServerApi
 * and starts the screen only from the Handler callback, once AppData holds the config. Five
 * methods only forward window settings to ActivityUtils, and three return an Intent instead of
 * launching it.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import tordalix.dangeori.mobile.IntroGenSelectActivity;
import tordalix.dangeori.mobile.MainActivity;
import tordalix.dangeori.mobile.StartActivity;
import tordalix.dangeori.mobile.data.ChatListData;
import tordalix.dangeori.mobile.data.ClubListData;
import tordalix.dangeori.mobile.data.MemberBasic;
import tordalix.dangeori.mobile.data.MemberData;
import tordalix.dangeori.mobile.data.RealChatData;
import tordalix.dangeori.mobile.data.RealMeetingReplyData;
import tordalix.dangeori.mobile.data.RtmNewData;
import tordalix.dangeori.mobile.data.TutorialMemberData;
import tordalix.dangeori.mobile.data.instance.MemberInstance;
import tordalix.dangeori.mobile.dialog.CreateIdPwdActivity;
import tordalix.dangeori.mobile.dialog.PhotoAddActivity;
import tordalix.dangeori.mobile.join.JoinGuideActivity;
import tordalix.dangeori.mobile.join.JoinNewActivity;
import tordalix.dangeori.mobile.join.JoinPhoneAuthActivity;
import tordalix.dangeori.mobile.login.FindIdPwActivity;
import tordalix.dangeori.mobile.login.LoginActivity;
import tordalix.dangeori.mobile.main.chat.BookingBlockRemoveActivity;
import tordalix.dangeori.mobile.main.chat.BookingViewActivity;
import tordalix.dangeori.mobile.main.manager.ClubStoreActivity;
import tordalix.dangeori.mobile.main.manager.CoinListActivity;
import tordalix.dangeori.mobile.main.manager.FaqActivity;
import tordalix.dangeori.mobile.main.manager.GroupMeetingActivity;
import tordalix.dangeori.mobile.main.manager.HelpActivity;
import tordalix.dangeori.mobile.main.manager.InquireActivity;
import tordalix.dangeori.mobile.main.manager.ItemListActivity;
import tordalix.dangeori.mobile.main.manager.MyProfileActivity;
import tordalix.dangeori.mobile.main.manager.NoticeActivity;
import tordalix.dangeori.mobile.main.manager.ServiceCenterActivity;
import tordalix.dangeori.mobile.main.manager.TermsInformationActivity;
import tordalix.dangeori.mobile.main.manager.UseListActivity;
import tordalix.dangeori.mobile.main.manager.VideoChatHistoryActivity;
import tordalix.dangeori.mobile.main.manager.WhoListActivity;
import tordalix.dangeori.mobile.main.manager.WithDrawActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealMeetingChoiceActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealMeetingGameEndResultActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealMeetingResultActivity;
import tordalix.dangeori.mobile.main.realmeeting.RealTimeMeetingActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationListActivity;
import tordalix.dangeori.mobile.main.street.StreetRelationSelectActivity;
import tordalix.dangeori.mobile.main.table.MyDetailProfileActivity;
import tordalix.dangeori.mobile.main.table.PresentLogListActivity;
import tordalix.dangeori.mobile.main.table.TableDetailNewActivity2;
import tordalix.dangeori.mobile.main.table.TableListSearchActivity;
import tordalix.dangeori.mobile.payment.PaymentChatUseItemActivity;
import tordalix.dangeori.mobile.payment.PaymentClubItemActivity;
import tordalix.dangeori.mobile.payment.PaymentHeartItemActivity;
import tordalix.dangeori.mobile.payment.PaymentItsYouItemActivity;
import tordalix.dangeori.mobile.payment.PaymentLifeMemberDialog;
import tordalix.dangeori.mobile.payment.PaymentPhoneItemActivity;
import tordalix.dangeori.mobile.payment.PaymentVideoChatUnlimitedDialog;
import tordalix.dangeori.mobile.util.ServerApi;
import tordalix.dangeori.mobile.video.VideoActivity;
import tordalix.dangeori.mobile.video.data.AppData;
import tordalix.dangeori.mobile.video.data.VideochatServerConfigResponse;

import java.util.ArrayList;

/**
 * Holds only static launch helpers and declares no fields, so every call builds a fresh Intent.
 * The only shared state it touches is BookingViewActivity.member and, for video, AppData. The
 * Activity passed in is both the Intent's context and the component that starts the target, so
 * results from the ForResult variants come back to that same Activity.
 */
public class Navigator {

    /**
     * The five open*Helper methods have no logic of their own. Each passes the activity, and the
     * flag where there is one, unchanged to one ActivityUtils setter, so any change in window
     * behaviour belongs in ActivityUtils. Which setter each reaches is visible only in its body:
     * openHelperWithFlag calls setFullScreen, openSecondHelper setKeepScreenOn, openThirdHelper
     * setShowTitle and openFourthHelper setTranslucent.
     */
    public static void openDefaultHelper(Activity activity) {
        ActivityUtils.setupWindow(activity);
    }

    public static void openHelperWithFlag(Activity activity, boolean flag) {
        ActivityUtils.setFullScreen(activity, flag);
    }

    public static void openSecondHelper(Activity activity, boolean flag) {
        ActivityUtils.setKeepScreenOn(activity, flag);
    }

    public static void openThirdHelper(Activity activity, boolean flag) {
        ActivityUtils.setShowTitle(activity, flag);
    }

    public static void openFourthHelper(Activity activity, boolean flag) {
        ActivityUtils.setTranslucent(activity, flag);
    }

    /**
     * Each optional extra is attached only when it carries information: the three booleans only
     * when true, and startUrl only when non-null and non-empty. MainActivity therefore sees an
     * absent key rather than false or "". For example, startMainActivity(a, "", false, true,
     * false) produces an Intent holding "find_id_pw" alone. The key "join_satus" is spelled as
     * shown and must match the reader exactly.
     */
    public static void startMainActivity(Activity activity, String startUrl, boolean groupMeet, boolean findIdPw, boolean joinStatus) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (findIdPw)
            intent.putExtra("find_id_pw", true);
        if (joinStatus)
            intent.putExtra("join_satus", true);
        if (startUrl != null && startUrl.length() > 0)
            intent.putExtra("start_url", startUrl);
        if (groupMeet)
            intent.putExtra("group_meet", groupMeet);
        activity.startActivity(intent);
    }

    /**
     * Sends the same extras as startJoinNew plus the phone-auth pair. "status" is always written,
     * even when false, while "isPhoneAuth" appears only when true and "rand_num" only for a
     * non-empty randNum. Null and empty strings for gen and phoneNum are both dropped, so a caller
     * cannot send an explicitly empty value.
     */
    public static void startJoinNewWithPhone(Activity activity, String gen, String phoneNum, boolean status, boolean isPhoneAuth, String randNum) {
        Intent intent = new Intent(activity, JoinNewActivity.class);
        if (gen != null && gen.length() > 0)
            intent.putExtra("gen", gen);
        if (phoneNum != null && phoneNum.length() > 0)
            intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("status", status);
        if (isPhoneAuth)
            intent.putExtra("isPhoneAuth", isPhoneAuth);
        if (randNum != null && randNum.length() > 0)
            intent.putExtra("rand_num", randNum);
        activity.startActivity(intent);
    }

    /**
     * Never sets "isPhoneAuth" or "rand_num", so JoinNewActivity receives neither key on this
     * path. "status" is still written unconditionally, while gen and phoneNum are skipped when
     * null or empty.
     */
    public static void startJoinNew(Activity activity, String gen, String phoneNum, boolean status) {
        Intent intent = new Intent(activity, JoinNewActivity.class);
        if (gen != null && gen.length() > 0)
            intent.putExtra("gen", gen);
        if (phoneNum != null && phoneNum.length() > 0)
            intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    /**
     * Uses the same extras and guards as startJoinNew; only the target class differs, so keep the
     * two in step when a key is renamed.
     */
    public static void startJoinPhoneAuth(Activity activity, String gen, String phoneNum, boolean status) {
        Intent intent = new Intent(activity, JoinPhoneAuthActivity.class);
        if (gen != null && gen.length() > 0)
            intent.putExtra("gen", gen);
        if (phoneNum != null && phoneNum.length() > 0)
            intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("status", status);
        activity.startActivity(intent);
    }

    /**
     * The three ways into PresentLogListActivity fill different key sets. This one passes the
     * member objects only, startPresentLogByNumber identifies the member by nick and number, and
     * startPresentLogMyView adds the view flags. The keys "user_data" and "user" mean the same
     * thing wherever they appear, so a rename must cover every variant.
     */
    public static void startPresentLogForUser(Activity activity, MemberInstance userData, MemberBasic user) {
        Intent intent = new Intent(activity, PresentLogListActivity.class);
        intent.putExtra("user_data", userData);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    /**
     * memNick and memNo are written unconditionally, so a null nick still creates the "mem_nick"
     * key with a null value. "user_data" is never set here, unlike the other two variants.
     */
    public static void startPresentLogByNumber(Activity activity, boolean isMyProfile, String memNick, int memNo, MemberBasic user) {
        Intent intent = new Intent(activity, PresentLogListActivity.class);
        intent.putExtra("is_my_profile", isMyProfile);
        intent.putExtra("mem_nick", memNick);
        intent.putExtra("mem_no", memNo);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    /**
     * Combines the object extras of startPresentLogForUser with "is_my_profile", and adds
     * "user_my_view", which no other method here sets.
     */
    public static void startPresentLogMyView(Activity activity, boolean isMyProfile, boolean userMyView, MemberInstance userData, MemberBasic user) {
        Intent intent = new Intent(activity, PresentLogListActivity.class);
        intent.putExtra("is_my_profile", isMyProfile);
        intent.putExtra("user_my_view", userMyView);
        intent.putExtra("user_data", userData);
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    /**
     * The partner travels through the static BookingViewActivity.member, not through the Intent.
     * Only the most recent assignment is visible, so a second launch before the screen reads it
     * replaces the first partner.
     */
    public static void startBookingFromRealChat(Activity activity, RealChatData chatListData, boolean isNeedFam, String isChatNeedFam) {
        Intent intent = new Intent(activity, BookingViewActivity.class);
        // Only five fields reach the MemberInstance. The partner's number comes from getDst_no
        // rather than a member-number getter. The photo flag is set separately on the next line
        // because the constructor takes no such argument.
        BookingViewActivity.member = new MemberInstance(chatListData.getDst_no(), chatListData.getMem_nick(), chatListData.getMem_mphoto(), chatListData.getMem_age(), chatListData.getMem_addr());
        BookingViewActivity.member.setMem_is_photo(chatListData.getMem_isphoto());
        intent.putExtra("greeting1", chatListData.getGreeting1());
        intent.putExtra("greeting2", chatListData.getGreeting2());
        // The photo flag reaches the screen twice, on the static member and as this extra. Both
        // come from getMem_isphoto, so the two agree on this path.
        intent.putExtra("mem_is_photo", chatListData.getMem_isphoto());
        intent.putExtra("isNeedFam", isNeedFam);
        // "msg_type" and "msg_kind" are fixed to 2 and 1 here whatever chatListData holds,
        // and "is_new" is always true.
        intent.putExtra("msg_type", 2);
        intent.putExtra("msg_kind", 1);
        intent.putExtra("isChatNeedFam", isChatNeedFam);
        intent.putExtra("is_new", true);
        activity.startActivity(intent);
    }

    public static void startBookingWithGreetings(Activity activity, MemberInstance user, String isPhoto, String from_method,
                                                 int newChat, int booking_room_idx, int msg_type, String greeting1, String greeting2,
                                                 String isChatNeedFam, int last_msg_kind) {
        // The caller's own MemberInstance becomes the static member, so setMem_is_photo on the
        // next line also changes the caller's object. user must be non-null, or that call throws a
        // NullPointerException before any Intent is built.
        BookingViewActivity.member = user;
        BookingViewActivity.member.setMem_is_photo(isPhoto);

        // Passes the full chat context. last_msg_kind goes under "msg_kind", whereas the
        // table-detail launches send the last kind under "last_msg_kind"; keep the key that
        // matches the target screen when moving values between methods.
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("from_method", from_method);
        intent.putExtra("newChat", newChat);
        intent.putExtra("booking_room_idx", booking_room_idx);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("greeting1", greeting1);
        intent.putExtra("greeting2", greeting2);
        intent.putExtra("isChatNeedFam", isChatNeedFam);
        intent.putExtra("msg_kind", last_msg_kind);
        intent.putExtra("mem_is_photo", isPhoto);
        activity.startActivity(intent);
    }

    /**
     * The same shared-object rule applies as in startBookingWithGreetings. "send_present" is
     * written even when false, unlike startBookingWithMsgType, which adds it only when true.
     */
    public static void startBookingWithPresent(Activity activity, MemberInstance user, String isPhoto, String from_method, int msg_type, boolean sendPresent) {
        BookingViewActivity.member = user;
        BookingViewActivity.member.setMem_is_photo(isPhoto);
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("send_present", sendPresent);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("from_method", from_method);
        intent.putExtra("mem_is_photo", isPhoto);
        activity.startActivity(intent);
    }

    /**
     * Builds the same Intent as startBookingForResultFromChat but returns it unlaunched. The
     * static member is assigned now, at build time, so if another booking method runs before the
     * caller starts this Intent, the screen opens with that other partner. The member's photo flag
     * is not set here, only the "mem_is_photo" extra. "msg_type" comes from getMsg_kind and
     * "msg_kind" from getLast_msg_kind.
     */
    public static Intent createBookingIntent(Activity activity, ChatListData item, int newChat, int newChatPos) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMem_mphoto(),
                item.getMem_age(), item.getDst_addr());
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("newChat", newChat);
        intent.putExtra("newChatPos", newChatPos);
        intent.putExtra("msg_type", item.getMsg_kind());
        intent.putExtra("booking_room_idx", item.getIdx());
        intent.putExtra("is_new", item.isNew());
        intent.putExtra("msg_kind", item.getLast_msg_kind());
        intent.putExtra("mem_is_photo", item.getMem_isphoto());
        return intent;
    }

    /**
     * Builds the same Intent as createBookingIntent and launches with request code 100, so the
     * caller's onActivityResult must check for 100 to pick up the reply. Keep the two methods'
     * extras identical when either changes.
     */
    public static void startBookingForResultFromChat(Activity activity, ChatListData item, int newChat, int newChatPos) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMem_mphoto(),
                item.getMem_age(), item.getDst_addr());
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("newChat", newChat);
        intent.putExtra("newChatPos", newChatPos);
        intent.putExtra("msg_type", item.getMsg_kind());
        intent.putExtra("booking_room_idx", item.getIdx());
        intent.putExtra("is_new", item.isNew());
        intent.putExtra("msg_kind", item.getLast_msg_kind());
        intent.putExtra("mem_is_photo", item.getMem_isphoto());
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Sets only the static member and starts the screen with no extras at all. The photo flag is
     * not set on the member either, so it keeps whatever the MemberInstance constructor leaves.
     */
    public static void startBookingFromRtm(Activity activity, RtmNewData item) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMphoto(),
                item.getMem_age(), item.getMem_addr());
        activity.startActivity(new Intent(activity, BookingViewActivity.class));
    }

    /**
     * Copies the photo flag from the tutorial item onto the member but, like startBookingFromRtm,
     * adds no extras.
     */
    public static void startBookingFromTutorial(Activity activity, TutorialMemberData item) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMem_mphoto(), item.getMem_age(), item.getMem_addr());
        BookingViewActivity.member.setMem_is_photo(item.getMem_isphoto());
        activity.startActivity(new Intent(activity, BookingViewActivity.class));
    }

    /**
     * Forwards the tutorial marker only when it is exactly "Y". Null, "N" or any other value,
     * including lowercase "y", leaves the key absent. The null check runs first, so a null
     * argument does not throw.
     */
    public static void startBookingFromTutorialType(Activity activity, TutorialMemberData item, String intent_type_tutorial) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMem_mphoto(), item.getMem_age(), item.getMem_addr());
        BookingViewActivity.member.setMem_is_photo(item.getMem_isphoto());
        Intent intent = new Intent(activity, BookingViewActivity.class);
        if (intent_type_tutorial != null && intent_type_tutorial.equals("Y"))
            intent.putExtra("intent_type_tutorial", intent_type_tutorial);
        activity.startActivity(intent);
    }

    /**
     * The member's photo flag comes from item.getMem_isphoto(), but the "mem_is_photo" extra comes
     * from the separate mem_is_photo parameter. The two disagree whenever the caller passes a
     * different value.
     */
    public static void startBookingFromMember(Activity activity, MemberData item, String mem_is_photo, String from_method) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMphoto(), item.getMem_age(), item.getMem_addr());
        BookingViewActivity.member.setMem_is_photo(item.getMem_isphoto());
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("mem_is_photo", mem_is_photo);
        intent.putExtra("from_method", from_method);
        activity.startActivity(intent);
    }

    /**
     * Splits the photo flag the same way as startBookingFromMember: the flag on the static member
     * is the item's, while the extra is the parameter's.
     */
    public static void startBookingFromMeetingReply(Activity activity, RealMeetingReplyData item, String mem_is_photo, String from_method) {
        BookingViewActivity.member = new MemberInstance(item.getMem_no(), item.getMem_nick(), item.getMphoto(), item.getMem_age(), item.getMem_addr());
        BookingViewActivity.member.setMem_is_photo(item.getMem_isphoto());
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("mem_is_photo", mem_is_photo);
        intent.putExtra("from_method", from_method);
        activity.startActivity(intent);
    }

    /**
     * Builds the partner from separate fields. "isChatNeedFam" is put as "Y"/"N", the String
     * BookingViewActivity reads.
     */
    public static void startBookingByIds(Activity activity, int mem_no, String mem_nick, String mem_mphoto, int mem_age, String mem_addr,
                                         boolean isChatNeedFam, String mem_is_photo) {
        // Unlike most booking variants, this one sends no "from_method" or "msg_type", only the
        // family flag and the photo flag.
        BookingViewActivity.member = new MemberInstance(mem_no, mem_nick, mem_mphoto, mem_age, mem_addr);
        BookingViewActivity.member.setMem_is_photo(mem_is_photo);
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("isChatNeedFam", isChatNeedFam ? "Y" : "N");
        intent.putExtra("mem_is_photo", mem_is_photo);
        activity.startActivity(intent);
    }

    /**
     * Both message fields arrive as ints, with last_msg_kind under "msg_kind". "send_present" is
     * added only when true, so a false value leaves the key absent rather than false.
     */
    public static void startBookingWithMsgType(Activity activity, int mem_no, String mem_nick, String mem_mphoto, int mem_age, String mem_addr,
                                               String from_method, int msg_type, int last_msg_kind, String mem_is_photo, boolean send_present) {
        BookingViewActivity.member = new MemberInstance(mem_no, mem_nick, mem_mphoto, mem_age, mem_addr);
        BookingViewActivity.member.setMem_is_photo(mem_is_photo);
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("from_method", from_method);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("msg_kind", last_msg_kind);
        intent.putExtra("mem_is_photo", mem_is_photo);
        if (send_present)
            intent.putExtra("send_present", send_present);
        activity.startActivity(intent);
    }

    /**
     * Writes both present flags and "present_idx" unconditionally, so a present_idx of 0 is still
     * sent. The user object passed in is mutated and stored as in startBookingWithGreetings.
     */
    public static void startBookingWithSendPresent(Activity activity, MemberInstance user, String isPhoto, String from_method,
                                                   boolean send_present, boolean send_present_send, int msg_type, int present_idx) {
        BookingViewActivity.member = user;
        BookingViewActivity.member.setMem_is_photo(isPhoto);
        Intent intent = new Intent(activity, BookingViewActivity.class);
        intent.putExtra("from_method", from_method);
        intent.putExtra("mem_is_photo", isPhoto);
        intent.putExtra("send_present", send_present);
        intent.putExtra("send_present_send", send_present_send);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("present_idx", present_idx);
        activity.startActivity(intent);
    }

    /**
     * This is the widest table-detail launch: every argument is written unconditionally, null
     * greeting strings included. It is the only variant that sends "isNeedItem".
     * startTableDetailWithGreetings writes the same keys minus "isNeedItem", so a key renamed in
     * one should be renamed in the other.
     */
    public static void startTableDetailFull(Activity activity, String item_mem_nick, int item_mem_no, boolean checkSameClub, String greeting1, String greeting2,
                                            boolean isNeedFam, int msg_type, String isChatNeedFam, boolean is_new, int newCount, boolean isNeedItem) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        intent.putExtra("checkSameClub", checkSameClub);
        intent.putExtra("greeting1", greeting1);
        intent.putExtra("greeting2", greeting2);
        intent.putExtra("isNeedFam", isNeedFam);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("isChatNeedFam", isChatNeedFam);
        intent.putExtra("is_new", is_new);
        intent.putExtra("newCount", newCount);
        intent.putExtra("isNeedItem", isNeedItem);
        activity.startActivity(intent);
    }

    /**
     * Identifies the member by nick and number and adds "from_method"; no message fields are sent.
     */
    public static void startTableDetailFromMethod(Activity activity, String item_mem_nick, int item_mem_no, boolean checkSameClub, String from_method) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        intent.putExtra("checkSameClub", checkSameClub);
        intent.putExtra("from_method", from_method);
        activity.startActivity(intent);
    }

    /**
     * This minimal variant sends only "mem_nick" and "mem_no", so the screen gets no
     * "checkSameClub" key at all.
     */
    public static void startTableDetail(Activity activity, String item_mem_nick, int item_mem_no) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        activity.startActivity(intent);
    }

    /**
     * The table-detail variant that also carries "table_view" and "newCount".
     */
    public static void startTableDetailWithCounts(Activity activity, String item_mem_nick, int item_mem_no, boolean checkSameClub,
                                                  int msg_type, int last_msg_kind, boolean table_view, int newCount) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        intent.putExtra("checkSameClub", checkSameClub);
        intent.putExtra("msg_type", msg_type);
        // "last_msg_kind" travels alongside "msg_type" here, as in startTableDetailWithBooking,
        // and table_view is written even when false.
        intent.putExtra("last_msg_kind", last_msg_kind);
        intent.putExtra("table_view", table_view);
        intent.putExtra("newCount", newCount);
        activity.startActivity(intent);
    }

    /**
     * Shares its key set with startTableDetailFull except "isNeedItem", and like it writes every
     * value, null strings included.
     */
    public static void startTableDetailWithGreetings(Activity activity, String item_mem_nick, int item_mem_no, boolean checkSameClub,
                                                     String greeting1, String greeting2, boolean isNeedFam, int msg_type, String isChatNeedFam,
                                                     boolean is_new, int newCount) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        intent.putExtra("checkSameClub", checkSameClub);
        intent.putExtra("greeting1", greeting1);
        intent.putExtra("greeting2", greeting2);
        intent.putExtra("isNeedFam", isNeedFam);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("isChatNeedFam", isChatNeedFam);
        intent.putExtra("is_new", is_new);
        intent.putExtra("newCount", newCount);
        activity.startActivity(intent);
    }

    /**
     * Passes the booking room index and the last message kind ("last_msg_kind") alongside "msg_type".
     */
    public static void startTableDetailWithBooking(Activity activity, String item_mem_nick, int item_mem_no, int msg_type,
                                                   int booking_room_idx, int msg_kind, boolean checkSameClub) {
        Intent intent = new Intent(activity, TableDetailNewActivity2.class);
        intent.putExtra("mem_nick", item_mem_nick);
        intent.putExtra("mem_no", item_mem_no);
        intent.putExtra("msg_type", msg_type);
        intent.putExtra("booking_room_idx", booking_room_idx);
        intent.putExtra("last_msg_kind", msg_kind);
        intent.putExtra("checkSameClub", checkSameClub);
        activity.startActivity(intent);
    }

    /**
     * The three search launches build on one another: startTableSearchWithClubName adds
     * "club_name" and "club_mem_cnt", and startTableSearchWithClubList adds the club list. Region
     * strings are put as given, null included.
     */
    public static void startTableSearch(Activity activity, String club_title, int club_no, String region1, String region2,
                                        String select_region1, String select_region2) {
        Intent intent = new Intent(activity, TableListSearchActivity.class);
        intent.putExtra("club_title", club_title);
        intent.putExtra("club_no", club_no);
        intent.putExtra("region1", region1);
        intent.putExtra("region2", region2);
        intent.putExtra("select_region1", select_region1);
        intent.putExtra("select_region2", select_region2);
        activity.startActivity(intent);
    }

    public static void startTableSearchWithClubName(Activity activity, String club_title, int club_no, String region1, String region2,
                                                    String select_region1, String select_region2, String club_name, int club_mem_cnt) {
        Intent intent = new Intent(activity, TableListSearchActivity.class);
        intent.putExtra("club_title", club_title);
        intent.putExtra("club_no", club_no);
        intent.putExtra("club_name", club_name);
        intent.putExtra("club_mem_cnt", club_mem_cnt);
        intent.putExtra("region1", region1);
        intent.putExtra("region2", region2);
        intent.putExtra("select_region1", select_region1);
        intent.putExtra("select_region2", select_region2);
        activity.startActivity(intent);
    }

    public static void startTableSearchWithClubList(Activity activity, String club_title, int club_no, String region1, String region2,
                                                    String select_region1, String select_region2, String club_name, int club_mem_cnt,
                                                    ArrayList<ClubListData> intent_club_list_info) {
        Intent intent = new Intent(activity, TableListSearchActivity.class);
        // An ArrayList matches putExtra's Serializable overload, so the list and each ClubListData
        // in it must serialize when the Intent is marshalled. A null list just stores a null value
        // under the key.
        intent.putExtra("intent_club_list_info", intent_club_list_info);
        intent.putExtra("club_title", club_title);
        intent.putExtra("club_no", club_no);
        intent.putExtra("club_name", club_name);
        intent.putExtra("club_mem_cnt", club_mem_cnt);
        intent.putExtra("region1", region1);
        intent.putExtra("region2", region2);
        intent.putExtra("select_region1", select_region1);
        intent.putExtra("select_region2", select_region2);
        activity.startActivity(intent);
    }

    /**
     * The video screen reads its socket address and matching percents from AppData, so the
     * server config is loaded first.
     */
    public static void startVideo(final Activity activity) {
        // The Handler is created with no Looper argument, so it binds to the calling thread's
        // Looper; startVideo must therefore be called from a thread that has one, such as the main
        // thread. The reply's msg.obj text is parsed as JSON into VideochatServerConfigResponse,
        // and only its getVideochatServerConfig() part is stored. If no message is ever delivered,
        // the screen never opens.
        ServerApi.videochatServerConfig(activity, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                AppData.getInstance().setServerConfig(new Gson().fromJson(msg.obj.toString(), VideochatServerConfigResponse.class).getVideochatServerConfig());
                activity.startActivity(new Intent(activity, VideoActivity.class));
            }
        });
    }

    /**
     * This is an alias of startVideo, so each call issues a fresh config request before the screen
     * starts.
     */
    public static void startVideoChat(Activity activity) {
        startVideo(activity);
    }

    public static void startStart(Activity activity) {
        activity.startActivity(new Intent(activity, StartActivity.class));
    }

    public static void startRealTimeMeeting(Activity activity) {
        activity.startActivity(new Intent(activity, RealTimeMeetingActivity.class));
    }

    public static void startRealMeetingChoice(Activity activity) {
        activity.startActivity(new Intent(activity, RealMeetingChoiceActivity.class));
    }

    /**
     * Uses the camel-case key "memNo", as startInquire does, not the "mem_no" used by the profile
     * and table screens.
     */
    public static void startWithdraw(Activity activity, int memNo) {
        Intent intent = new Intent(activity, WithDrawActivity.class);
        intent.putExtra("memNo", memNo);
        activity.startActivity(intent);
    }

    public static void startNotice(Activity activity) {
        activity.startActivity(new Intent(activity, NoticeActivity.class));
    }

    public static void startFaq(Activity activity) {
        activity.startActivity(new Intent(activity, FaqActivity.class));
    }

    /**
     * Writes run_cs and memNo unconditionally. startInquireWithDiapause adds the diapause flag,
     * and startInquireDefault sends no extras.
     */
    public static void startInquire(Activity activity, boolean run_cs, int memNo) {
        Intent intent = new Intent(activity, InquireActivity.class);
        intent.putExtra("run_cs", run_cs);
        intent.putExtra("memNo", memNo);
        activity.startActivity(intent);
    }

    public static void startInquireWithDiapause(Activity activity, boolean run_cs, boolean status_diapuase, int memNo) {
        Intent intent = new Intent(activity, InquireActivity.class);
        intent.putExtra("run_cs", run_cs);
        intent.putExtra("memNo", memNo);
        // The parameter status_diapuase is written under the key "status_diapause", the same key
        // that startServiceCenterWithDiapause uses.
        intent.putExtra("status_diapause", status_diapuase);
        activity.startActivity(intent);
    }

    public static void startInquireDefault(Activity activity) {
        activity.startActivity(new Intent(activity, InquireActivity.class));
    }

    /**
     * Writes all four extras unconditionally; "mem_is_photo" is a String here, as in the booking
     * launches.
     */
    public static void startMyDetailProfile(Activity activity, boolean isMyProfile, String memNick, int memNo, String isPhoto) {
        Intent intent = new Intent(activity, MyDetailProfileActivity.class);
        intent.putExtra("is_my_profile", isMyProfile);
        intent.putExtra("mem_nick", memNick);
        intent.putExtra("mem_no", memNo);
        intent.putExtra("mem_is_photo", isPhoto);
        activity.startActivity(intent);
    }

    public static void startUseList(Activity activity) {
        activity.startActivity(new Intent(activity, UseListActivity.class));
    }

    /**
     * Targets the same screen as startRealTimeMeeting, but "isJoin" is written even when false.
     * RealTimeMeetingActivity can therefore tell this path from the plain one by whether the key
     * is present.
     */
    public static void startRealTimeMeetingJoin(Activity activity, boolean isJoin) {
        Intent intent = new Intent(activity, RealTimeMeetingActivity.class);
        intent.putExtra("isJoin", isJoin);
        activity.startActivity(intent);
    }

    /**
     * room_idx goes under the camel-case key "roomIdx", unlike "booking_room_idx" elsewhere.
     */
    public static void startRealMeetingResult(Activity activity, int room_idx, String result_date, int result_select_cnt) {
        Intent intent = new Intent(activity, RealMeetingResultActivity.class);
        intent.putExtra("roomIdx", room_idx);
        intent.putExtra("result_date", result_date);
        intent.putExtra("result_select_cnt", result_select_cnt);
        activity.startActivity(intent);
    }

    public static void startVideoChatHistory(Activity activity) {
        activity.startActivity(new Intent(activity, VideoChatHistoryActivity.class));
    }

    public static void startJoinActivity(Activity activity) {
        activity.startActivity(new Intent(activity, JoinGuideActivity.class));
    }

    public static void startIntroGenSelect(Activity activity) {
        activity.startActivity(new Intent(activity, IntroGenSelectActivity.class));
    }

    public static void startPaymentItsYou(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentItsYouItemActivity.class));
    }

    public static void startPaymentChatUse(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentChatUseItemActivity.class));
    }

    /**
     * "dst_no" is always written here, even when it is 0; startPaymentClubWithDst uses the same
     * key.
     */
    public static void startPaymentChatUseWithDst(Activity activity, int dst_no) {
        Intent intent = new Intent(activity, PaymentChatUseItemActivity.class);
        intent.putExtra("dst_no", dst_no);
        activity.startActivity(intent);
    }

    public static void startRealMeetingGameEnd(Activity activity) {
        activity.startActivity(new Intent(activity, RealMeetingGameEndResultActivity.class));
    }

    public static void startPaymentVideoChatUnlimited(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentVideoChatUnlimitedDialog.class));
    }

    /**
     * Request code 2002 is fixed here. startPaymentVideoChatUnlimitedWithCoin lets the caller
     * choose the code instead, and adds "go_coin" only when true.
     */
    public static void startPaymentVideoChatUnlimitedForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PaymentVideoChatUnlimitedDialog.class), 2002);
    }

    public static void startPaymentVideoChatUnlimitedWithCoin(Activity activity, boolean isGoCoin, int requestCode) {
        Intent intent = new Intent(activity, PaymentVideoChatUnlimitedDialog.class);
        if (isGoCoin)
            intent.putExtra("go_coin", isGoCoin);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPaymentItsYouWithPage(Activity activity, String who_run_page) {
        Intent intent = new Intent(activity, PaymentItsYouItemActivity.class);
        intent.putExtra("who_run_page", who_run_page);
        activity.startActivity(intent);
    }

    /**
     * Launches the same Intent that createPaymentItsYouIntent builds, with request code 1500.
     * startPaymentItsYouForResultOne uses code 1 and sends no "who_run_page".
     */
    public static void startPaymentItsYouForResult(Activity activity, String who_run_page) {
        Intent intent = new Intent(activity, PaymentItsYouItemActivity.class);
        intent.putExtra("who_run_page", who_run_page);
        activity.startActivityForResult(intent, 1500);
    }

    /**
     * Returns the Intent without launching it, so the caller chooses between startActivity and
     * startActivityForResult and picks any request code. "who_run_page" is written even when null.
     */
    public static Intent createPaymentItsYouIntent(Activity activity, String who_run_page) {
        Intent intent = new Intent(activity, PaymentItsYouItemActivity.class);
        intent.putExtra("who_run_page", who_run_page);
        return intent;
    }

    /**
     * Returns a bare Intent with no extras, for callers that launch it themselves.
     */
    public static Intent createPaymentItsYouDefaultIntent(Activity activity) {
        return new Intent(activity, PaymentItsYouItemActivity.class);
    }

    public static void startPaymentItsYouForResultOne(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PaymentItsYouItemActivity.class), 1);
    }

    public static void startPaymentHeart(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentHeartItemActivity.class));
    }

    public static void startPaymentClub(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentClubItemActivity.class));
    }

    public static void startPaymentClubWithDst(Activity activity, int dst_no) {
        Intent intent = new Intent(activity, PaymentClubItemActivity.class);
        intent.putExtra("dst_no", dst_no);
        activity.startActivity(intent);
    }

    public static void startPaymentPhone(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentPhoneItemActivity.class));
    }

    public static void startLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void startMyProfile(Activity activity) {
        activity.startActivity(new Intent(activity, MyProfileActivity.class));
    }

    public static void startStreetRelationList(Activity activity) {
        activity.startActivity(new Intent(activity, StreetRelationListActivity.class));
    }

    public static void startStreetRelationSelect(Activity activity) {
        activity.startActivity(new Intent(activity, StreetRelationSelectActivity.class));
    }

    /**
     * The argument is named who_run_like but written under "who_run_page", the key the ItsYou
     * payment launches use. A null or empty value leaves the key out.
     */
    public static void startWhoList(Activity activity, String who_run_like) {
        Intent intent = new Intent(activity, WhoListActivity.class);
        if (who_run_like != null && who_run_like.length() > 0)
            intent.putExtra("who_run_page", who_run_like);

        activity.startActivity(intent);
    }

    public static void startBookingBlockRemove(Activity activity) {
        activity.startActivity(new Intent(activity, BookingBlockRemoveActivity.class));
    }

    public static void startFindIdPw(Activity activity) {
        activity.startActivity(new Intent(activity, FindIdPwActivity.class));
    }

    /**
     * Sends a single extra under the key "TYPE_INTENT_TERMS_INFO_TYPE", written even when null.
     */
    public static void startTermsInformation(Activity activity, String intent_terms_info_type) {
        Intent intent = new Intent(activity, TermsInformationActivity.class);
        intent.putExtra("TYPE_INTENT_TERMS_INFO_TYPE", intent_terms_info_type);
        activity.startActivity(intent);
    }

    public static void startItemList(Activity activity) {
        activity.startActivity(new Intent(activity, ItemListActivity.class));
    }

    public static void startClubStore(Activity activity) {
        activity.startActivity(new Intent(activity, ClubStoreActivity.class));
    }

    public static void startCoinList(Activity activity) {
        activity.startActivity(new Intent(activity, CoinListActivity.class));
    }

    public static void startGroupMeeting(Activity activity) {
        activity.startActivity(new Intent(activity, GroupMeetingActivity.class));
    }

    public static void startHelp(Activity activity) {
        activity.startActivity(new Intent(activity, HelpActivity.class));
    }

    public static void startServiceCenter(Activity activity) {
        activity.startActivity(new Intent(activity, ServiceCenterActivity.class));
    }

    /**
     * The two ServiceCenter variants that take flags differ only in whether "status_diapause" is
     * added; startServiceCenter sends neither key.
     */
    public static void startServiceCenterWithDiapause(Activity activity, boolean run_cs, boolean status_diapause) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        intent.putExtra("run_cs", run_cs);
        intent.putExtra("status_diapause", status_diapause);
        activity.startActivity(intent);
    }

    public static void startServiceCenterWithRunCs(Activity activity, boolean run_cs) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        intent.putExtra("run_cs", run_cs);
        activity.startActivity(intent);
    }

    /**
     * Request code 1300 comes back to the caller's onActivityResult. The plain startPhotoAdd below
     * sends neither "isJoin" nor a request code.
     */
    public static void startPhotoAddForResult(Activity activity, boolean isJoin) {
        Intent intent = new Intent(activity, PhotoAddActivity.class);
        intent.putExtra("isJoin", isJoin);
        activity.startActivityForResult(intent, 1300);
    }

    public static void startPhotoAdd(Activity activity) {
        activity.startActivity(new Intent(activity, PhotoAddActivity.class));
    }

    /**
     * Writes both flags unconditionally; the result arrives with request code 1600.
     */
    public static void startCreateIdPwdForResult(Activity activity, boolean isExit, boolean isNeedIdPwd) {
        Intent intent = new Intent(activity, CreateIdPwdActivity.class);
        intent.putExtra("isExit", isExit);
        intent.putExtra("isNeedIdPwd", isNeedIdPwd);
        activity.startActivityForResult(intent, 1600);
    }

    public static void startLifeMemberDialog(Activity activity) {
        activity.startActivity(new Intent(activity, PaymentLifeMemberDialog.class));
    }

    /**
     * Drops from_method when it is null or empty, so the dialog opens exactly as from
     * startLifeMemberDialog.
     */
    public static void startLifeMemberDialogWithMethod(Activity activity, String from_method) {
        Intent intent = new Intent(activity, PaymentLifeMemberDialog.class);
        if (from_method != null && from_method.length() > 0)
            intent.putExtra("from_method", from_method);
        activity.startActivity(intent);
    }

    /**
     * Every extra is optional: strings are dropped when null or empty, and the two ints when zero
     * or negative. For example, arguments ("", 15, "chat", null, 0) produce an Intent holding only
     * "dst_no"=15 and "from_method"="chat".
     */
    public static void startLifeMemberDialogWithPush(Activity activity, String run_page, int dst_no, String from_method,
                                                     String push_send_type, int push_msg_idx) {
        Intent intent = new Intent(activity, PaymentLifeMemberDialog.class);
        if (run_page != null && run_page.length() > 0)
            intent.putExtra("run_page", run_page);
        if (dst_no > 0)
            intent.putExtra("dst_no", dst_no);
        if (from_method != null && from_method.length() > 0)
            intent.putExtra("from_method", from_method);
        if (push_send_type != null && push_send_type.length() > 0)
            intent.putExtra("push_send_type", push_send_type);
        if (push_msg_idx > 0)
            intent.putExtra("push_msg_idx", push_msg_idx);
        activity.startActivity(intent);
    }

    /**
     * Applies the same guards as startLifeMemberDialogWithPush to the two string keys, without the
     * push and member fields.
     */
    public static void startLifeMemberDialogWithRunPage(Activity activity, String run_page, String from_method) {
        Intent intent = new Intent(activity, PaymentLifeMemberDialog.class);
        if (run_page != null && run_page.length() > 0)
            intent.putExtra("run_page", run_page);
        if (from_method != null && from_method.length() > 0)
            intent.putExtra("from_method", from_method);
        activity.startActivity(intent);
    }

    // Intentionally does nothing.
    public static void noOp(Activity activity) {
    }
}
