package tordalix.app.libs.network;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 뷰 혹은 엑티비티에 할당되었던 리소스를 해제하기 위해 사용한다.
 * ViewBackgroundManager 에 신경쓰지 않고 백그라운드 이미지를 할당하였을 경우
 * OOM 메모리 에러 발생 우려가 있다.
 */

public class ViewBackgroundManager {
    // 이미지가 할당 되어있는 뷰 레퍼런스
    private ArrayList<View> views = new ArrayList<View>();

    /* 배경 이미지 설정시 사용 */
    public void setBackgroundBitmap(View view, Resources res, int resid) {
        // 이미지가 설정되어있는 뷰인지 확인해서, 설정된 이미지를 해제시킨다.
        if (views.contains(view)) {
            recycleBackground(view);
        } else {
            views.add(view);
        }

        // 배경으로 설정
        view.setBackgroundDrawable(new BitmapDrawable(res, BitmapFactory.decodeResource(res, resid)));
    }

    /* 뷰의 배경 이미지 해제시 사용 */
    public void recycleBackground(View view) {
        // 배경에 설정된 이미지를 얻는다.
        Drawable dw = view.getBackground();

        if (dw != null) {
            // 콜백 해제 및 이미지를 해제한다.
            dw.setCallback(null);
            ((BitmapDrawable) dw).getBitmap().recycle();

            // 배경 해제
            view.setBackgroundDrawable(null);
        }
    }

    /* 모든 배경을 해제하기 위해 사용 */
    public void recycleAll() {
        Iterator iter = views.iterator();
        View view = null;

        while (iter.hasNext()) {
            view = (View) iter.next();
            recycleBackground(view);
        }
    }
}
