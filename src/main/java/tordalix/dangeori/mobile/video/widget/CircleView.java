/*
 * Draws a stroked arc that starts at 12 o'clock and sweeps clockwise by the current angle, with
 * size, stroke width, cap and colour read from XML attributes and falling back to dimension
 * resources and red. setAngle only stores the value, so the caller must invalidate the view to
 * redraw it.
 */
package tordalix.dangeori.mobile.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import tordalix.dangeori.mobile.R;

public class CircleView extends View {

    private final Paint paint;
    private final RectF rect;
    private float angle;

    private static final int START_ANGLE_POINT = 270;

    public CircleView(Context context, AttributeSet attrs) {

        super(context, attrs);

        int width, height, stroke, rotate, color;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        width = a.getDimensionPixelSize(R.styleable.CircleView_width, context.getResources().getDimensionPixelSize(R.dimen.circle_width));
        height = a.getDimensionPixelSize(R.styleable.CircleView_height, context.getResources().getDimensionPixelSize(R.dimen.circle_height));
        stroke = a.getDimensionPixelSize(R.styleable.CircleView_stroke, context.getResources().getDimensionPixelSize(R.dimen.circle_stroke));
        rotate = a.getInteger(R.styleable.CircleView_rotate, 0);
        color = a.getColor(R.styleable.CircleView_color, Color.RED);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        // rotate 0 gives square ends and 1 gives round ends. Any other value keeps the Paint's
        // default cap.
        if(rotate == 0) {
            paint.setStrokeCap(Paint.Cap.SQUARE);
        } else if(rotate == 1) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        paint.setStrokeWidth(stroke);
        paint.setColor(color);
        // The oval is shifted by half the stroke width so the stroke's outer edge starts one pixel
        // in. With stroke 10 and size 100x100 the rect is (6,6,104,104), and the stroke reaches
        // 109, so the view needs about size plus stroke.
        rect = new RectF(1 + stroke / 2, 1 + stroke / 2, width + stroke / 2 - 1, height + stroke / 2 - 1);


        angle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // useCenter false draws only the arc, with no lines to the centre.
        canvas.drawArc(rect, START_ANGLE_POINT, angle, false, paint);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
