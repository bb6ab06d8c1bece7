/*
 * Lets the user place one line of text over a picture: setImagePath loads and fits the image,
 * onDraw paints it centred with the text inside a stroked box, a scale handle at one corner and a
 * delete icon at the mirrored corner, and onTouchEvent drags, scales and rotates, or deletes that
 * box. The centre point, box, handle rectangle, text size and rotation are shared fields: touch
 * handling rewrites them and onDraw reads them, rebuilding box and handle when they are null.
 * getCropBitmap then draws the text into the fitted bitmap itself. setImagePath depends on
 * onMeasure having run, because the fit uses the measured view size.
 */
package com.nortezo.dmanmgs.esafangfb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.client.common.util.DisplayUtil;
import com.cq.camera.huajuan.R;

public class TextStickerView extends View {
    public Paint strokePaint;
    public Paint textPaint;
    public Paint bgPaint;
    /**
     * Rotation of the text in degrees about (centerX, centerY); changed only while scaling and
     * cleared by resetState.
     */
    public int rotation = 0;
    public int padding;
    public int textSize;
    public int startTextSize;
    public int handleSize;
    public Bitmap sourceBitmap;
    /**
     * Fitted, mutable copy of the loaded image; getCropBitmap draws onto it, so it also holds the
     * result.
     */
    public Bitmap bitmap;
    public Bitmap deleteIcon;
    public Bitmap scaleIcon;
    /**
     * Centre of the text box in view pixels; set to the image centre only while both values are
     * still 0, so a later image keeps an existing position.
     */
    public int centerX;
    public int centerY;
    public int imageTop;
    public int imageLeft;
    public int imageRight;
    public int bitmapBottom;
    public int viewWidth;
    public int viewHeight;
    public int touchDownX;
    public int touchDownY;

    /**
     * Text frame in unrotated view coordinates; null means onDraw rebuilds it around the centre
     * from the current text width.
     */
    public RectF boxRect;
    public Rect deleteRect;
    /**
     * Scale handle, drawn after the canvas rotation is undone; while scaling it is centred on the
     * finger rather than on a box corner.
     */
    public Rect cornerRect;
    public int halfHandle = 0;
    public double startDistance = 0;
    /**
     * Gesture chosen on touch-down: 0 none, 1 scale and rotate, 2 deleted, 3 drag; move events act
     * only on 1 and 3.
     */
    public int mode = 0;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public String text = "";
    public String textColor = "#ffffff";

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour string, and that
     * happens before textColor is stored.
     */
    public void setTextColor(String color) {
        textPaint.setColor(Color.parseColor(color));
        textColor = color;
        invalidate();
    }

    /**
     * Sizes come from dp, so the 50 dp box height and the 25 dp starting text size keep the same
     * physical size on any screen density.
     */
    public final void initPaints() {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#f5f5f5"));
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#FFFFFF"));
        strokePaint.setTextSize(DisplayUtil.dpToPx(getContext(), 2));
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        padding = DisplayUtil.dpToPx(getContext(), 10);
        handleSize = DisplayUtil.dpToPx(getContext(), 50);
        textSize= handleSize/2;
        halfHandle = DisplayUtil.dpToPx(getContext(), 10);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
    }


    /**
     * Draws only the text, not the frame or icons, onto bitmap and returns that same object, so
     * calling it twice draws the text twice. View positions become bitmap pixels by subtracting
     * the image's top-left; e.g. centre (300, 400) with the image at (20, 100) draws around (280,
     * 300).
     */
    public Bitmap getCropBitmap() {
        Canvas canvas =new Canvas(bitmap);
        canvas.save();


       int left= viewWidth / 2 - bitmap.getWidth() / 2;
       int top= viewHeight / 2 - bitmap.getHeight() / 2;
        canvas.rotate(rotation,centerX-left,centerY-top);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Moves the baseline by minus half of (top + bottom) of the font metrics to centre the
        // glyphs vertically; for top −30 and bottom 8 the baseline sits 15 − 4 = 11 px below the
        // centre.
        int y = (int)( centerY-top - fontMetrics.top / 2 - fontMetrics.bottom / 2);
        canvas.drawText(text, centerX-left, y, textPaint);
        canvas.restore();
        return bitmap;
    }

    public String getText() {
        return text;
    }

