/*
 * Shows an image file scaled to fit the view with a movable crop rectangle on top, and cuts either
 * that rectangle or a 3×3 grid of cells out of the scaled image. onMeasure records the view size,
 * and setImagePath uses it to decode, scale and centre the image and to set both the image bounds
 * and the crop rectangle to the whole image. onTouchEvent picks one edge handle on touch-down and
 * moves only that edge during the drag, kept inside the image bounds. The getCrop methods turn the
 * view-space rectangle into bitmap offsets by subtracting imageLeft and imageTop. recycleBitmaps
 * frees every bitmap the view holds.
 */
package com.nortezo.dmanmgs.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import app.client.common.util.DisplayUtil;

public class DMANMAKJKAG extends View {
    public Paint borderPaint;
    public Paint gridPaint;
    public Paint handlePaint;
    public Bitmap croppedBitmap;
    public Bitmap scaledBitmap;

    /**
     * Crop rectangle in view pixels. It starts equal to the image bounds, and dragging keeps each
     * edge inside them.
     */
    public int cropLeft, cropTop, cropRight, cropBottom;
    /**
     * Where the scaled bitmap sits in the view, in view pixels; fixed once setImagePath runs, and
     * used as the drag limits and as the origin for cropping.
     */
    public int imageLeft, imageTop, imageRight, imageBottom;

    /**
     * Set in initPaints. Handles are drawn at half this radius, but their touch zones span two to
     * four times it.
     */
    public int handleRadius;
    public int downX, downY;
    public int viewWidth, viewHeight;
    public int dragMode = 0; // 0:默认, 1:上, 2:下, 3:左, 4:右

    public Bitmap sourceBitmap;
    public int cropType = 1;// 裁剪类型

    public DMANMAKJKAG(Context context) {
        this(context, null);
    }

