/*
 * An ImageView that can mask its image to rounded corners or to a circle. After the normal image
 * is drawn, an opaque shape is drawn over it with a DST_IN paint, which keeps only the image
 * pixels inside the shape. The view uses a hardware layer so that the blend acts on the view's own
 * pixels. The shape is built at the first layout that reports a change.
 */
package com.pelvavik.fanscat.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pelvavik.fanscat.R;

import java.util.Arrays;

public class ShapedImageView extends ImageView {
  // 0: no mask, 1: rounded corners, 2: circle
  private int shapeType = 0;

  private float cornerRadius = 0.0f;

  private Shape shape;

  private Paint paint;

  public ShapedImageView(Context context) {
    super(context);
    applyAttributes(null);
  }

  public ShapedImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(attrs);
  }

  public ShapedImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(attrs);
  }

  private void applyAttributes(AttributeSet attrs) {
    // Render into an offscreen layer so the mask is applied to the image only
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    if (attrs != null) {
      // Read provided attributes
      final TypedArray typedArray = getContext().obtainStyledAttributes(
          attrs, R.styleable.ShapedImageView);
      // Both attributes default to no masking.
      shapeType = typedArray.getInt(R.styleable.ShapedImageView_shape, 0);
      cornerRadius = typedArray.getDimension(R.styleable.ShapedImageView_shapeRadius, 0.0f);
      typedArray.recycle();
    }

    // DST_IN keeps the image where the opaque black shape is drawn and clears it everywhere else.
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setColor(0xFF000000);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // For a circle the radius is half the shorter side. An 80x80 view gets radius 40, which makes
    // a full circle.
    if (changed) {
      switch (shapeType) {
      case 2:
        // The circle radius is half the shorter side.
        cornerRadius = Math.min(getWidth(), getHeight()) / 2.0f;
        break;
      }

      // The radii are fixed when the shape is first built. Later layouts only resize the shape and
      // do not change the radius.
      if (shape == null) {
        float[] radii = new float[8];
        Arrays.fill(radii, cornerRadius);
        shape = new RoundRectShape(radii, null, null);
      }

      shape.resize(getWidth(), getHeight());
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The count is taken before save(), so restoreToCount returns the canvas exactly to the state
    // it was in on entry.
    final int restoreCount = canvas.getSaveCount();
    canvas.save();
    super.onDraw(canvas);

    // Type 0, or any other unlisted value, skips the mask and leaves the plain image.
    switch (shapeType) {
    case 1:
    case 2:
      if (shape != null) {
        shape.draw(canvas, paint);
      }
    }
    canvas.restoreToCount(restoreCount);
  }
}
