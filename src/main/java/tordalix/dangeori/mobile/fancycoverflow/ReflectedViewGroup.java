/*
 * Draws its first child into an offscreen ARGB bitmap, can add a mirrored, fading reflection below
 * it, and paints the bitmap through a Paint whose color filter sets saturation. Measuring shrinks
 * the child by contentScale to leave room for the gap and reflection. Layout centers the child and
 * reallocates the bitmap. dispatchDraw reuses both, so measure and layout must run before drawing.
 */
package tordalix.dangeori.mobile.fancycoverflow;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * This view group adds reflection below the view added as its first child
 */
class ReflectedViewGroup extends ViewGroup {
  /**
   * Offscreen copy of the child and its reflection, sized to this group's measured size; canvas
   * draws into it.
   */
  private Bitmap bitmap;
  private Canvas canvas;
  private Paint paint;
  private ColorMatrix colorMatrix;

  private float reflectionRatio;
  private int reflectionGap;
  private boolean reflectionEnabled = false;
  private float saturation;
  private float contentScale;

  public ReflectedViewGroup(Context context) {
    super(context);

    initReflection();
  }

  public ReflectedViewGroup(Context context, AttributeSet attrs) {
    super(context, attrs);

    initReflection();
  }

  public ReflectedViewGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initReflection();
  }

  private void initReflection() {
    paint = new Paint();
    colorMatrix = new ColorMatrix();

    // The saturation field starts at 0, so this call passes the equality check and builds the
    // initial full-colour filter.
    setSaturation(1.0f);
  }

  @SuppressLint("NewApi")
  void setReflectionEnabled(boolean enabled) {
    if (enabled != reflectionEnabled) {
      reflectionEnabled = enabled;

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        setLayerType(enabled ? View.LAYER_TYPE_SOFTWARE : View.LAYER_TYPE_HARDWARE, null);
      }
      updateChildLayout();
    }
  }

  void setReflectionRatio(float ratio) {
    if (ratio != reflectionRatio) {
      reflectionRatio = ratio;

      updateChildLayout();
    }
  }

  void setReflectionGap(int gap) {
    if (gap != reflectionGap) {
      reflectionGap = gap;

      updateChildLayout();
    }
  }

  public void setSaturation(float saturation) {
    if (saturation != this.saturation) {
      this.saturation = saturation;

      colorMatrix.setSaturation(saturation);
      paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // measure the first child
    updateChildLayout();

    if (reflectionEnabled) {
      // With the reflection on, the width shrinks by the child's height factor, so 500 pixels at
      // contentScale 0.58 becomes 290.
      final int w = (int) (getMeasuredWidth() * contentScale);
      setMeasuredDimension(w, getMeasuredHeight());
    }
  }

  @SuppressLint("DrawAllocation")
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    if (changed) {
      final int width = getMeasuredWidth();
      final int height = getMeasuredHeight();

      // The bitmap and canvas are kept while the measured size stays the same.
      if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
      }

      // layout the first child
      final View image = getChildAt(0);
      final int imageWidth = image.getMeasuredWidth();
      final int imageHeight = image.getMeasuredHeight();
      // Width 500 and child width 290 give left 105 and right 395.
      final int left = (width - imageWidth) / 2;
      image.layout(left, 0, width - left, imageHeight);
    }
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void dispatchDraw(Canvas canvas) {
    // render the content (and its reflection) into the offscreen bitmap,
    // on newer platforms only when the content is dirty
    final View content = getChildAt(0);
    if (content != null) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        // On API 11 and above the bitmap is redrawn only while the child is dirty. Older platforms
        // redraw it every time but never add the reflection.
        if (content.isDirty()) {
          content.draw(this.canvas);
          if (reflectionEnabled) {
            drawReflection();
          }
        }
      } else {
        content.draw(this.canvas);
      }
    }
    // draw the offscreen bitmap with the saturation paint
    canvas.drawBitmap(bitmap, (getWidth() - content.getWidth()) / 2, 0, paint);
  }

  private void updateChildLayout() {
    final View content = getChildAt(0);
    if (content != null) {
      final int h = getMeasuredHeight();
      // For example, height 1000, ratio 0.4 and gap 20 give (600 - 20) / 1000 = 0.58, so the child
      // is measured at most 580 tall.
      contentScale = (reflectionEnabled) ? (h * (1 - reflectionRatio) - reflectionGap) / (float) h : 1.0f;
      final int hh = (int) (contentScale * h);
      final int w = (int) (contentScale * getMeasuredWidth());
      final int heightSpec = MeasureSpec.makeMeasureSpec(hh, MeasureSpec.AT_MOST);
      final int widthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
      getChildAt(0).measure(widthSpec, heightSpec);
    }
  }

  /**
   * Draws the reflection onto the image
   */
  private void drawReflection() {
    final int imageWidth = bitmap.getWidth();
    final int imageHeight = bitmap.getHeight();
    final Matrix matrix = new Matrix();

    // reflect the image vertically
    matrix.postScale(1, -1);

    // get the scaled image height, which is the point where the gap starts
    final int cutPosition = (int) (imageHeight * contentScale);

    // take the rh rows above the cut position and draw them mirrored below the gap
    final int rh = imageHeight - cutPosition - reflectionGap;
    // With height 1000 and contentScale 0.58, the cut is 580 and rh is 400. Rows 180 to 579 are
    // flipped and drawn from 600.
    final Bitmap reflectionImage = Bitmap.createBitmap(bitmap, 0, cutPosition - rh, imageWidth, rh, matrix, true);
    canvas.drawBitmap(reflectionImage, 0, cutPosition + reflectionGap, null);

    final Paint shaderPaint = new Paint();
    shaderPaint.setShader(
        new LinearGradient(0, cutPosition + reflectionGap, 0, imageHeight, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
    // DST_IN scales the existing pixels by the gradient's alpha, fading the reflection to
    // transparent at the bottom. The rectangle starts at 600 in the example.
    shaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    canvas.drawRect(0, imageHeight * (1.0f - reflectionRatio), imageWidth, imageHeight, shaderPaint);
  }
}