    public DMANMAKJKAG(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DMANMAKJKAG(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 设置裁剪类型
     */
    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    public ArrayList<Bitmap> cropBitmaps;

    /**
     * 九宫格裁剪获取图片
     */
    public ArrayList<Bitmap> getCrop9Bitmap() {
        cropBitmaps = new ArrayList<>();
        // No image (the file did not decode) gives an empty list, which the screen reports as a
        // failed crop.
        if (scaledBitmap == null) return cropBitmaps;
        // Integer division drops any remainder: a 1000 px wide crop gives 333 px cells at offsets
        // 0, 333 and 666, so the last pixel column is left out.
        int cellWidth = (cropRight - cropLeft) * 1 / 3;
        int cellHeight = (cropBottom - cropTop) * 1 / 3;
        // Cells are added row by row, top-left first and bottom-right last.
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, cropTop - imageTop,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth, cropTop - imageTop,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth * 2, cropTop - imageTop,
                cellWidth, cellHeight));

        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, (cropTop - imageTop) + cellHeight,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth, (cropTop - imageTop) + cellHeight,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth * 2, (cropTop - imageTop) + cellHeight,
                cellWidth, cellHeight));

        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, (cropTop - imageTop) + cellHeight * 2,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth, (cropTop - imageTop) + cellHeight * 2,
                cellWidth, cellHeight));
        cropBitmaps.add(Bitmap.createBitmap(scaledBitmap, (cropLeft - imageLeft) + cellWidth * 2, (cropTop - imageTop) + cellHeight * 2,
                cellWidth, cellHeight));
        return cropBitmaps;
    }

    /**
     * 裁剪获取图片
     */
    public Bitmap getCropBitmap() {
        // No image (the file did not decode) gives null, which the screen reports as a failed crop.
        if (scaledBitmap == null) return null;
        // The result is also kept in croppedBitmap, which recycleBitmaps recycles, so a caller
        // must not use it after that call.
        croppedBitmap = Bitmap.createBitmap(scaledBitmap, cropLeft - imageLeft, cropTop - imageTop,
                cropRight - cropLeft, cropBottom - cropTop);
        return croppedBitmap;
    }

    /**
     * Runs from the constructor; being final, a subclass cannot override it and have that override
     * run before the subclass is set up.
     */
    public final void initPaints() {
        borderPaint = new Paint();
        borderPaint.setColor(Color.parseColor("#6353FB"));
        borderPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 2));
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        gridPaint = new Paint();
        gridPaint.setColor(Color.parseColor("#FFFFFF"));
        gridPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        handlePaint = new Paint();
        handlePaint.setColor(Color.parseColor("#6353FB"));
        handlePaint.setAntiAlias(true);
        handlePaint.setStyle(Paint.Style.FILL);

        handleRadius = DisplayUtil.dpToPx(getContext(), 10);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Until an image has decoded, or after recycleBitmaps, nothing is drawn.
        if (scaledBitmap != null) {
            // Uses the same centring as imageLeft and imageTop in setImagePath, so the crop
            // rectangle lines up with the bitmap.
            canvas.drawBitmap(scaledBitmap, viewWidth / 2 - scaledBitmap.getWidth() / 2, viewHeight / 2 - scaledBitmap.getHeight() / 2, handlePaint);

            // 绘制裁剪区域边框
            canvas.drawRect(cropLeft, cropTop, cropRight, cropBottom, borderPaint);

            // 绘制四条边中点的拖拽点（圆形）
            canvas.drawCircle(cropLeft / 2 + cropRight / 2, cropTop, handleRadius / 2, handlePaint); // 上
            // Each coordinate is halved before adding, so an odd sum rounds down by one more: 41
            // and 1041 give 20 + 520 = 540, not 541.
            canvas.drawCircle(cropRight, cropTop / 2 + cropBottom / 2, handleRadius / 2, handlePaint); // 右
            canvas.drawCircle(cropLeft / 2 + cropRight / 2, cropBottom, handleRadius / 2, handlePaint); // 下
            canvas.drawCircle(cropLeft, cropTop / 2 + cropBottom / 2, handleRadius / 2, handlePaint); // 左

            // 如果是九宫格模式，绘制格子
            if (cropType == 9) {
                // Grid lines are only drawn when cropType is 9; getCrop9Bitmap cuts nine cells
                // whatever cropType is set to.
                canvas.drawLine(cropLeft + (cropRight - cropLeft) / 3, cropTop, cropLeft + (cropRight - cropLeft) / 3, cropBottom, gridPaint);
                canvas.drawLine(cropLeft + (cropRight - cropLeft) * 2 / 3, cropTop, cropLeft + (cropRight - cropLeft) * 2 / 3, cropBottom, gridPaint);
                canvas.drawLine(cropLeft, cropTop + (cropBottom - cropTop) * 1 / 3, cropRight, cropTop + (cropBottom - cropTop) * 1 / 3, gridPaint);
                canvas.drawLine(cropLeft, cropTop + (cropBottom - cropTop) * 2 / 3, cropRight, cropTop + (cropBottom - cropTop) * 2 / 3, gridPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setImagePath sizes everything from these values, so it must run after the view has been
        // measured.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are view pixels, the same space as the crop and image fields.
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragMode = 0;

                // Handles are tested top, bottom, left, right, and the first match wins. With a
                // rectangle only a little taller than handleRadius, the top and bottom zones
                // overlap and the top handle takes the touch. A touch outside every zone leaves
                // dragMode at 0, so the moves that follow change nothing.
                if (downX > cropLeft / 2 + cropRight / 2 - handleRadius * 2 && downX < cropLeft / 2 + cropRight / 2 + handleRadius * 2 && downY > cropTop - handleRadius * 2 && downY < cropTop + handleRadius * 2) {
                    dragMode = 1;
                } else if (downX > cropLeft / 2 + cropRight / 2 - handleRadius * 2 && downX < cropLeft / 2 + cropRight / 2 + handleRadius * 2 && downY > cropBottom - handleRadius * 2 && downY < cropBottom + handleRadius * 2) {
                    dragMode = 2;
                } else if (downX > cropLeft - handleRadius * 4 && downX < cropLeft + handleRadius * 4 && downY > cropTop / 2 + cropBottom / 2 - handleRadius * 2 && downY < cropTop / 2 + cropBottom / 2 + handleRadius * 2) {
                    dragMode = 3;
                } else if (downX > cropRight - handleRadius * 4 && downX < cropRight + handleRadius * 4 && downY > cropTop / 2 + cropBottom / 2 - handleRadius * 2 && downY < cropTop / 2 + cropBottom / 2 + handleRadius * 2) {
                    dragMode = 4;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                switch (dragMode) {
                    case 1:
                        int newTop = (int) event.getY();
                        // A position outside the range is ignored, not clamped: a fast drag past
                        // the image edge leaves the edge at the last accepted point. Keeping at
                        // least handleRadius between opposite edges means the crop is never empty
                        // or inverted, so createBitmap always gets a positive size.
                        if (newTop >= imageTop && newTop < cropBottom - handleRadius) {
                            cropTop = newTop;
                            invalidate();
                        }
                        break;
                    case 2:
                        int newBottom = (int) event.getY();
                        if (newBottom > cropTop + handleRadius && newBottom <= imageBottom) {
                            cropBottom = newBottom;
                            invalidate();
                        }
                        break;
                    case 3:
                        int newLeft = (int) event.getX();
                        if (newLeft >= imageLeft && newLeft < cropRight - handleRadius) {
                            cropLeft = newLeft;
                            invalidate();
                        }
                        break;
                    case 4:
                        int newRight = (int) event.getX();
                        if (newRight > cropLeft + handleRadius && newRight <= imageRight) {
                            cropRight = newRight;
                            invalidate();
                        }
                        break;
                }
                // Logs the rectangle on every move event, including moves with no edge selected.
                Log.e("123:", "location:" + dragMode + "===top:" + cropTop + "===bottom:" + cropBottom + "===left:" + cropLeft + "===right:" + cropRight);
                break;
        }
        // Returns true for every event so the view receives the move events after touch-down.
        return true;
    }

    /**
     * 选择的Bitmap设置
     *
     * @param tempFile 图片文件路径
     */
    public void setImagePath(String tempFile) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);

        // 加载原始图片
        sourceBitmap = BitmapFactory.decodeFile(tempFile);
        // A missing, unreadable or non-image file decodes to null: no image is shown.
        if (sourceBitmap == null) return;

        // 调整图片大小以适应控件
        int imgWidth = sourceBitmap.getWidth();
        int imgHeight = sourceBitmap.getHeight();

        // Leaves handleRadius of margin on each side so edge handles stay in view. With a
        // 1080×1920 view, handleRadius 30 and a 4000×3000 image: min(1020/4000, 1860/3000) =
        // 0.255, so the image is scaled to 1020×765. Smaller images are scaled up the same way.
        double scale = Math.min((viewWidth - (handleRadius * 2)) * 1.0 / imgWidth, (viewHeight - (handleRadius * 2)) * 1.0 / imgHeight);
        int scaledWidth = (int) (imgWidth * scale);
        int scaledHeight = (int) (imgHeight * scale);
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);

        // 初始化裁剪区域为整张图片
        cropTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        cropBottom = viewHeight / 2 + scaledBitmap.getHeight() / 2;
        cropLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        cropRight = viewWidth / 2 + scaledBitmap.getWidth() / 2;

        // The same values as the crop rectangle, kept as the fixed limits for dragging and for
        // reset.
        imageTop = viewHeight / 2 - scaledBitmap.getHeight() / 2;
        imageBottom = viewHeight / 2 + scaledBitmap.getHeight() / 2;
        imageLeft = viewWidth / 2 - scaledBitmap.getWidth() / 2;
        imageRight = viewWidth / 2 + scaledBitmap.getWidth() / 2;
        invalidate();
    }

    /**
     * 裁剪区域恢复为整张图片
     */
    public void reset() {
        // Before any image has been set, the image bounds are still zero and the crop collapses to
        // a point.
        cropLeft = imageLeft;
        cropTop = imageTop;
        cropRight = imageRight;
        cropBottom = imageBottom;
        invalidate();
    }

    /**
     * 回收Bitmap
     */
    public void recycleBitmaps() {
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        // Once scaledBitmap is null, onDraw shows nothing and the getCrop methods return null or
        // an empty list.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        // The list is emptied and dropped; its cell bitmaps are not recycled here.
        if (cropBitmaps != null) {
            cropBitmaps.clear();
            cropBitmaps = null;
        }
    }
}
