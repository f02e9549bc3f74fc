package tordalix.dangeori.mobile.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import tordalix.dangeori.mobile.widget.GalleryBase;

/**
 * A gallery that applies a 3D cover flow effect to its items. It only works together with a
 * {@link CoverFlowAdapter}, which wraps every item in a {@link ReflectedViewGroup}.
 */
public class FancyCoverFlow extends GalleryBase
{
  /**
   * Sentinel value. When actionDistance equals it, the distance is derived from the gallery and
   * item widths.
   */
  public static final int MAX_ACTION_DISTANCE = Integer.MAX_VALUE;
  public static final float MIN_RATIO = 0.0f;
  public static final float HALF_RATIO = 0.5f;
  public static final float MAX_RATIO = 1.0f;

  private int actionDistance = MAX_ACTION_DISTANCE;
  private int maxRotation = 75;
  private float scaleDownGravity = HALF_RATIO;
  private float unselectedAlpha;
  private float unselectedSaturation;
  private float unselectedScale;
  /**
   * One Camera is shared by all children, so every use must leave it in its saved state.
   */
  private Camera mCamera;
  private Context context;

  private float reflectionRatio = 0.4f;
  private int reflectionGap = 20;
  private boolean reflectionEnabled = false;

  public FancyCoverFlow(Context context)
  {
    super(context);
    this.context = context;
    initCoverFlow();
  }

  public FancyCoverFlow(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    initCoverFlow();
  }

  public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initCoverFlow();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  private void initCoverFlow()
  {
    //init Camera
    mCamera = new Camera();

    //set spacing
    setSpacing(0);
  }

  public float getReflectionRatio()
  {
    return reflectionRatio;
  }

  public void setReflectionRatio(float reflectionRatio)
  {
    // Range is (0, 0.5]. 0 is rejected and 0.5 is accepted. Above 0.5 the mirrored rows would
    // start above the top of the item bitmap.
    if (reflectionRatio <= 0.0f || reflectionRatio > 1 / 2f)
    {
      throw new IllegalArgumentException("reflectionRatio may only be in the interval (0, 0.5]");
    }
    this.reflectionRatio = reflectionRatio;
    // The cast holds because setAdapter accepts only a CoverFlowAdapter. Notifying rebuilds the
    // items so they see the new value.
    if (getAdapter() != null)
    {
      ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
    }
  }

  public int getReflectionGap()
  {
    return reflectionGap;
  }

  public void setReflectionGap(int gap)
  {
    this.reflectionGap = gap;
    if (getAdapter() != null)
    {
      ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
    }
  }

  public boolean isReflectionEnabled()
  {
    return reflectionEnabled;
  }

  public void setReflectionEnabled(boolean reflectionEnabled)
  {
    this.reflectionEnabled = reflectionEnabled;
    if (getAdapter() != null)
    {
      ((CoverFlowAdapter) getAdapter()).notifyDataSetChanged();
    }
  }

  @Override
  public void setAdapter(SpinnerAdapter adapter)
  {
    // A null adapter also fails this check, so setAdapter(null) throws ClassCastException.
    if (!(adapter instanceof CoverFlowAdapter))
    {
      throw new ClassCastException(FancyCoverFlow.class.getSimpleName() + " only works in conjunction with a " + CoverFlowAdapter.class.getSimpleName());
    }
    super.setAdapter(adapter);
  }

  /**
   * @return the maximum rotation between the center and edge items of the gallery
   */
  public int getMaxRotation()
  {
    return maxRotation;
  }

  /**
   * @param maxRotation maximum degrees that will be used for the edge items of the gallery
   * @see Camera#rotateY(float)
   */
  public void setMaxRotation(int maxRotation)
  {
    this.maxRotation = maxRotation;
  }

  /**
   * @return the alpha level used for items on the left and right side. <code>1.0f</code> means these views are completely opaque and <code>0.0f</code> means the views are completely
   * transparent.
   */
  public float getUnselectedAlpha()
  {
    return unselectedAlpha;
  }

  /**
   * @return the scale that should be used for the views on the left and right
   */
  public float getUnselectedScale()
  {
    return unselectedScale;
  }

  /**
   * @param unselectedScale the scale that should be used for the views on the left and right
   */
  public void setUnselectedScale(float unselectedScale)
  {
    this.unselectedScale = unselectedScale;
  }

  /**
   * @return the vertical position of the scaling pivot, as a ratio of the item height
   */
  public float getScaleDownGravity()
  {
    return scaleDownGravity;
  }

  /**
   * @param scaleDownGravity the vertical position of the scaling pivot, as a ratio of the item height
   */
  public void setScaleDownGravity(float scaleDownGravity)
  {
    this.scaleDownGravity = scaleDownGravity;
  }

  /**
   * @return the distance from the center of this gallery over which the effects are scaled,
   * or {@link #MAX_ACTION_DISTANCE} to derive it from the gallery and item widths
   */
  public int getActionDistance()
  {
    return actionDistance;
  }

  /**
   * @param actionDistance the distance from the center of this gallery over which the effects are scaled
   */
  public void setActionDistance(int actionDistance)
  {
    this.actionDistance = actionDistance;
  }

