/*
 * Fills in and sends a 1:1 inquiry the way a member would, then follows the confirmation to the
 * list tab. A separate test checks the phone field's dash formatting when a dash is deleted. Both
 * tests share openWriteTab, which starts the screen for the logged-in member's number and switches
 * it to the write form.
 */
package tordalix.dangeori.mobile.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tordalix.dangeori.mobile.AppRun;
import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.dialog.WheelDialog;


/** 1:1 support: writing an inquiry sends it, says so and shows it in the list. */
@RunWith(RobolectricTestRunner.class)
public class InquireActivityTest {

    /** Opens the support screen for this member and taps its write tab. */
    private static InquireActivity openWriteTab(int memNo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InquireActivity.class).putExtra("memNo", memNo);
        InquireActivity screen = AppRun.open(InquireActivity.class, intent);
        screen.findViewById(R.id.btnWrite).performClick();
        // Runs the posted tab switch so the write form's views exist before the caller looks them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aWrittenInquiryIsSentAndListed() throws Exception {
        int memNo = AppRun.logIn("woman3@naver.com", "1234");
        InquireActivity screen = openWriteTab(memNo);
        ((EditText) screen.findViewById(R.id.et_email)).setText("woman3");
        screen.findViewById(R.id.tv_inquire_type).performClick();
        Dialog type = ShadowDialog.getLatestDialog();
        assertTrue(type instanceof WheelDialog);
        // OK keeps the wheel's current entry as the inquiry type.
        type.findViewById(R.id.btnOk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.editInquiry)).setText("하트가 충전되지 않았어요");
        ((EditText) screen.findViewById(R.id.et_phone)).setText("01012345678");
        screen.findViewById(R.id.btnRequest).performClick();
        String sentMsg = screen.getString(R.string.inquire_msg_05);
        assertTrue(AppRun.runUntil(() -> AppRun.dialogShowing(sentMsg) != null, 10000));
        // The server request is read only after the sent notice shows, so it has been recorded by
        // then.
        Map<String, String> got = AppRun.server().state().lastRequest("inquiry.send");
        assertEquals(String.valueOf(memNo), got.get("mem_no"));
        // Digits typed without dashes are sent in the 3-4-4 dashed form.
        assertEquals("010-1234-5678", got.get("mem_mobile"));

        AppRun.tap(AppRun.dialogShowing(sentMsg).findViewById(R.id.btnOk)); // then the list tab
        assertTrue(AppRun.runUntil(() -> AppRun.shows(screen.findViewById(R.id.fragment_container), "하트가 충전되지 않았어요"), 5000));
        // Checked without waiting, since the row holding the text above is already shown.
        assertTrue(AppRun.shows(screen.findViewById(R.id.fragment_container), "회원정보")); // the type's name, as the form listed it
    }

    @Test
    public void deletingADashInsideThePhoneNumberKeepsItsDigits() throws Exception {
        int memNo = AppRun.logIn("woman3@naver.com", "1234");
        InquireActivity screen = openWriteTab(memNo);
        EditText phone = screen.findViewById(R.id.et_phone);
        phone.setText("01012345678");
        // In 010-1234-5678, characters 0-2 are 010, 3 is a dash, 4-7 are 1234 and 8 is the second
        // dash. So delete(8, 9) removes just that dash, and the formatter must put it back without
        // dropping a digit.
        phone.getText().delete(8, 9); // backspace just after the second dash
        assertEquals("010-1234-5678", phone.getText().toString());
    }
}
