package tordalix.app.ads.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kakao.adfit.ads.AdListener;
import com.kakao.adfit.ads.ba.BannerAdView;

import tordalix.app.ads.AdApplication;
import tordalix.app.ads.AdEventListener;
import tordalix.app.ads.AdManager2;
import tordalix.app.ads.log.AdLog;
import tordalix.app.ads.constants.ResultCode;

/**
 * 카카오 애드핏 라인 광고를 처리하기 위한 클래스 입니다. 내부에서 애드핏 sdk 를 호출합니다.
 */
public class AdviewAdfit {

  /**
   * Context
   */
  private Context mContext;

  /**
   * 광고 이미 출력 여부
   */
  private boolean isShowed = false;

  /**
   * 광고 종료 여부
   */
  private boolean isDestroyed = false;

  /**
   * 광고 진행 이벤트 리스너
   */
  private AdEventListener handaAdBannerListener;

  /**
   * 광고 채우기 성공 후 타이머
   */
  public Handler bannerInterval = new Handler() {
      // Fires lineAdInterval seconds after the first successful load. It shares the isDestroyed
      // guard with bannerTimeOut and onAdFailed, so only one of onLoaded or onFailed is
      // reported per banner.
      public void handleMessage(Message msg) {
          if (!isDestroyed) {
              isDestroyed = true;

              handaAdBannerListener.onLoaded(ResultCode.adfit);
          }
      };
  };

  /**
   * 광고 로딩 종료용 타이머
   */
  public Handler bannerTimeOut = new Handler() {
      // Armed for 5 seconds by showBanner. If no load or failure callback removes it first, the
      // banner is reported as failed.
      public void handleMessage(Message msg) {
          if (!isDestroyed) {
              isDestroyed = true;

              handaAdBannerListener.onFailed(ResultCode.adfit);
          }
      };
  };

  /**
   * 카카오 애드핏 기본 리스너
   */
  public BannerAdView adView = null;
  AdListener adListener = new AdListener() {
      @Override
      public void onAdLoaded() {
          // Cancels the pending timeout so that a banner which did load is not later reported as
          // failed.
          bannerTimeOut.removeMessages(0);

          // Only the first load of this view reports onFailedDetail (shown) and starts the interval timer.
          // Later loads report nothing until a new view resets the flags.
          if (!isShowed) {
              isShowed = true;

              handaAdBannerListener.onFailedDetail(ResultCode.adfit, -1, "0");
              AdLog.bannerEvent("skip :" + AdManager2.getInstance().lineAdInterval + "sec",
                      ResultCode.adfit);
              // The interval is given in seconds and converted to milliseconds, e.g.
              // lineAdInterval 30 gives a delay of 30000 ms.
              bannerInterval.sendEmptyMessageDelayed(0,
                      AdManager2.getInstance().lineAdInterval * 1000);
          }
      }

      @Override
      public void onAdFailed(int errorCode) {
          bannerTimeOut.removeMessages(0);

          if (errorCode == 201) {
              AdLog
                      .bannerEvent(
                              "There's no client id in your app. Please provide a valid 'clientId' attribute in the 'com.kakao.adfit.ads.ba.BannerAdView' tag of layout XML. For example, clientId=\\\"yourClientId\\\". Or you can use setClientId() method.",
                              ResultCode.adfit);
          }

          if (errorCode == 202) {
              AdLog.bannerEvent("Http failed", ResultCode.adfit);
          }

          if (errorCode == 301) {
              AdLog.bannerEvent("invalid ad", ResultCode.adfit);
          }

          if (errorCode == 302) {
              AdLog.bannerEvent("no received ad", ResultCode.adfit);
          }

          if (errorCode == 501) {
              AdLog.bannerEvent("fail to draw ad", ResultCode.adfit);
          }
          if (errorCode == 601) {
              AdLog.bannerEvent("SDK exception", ResultCode.adfit);
          }

          // 종료 조건
          if (!isDestroyed) {
              isDestroyed = true;

              // The failure is reported only if neither the timeout nor the interval timer has
              // already ended this banner.
              handaAdBannerListener.onFailed(ResultCode.adfit);
          }
      }

      @Override
      public void onAdClicked() {
          handaAdBannerListener.onLoadedDetail(ResultCode.adfit, -1, "0");
      }
  };