  /**
   * @param unselectedAlpha the alpha level used for items on the left and right side
   */
  @Override
  public void setUnselectedAlpha(float unselectedAlpha)
  {
    super.setUnselectedAlpha(unselectedAlpha);
    // Also kept here because getChildStaticTransformation reads it to fade items by distance.
    this.unselectedAlpha = unselectedAlpha;
  }

  /**
   * @return the saturation level that is used for views that are to the left and right of the center. A value of 0.0f means the view has no saturation (black and white) and
   * a value of 1.0f means the view is fully saturated (original)
   */
  public float getUnselectedSaturation()
  {
    return unselectedSaturation;
  }

  /**
   * @param unselectedSaturation the saturation that should be used for views on the left and right
   */
  public void setUnselectedSaturation(float unselectedSaturation)
  {
    this.unselectedSaturation = unselectedSaturation;
  }

  /**
   * {@link Gallery#getChildStaticTransformation(View, Transformation)} is overriden in order to
   * create the 3D Coverflow effect.
   *
   * @param child          The Child view for which Transformation is being requested
   * @param transformation The Transformation which will hold the result
   * @return always <code>true</code>
   */
  @Override
  protected boolean getChildStaticTransformation(View child, Transformation transformation)
  {
    // Every child must be a ReflectedViewGroup. CoverFlowAdapter.getView always returns one.
    ReflectedViewGroup item = (ReflectedViewGroup) child;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      // Runs on every transformation request, so each pass redraws every visible item.
      item.invalidate(); // force the item to be redrawn
    }

    final int coverFlowWidth = getWidth();
    final int coverFlowCenter = coverFlowWidth / 2;
    final int childWidth = item.getWidth();
    final int childHeight = item.getHeight();

    final int childCenter = item.getLeft() + childWidth / 2;

    // For example, a gallery 1080 wide with items 600 wide gives 840. A child centred 420 px right
    // of centre then gets offset 0.5, and the offset is clamped to [-1, 1].
    final int maxActionDistance = actionDistance == FancyCoverFlow.MAX_ACTION_DISTANCE ? (int) ((coverFlowWidth + childWidth) / 2.0f) : actionDistance;

    // how far is the child away from the center (scaled from -1 to 1)
    float childOffsetFromCenter = Math.min(FancyCoverFlow.MAX_RATIO, Math.max(-1 * FancyCoverFlow.MAX_RATIO,
            1 * FancyCoverFlow.MAX_RATIO / maxActionDistance * (childCenter - coverFlowCenter)));

    //reset Transformation
    transformation.clear();
    // TYPE_BOTH makes both the alpha and the matrix below take effect.
    transformation.setTransformationType(Transformation.TYPE_BOTH);

    // Linear from 1 at the centre to unselectedAlpha at the edge. For example, alpha 0.4 at offset
    // 0.5 gives 1 - 0.6 * 0.5 = 0.7. The value 1 skips the call.
    if (unselectedAlpha != FancyCoverFlow.MAX_RATIO)
    {
      // apply alpha linearly by the distance from the center
      float alphaValue = FancyCoverFlow.MAX_RATIO + (unselectedAlpha - FancyCoverFlow.MAX_RATIO) * Math.abs(childOffsetFromCenter);
      transformation.setAlpha(alphaValue);
    }

    // Same interpolation as alpha. The item applies it through its paint's colour filter.
    if (unselectedSaturation != FancyCoverFlow.MAX_RATIO)
    {
      float saturation = FancyCoverFlow.MAX_RATIO + (unselectedSaturation - FancyCoverFlow.MAX_RATIO) * Math.abs(childOffsetFromCenter);
      item.setSaturation(saturation);
    }

    //apply rotation

    Matrix imageMatrix = transformation.getMatrix();

    if (maxRotation != 0)
    {
      // The sign is negated so items right of centre turn the other way. For example, 75 degrees
      // at offset 0.5 gives -37.5, truncated to -37.
      int rotationAngle = (int) (-childOffsetFromCenter * maxRotation);

      // save and restore keep the shared camera unrotated for the next child.
      mCamera.save();
      mCamera.rotateY(rotationAngle);
      mCamera.getMatrix(imageMatrix);
      mCamera.restore();
    }

    if (unselectedScale != FancyCoverFlow.MAX_RATIO)
    {
      float scale = FancyCoverFlow.MAX_RATIO + (unselectedScale - 1) * Math.abs(childOffsetFromCenter);
      float moveX = childWidth / 2F;
      // The pivot is 100 px below a point set by scaleDownGravity. For example, height 1000 with
      // gravity 0.5 gives moveY 600.
      float moveY = 100 + childHeight * scaleDownGravity;

      // preTranslate runs before the camera rotation, so both the rotation and the scale act
      // around (moveX, moveY). Without this branch, the rotation stays about the item's top-left
      // corner.
      imageMatrix.preTranslate(-moveX, -moveY);
      imageMatrix.postScale(scale, scale);
      imageMatrix.postTranslate(moveX, moveY);
    }

    // true makes Gallery apply this transformation to every child.
    return true;
  }

  public static class CoverFlowLayoutParams extends Gallery.LayoutParams
  {
    public CoverFlowLayoutParams(Context c, AttributeSet attrs)
    {
      super(c, attrs);
    }

    public CoverFlowLayoutParams(int width, int height)
    {
      super(width, height);
    }

    public CoverFlowLayoutParams(ViewGroup.LayoutParams source)
    {
      super(source);
    }
  }
}
