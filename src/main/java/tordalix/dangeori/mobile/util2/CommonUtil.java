/*
 * Static helpers used across screens: email checks and masking, delayed soft-keyboard show and
 * hide, placeholder substitution, number and time formatting, screen-width math and layout
 * scaling, turning content or file URIs into file paths, and coloring substrings in a TextView.
 * The class has no fields, so calls share no state. Each method that needs a Context or Activity
 * takes it as an argument, except dpToPx, which reads DangeoriApplication's instance. The keyboard
 * helpers create a Handler, so they must be called on a thread with a Looper.
 */
package tordalix.dangeori.mobile.util2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tordalix.dangeori.mobile.app.DangeoriApplication;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class CommonUtil {

    public static boolean isValidEmail(String text) {
        boolean chk_1 = text.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z]+");
        boolean chk_2 = text.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9-]+\\.+[a-zA-Z]+");
        if (chk_1)
            return true;
        else
            return chk_2;
    }

    /**
     * 소프트 키보드를 숨기는 함수
     * @param host
     * @param input
     */
    public static void hideKeyboard(final Activity host, final EditText input) {
        // new Handler() binds to the calling thread's Looper. After 500 ms, runOnUiThread moves
        // the hide call onto the UI thread even if that Looper belongs to another thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) host.getSystemService(host.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    }
                });
            }
        }, 500);

    }

    /**
     * Same 500 ms delay and thread handoff as hideKeyboard, but it asks the input method to show
     * the keyboard for input.
     */
    public static void showKeyboard(final Activity host, final EditText input) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) host.getSystemService(host.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(input, 0);
                    }
                });
            }
        }, 500);
    }

    /**
     * Each pass replaces %a and %b, then %c; once %c is replaced the loop runs once more, so %a or
     * %b brought in by c are filled too. Example: "%c!" with a = "x" and c = "%a" becomes "%a!"
     * and then "x!". %c is replaced only once, so a %c inside c stays as is. A null argument
     * becomes the text "null" through the "" + concatenation.
     */
    public static String fillThreePlaceholders(String originText, String a, String b, String c) {
        String newText = originText;
        boolean cReplaced = false;

        // %c 치환 후 다시 %a, %b 를 확인한다
        while (true) {
            // %a, %b and %c are replaced literally, so a "$" or a backslash in a value stays.
            if (newText.contains("%a")) {
                newText = newText.replace("%a", "" + a);
            }

            if (newText.contains("%b")) {
                newText = newText.replace("%b", "" + b);
            }

            if (cReplaced || !newText.contains("%c")) {
                return newText;
            }

            newText = newText.replace("%c", "" + c);
            cReplaced = true;
        }
    }

    /**
     * Replaces every %d with b in a single pass.
     */
    public static String fillAllPlaceholders(String originText, String b) {
        String newText = originText;

        if (newText.contains("%d")){
            // A null b inserts the text "null".
            newText = newText.replace("%d", "" + b);
        }
        return newText;
    }

    /**
     * Integer.valueOf throws NumberFormatException on null or non-numeric text. Leading zeros are
     * dropped before padding, so "7" gives "07", "007" gives "07" and "12" stays "12".
     */
    public static String formatTwoDigits(String value) {
        int intValue = Integer.valueOf(value);
        String stringValue;
        if( intValue < 10 )
            stringValue = "0" + intValue;
        else
            stringValue = "" + intValue;
        return stringValue;
    }

    /**
     * 해상도의 가로 길이를 180으로 나눌때의 해상도 비율
     * @param context
     * @return
     */
    public static int getScreenWidthUnit(Context context){
        // Gives the width in dp divided by 180, truncated: 1080 px at density 3.0 is 360 dp, which
        // gives 2. A screen narrower than 180 dp gives 0.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)(metrics.widthPixels / metrics.density / 180);

    }

    /**
     * Looks up this app's own package; on NameNotFoundException the initial empty string is
     * returned.
     */
    public static String getAppVersionName(Context context){
        String versionName = "";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getApplicationInfo().packageName,0);

            versionName = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }



    /**
     * Only minutes and seconds reach the result, and minutes wrap at each hour. For example, 3725
     * s (1 h 2 min 5 s) gives "02:05".
     */
    public static String formatDuration(int seconds){
        int sec = seconds % 60 % 60;
        int minute = seconds / 60 % 60;
        int hour = seconds / 60 / 60 % 24;
        int days = seconds / 60 / 60 / 24;

        return padTwoDigits(minute) + ":" + padTwoDigits(sec);
    }

    /**
     * Pads only values below 10: 5 gives "05", 42 gives "42" and 123 gives "123".
     */
    public static String padTwoDigits(int value) {
        String stringValue;
        if( value < 10 )
            stringValue = "0" + value;
        else
            stringValue = "" + value;
        return stringValue;
    }

    /**
     * Copies into a resizable ArrayList, unlike the fixed-size view Arrays.asList returns; a null
     * array throws.
     */
    public static ArrayList<String> toArrayList(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }

    /**
     * The array is sized exactly to the list, so toArray fills and returns that same array.
     */
    public static String[] toStringArray(ArrayList<String> list) {
        String[] stringArray = list.toArray(new String[list.size()]);
        return stringArray;
    }

    /**
     * Scales all three views by one ratio, taken from the upper layout's width against the screen
     * width minus a 30 dp margin. Heights of the upper and photo layouts and each width are
     * multiplied by that ratio. A view already wider than that target keeps its own width and
     * height instead.
     */
    public static void scaleLayoutsToFit(Context context, RelativeLayout upperLayout, View photoLayout, CheckBox check_resize) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        ViewGroup.LayoutParams imageParam = upperLayout.getLayoutParams();
        ViewGroup.LayoutParams layoutParam = photoLayout.getLayoutParams();
        ViewGroup.LayoutParams checkboxParam = check_resize.getLayoutParams();

        int pWidth =   upperLayout.getWidth();
        int pHeight =  upperLayout.getHeight();

        int layoutWidth = photoLayout.getWidth();
        int layoutHeight = photoLayout.getHeight();

        int checkboxWidth = check_resize.getWidth();
        int checkboxHeight = check_resize.getHeight();

        // A width of 0 means no layout pass yet; measure(0, 0) passes UNSPECIFIED specs, so the
        // view reports the size it wants and the method can run before the first draw.
        if( pWidth == 0 ) {
            // 아직 그려지지 않았으면 직접 측정
            upperLayout.measure(0, 0);

            pWidth = upperLayout.getMeasuredWidth();
            pHeight = upperLayout.getMeasuredHeight();
        }

        if( layoutWidth == 0 ) {
            photoLayout.measure(0, 0);

            layoutWidth = photoLayout.getMeasuredWidth();
            layoutHeight = photoLayout.getMeasuredHeight();
        }

        if( checkboxWidth == 0 ) {
            check_resize.measure(0, 0);

            checkboxWidth = check_resize.getMeasuredWidth();
            checkboxHeight = check_resize.getMeasuredHeight();
        }

        // 화면 너비에서 30dp를 뺀 폭에 맞춘 비율
        int sideLength = (metrics.widthPixels) - CommonUtils.dpToPx(30.0, context);
        // Example: a 1080 px screen where the margin converts to 90 px gives 990. With pWidth 495
        // and pHeight 300 the ratio is 2.0, so the upper layout becomes 990 x 600.
        double ratio = (double)sideLength / pWidth;

        imageParam.height = (int)(pHeight * ratio);
        layoutParam.height = (int)(layoutHeight * ratio);

        // In this case the width and height set here override the scaled height computed just
        // above.
        if( pWidth > sideLength ) {
            imageParam.width = pWidth;
            imageParam.height = pHeight;
        } else {
            imageParam.width = (int) (pWidth * ratio);
        }

        if( layoutWidth > sideLength ) {
            layoutParam.width = layoutWidth;
            layoutParam.height = layoutHeight;
        } else {
            layoutParam.width = (int) (layoutWidth * ratio);
        }

        // The checkbox height changes only in the wide case; otherwise only its width is scaled
        // and its height param is left as it was.
        if( checkboxWidth > sideLength ) {
            checkboxParam.width = checkboxWidth;
            checkboxParam.height = checkboxHeight;
        } else {
            checkboxParam.width = (int) (checkboxWidth * ratio);
        }

        // setLayoutParams applies each new size and asks for a new layout.
        check_resize.setLayoutParams(checkboxParam);
        photoLayout.setLayoutParams(layoutParam);
        upperLayout.setLayoutParams(imageParam);
    }

     /**
      * softInputMode is overwritten as a whole, so any state bits set earlier, such as a
      * hidden-keyboard state, are dropped along with the previous adjust mode.
      */
     public static void setAdjustResizeInput(Activity activity){
         Window window = activity.getWindow();
         WindowManager.LayoutParams attributes = window.getAttributes();
         attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
         window.setAttributes(attributes);
     }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Asks only for the "_data" column and returns the first row's value. It returns null when the
     * query gives no cursor or no rows, and the finally closes the cursor on every path, including
     * the early return. getColumnIndexOrThrow throws IllegalArgumentException if the result lacks
     * "_data".
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * A document URI from the external-storage provider on the "primary" volume maps to the
     * external storage root plus the part after ':', so "primary:DCIM/a.jpg" gives root +
     * "/DCIM/a.jpg". Other content URIs go through getDataColumn, and file URIs return their path.
     * Document URIs from other providers do not fall through to the content query and return null,
     * as do other schemes and any caught exception.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        try {
            // DocumentProvider
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                // ExternalStorageProvider
                if (isExternalStorageDocument(uri)) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // A docId without ':' leaves split with one element, so split[1] throws and
                    // the catch makes the method return null.
                    final String[] split = docId.split(":");
                    final String type = split[0];

                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                }
            }
            else if ("content".equalsIgnoreCase(uri.getScheme())) {


                return getDataColumn(context, uri, selection, selectionArgs);
            }
            else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Colors, and if asked underlines, only the first occurrence of highlightedText. If it is
     * absent, indexOf gives -1 and setSpan throws IndexOutOfBoundsException.
     */
    public static void highlightText(TextView textview, String textToDisplay, String highlightedText, int color, boolean addUnderline){
        textview.setText("");
        textview.setText(textToDisplay, TextView.BufferType.SPANNABLE);
        // BufferType.SPANNABLE makes getText return a Spannable, so the cast holds and spans are
        // added to the shown text.
        Spannable spannableText = (Spannable)textview.getText();

        int start = textToDisplay.indexOf(highlightedText);
        int end = highlightedText.length() + start;

        spannableText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if( addUnderline ) {
            spannableText.setSpan(new UnderlineSpan(), start, end, 0);
        }

        textview.setText(spannableText);
    }

    /**
     * Works like highlightText, once for each substring, each matched at its first occurrence with
     * the same color. Either substring missing makes setSpan throw.
     */
    public static void highlightTwoTexts(TextView textview, String textToDisplay, String highlightedText1, String highlightedText2, int color, boolean addUnderline){
        textview.setText("");
        textview.setText(textToDisplay, TextView.BufferType.SPANNABLE);
        Spannable spannableText = (Spannable)textview.getText();

        int start1 = textToDisplay.indexOf(highlightedText1);
        int end1 = highlightedText1.length() + start1;

        int start2 = textToDisplay.indexOf(highlightedText2);
        int end2 = highlightedText2.length() + start2;

        spannableText.setSpan(new ForegroundColorSpan(color), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(new ForegroundColorSpan(color), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if( addUnderline ) {
            spannableText.setSpan(new UnderlineSpan(), start1, end1, 0);
            spannableText.setSpan(new UnderlineSpan(), start2, end2, 0);
        }

        textview.setText(spannableText);
    }

    /**
     * 노티바 컬러 세팅
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 21 nothing happens. color is a color resource id, resolved with getColor, not
        // an ARGB value; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //noinspection deprecation
            int clo = activity.getResources().getColor(color);
            window.setStatusBarColor(clo);
        }

    }


    public static String maskEmail(String email) {

        if (email == null || email.indexOf("@") <= -1) {
            return email;
        } else {

            String first = email.substring(0, email.indexOf("@"));
            String last = email.substring(email.indexOf("@") + 1, email.length());

            if (first.length() >= 3) {
                String mask1 = first.substring(0, first.length() - 2);
                String mask2 = first.substring(first.length() - 2, first.length());
                mask2 = mask2.replace(mask2, "**");
                first = mask1 + mask2;
            }

            return first + "@" + last;
        }

    }

    /**
     * Uses the default locale's grouping, e.g. 1234567 gives "1,234,567" in an English locale.
     */
    public static String formatNumber(int numberToFormat) {
        NumberFormat formatter = NumberFormat.getInstance();
        String formatted = formatter.format(numberToFormat);
        return formatted;
    }

    /**
     * Adds 10% and truncates toward zero before formatting: 1000 gives "1,100" and 15 gives "16",
     * since 16.5 is truncated.
     */
    public static String formatIncreasedNumber(int number) {
        double newValue = number * 1.1;
        return formatNumber((int)newValue);
    }

    public static String appendFormattedNumber(String stringToAppendTo, int numberToAppend) {
        String returnString = stringToAppendTo + formatNumber(numberToAppend);
        return returnString;
    }

    public static String prependFormattedNumber(int numberToPrepend, String stringToAppendTo) {
        String returnString = formatNumber(numberToPrepend) + stringToAppendTo;
        return returnString;
    }

    /**
     * Gives the same result as appendFormattedNumber with the arguments in the other order: the
     * formatted number goes after the text.
     */
    public static String appendNumberToString(int numberToAppend, String stringToAppendTo) {
        String returnString = stringToAppendTo + formatNumber(numberToAppend);
        return returnString;
    }


    /**
     * Looks up the string resource named "n_" + number. getIdentifier returns 0 for a missing
     * name, e.g. "n_-1", and then "n_0" is used. If "n_0" is missing too, resId stays 0 and
     * getString throws Resources.NotFoundException.
     */
    public static String getNumberedString(Context context, int number) {
        String replaceKeyString = "n_" + number;

        int resId;
        try {
            resId = context.getResources().getIdentifier(replaceKeyString, "string", context.getPackageName());
        } catch (Exception e) {
            resId = context.getResources().getIdentifier("n_0", "string", context.getPackageName());
        }

        if( resId == 0 ) {
            resId = context.getResources().getIdentifier("n_0", "string", context.getPackageName());
        }

        return context.getString(resId);
    }

    /**
     * dp to px function
     *
     * @param dp dp
     * @return pixel
     */
    public static int dpToPx(int dp) {
        // Needs DangeoriApplication's instance to exist. The result truncates, e.g. 10 dp at density
        // 2.625 gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, DangeoriApplication.getInstance().getResources().getDisplayMetrics());
    }



}
