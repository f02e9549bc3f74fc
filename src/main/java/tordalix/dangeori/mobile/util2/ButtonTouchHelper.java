/*
 * Gives a view a pressed look while a finger is on it by swapping its background between two
 * resources, and in two variants also swapping a text colour. Each method installs one anonymous
 * touch listener. ACTION_DOWN applies the pressed look. ACTION_MOVE keeps or drops that look
 * depending on the touch's vertical position. ACTION_UP restores the normal look, and the last
 * variant does the same on ACTION_CANCEL. All listeners return false, so the view's own touch
 * handling and click dispatch still run. The two text-colour variants also block ancestor
 * interception from down until up.
 */
package tordalix.dangeori.mobile.util2;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ButtonTouchHelper {

    /**
     * 눌림 효과 적용을 위한 버튼 클릭시 백그라운드 변경
     *
     * @param context
     * @param target              눌림효과 적용 대상 View
     * @param t                   textView
     * @param normalBackground    기본 버튼 백그라운드 resource id
     * @param pressedBackground   눌림 버튼 백그라운드 resource id
     * @param normalTextColorRes 기본 버튼 text 색상 값
     * @param pressedTextColorRes 눌림 버튼 text 색상 값
     */
    public static void setTouchHighlight(final Context context, final View target, final TextView t, final int normalBackground, final int pressedBackground, final int normalTextColorRes, final int pressedTextColorRes) {

        // setOnTouchListener holds one listener per view, so this replaces any listener already on
        // target. The text colour goes to t, which can be a separate view such as a label inside
        // target.
        target.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // getAction is compared unmasked. Any event other than a first-pointer down, move
                // or up falls through every branch and changes nothing, and that includes
                // ACTION_CANCEL.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Stops parents such as scrolling containers from taking over the gesture
                    // while the view looks pressed. The flag is cleared again in the ACTION_UP
                    // branch.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    Log.e("TAG", "event: MotionEvent.ACTION_DOWN" + "0");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    target.setBackgroundResource(pressedBackground);
                    // setTextColor treats the int as an ARGB colour value, so both text-colour
                    // arguments must already be resolved colours.
                    t.setTextColor(pressedTextColorRes);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("TAG", "event:MotionEvent.ACTION_MOVE" + "2");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    int w = target.getMeasuredWidth();
                    int h = target.getMeasuredHeight();

                    Log.d("TAG", "0" + "viewX:" + " " + target.getX() + ",btnNex_WidthX:" + w + "," + "Y:" + target.getY() + ",height:" + h + ",touchX:" + touchX + ",touchY:" + touchY);

                    // Only y is tested, against a band from -h to h relative to the view's top.
                    // With h = 100, touchY = 150 or -120 shows the normal look, while touchY = -50
                    // or 80 keeps the pressed one. x is not checked, so sliding sideways off the
                    // view stays pressed.
                    if (touchY < (0 - h) || touchY > h) {
                        target.setBackgroundResource(normalBackground);
                        t.setTextColor(normalTextColorRes);
                    } else {
                        target.setBackgroundResource(pressedBackground);
                        t.setTextColor(pressedTextColorRes);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    Log.e("TAG", "event:MotionEvent.ACTION_UP" + "1");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    // The normal look comes back on every up, wherever the finger lifted.
                    target.setBackgroundResource(normalBackground);
                    t.setTextColor(normalTextColorRes);
                    v.getParent().requestDisallowInterceptTouchEvent(false);


                    if (touchY < (0 - target.getMeasuredHeight()) || touchY > target.getMeasuredHeight()) {
                    } else {
                    }
                }

                // Returning false leaves the event unconsumed, so the view's onTouchEvent still
                // runs and a tap still fires its click listener.
                return false;
            }
        });

    }


    public static void setButtonTouchColors(final Context context, final Button button, final int normalBackground, final int pressedBackground, final int normalTextColorRes, final int pressedTextColorRes) {

        // Same flow as setTouchHighlight, with the button itself receiving both the background and
        // the text colour.
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Held until ACTION_UP so a scrolling parent cannot steal the press midway.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    Log.e("TAG", "event: MotionEvent.ACTION_DOWN" + "0");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    button.setBackgroundResource(pressedBackground);
                    button.setTextColor(pressedTextColorRes);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("TAG", "event:MotionEvent.ACTION_MOVE" + "2");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    int w = button.getMeasuredWidth();
                    int h = button.getMeasuredHeight();

                    Log.d("TAG", "0" + "viewX:" + " " + button.getX() + ",btnNex_WidthX:" + w + "," + "Y:" + button.getY() + ",height:" + h + ",touchX:" + touchX + ",touchY:" + touchY);

                    // Same vertical band as above. With a 120px-high button, touchY = 130 reverts
                    // to normal and touchY = 110 stays pressed.
                    if (touchY < (0 - h) || touchY > h) {
                        button.setBackgroundResource(normalBackground);
                        button.setTextColor(normalTextColorRes);
                    } else {
                        button.setBackgroundResource(pressedBackground);
                        button.setTextColor(pressedTextColorRes);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    Log.e("TAG", "event:MotionEvent.ACTION_UP" + "1");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    button.setBackgroundResource(normalBackground);
                    button.setTextColor(normalTextColorRes);
                    // Re-enables parent interception only after the normal look has been restored.
                    v.getParent().requestDisallowInterceptTouchEvent(false);


                    if (touchY < (0 - button.getMeasuredHeight()) || touchY > button.getMeasuredHeight()) {
                    } else {
                    }
                }

                return false;
            }
        });

    }


    /**
     * 눌림 효과 적용을 위한 버튼 클릭시 백그라운드 변경
     *
     * @param context
     * @param button            눌림효과 적용 대상 Button
     * @param normalBackground  기본 버튼 백그라운드 resource id
     * @param pressedBackground 눌림 버튼 백그라운드 resource id
     */
    public static void setButtonTouchBackground(final Context context, final Button button, final int normalBackground, final int pressedBackground) {

        // Background only, and there is no requestDisallowInterceptTouchEvent call, so a parent
        // may take the gesture. Such a takeover reaches this listener as ACTION_CANCEL.
        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("TAG", "event: MotionEvent.ACTION_DOWN" + "0");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    button.setBackgroundResource(pressedBackground);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("TAG", "event:MotionEvent.ACTION_MOVE" + "2");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();

                    int w = button.getMeasuredWidth();
                    int h = button.getMeasuredHeight();

                    Log.d("TAG", "0" + "viewX:" + " " + button.getX() + ",btnNex_WidthX:" + w + "," + "Y:" + button.getY() + ",height:" + h + ",touchX:" + touchX + ",touchY:" + touchY);

                    // With h = 90, touchY = -91 gives the normal background and touchY = -90 stays
                    // pressed, because the comparison is strict.
                    if (touchY < (0 - h) || touchY > h) {
                        button.setBackgroundResource(normalBackground);

                    } else {
                        button.setBackgroundResource(pressedBackground);

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // ACTION_CANCEL shares this branch with ACTION_UP. The normal background
                    // therefore returns both when the gesture ends and when a parent aborts it.
                    Log.e("TAG", "event:MotionEvent.ACTION_UP" + "1");
                    int touchX = (int) event.getX();
                    int touchY = (int) event.getY();
                    button.setBackgroundResource(normalBackground);


                    if (touchY < (0 - button.getMeasuredHeight()) || touchY > button.getMeasuredHeight()) {
                    } else {
                    }
                }

                return false;
            }
        });

    }


}