    /**
     * Paints in layers: the image, then the rotated box and text, then the unrotated handle and
     * delete icon, then four background bands that hide anything reaching outside the image.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, viewWidth / 2 - bitmap.getWidth() / 2, viewHeight / 2 - bitmap.getHeight() / 2, bgPaint);
            if (text != null && !text.isEmpty()) {
                canvas.save();
                canvas.rotate(rotation, centerX, centerY);
                textPaint.setTextSize(textSize);
                Rect rect = new Rect();
                textPaint.getTextBounds(text, 0, text.length(), rect);
                int w = rect.width();
                int h = rect.height();
                if (boxRect == null) {
                    // Measured text width plus 25 dp on each side, by handleSize tall; built only
                    // when null, so a box set by scaling or dragging is kept.
                    boxRect = new RectF(centerX - w / 2 - DisplayUtil.dpToPx(getContext(),25), centerY - handleSize / 2, centerX + w / 2 + +DisplayUtil.dpToPx(getContext(),25), centerY + handleSize / 2);
                }
                canvas.drawRoundRect(boxRect, DisplayUtil.dpToPx(getContext(), 4), DisplayUtil.dpToPx(getContext(), 4), strokePaint);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                int y = (int) (boxRect.centerY() - fontMetrics.top / 2 - fontMetrics.bottom / 2);
                canvas.drawText(text, boxRect.centerX(), y, textPaint);
                canvas.restore();
                Rect src = new Rect(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
                if (cornerRect == null) {
                    // A 20 dp square centred on the box's bottom-right corner.
                    cornerRect = new Rect((int) (boxRect.right - DisplayUtil.dpToPx(getContext(), 10)), (int) (boxRect.bottom - DisplayUtil.dpToPx(getContext(), 10)),
                            (int) (boxRect.right + DisplayUtil.dpToPx(getContext(), 10)), (int) (boxRect.bottom + DisplayUtil.dpToPx(getContext(), 10)));
                }
                canvas.drawBitmap(scaleIcon, src, cornerRect, bgPaint);
                double distance = Math.sqrt((boxRect.right / 2 - boxRect.left / 2) * (boxRect.right / 2 - boxRect.left / 2) + (boxRect.bottom / 2 - boxRect.top / 2) * (boxRect.bottom / 2 - boxRect.top / 2));
                Rect deleteSrc = new Rect(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
                // Places the delete icon opposite the handle, reflected through the centre.
                int deleteX = computeDeleteX(boxRect, cornerRect);
                int deleteY = computeDeleteY(boxRect, cornerRect);
                deleteRect = new Rect(deleteX - DisplayUtil.dpToPx(getContext(), 10), deleteY - DisplayUtil.dpToPx(getContext(), 10), deleteX + DisplayUtil.dpToPx(getContext(), 10), deleteY + DisplayUtil.dpToPx(getContext(), 10));
                canvas.drawBitmap(deleteIcon, deleteSrc, deleteRect, bgPaint);

                // The four bands cover everything outside the image rectangle, including parts of
                // the box and icons.
                Rect rectAbove = new Rect(0, 0, viewWidth, viewHeight / 2 - bitmap.getHeight() / 2);
                Rect rectLeft = new Rect(0, 0, viewWidth / 2 - bitmap.getWidth() / 2, viewHeight);
                Rect rectRight = new Rect(viewWidth / 2 + bitmap.getWidth() / 2, 0, viewWidth, viewHeight);
                Rect rectBelow = new Rect(0, viewHeight / 2 + bitmap.getHeight() / 2, viewWidth, viewHeight);
                canvas.drawRect(rectAbove, bgPaint);
                canvas.drawRect(rectLeft, bgPaint);
                canvas.drawRect(rectRight, bgPaint);
                canvas.drawRect(rectBelow, bgPaint);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Records the full size offered by the parent; the image is centred in this size both when
        // fitted and when drawn.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Both branches reduce to 2·centerX − cornerRect.left − 10 dp, the handle's centre reflected
     * through centerX, since the handle is 20 dp wide; e.g. centerX 300, handle left 390 and 10 dp
     * as 10 px give 600 − 390 − 10 = 200.
     */
    public final int computeDeleteX(RectF rectF, Rect cornerRect) {
        if (cornerRect.left > centerX) {
            int deleteX = centerX - (cornerRect.left + DisplayUtil.dpToPx(getContext(), 10) - centerX);
            return deleteX;
        } else {
            int deleteX = centerX + (centerX - DisplayUtil.dpToPx(getContext(), 10) - cornerRect.left);
            return deleteX;
        }
    }

