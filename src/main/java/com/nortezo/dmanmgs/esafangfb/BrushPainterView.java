/*
 * Loads an image file, scales it to fit the measured view inside a padding, and lets finger drags
 * paint line segments onto a transparent mask bitmap of the same size. Each touch move builds a
 * one-segment path in image coordinates and invalidates the view. onDraw then draws that segment
 * into the mask, draws the image and the mask centred, and fills the margins with the background
 * colour. Strokes build up in the mask, not in the path. setImagePath relies on a measured view,
 * and getCropBitmap relies on a loaded image.
 */
package com.nortezo.dmanmgs.esafangfb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.client.common.util.DisplayUtil;

/**
 * Shows a fitted copy of an image and paints finger strokes on a mask layer over it; the mask is
 * merged into the image by getCropBitmap.
 */
public class BrushPainterView extends View {

    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Paint maskPaint, strokePaint;
    /**
     * Holds only the latest drag segment, in image coordinates; earlier segments remain in
     * maskBitmap.
     */
    public Path path;
    public String strokeColor = "#ffffff";
    //    onDraw前获取view的宽高
    public int viewWidth, viewHeight, lastX, lastY;
    public Bitmap scaledBitmap;
    public Bitmap sourceBitmap;
    /**
     * Pixels kept clear on each side when the image is fitted; init sets it to 10dp.
     */
    public int padding;

    public BrushPainterView(Context context) {
        this(context, null);
    }

    public BrushPainterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushPainterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public Bitmap getCropBitmap() {
        //合并关键所在
        Canvas mergeCanvas = new Canvas(scaledBitmap);
        // The mask is drawn into scaledBitmap itself, so the returned object is the bitmap the
        // view shows, now carrying the strokes; this works because setImagePath made it a mutable
        // copy.
        mergeCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        return scaledBitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap == null || maskCanvas == null) {
            return;
        }
        if(path==null){
            path=new Path();
        }
        // Drawing the segment into the mask makes it permanent, so the next move can replace path
        // without losing earlier strokes.
        maskCanvas.drawPath(path, strokePaint);
        // The offset centres the image: a view 1080 wide with a 1000-wide image gives a left edge
        // at 540 - 500 = 40.
        canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight / 2 - scaledBitmap.getHeight() / 2, maskPaint);//等比例缩放后的原图
        canvas.drawBitmap(maskBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight / 2 - scaledBitmap.getHeight() / 2, maskPaint);//划痕的遮罩层
        //        绘制四个方块
        Rect coverAbove = new Rect(0, 0, viewWidth, viewHeight / 2 - scaledBitmap.getHeight() / 2);
        // With that example, the left cover spans 0 to 40 and the right cover spans 1040 to 1080.
        Rect coverLeft = new Rect(0, 0, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight);
        Rect coverRight = new Rect(viewWidth / 2 + scaledBitmap.getWidth() / 2, 0, viewWidth, viewHeight);
        Rect coverBelow = new Rect(0, viewHeight / 2 + scaledBitmap.getHeight() / 2, viewWidth, viewHeight);
        // The covers are drawn last, so the background colour hides everything outside the image
        // area.
        canvas.drawRect(coverAbove, maskPaint);
        canvas.drawRect(coverLeft, maskPaint);
        canvas.drawRect(coverRight, maskPaint);
        canvas.drawRect(coverBelow, maskPaint);

    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // These sizes drive the fit scale in setImagePath and the centring offset in onDraw and
        // onTouchEvent.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = currentX;
                lastY = currentY;
                break;
            case MotionEvent.ACTION_MOVE:
                // Before an image is loaded there is nothing to paint on.
                if (scaledBitmap == null) break;
                path = new Path();
                // Subtracting the centring offset turns view coordinates into mask coordinates:
                // with a left offset of 40, a touch at x=140 lands at x=100.
                path.moveTo(lastX-(viewWidth / 2 - scaledBitmap.getWidth() / 2), lastY-(viewHeight / 2 - scaledBitmap.getHeight() / 2));
                path.lineTo(currentX-(viewWidth / 2 - scaledBitmap.getWidth() / 2), currentY-(viewHeight / 2 - scaledBitmap.getHeight() / 2));
                lastX = currentX;
                lastY = currentY;
                invalidate();
                break;
        }
        return true;
    }
    public void setImagePath(String imageFilePath) {
        // Needs a measured view. A file that does not decode leaves no image.
        Log.e("123:。。。","width:"+viewWidth+"===height:"+viewHeight);
        sourceBitmap= BitmapFactory.decodeFile(imageFilePath);
        if (sourceBitmap == null) return;
        int dw = sourceBitmap.getWidth();
        int dh = sourceBitmap.getHeight();

        // The smaller ratio keeps the whole image visible: in a 1080x1920 view with 30px padding,
        // a 2000x1000 image gets min(1020/2000, 1860/1000) = 0.51, which gives 1020x510.
        double scale = Math.min((viewWidth-padding*2)*1.0/dw,(viewHeight-padding*2)*1.0/dh);//缩放比例
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap,
                (int)(dw*scale), (int)(dh*scale), true);//获取缩放之后的bitmap
        //        转为可修改的ARGB_8888位图
        scaledBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

        //初始化遮罩层画布
        maskCanvas = new Canvas();
        // A new bitmap starts fully transparent and has the image's exact size, so mask pixels
        // line up one to one with image pixels.
        maskBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas.setBitmap(maskBitmap);

        invalidate();
    }
    public void setStrokeWidth(int num) {
//        大小
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), num));
    }

    public void setStrokeColor(String color) {
//        颜色
        strokeColor = color;
        // strokeColor has already changed if parseColor throws IllegalArgumentException for text
        // it cannot read.
        strokePaint.setColor(Color.parseColor(color));
    }
    public final void init() {

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#f5f5f5"));//绘制的背景

        maskPaint.setAntiAlias(true);//抗锯齿
        maskPaint.setStyle(Paint.Style.FILL);


        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor(strokeColor));//绘制的路径
        // setStrokeWidth replaces this 1dp default.
        strokePaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));//线的粗细度
        strokePaint.setAntiAlias(true);//抗锯齿
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Round caps let each one-segment path meet the next one without a visible gap.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.MITER);
        padding = DisplayUtil.dpToPx(getContext(), 10);
        DisplayUtil.dpToPx(getContext(), 10);
    }
}
