/*
 * Full-width guide view that starts visible and turns any tap into a call to the single
 * UpdateUiListener's onUpdate. Server replies can be passed to onResponse, which runs them through
 * responseHandler on the caller's thread.
 */
package tordalix.dangeori.mobile.view_layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;

import org.json.JSONObject;

public class GuideJoinLayout extends LinearLayout {

    private UpdateUiListener updateUiListener;


    public GuideJoinLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(VISIBLE);
        // A tap on the guide is its "start": gender selection opens next.
        setOnClickListener(view -> notifyListener("start"));
    }

    public void setupImageLoading(RequestManager requestManager, FragmentManager fragmentManager) {

    }

    private void hideStep(int step) {

    }

    /**
     * The status string is not passed on, because onUpdate takes no arguments. updateUiListener is
     * used without a null check, so setUpdateUiListener must run before the first tap.
     */
    private void notifyListener(String status) {
        updateUiListener.onUpdate();
    }

    Handler noopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        }
    };

    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject res = (JSONObject)msg.obj;
        }
    };

    /**
     * Calls handleMessage directly instead of posting the message, so it runs synchronously on the
     * caller's thread. Exceptions thrown inside responseHandler are printed and swallowed.
     */
    public void onResponse(Message msg) {
        JSONObject res = (JSONObject)msg.obj;
        try {
            responseHandler.handleMessage(msg);
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
    }
    public void showMessage(String message) {

    }

    public interface UpdateUiListener {
        void onUpdate();
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    public void setUpdateUiListener(UpdateUiListener l) {
        this.updateUiListener = l;
    }
}