  /**
   * 생성자
   * 
   * @param c 메인 액티비티의 context
   * @param l 광고 출력 여부에 따른 이벤트 콜백 인터페이스
   */
  public AdviewAdfit(Context c, AdEventListener l) {
      this.mContext = c;
      this.handaAdBannerListener = l;
  }

  /**
   * 기본 광고를 출력합니다.
   * 
   * @param appContext 광고를 표시할 Activity context
   * @param context 사용되지 않는 context
   * @param target 광고 배너를 포함하는 layout
   */
  public void showBanner(final Context appContext, final Context context, final ViewGroup target) {

      ((Activity) appContext).runOnUiThread(new Runnable() {
          @Override
          public void run() {

              // An existing adView is reused. It is not reloaded, and its flags are not reset.
              if (adView == null) {
                  adView = new BannerAdView(appContext);

                  String appId = ((AdApplication) appContext.getApplicationContext()).getAdConfig().getAdfitClientId();
                  adView.setClientId(appId);
                  adView.setRequestInterval(0); // adfit setRequestInterval
                  adView.setAdUnitSize("320x50");
                  adView.setAdListener(adListener);
                  // removeBanner finds the banner among the target's children by this tag, so both
                  // values must match.
                  adView.setTag(Integer.valueOf(345));

                  // adfit target layout
                  if (target instanceof LinearLayout) {
                      LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(
                              LinearLayout.LayoutParams.MATCH_PARENT,
                              LinearLayout.LayoutParams.WRAP_CONTENT);

                      adView.setLayoutParams(newParams);
                      // The banner is appended after the target's existing children.
                      target.addView(adView, (target.getChildCount()));
                  } else if (target instanceof RelativeLayout) {
                      RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(
                              RelativeLayout.LayoutParams.MATCH_PARENT,
                              RelativeLayout.LayoutParams.WRAP_CONTENT);

                      // In a RelativeLayout the banner is pinned to the bottom of the target.
                      newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                      adView.setLayoutParams(newParams);
                      target.addView(adView);
                  } else { // 지원하지 않는 레이아웃
                      // For an unsupported layout the view is discarded without loading. No
                      // listener call is made here.
                      adView.destroy();
                      adView = null;
                  }

                  // adfit adview load
                  if (adView != null) {
                      adView.loadAd();

                      // The flags are reset only for a newly created and loaded view.
                      isShowed = false;
                      isDestroyed = false;
                  }
              }

              // This is armed unless the current view has already loaded, even when the view already
              // existed or was discarded. With isDestroyed already true, it then does nothing.
              if (!isShowed) {
                  bannerTimeOut.sendEmptyMessageDelayed(0, 5000);
              }
          }
      });
  }

  /**
   * 광고 배너를 종료합니다.
   * 
   * @param context 메인 Activity context
   * @param target 광고 배너를 포함하는 layout
   */
  public void removeBanner(Context context, final ViewGroup target) {
      // A context that is not an Activity fails the cast. The exception is ignored and nothing is
      // removed.
      try {
          ((Activity) context).runOnUiThread(new Runnable() {
              @Override
              public void run() {
                  // adfit view
                  if (adView != null) {
                      // Matching children are scanned in target but removed from adView's parent.
                      ViewGroup parent = (ViewGroup) adView.getParent();

                      for (int i = 0; i < target.getChildCount(); i++) {
                          View targetchild = target.getChildAt(i);

                          Integer tag = targetchild.getTag() instanceof Integer
                                  ? (Integer) targetchild.getTag() : null;
                          if (tag != null && tag.intValue() == 345) {
                              AdLog.bannerEvent(target.getId() + "removeAdBanner:" + tag.intValue(),
                                      ResultCode.adfit);

                              parent.removeView(targetchild);
                          }
                      }

                      if (adView != null) {
                          adView.destroy();
                          adView = null;
                      }

                      AdLog.bannerEvent("removeAdBanner_complete", ResultCode.adfit);
                  }
              }
          });
      } catch (Exception e) {
      }
  }
}
