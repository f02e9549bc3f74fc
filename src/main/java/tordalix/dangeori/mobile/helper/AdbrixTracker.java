/*
 * Forwards analytics and commerce events to the IgawAdbrix SDK through small wrappers: first-time
 * experiences, retention actions, single and bulk purchases priced in KRW with mobile payment,
 * home views and logins. Login never sends the user id as given; scramble first pads it with
 * random letters and digits drawn through randomChar and randomBelow.
 */
package tordalix.dangeori.mobile.helper;

import android.app.Activity;

import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;

import java.util.ArrayList;
import java.util.Random;

public class AdbrixTracker {
    public static void trackFirstTimeExperience(String key) {
        IgawAdbrix.firstTimeExperience(key);
    }

    /**
     * Wraps one product in a model with KRW currency, a category model built from the categories
     * string and no extra attributes, then reports it with MobilePayment.
     */
    public static void trackPurchase(Activity activity, String purchaseId, String productId, String productName, double price, double discount, int quantity, String categories) {
        IgawAdbrix.purchase(activity, purchaseId, IgawCommerceProductModel.create(productId, productName, price, discount, quantity, IgawCommerce.Currency.KR_KRW, IgawCommerceProductCategoryModel.create(categories), null), IgawCommerce.IgawPaymentMethod.MobilePayment);
    }

    public static void trackRetention(String actionKey, String reserved) {
        // A null reserved value selects the one-argument retention call instead of passing null
        // on.
        if (reserved != null) IgawAdbrix.retention(actionKey, reserved);
        else IgawAdbrix.retention(actionKey);
    }

    private static String randomChar() {
        Random r = new Random();
        // Picks uniformly from 36 tokens, the lowercase letters and the digits.
        String[] chars = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9,0".split(",");
        return chars[r.nextInt(chars.length)];
    }

    public static int randomOneToFive() {
        Random random = new Random();
        int draw = random.nextInt(5) + 1;
        return draw;
    }

    public static int randomBelow(int max) {
        Random r = new Random();
        // max must be positive; Random.nextInt throws IllegalArgumentException for zero or less.
        return r.nextInt(max);
    }

    public static String scramble(String user_index) {
        StringBuffer userCode = new StringBuffer(user_index);
        // Inserts one random character per original character, always at an index below the
        // original length, so the output is twice as long. For "42", inserting at 1 gives "4x2",
        // then inserting at 0 gives "k4x2". An empty id skips the loop and comes back empty.
        for (int i = 0; i < user_index.length(); i++) {
            userCode.insert(randomBelow(user_index.length()), randomChar());
        }
        return userCode.toString();
    }

    public static void login(Activity activity, String userId) {
        IgawAdbrix.Commerce.login(activity, scramble(userId));
    }

    public static void viewHome(Activity activity) {
        IgawAdbrix.Commerce.viewHome(activity);
    }


    /**
     * Not static, so callers need an instance. It sends a one-element list built with an anonymous
     * ArrayList subclass and passes zero for both double arguments.
     */
    public void trackBulkPurchase(Activity activity, String category, String purchaseId ,String productId, String productName, double price, int quantity, double discount,String attrKey,String attrValue) {
        IgawCommerceProductCategoryModel categoryModel = IgawCommerceProductCategoryModel.create(category);
        IgawAdbrix.Commerce.purchaseBulk(activity, purchaseId, new ArrayList<IgawCommerceProductModel>(){{
            add(new IgawCommerceProductModel()
                    .setProductID(productId)
                    .setProductName(productName)
                    .setPrice(price)
                    .setQuantity(quantity)
                    .setDiscount(discount)
                    .setCurrency(IgawCommerce.Currency.KR_KRW)
                    .setCategory(categoryModel)
                    .setExtraAttrs(attrKey,attrValue));
        }},0d,0d,IgawCommerce.IgawPaymentMethod.MobilePayment);
    }

}
