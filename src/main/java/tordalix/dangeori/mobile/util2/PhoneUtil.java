/*
 * Reads the SIM's line-1 number and the network operator through TelephonyManager, and formats
 * Korean numbers. A "+82" prefix is rewritten to "0". A number is split into its first three
 * characters, a middle run, and its last four characters. Read and parse failures, such as a
 * missing permission or an absent number, are caught. The method then returns a fallback value
 * (false, null, "" or "S") rather than throwing. savePhoneNumber also stores the dashed form
 * through PrefHelper.
 */
package tordalix.dangeori.mobile.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import tordalix.dangeori.mobile.util.PrefHelper;

public class PhoneUtil {

    @SuppressLint("MissingPermission")
    public static boolean hasPhoneNumber(Context context) {

        boolean hasNumber = false;

        try {

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Returns true only when the service exists and the number is non-null and non-blank.
            // A SecurityException from a missing permission is caught below and leaves false.
            if (mTelephonyManager == null || mTelephonyManager.getLine1Number() == null || mTelephonyManager.getLine1Number().toString().trim().length() <= 0) {
                hasNumber = false;
            } else {
                Log.d("TAG", mTelephonyManager.getLine1Number());
                hasNumber = true;
            }


        } catch (Throwable e) {
            e.printStackTrace();
        }

        return hasNumber;

    }


    @SuppressLint("MissingPermission")
    public static String savePhoneNumber(Context context) {

        String phoneNum = null;

        try {

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String rawNum = mTelephonyManager.getLine1Number(); // 전화번호
            // For example, "+821012345678" becomes "01012345678" and is then formatted as
            // "010-1234-5678".
            rawNum = rawNum.replace("+82", "0");

            String phoneNumCode = rawNum.substring(0, 3);
            // The middle part is whatever lies between the first 3 and the last 4 characters, so
            // its length follows the number's. Strings shorter than 7 characters throw here, and
            // the method returns null.
            String frontSeq = rawNum.substring(phoneNumCode.length(), rawNum.length() - 4);
            String backSeq = rawNum.substring(rawNum.length() - 4, rawNum.length());
            phoneNum = phoneNumCode + "-" + frontSeq + "-" + backSeq;

            // Only reached once formatting succeeded, so a failed read never overwrites the stored
            // value.
            PrefHelper.saveString(context, "MEM_SAVE_PHONE_NUM", phoneNum);


        } catch (Throwable e) {
            e.printStackTrace();
        }

        return phoneNum;

    }


    /**
     * Same split as savePhoneNumber, applied to the given string without the +82 rewrite or
     * saving. A null or too-short input returns null.
     */
    public static String formatPhoneNumber(Context context, String phoneNum) {

        String phoneNumCode;
        String frontSeq;
        String backSeq;
        String result = null;

        try {

            phoneNumCode = phoneNum.substring(0, 3);
            frontSeq = phoneNum.substring(phoneNumCode.length(), phoneNum.length() - 4);
            backSeq = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
            result = phoneNumCode + "-" + frontSeq + "-" + backSeq;


        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;

    }


    // partNum :  0 : 앞자리, 1 : 중간자리, 2 : 뒷자리
    @SuppressLint("MissingPermission")
    public static String getPhoneNumberPart(Context context, int partNum) {

        String phoneNum = null;
        String result = "";
        String phoneNumCode;
        String frontSeq;
        String backSeq;

        try {

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNum = mTelephonyManager.getLine1Number(); // 전화번호
            phoneNum = phoneNum.replace("+82", "0");

            phoneNumCode = phoneNum.substring(0, 3);
            frontSeq = phoneNum.substring(phoneNumCode.length(), phoneNum.length() - 4);
            backSeq = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());

            // partNum values outside 0..2 return "", the same value a failure returns, so callers
            // cannot tell the two cases apart.
            switch (partNum) {
                case 0:
                    result = phoneNumCode;
                    break;
                case 1:
                    result = frontSeq;
                    break;
                case 2:
                    result = backSeq;
                    break;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;

    }


    // partNum :  0 : 앞자리, 1 : 중간자리, 2 : 뒷자리
    public static String getPartOfNumber(Context context, String phoneNumber, int partNum) {

        // Same three-way split as getPhoneNumberPart, on a supplied string and without the +82
        // rewrite.
        String phoneNum = phoneNumber;
        String result = "";
        String phoneNumCode;
        String frontSeq;
        String backSeq;

        try {

            phoneNumCode = phoneNum.substring(0, 3);
            frontSeq = phoneNum.substring(phoneNumCode.length(), phoneNum.length() - 4);
            backSeq = phoneNum.substring(phoneNum.length() - 4, phoneNum.length());

            switch (partNum) {
                case 0:
                    result = phoneNumCode;
                    break;
                case 1:
                    result = frontSeq;
                    break;
                case 2:
                    result = backSeq;
                    break;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;

    }

    public static String getCarrierCode(Context context) {

        // "S" is kept for any operator code other than the two alternatives below, and also when
        // reading the operator fails.
        String carrierCode = "S";

        try {

            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            //45005 SKT 45008 KT 45006 LGU+
            String opCode = mTelephonyManager.getNetworkOperator();

            // The operator is compared as a whole string against the codes listed above. An empty
            // or unknown operator matches none of them.
            if (opCode.equals("45005")) {
                carrierCode = "S";
            } else if (opCode.equals("45008")) {
                carrierCode = "K";
            } else if (opCode.equals("45006")) {
                carrierCode = "L";
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        return carrierCode;

    }


    @SuppressLint("MissingPermission")
    public static String readLine1Number(Context context) {
        // The service lookup sits outside the try, so only the number read and rewrite are
        // guarded.
        TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String myPhone = null;

        try {
            myPhone = mTelephonyManager.getLine1Number();
            // Returns null when the number cannot be read. The exception is discarded without
            // logging.
            myPhone = myPhone.replace("+82", "0");
        } catch (Exception ex) {
        }

        return myPhone;
    }

}
