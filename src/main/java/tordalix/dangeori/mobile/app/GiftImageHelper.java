/*
 * Puts a gift picture, picked by a numeric gift id from 1 to 27, on an ImageView in one of four
 * ways. It can set a background sized in sp, a plain background, a plain background that becomes
 * an alternate drawable when selected, or the view's image content sized in dp. Every method is
 * static and shares no state, and each call touches only the view passed in. The two sized
 * variants write into the view's existing layout params and then request a layout, so that view
 * must already have layout params. Ids outside 1 to 27 match no case and leave the view as it was.
 */
package tordalix.dangeori.mobile.app;

import android.content.Context;
import android.widget.ImageView;

import tordalix.dangeori.mobile.R;
import tordalix.dangeori.mobile.util2.CommonUtils;

/**
 * Holds only static methods, so it is never instantiated. Each method is one switch on the gift
 * id, and a new gift id needs a case in each of the four switches.
 */
public class GiftImageHelper {
    /**
     * Sets the small gift drawable as the view's background and gives the view an explicit width
     * and height. Each size is given in sp and converted by CommonUtils.spToPx, whose int result
     * goes straight into the layout params. A background drawable is stretched to the view's
     * bounds, so the per-gift numbers below set the proportions seen on screen.
     */
    public static void setGiftBackgroundSized(Context context, ImageView giftView, int giftId) {
        // The switch has no default branch. Any id other than 1 to 27 changes neither the
        // background nor the size, so the view keeps whatever it showed before.
        switch((giftId)) {
            case 1:
                // Gift 1 is square at 98.33 sp on each side. Gifts 7 and 26 are also square, at 98
                // sp.
                giftView.setBackgroundResource(R.drawable.gift_s_01);
                // getLayoutParams returns null for a view that has never been given layout params.
                // In that case these assignments throw NullPointerException, so the view must be
                // inflated inside a parent or have params set before this call.
                giftView.getLayoutParams().width = CommonUtils.spToPx(98.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.33, context);
                // Assigning the width and height fields of the existing params does not by itself
                // trigger a new measure pass. requestLayout makes the new size take effect, and
                // without it the view could keep its old size until something else relayouts it.
                giftView.requestLayout();
                break;
            case 2:
                giftView.setBackgroundResource(R.drawable.gift_s_02);
                // Gift 2 is narrower than it is tall, at 92 sp wide and 98.33 sp high.
                giftView.getLayoutParams().width = CommonUtils.spToPx(92.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.33, context);
                giftView.requestLayout();
                break;
            case 3:
                giftView.setBackgroundResource(R.drawable.gift_s_03);
                // Gift 3 is one of the few wider than tall, at 100 sp by 98 sp.
                giftView.getLayoutParams().width = CommonUtils.spToPx(100.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.0, context);
                giftView.requestLayout();
                break;
            case 4:
                giftView.setBackgroundResource(R.drawable.gift_s_04);
                giftView.getLayoutParams().width = CommonUtils.spToPx(89.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.66, context);
                giftView.requestLayout();
                break;
            case 5:
                giftView.setBackgroundResource(R.drawable.gift_s_05);
                giftView.getLayoutParams().width = CommonUtils.spToPx(87.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(99.0, context);
                giftView.requestLayout();
                break;
            case 6:
                giftView.setBackgroundResource(R.drawable.gift_s_06);
                // Gift 6 is by far the narrowest background at 60.66 sp wide, against a usual
                // width of about 90 to 100 sp.
                giftView.getLayoutParams().width = CommonUtils.spToPx(60.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.33, context);
                giftView.requestLayout();
                break;
            case 7:
                giftView.setBackgroundResource(R.drawable.gift_s_07);
                giftView.getLayoutParams().width = CommonUtils.spToPx(98.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.0, context);
                giftView.requestLayout();
                break;
            case 8:
                giftView.setBackgroundResource(R.drawable.gift_s_08);
                giftView.getLayoutParams().width = CommonUtils.spToPx(98.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.33, context);
                giftView.requestLayout();
                break;
            case 9:
                giftView.setBackgroundResource(R.drawable.gift_s_09);
                giftView.getLayoutParams().width = CommonUtils.spToPx(94.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.33, context);
                giftView.requestLayout();
                break;
            case 10:
                giftView.setBackgroundResource(R.drawable.gift_s_10);
                // Gift 10 is wide and short, at 93.66 sp wide and 92 sp high.
                giftView.getLayoutParams().width = CommonUtils.spToPx(93.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(92.0, context);
                giftView.requestLayout();
                break;
            case 11:
                giftView.setBackgroundResource(R.drawable.gift_s_11);
                giftView.getLayoutParams().width = CommonUtils.spToPx(95.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(99.0, context);
                giftView.requestLayout();
                break;
            case 12:
                giftView.setBackgroundResource(R.drawable.gift_s_12);
                giftView.getLayoutParams().width = CommonUtils.spToPx(97.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(91.0, context);
                giftView.requestLayout();
                break;
            case 13:
                giftView.setBackgroundResource(R.drawable.gift_s_13);
                // Gift 13 is 104.66 sp wide and 100 sp high, one of the largest boxes in this
                // table.
                giftView.getLayoutParams().width = CommonUtils.spToPx(104.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(100.0, context);
                giftView.requestLayout();
                break;
            case 14:
                giftView.setBackgroundResource(R.drawable.gift_s_14);
                giftView.getLayoutParams().width = CommonUtils.spToPx(101.66, context);
                // Gift 14 has the lowest height here, 90 sp, with a width of 101.66 sp.
                giftView.getLayoutParams().height = CommonUtils.spToPx(90.0, context);
                giftView.requestLayout();
                break;
            case 15:
                giftView.setBackgroundResource(R.drawable.gift_s_15);
                giftView.getLayoutParams().width = CommonUtils.spToPx(96.0, context);
                // Gift 15 shares the tallest height, 104.66 sp, with gift 21.
                giftView.getLayoutParams().height = CommonUtils.spToPx(104.66, context);
                giftView.requestLayout();
                break;
            case 16:
                giftView.setBackgroundResource(R.drawable.gift_s_16);
                giftView.getLayoutParams().width = CommonUtils.spToPx(92.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(99.66, context);
                giftView.requestLayout();
                break;
            case 17:
                giftView.setBackgroundResource(R.drawable.gift_s_17);
                giftView.getLayoutParams().width = CommonUtils.spToPx(98.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(91.0, context);
                giftView.requestLayout();
                break;
            case 18:
                giftView.setBackgroundResource(R.drawable.gift_s_18);
                giftView.getLayoutParams().width = CommonUtils.spToPx(104.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(93.0, context);
                giftView.requestLayout();
                break;
            case 19:
                giftView.setBackgroundResource(R.drawable.gift_s_19);
                giftView.getLayoutParams().width = CommonUtils.spToPx(94.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(99.33, context);
                giftView.requestLayout();
                break;
            case 20:
                giftView.setBackgroundResource(R.drawable.gift_s_20);
                giftView.getLayoutParams().width = CommonUtils.spToPx(97.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(92.66, context);
                giftView.requestLayout();
                break;
            case 21:
                giftView.setBackgroundResource(R.drawable.gift_s_21);
                giftView.getLayoutParams().width = CommonUtils.spToPx(95.0, context);
                // Gift 21 is as tall as gift 15 at 104.66 sp, but slightly narrower at 95 sp.
                giftView.getLayoutParams().height = CommonUtils.spToPx(104.66, context);
                giftView.requestLayout();
                break;
            case 22:
                giftView.setBackgroundResource(R.drawable.gift_s_22);
                giftView.getLayoutParams().width = CommonUtils.spToPx(99.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(100.0, context);
                giftView.requestLayout();
                break;
            case 23:
                giftView.setBackgroundResource(R.drawable.gift_s_23);
                giftView.getLayoutParams().width = CommonUtils.spToPx(91.66, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(100.66, context);
                giftView.requestLayout();
                break;
            case 24:
                giftView.setBackgroundResource(R.drawable.gift_s_24);
                // Gift 24 has the widest background in this table, at 105.33 sp, with a height of
                // 95.33 sp.
                giftView.getLayoutParams().width = CommonUtils.spToPx(105.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(95.33, context);
                giftView.requestLayout();
                break;
            case 25:
                giftView.setBackgroundResource(R.drawable.gift_s_25);
                // Gift 25 is narrow at 86.33 sp; only gift 6 is narrower.
                giftView.getLayoutParams().width = CommonUtils.spToPx(86.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(99.66, context);
                giftView.requestLayout();
                break;
            case 26:
                giftView.setBackgroundResource(R.drawable.gift_s_26);
                giftView.getLayoutParams().width = CommonUtils.spToPx(98.0, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(98.0, context);
                giftView.requestLayout();
                break;
            case 27:
                // Gift 27 is the highest id handled. Its box is 93.33 sp by 95 sp.
                giftView.setBackgroundResource(R.drawable.gift_s_27);
                giftView.getLayoutParams().width = CommonUtils.spToPx(93.33, context);
                giftView.getLayoutParams().height = CommonUtils.spToPx(95.0, context);
                giftView.requestLayout();
                break;
        }
    }

    /**
     * Sets only the full-size gift drawable as the background. Width and height are not touched,
     * so the drawable is stretched to whatever bounds the view's layout params already give it.
     * Use this where the layout itself fixes the view's size.
     */
    public static void setGiftBackground(Context context, ImageView giftView, int giftId, boolean isSelected) {
        // As in the other switches, there is no default branch, so an unknown id leaves the
        // current background in place.
        switch((giftId)) {
            case 1:
                // The plain drawable gift_01 is used here, not the small gift_s_01 that the sized
                // methods use.
                giftView.setBackgroundResource(R.drawable.gift_01);
                break;
            case 2:
                giftView.setBackgroundResource(R.drawable.gift_02);
                giftView.requestLayout();
                break;
            case 3:
                giftView.setBackgroundResource(R.drawable.gift_03);
                break;
            case 4:
                giftView.setBackgroundResource(R.drawable.gift_04);
                break;
            case 5:
                giftView.setBackgroundResource(R.drawable.gift_05);
                break;
            case 6:
                giftView.setBackgroundResource(R.drawable.gift_06);
                break;
            case 7:
                giftView.setBackgroundResource(R.drawable.gift_07);
                break;
            case 8:
                giftView.setBackgroundResource(R.drawable.gift_08);
                break;
            case 9:
                giftView.setBackgroundResource(R.drawable.gift_09);
                break;
            case 10:
                giftView.setBackgroundResource(R.drawable.gift_10);
                break;
            case 11:
                giftView.setBackgroundResource(R.drawable.gift_11);
                break;
            case 12:
                giftView.setBackgroundResource(R.drawable.gift_12);
                break;
            case 13:
                giftView.setBackgroundResource(R.drawable.gift_13);
                break;
            case 14:
                giftView.setBackgroundResource(R.drawable.gift_14);
                break;
            case 15:
                giftView.setBackgroundResource(R.drawable.gift_15);
                break;
            case 16:
                giftView.setBackgroundResource(R.drawable.gift_16);
                break;
            case 17:
                giftView.setBackgroundResource(R.drawable.gift_17);
                break;
            case 18:
                giftView.setBackgroundResource(R.drawable.gift_18);
                break;
            case 19:
                giftView.setBackgroundResource(R.drawable.gift_19);
                break;
            case 20:
                giftView.setBackgroundResource(R.drawable.gift_20);
                break;
            case 21:
                giftView.setBackgroundResource(R.drawable.gift_21);
                break;
            case 22:
                giftView.setBackgroundResource(R.drawable.gift_22);
                break;
            case 23:
                giftView.setBackgroundResource(R.drawable.gift_23);
                break;
            case 24:
                giftView.setBackgroundResource(R.drawable.gift_24);
                break;
            case 25:
                giftView.setBackgroundResource(R.drawable.gift_25);
                break;
            case 26:
                giftView.setBackgroundResource(R.drawable.gift_26);
                break;
            case 27:
                // Gift 27 ends the table, and no fallback drawable exists for a higher id.
                giftView.setBackgroundResource(R.drawable.gift_27);
                break;

        }

    }

    /**
     * Shows the full-size gift drawable, or its _on alternate when isSelected is true, as the
     * background. Size is not changed. Each case first sets the plain drawable, then overrides it
     * if selected, so one call covers both states. For example, calling with true and then false
     * on the same view shows gift_05_on and then gift_05 again.
     */
    public static void setGiftBackgroundHighlighted(Context context, ImageView giftView, int giftId, boolean isSelected) {
        switch((giftId)) {
            case 1:
                // Setting the plain drawable first means an unselected call always clears an _on
                // drawable left on the view from an earlier selected call.
                giftView.setBackgroundResource(R.drawable.gift_01);
                if(isSelected) {
                    // This replaces the plain background set just above. When selected, only the
                    // _on drawable stays on the view.
                    giftView.setBackgroundResource(R.drawable.gift_01_on);
                }
                break;
            case 2:
                giftView.setBackgroundResource(R.drawable.gift_02);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_02_on);
                }
                break;
            case 3:
                giftView.setBackgroundResource(R.drawable.gift_03);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_03_on);
                }
                break;
            case 4:
                giftView.setBackgroundResource(R.drawable.gift_04);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_04_on);
                }
                break;
            case 5:
                // Gift 5 follows the same pattern: gift_05 normally and gift_05_on when selected.
                giftView.setBackgroundResource(R.drawable.gift_05);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_05_on);
                }
                break;
            case 6:
                giftView.setBackgroundResource(R.drawable.gift_06);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_06_on);
                }
                break;
            case 7:
                giftView.setBackgroundResource(R.drawable.gift_07);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_07_on);
                }
                break;
            case 8:
                giftView.setBackgroundResource(R.drawable.gift_08);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_08_on);
                }
                break;
            case 9:
                giftView.setBackgroundResource(R.drawable.gift_09);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_09_on);
                }
                break;
            case 10:
                // Gift 10 switches between gift_10 and gift_10_on by the same rule.
                giftView.setBackgroundResource(R.drawable.gift_10);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_10_on);
                }
                break;
            case 11:
                giftView.setBackgroundResource(R.drawable.gift_11);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_11_on);
                }
                break;
            case 12:
                giftView.setBackgroundResource(R.drawable.gift_12);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_12_on);
                }
                break;
            case 13:
                giftView.setBackgroundResource(R.drawable.gift_13);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_13_on);
                }
                break;
            case 14:
                giftView.setBackgroundResource(R.drawable.gift_14);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_14_on);
                }
                break;

            case 15:
                // Gift 15 follows the same two-step pattern as every other case in this switch.
                giftView.setBackgroundResource(R.drawable.gift_15);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_15_on);
                }
                break;

            case 16:
                giftView.setBackgroundResource(R.drawable.gift_16);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_16_on);
                }
                break;
            case 17:
                giftView.setBackgroundResource(R.drawable.gift_17);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_17_on);
                }
                break;
            case 18:
                giftView.setBackgroundResource(R.drawable.gift_18);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_18_on);
                }
                break;
            case 19:
                giftView.setBackgroundResource(R.drawable.gift_19);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_19_on);
                }
                break;
            case 20:
                giftView.setBackgroundResource(R.drawable.gift_20);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_20_on);
                }
                break;
            case 21:
                giftView.setBackgroundResource(R.drawable.gift_21);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_21_on);
                }
                break;
            case 22:
                // Gift 22 shows gift_22, or gift_22_on when selected.
                giftView.setBackgroundResource(R.drawable.gift_22);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_22_on);
                }
                break;
            case 23:
                giftView.setBackgroundResource(R.drawable.gift_23);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_23_on);
                }
                break;

            case 24:
                giftView.setBackgroundResource(R.drawable.gift_24);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_24_on);
                }
                break;
            case 25:
                giftView.setBackgroundResource(R.drawable.gift_25);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_25_on);
                }
                break;
            case 26:
                giftView.setBackgroundResource(R.drawable.gift_26);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_26_on);
                }
                break;
            case 27:
                // Gift 27 is the last id. A new gift needs both its plain and its _on drawable to
                // fit this pattern.
                giftView.setBackgroundResource(R.drawable.gift_27);
                if(isSelected) {
                    giftView.setBackgroundResource(R.drawable.gift_27_on);
                }
                break;
        }
    }

    /**
     * Sets the small gift drawable as the ImageView's image content instead of its background, and
     * sizes the view in dp through CommonUtils.dpToPx. Image content is drawn over any background,
     * so this can combine with the background methods above on the same view. The dp sizes here
     * are a separate table. Their proportions do not match the sp table in setGiftBackgroundSized,
     * so neither table can be derived from the other.
     */
    public static void setGiftImageSized(Context context, ImageView giftView, int giftId) {
        // Ids outside 1 to 27 match nothing, leaving the current image and size unchanged.
        switch((giftId)) {
            case 1:
                giftView.setImageResource(R.drawable.gift_s_01);
                // Gift 1 is square at 17 dp. Gift 7 and gift 26 are also square, at 16.8 dp.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(17.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.0, context);
                // The reason is the same as in setGiftBackgroundSized: the field assignments above
                // take effect only after a layout pass, which this call requests.
                giftView.requestLayout();
                break;
            case 2:
                giftView.setImageResource(R.drawable.gift_s_02);
                // Gift 2 is 13.2 dp wide and 17 dp high. The sp table gives it 92 by 98.33, which
                // is a different ratio.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(13.2, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.0, context);
                giftView.requestLayout();
                break;
            case 3:
                giftView.setImageResource(R.drawable.gift_s_03);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(18.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(16.8, context);
                giftView.requestLayout();
                break;
            case 4:
                giftView.setImageResource(R.drawable.gift_s_04);
                // Gift 4 is narrow and tall, at 11.6 dp by 17.2 dp.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(11.6, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.2, context);
                giftView.requestLayout();
                break;
            case 5:
                giftView.setImageResource(R.drawable.gift_s_05);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(10.4, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.4, context);
                giftView.requestLayout();
                break;
            case 6:
                giftView.setImageResource(R.drawable.gift_s_06);
                // Gift 6 is 12.4 dp wide, about 0.73 of its height. In the sp table it is about
                // 0.62 of its height, at 60.66 by 98.33.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(12.4, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.0, context);
                giftView.requestLayout();
                break;
            case 7:
                giftView.setImageResource(R.drawable.gift_s_07);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(16.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(16.8, context);
                giftView.requestLayout();
                break;
            case 8:
                giftView.setImageResource(R.drawable.gift_s_08);
                // Height is assigned before width here. The order does not matter, because both
                // are plain field writes read only on the layout pass that requestLayout
                // schedules.
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.0, context);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(16.8, context);
                giftView.requestLayout();
                break;
            case 9:
                giftView.setImageResource(R.drawable.gift_s_09);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(14.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.0, context);
                giftView.requestLayout();
                break;
            case 10:
                giftView.setImageResource(R.drawable.gift_s_10);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(14.2, context);
                // Gift 10 is wider than tall, at 14.2 dp by 13.2 dp.
                giftView.getLayoutParams().height = CommonUtils.dpToPx(13.2, context);
                giftView.requestLayout();
                break;
            case 11:
                giftView.setImageResource(R.drawable.gift_s_11);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(15.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.4, context);
                giftView.requestLayout();
                break;
            case 12:
                giftView.setImageResource(R.drawable.gift_s_12);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(16.4, context);
                // Gift 12 has the lowest height in this table, 12.6 dp, shared with gift 17.
                giftView.getLayoutParams().height = CommonUtils.dpToPx(12.6, context);
                giftView.requestLayout();
                break;
            case 13:
                giftView.setImageResource(R.drawable.gift_s_13);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(20.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(18.0, context);
                giftView.requestLayout();
                break;
            case 14:
                giftView.setImageResource(R.drawable.gift_s_14);
                // Gift 14 has the widest image, at 25 dp by 18 dp, a ratio of about 1.39. In the
                // sp table its ratio is only about 1.13.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(25.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(18.0, context);
                giftView.requestLayout();
                break;
            case 15:
                giftView.setImageResource(R.drawable.gift_s_15);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(15.6, context);
                // Gift 15 has the tallest image, 20.8 dp, a height gift 21 shares.
                giftView.getLayoutParams().height = CommonUtils.dpToPx(20.8, context);
                giftView.requestLayout();
                break;
            case 16:
                giftView.setImageResource(R.drawable.gift_s_16);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(13.2, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.8, context);
                giftView.requestLayout();
                break;
            case 17:
                giftView.setImageResource(R.drawable.gift_s_17);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(17.2, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(12.6, context);
                giftView.requestLayout();
                break;
            case 18:
                giftView.setImageResource(R.drawable.gift_s_18);
                // Gift 18 is wide and short, at 20.4 dp by 13.8 dp.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(20.4, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(13.8, context);
                giftView.requestLayout();
                break;
            case 19:
                giftView.setImageResource(R.drawable.gift_s_19);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(14.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.6, context);
                giftView.requestLayout();
                break;
            case 20:
                giftView.setImageResource(R.drawable.gift_s_20);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(16.4, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(13.6, context);
                giftView.requestLayout();
                break;
            case 21:
                giftView.setImageResource(R.drawable.gift_s_21);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(15.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(20.8, context);
                giftView.requestLayout();
                break;
            case 22:
                giftView.setImageResource(R.drawable.gift_s_22);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(17.4, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(18.0, context);
                giftView.requestLayout();
                break;
            case 23:
                giftView.setImageResource(R.drawable.gift_s_23);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(13.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(18.4, context);
                giftView.requestLayout();
                break;
            case 24:
                giftView.setImageResource(R.drawable.gift_s_24);
                // Gift 24 is 21.2 dp wide, the second widest after gift 14.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(21.2, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(15.2, context);
                giftView.requestLayout();
                break;
            case 25:
                giftView.setImageResource(R.drawable.gift_s_25);
                // Gift 25 has the narrowest image in this table, 9.8 dp wide and 17.8 dp high.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(9.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(17.8, context);
                giftView.requestLayout();
                break;
            case 26:
                giftView.setImageResource(R.drawable.gift_s_26);
                giftView.getLayoutParams().width = CommonUtils.dpToPx(16.8, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(16.8, context);
                giftView.requestLayout();
                break;
            case 27:
                giftView.setImageResource(R.drawable.gift_s_27);
                // Gift 27 ends the table at 14 dp by 15 dp. Any higher id falls through the switch
                // with no effect.
                giftView.getLayoutParams().width = CommonUtils.dpToPx(14.0, context);
                giftView.getLayoutParams().height = CommonUtils.dpToPx(15.0, context);
                giftView.requestLayout();
                break;
        }
    }
}