    /**
     * Same reflection on the vertical axis: 2·centerY − cornerRect.top − 10 dp.
     */
    public final int computeDeleteY(RectF rectF, Rect cornerRect) {
        if (cornerRect.top > centerY) {
            int deleteY = centerY - (cornerRect.top + DisplayUtil.dpToPx(getContext(), 10) - centerY);
            return deleteY;
        } else {
            int deleteY = centerY + (centerY - cornerRect.top - DisplayUtil.dpToPx(getContext(), 10));
            return deleteY;
        }
    }

    public RectF startRect;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Still returns true below, so later move events keep arriving even when there is
                // no box. The mode is cleared first, so those moves change nothing.
                mode = 0;
                if (cornerRect == null || boxRect == null) break;
                touchDownX = x;

                touchDownY = y;
                // Hit areas grow by 20 raw pixels on each side; the handle is tested first, so
                // where it overlaps the delete icon, scaling wins.
                if (x > cornerRect.left - 20 && x < cornerRect.right + 20 && y > cornerRect.top - 20 && y < cornerRect.bottom + 20) {
                    mode = 1;
                    // Half the box's diagonal; with startRect and startTextSize it is the
                    // reference that every later move scales from.
                    startDistance = Math.sqrt((boxRect.right / 2 - boxRect.left / 2) * (boxRect.right / 2 - boxRect.left / 2) + (boxRect.bottom / 2 - boxRect.top / 2) * (boxRect.bottom / 2 - boxRect.top / 2));
                    startRect = boxRect;
                    startTextSize = textSize;
                    break;
                }

                // deleteRect is the one placed by the most recent onDraw.
                if (touchDownX > deleteRect.left - 20 && touchDownX < deleteRect.right + 20 && touchDownY > deleteRect.top - 20 && touchDownY < deleteRect.bottom + 20) {
                    mode = 2;
                    text = "";
                    resetState();
                    invalidate();
                    break;
                }

