/*
 * Disables and selects the clicked view at once, runs onDelayedClick 10 ms later through a
 * Handler, then re-enables and deselects the view 500 ms after that. Subclasses override
 * onDelayedClick.
 */
package tordalix.dangeori.mobile.listener;

import android.os.Handler;
import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {

  @Override
  public void onClick(final View view) {
    int delayInMs = 10;
    new Handler().postDelayed(new Runnable() {

      @Override
      public void run() {
        onDelayedClick();

        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            view.setSelected(false);
            view.setEnabled(true);
          }

        }, 500);
      }
    }, delayInMs);

    view.setSelected(true);
    view.setEnabled(false);
  }

  public void onDelayedClick() { } // for overriding
}
