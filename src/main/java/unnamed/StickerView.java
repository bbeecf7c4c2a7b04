/*
 * Draws one bitmap through a Matrix that holds its position, scale and rotation, and changes that
 * matrix from touch. Hit tests run in bitmap coordinates by inverting the matrix, so they still
 * match after rotation, and the controls sit on the mapped corners. The owner must set an
 * OperationListener before touches arrive, because a press on the delete control or on the bitmap
 * calls it. The owner also chooses, through setInEdit, which sticker shows its controls.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A sticker drawn under its own matrix, centred at first. In edit it shows a border, a delete
 * control on the top-left corner and a resize/rotate control on the bottom-right one. A touch
 * outside its bitmap and controls is not taken, so the view beneath gets it.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int RESIZE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private boolean inEdit;
    private OperationListener operationListener;
    private final Paint borderPaint = new Paint();
    private final Paint deletePaint = new Paint();
    private final Paint resizePaint = new Paint();
    /**
     * 14 dp in pixels, used both as the drawn radius of each control and as its touch radius; the
     * border is a fifth of this wide.
     */
    private final float controlRadius;
    /**
     * Set on ACTION_DOWN and kept for the moves until the gesture ends.
     */
    private int mode = NONE;
    /**
     * The previous event's position in view coordinates; each move is applied as the difference
     * from it.
     */
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        controlRadius = 14 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(controlRadius / 5);
        borderPaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.RED);
        resizePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Runs only on the first layout, when the old size is 0 x 0, and only if the bitmap is
        // already set. A 100 x 50 bitmap in a 400 x 300 view moves to (150, 125), and later size
        // changes keep the current matrix.
        if (bitmap != null && oldWidth == 0 && oldHeight == 0) {
            matrix.setTranslate((width - bitmap.getWidth()) / 2f, (height - bitmap.getHeight()) / 2f);
        }
    }

    // The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left.
    private float[] corners() {
        // Corners are listed clockwise from the top-left, so indices 0/1 mark the delete control
        // and 4/5 the resize control.
        float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
        matrix.mapPoints(points);
        return points;
    }

    private boolean onBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = { x, y };
        // Maps the touch back into the bitmap's own pixel space, so the bounds check is a plain
        // rectangle test even when the sticker is rotated.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] < bitmap.getWidth() && point[1] < bitmap.getHeight();
    }

    private boolean onControl(float x, float y, float controlX, float controlY) {
        return Math.hypot(x - controlX, y - controlY) <= controlRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last side from the bottom-left corner back to the
                // top-left.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], controlRadius, resizePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Controls are tested before the body, and only while in edit, so where the delete
                // circle overlaps the bitmap a press deletes rather than drags.
                if (inEdit && onControl(x, y, c[0], c[1])) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (inEdit && onControl(x, y, c[4], c[5])) {
                    mode = RESIZE;
                } else if (onBitmap(x, y)) {
                    // A press on the body calls onEdit and onTop with this sticker, then starts a
                    // drag.
                    operationListener.onEdit(this);
                    operationListener.onTop(this);
                    mode = DRAG;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // Scale and turn about the centre as the control moves away from it and around it.
                    float[] centre = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
                    matrix.mapPoints(centre);
                    // With the centre at (100, 100), moving the control from (150, 100) to (200,
                    // 100) gives scale 2 and no turn; moving it to (100, 150) instead gives scale
                    // 1 and a 90 degree turn.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
                            / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    double turn = Math.atan2(y - centre[1], x - centre[0]) - Math.atan2(lastY - centre[1], lastX - centre[0]);
                    // Both are applied about the same mapped centre, so the centre stays put while
                    // the sticker grows and turns.
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate((float) Math.toDegrees(turn), centre[0], centre[1]);
                }
                invalidate();
                break;
            default:
                mode = NONE;
                break;
        }
        // Updated after every handled event, including the press, so the first move is measured
        // from where the finger came down.
        lastX = x;
        lastY = y;
        return true;
    }
}