                // Dragging starts only inside the box's height and within half that height of
                // centerX, a square around the centre rather than the whole box, and the test
                // ignores rotation.
                if (touchDownY > boxRect.top && touchDownY < boxRect.bottom) {
                    if (touchDownX > centerX - (boxRect.bottom - boxRect.top) / 2 && touchDownX < centerX + (boxRect.bottom - boxRect.top) / 2) {
                        mode = 3;

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    x = (int) event.getX();
                    y = (int) event.getY();
                    // distanceMove / startDistance scales box and text together; e.g. a 200×100
                    // box gives startDistance ≈ 111.8, so a finger 223.6 px from the centre turns
                    // the half sizes 100 and 50 into 200 and 100 and doubles the text size.
                    double distanceMove = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
                    int halfWidth = (int) (distanceMove * (startRect.right - centerX) / startDistance);
                    int halfHeight = (int) (distanceMove * (startRect.bottom - centerY) / startDistance);
                    // Angle between the new unrotated corner and the finger as seen from the
                    // centre.
                    int turnDegrees = (int) computeAngle(centerX + halfWidth, centerY + halfHeight, x, y);
                    int targetWidth = (int) (distanceMove*startTextSize / startDistance);
                    // Below an 8 dp text size the whole move is ignored, leaving box, handle and
                    // rotation as they were.
                    if (targetWidth < DisplayUtil.dpToPx(getContext(), 8)) break;
                    textSize = targetWidth;
                    cornerRect = new Rect(x - halfHandle, y - halfHandle, x + halfHandle, y + halfHandle);
                    boxRect = new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
                    // computeAngle returns no direction, so the sign comes from where the finger
                    // lies relative to the new box.
                    if (y < boxRect.top || x > boxRect.right) {
                        rotation = -turnDegrees;
                    } else {
                        rotation = turnDegrees;
                    }
                    Log.e("123:", "degrees:" + rotation);
                    invalidate();
                } else if (mode == 3) {
                    int currentX = (int) event.getX();
                    int currentY = (int) event.getY();
                    // dx and dy are measured from the centre, not from the last touch, so the
                    // centre jumps to the finger and box and handle shift by the same amount.
                    int dx = currentX - centerX;
                    int dy = currentY - centerY;
                    centerX = centerX + dx;
                    centerY = centerY + dy;
                    boxRect = new RectF(boxRect.left + dx, boxRect.top + dy, boxRect.right + dx, boxRect.bottom + dy);
                    cornerRect = new Rect(cornerRect.left + dx, cornerRect.top + dy, cornerRect.right + dx, cornerRect.bottom + dy);
                    invalidate();
                }
                break;
        }
        return true;
    }

    public void setEditType(int type) {
    }

    /**
     * Applies the stored colour and rebuilds the box at the current centre with default size and
     * no rotation, so position is kept while scale and rotation are lost.
     */
    public void setText(String text) {
        textPaint.setColor(Color.parseColor(textColor));
        this.text = text;
        resetState();
        invalidate();
    }

    /**
     * Nulling box and handle makes the next onDraw recreate them from the current text and centre.
     */
    public final void resetState() {
        handleSize = DisplayUtil.dpToPx(getContext(), 50);
        textSize= handleSize/2;
        boxRect = null;
        cornerRect = null;
        rotation = 0;
    }

    /**
     * Law of cosines at the centre for the triangle centre, reference point (x, y) and finger (x1,
     * y1); the result lies between 0 and 180 degrees.
     */
    public final double computeAngle(double x, double y,double x1,double y1 ) {
        //边c：中心点到参考点的距离
        double c = Math.hypot(centerX - x, centerY - y);
        Log.e("TAG", "c == " + c);
        //边b：中心点到手指当前位置的距离
        double b = Math.hypot(centerX - x1, centerY - y1);
        Log.e("TAG", "b == " + b);
        //边a：参考点到手指当前位置的距离
        double a = Math.hypot(x1 - x, y1 - y);
        Log.e("TAG", "a == " + a);

        //反三角求角度...
        double cos = (c * c + b * b - a * a) / (2 * b * c);
        Log.e("TAG", "cos == " + cos);
        // Rounding can push cos slightly above 1 or below -1, where acos returns NaN. If the finger
        // is at the centre, b is 0 and the result is NaN, which becomes 0 when cast to int.
        if (cos >= 1) {
            cos = 1;
        } else if (cos <= -1) {
            cos = -1;
        }
        double angle = Math.acos(cos);
        return Math.toDegrees(angle);
    }

    public void setImagePath(String path) {
        Log.e("123:。。。", "width:" + viewWidth + "===height:" + viewHeight);
        sourceBitmap = BitmapFactory.decodeFile(path);
        // A missing, unreadable or non-image file decodes to null: no image is shown.
        if (sourceBitmap == null) return;
        int w = sourceBitmap.getWidth();
        int h = sourceBitmap.getHeight();
        // The smaller ratio fits the image inside the view less padding on each side with its
        // aspect kept; e.g. a 1080×1920 view, 10 px padding and a 4000×3000 photo give min(0.265,
        // 0.633) = 0.265, about 1060×795.
        double targetScale = Math.min((viewWidth - padding * 2) * 1.0 / w, (viewHeight - padding * 2) * 1.0 / h);
        int targetW = (int) (w * targetScale);
        int targetH = (int) (h * targetScale);
        // Copied as mutable ARGB_8888 so getCropBitmap can draw onto it through a Canvas.
        bitmap = Bitmap.createScaledBitmap(sourceBitmap, targetW, targetH, true).copy(Bitmap.Config.ARGB_8888, true);
        imageTop = viewHeight / 2 - bitmap.getHeight() / 2;
        bitmapBottom = viewHeight / 2 + bitmap.getHeight() / 2;
        imageLeft = viewWidth / 2 - bitmap.getWidth() / 2;
        imageRight = viewWidth / 2 + bitmap.getWidth() / 2;
        // Only a first image moves the box centre; after that the user's position is kept.
        if (centerX == 0 && centerY == 0) {
            centerX = imageLeft + (imageRight - imageLeft) / 2;
            centerY = imageTop + (bitmapBottom - imageTop) / 2;
        }
        invalidate();
    }
}
