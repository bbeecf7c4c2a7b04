/*
 * Moves and scales whatever view it is attached to, through that view's own translation and scale
 * properties. A small state machine lasts across events. A first finger starts a drag from its
 * screen position, a second finger switches to zoom measured against the spacing and scale at that
 * moment, and any other action ends the gesture.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the view it is set on with one finger and zooms it with two. The view itself is
 * translated and scaled, so the picture keeps its own fit inside it.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float startSpacing;
    private float startScale;

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates, since the view moves under the finger.
                lastX = event.getRawX();
                lastY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpacing = spacing(event);
                startScale = view.getScaleX();
                // Zoom divides by this spacing, so two fingers at the same point leave the gesture
                // idle instead.
                mode = startSpacing > 0 ? ZOOM : NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                    lastX = event.getRawX();
                    lastY = event.getRawY();
                } else if (mode == ZOOM) {
                    // Scale is relative to the gesture's start: from scale 1 with fingers 100 px
                    // apart, spreading them to 150 px gives 1.5.
                    float scale = startScale * spacing(event) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }
                break;
            default:
                // A finger lifted: the gesture ends until the next touch.
                mode = NONE;
                break;
        }
        // Every event is consumed, so the view keeps receiving the moves of the gesture.
        return true;
    }
}
