/*
 * A RelativeLayout whose bottom edge is cut at a slant: its children are drawn into an offscreen
 * layer, and a triangle running from the bottom-left corner up the right edge is then erased from
 * that layer before it is composited. All three constructors build the same paint, transfer mode
 * and path, and every draw reuses them. The path is rebuilt from the current width and height on
 * each draw, so the cut follows size changes.
 */
package com.Ellevan.xyzstory.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

public class SlantView extends RelativeLayout
{
    /**
     * Made in each constructor and reused by every draw, so drawing allocates nothing.
     */
    private Paint paint;
    private Xfermode pdMode;
    private Path path;

    public SlantView(Context context)
    {
        super(context);
        // Anti-aliasing keeps the slanted edge smooth.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR sets the pixels under the drawn shape to fully transparent instead of painting a
        // colour.
        this.pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.path = new Path();
    }

    public SlantView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.path = new Path();
    }

    public SlantView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pdMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        this.path = new Path();
    }

    // Clears a triangle at the bottom of the layout to give it a slanted edge.
    protected void dispatchDraw(Canvas canvas)
    {
        // The layer keeps the CLEAR erase to what this view's children drew, rather than acting on
        // the canvas behind the view; the saved count lets restoreToCount end exactly this layer.
        int count = canvas.saveLayer(0.0F, 0.0F, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Children must be drawn before the triangle, or there would be nothing in the layer to
        // cut away.
        super.dispatchDraw(canvas);
        this.paint.setXfermode(this.pdMode);
        this.path.reset();
        // The three points are bottom-left, bottom-right and a point above bottom-right, so the
        // erased triangle's long side runs up from the left corner to the right edge.
        this.path.moveTo(0.0F, getHeight());
        this.path.lineTo(getWidth(), getHeight());
        // The slant rises 100dp on the right edge; on a density-2 screen that is 200px.
        this.path.lineTo(getWidth(), getHeight() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0F, getResources().getDisplayMetrics()));
        this.path.close();
        canvas.drawPath(this.path, this.paint);
        // Restoring composites the layer, now holding the cut-out content, onto the underlying
        // canvas.
        canvas.restoreToCount(count);
        // The shared paint is left with no transfer mode until the next draw sets it again.
        this.paint.setXfermode(null);
    }
}
