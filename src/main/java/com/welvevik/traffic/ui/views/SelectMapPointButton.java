package com.welvevik.traffic.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.welvevik.traffic.R;
import com.welvevik.traffic.Styleable;

/**
 * Icon button: the icon is cut to a shape by a mask bitmap, with a gloss overlay that changes
 * while pressed. The constructor decodes the icon from the defaultIcon attribute, plus the mask
 * and gloss resources, and applyMask rewrites the icon's alpha. setImageBitmap reruns the mask on
 * a new bitmap. onDraw centers the masked icon and paints the gloss over it at the same origin.
 */
public class SelectMapPointButton extends ImageView {

    private Resources resources;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap iconBitmap;
    private Bitmap maskBitmap;
    private Bitmap glossBitmap;

    public SelectMapPointButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The defaultIcon attribute supplies the image resource. It must be set, because applyMask
        // reads the decoded bitmap's size.
        int resourceId = -1;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleable.SelectMapPointButton);

        // Only attributes present in attrs are visited; defaultIcon is the only one read.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);

            switch (attr) {
                case Styleable.SelectMapPointButton_defaultIcon:
                    resourceId = typedArray.getResourceId(attr, -1);
                    break;
            }
        }

        typedArray.recycle();

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        resources = context.getResources();
        iconBitmap = BitmapFactory.decodeResource(resources, resourceId);
        maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_mask);
        glossBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_glossy);

        applyMask();
    }

    // Replaces the image's alpha channel with the red channel of the mask.
    private void applyMask() {
        // The mask is read with the icon's width and height, so it must be at least that large or
        // getPixels throws.
        int w = iconBitmap.getWidth(), h = iconBitmap.getHeight();
        int[] stagePixels = new int[w * h];
        int[] maskPixels = new int[w * h];

        iconBitmap.getPixels(stagePixels, 0, w, 0, 0, w, h);
        // The source bitmap is recycled once copied, including one given to setImageBitmap, so
        // callers must not reuse it.
        iconBitmap.recycle();
        iconBitmap = null;

        maskBitmap.getPixels(maskPixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < stagePixels.length; i++)
            stagePixels[i] = stagePixels[i] & 0x00FFFFFF | (maskPixels[i] & 0x00FF0000) << 8;

        // A fresh mutable ARGB_8888 bitmap is needed to hold the per-pixel alpha.
        iconBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        iconBitmap.setPixels(stagePixels, 0, w, 0, 0, w, h);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // The shift halves the free space: a 100 px view and a 60 px icon give an offset of 20. A
        // larger icon gives a negative offset.
        canvas.translate((getWidth() - iconBitmap.getWidth()) >> 1,
                (getHeight() - iconBitmap.getHeight()) >> 1);
        canvas.drawBitmap(iconBitmap, 0, 0, null);
        // The gloss shares the icon's origin, so it lines up only when it has the icon's size.
        canvas.drawBitmap(glossBitmap, 0, 0, null);

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP swap the gloss, and each swap decodes the resource again; other actions
        // leave it unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                glossBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_glossy_pressed);
                break;
            case MotionEvent.ACTION_UP:
                glossBitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_glossy);
                break;
            default:
                break;
        }

        invalidate();
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored and keeps the current icon; ImageView's own drawable is never
        // replaced here.
        if (bm != null) {
            iconBitmap = bm;
            applyMask();
            invalidate();
        }
    }
}
