/*
 * Turns touch events into changes of a user matrix over a fitted base matrix. onTouch feeds every
 * event to a tap detector and to ScaleDragDetector, which calls back onDrag, onFling and onScale.
 * Those callbacks post translations or scales onto suppMatrix, and ZoomRunnable and FlingRunnable
 * do the same frame by frame. checkAndDisplay clamps the result, then shows baseMatrix followed by
 * suppMatrix as the image matrix. update refits baseMatrix and clears the zoom whenever the view
 * size or drawable changes.
 */
package com.cyravel.android.inpno.util.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Pinch zoom, pan, fling and double-tap zoom on an ImageView. The image is fitted into the view
 * and never leaves it; taps on the image are reported as fractions (0..1) of its displayed size.
 * A new attach on the same ImageView replaces the previous one.
 */
public class PhotoViewAttach implements View.OnTouchListener, OnGestureListener,
        ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Scales are relative to the fitted image, where 1 means fitted. A pinch may go down to half
     * of MIN_SCALE and springs back on release.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MEDIUM_SCALE = 1.75f;
    private static final float MAX_SCALE = 3f;
    private static final int ZOOM_DURATION_MS = 200;
    /**
     * Keys are held weakly, so an ImageView that is no longer referenced drops out of the map. The
     * values are weak too, so the map never keeps an attach alive.
     */
    private static final Map<ImageView, WeakReference<PhotoViewAttach>> ATTACHED = new WeakHashMap<>();

    private final ImageView imageView;
    private final GestureDetector scaleDragDetector;
    private final android.view.GestureDetector tapDetector;
    /**
     * baseMatrix fits the drawable into the content area, suppMatrix holds the user's zoom and pan
     * in content coordinates, and drawMatrix is their product, rebuilt by computeContentRect.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffers reused by every computation. getDisplayRect hands out a copy, so callers
     * never see them change.
     */
    private final RectF contentRect = new RectF();
    private final float[] matrixValues = new float[9];
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Size and drawable as of the last update, which onGlobalLayout compares against.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Kept so that the next ACTION_DOWN can stop a running fling.
     */
    private FlingRunnable flingRunnable;
    private Drawable fittedDrawable;

    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;
    private OnMatrixChangedListener onMatrixChangeListener;

    public PhotoViewAttach(ImageView imageView) {
        this.imageView = imageView;
        // Replaces any earlier attach on this view. That attach has its fling stopped and its
        // layout listener removed, and setOnTouchListener below takes over its touch handling.
        WeakReference<PhotoViewAttach> ref = ATTACHED.put(imageView, new WeakReference<>(this));
        PhotoViewAttach previous = ref == null ? null : ref.get();
        if (previous != null) {
            previous.cancelFling();
            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(previous);
        }
        Context context = imageView.getContext();
        // MATRIX is required for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        // The default listener consumes nothing; the gesture detector is here for its double-tap
        // callbacks.
        tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener());
        tapDetector.setOnDoubleTapListener(new DefaultOnDoubleTapListener(this));
        // Before the first layout the width is 0 and update returns early. onGlobalLayout then
        // fits the image once a size exists.
        update();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public OnPhotoTapListener getOnPhotoTapListener() {
        return onPhotoTapListener;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        onPhotoTapListener = listener;
    }

    public OnViewTapListener getOnViewTapListener() {
        return onViewTapListener;
    }

    /**
     * A newly set listener is told the current rect at once when an image is showing.
     */
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        onMatrixChangeListener = listener;
        RectF rect = getDisplayRect();
        if (listener != null && rect != null) {
            listener.onMatrixChanged(rect);
        }
    }

    public float getMinimumScale() {
        return MIN_SCALE;
    }

    public float getMediumScale() {
        return MEDIUM_SCALE;
    }

    public float getMaximumScale() {
        return MAX_SCALE;
    }

    /**
     * Zoom relative to the fitted image.
     */
    public float getScale() {
        // suppMatrix only ever gets uniform scales and translations, so its X scale is the zoom.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to scale around the focus point (view coordinates), animated or at once.
     */
    public void setScale(float scale, float focusX, float focusY, boolean animate) {
        // Clamps first, so 5 becomes 3 and 0.5 becomes 1.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // The focus moves into content coordinates because suppMatrix works without padding.
        float fx = focusX - imageView.getPaddingLeft();
        float fy = focusY - imageView.getPaddingTop();
        if (animate) {
            // Animates from the current scale. The runnable is posted, so the first frame runs
            // after this event.
            imageView.post(new ZoomRunnable(getScale(), scale, fx, fy));
        } else {
            // setScale replaces the whole user matrix, dropping any pan. checkAndDisplay then
            // centres or clamps the image.
            suppMatrix.setScale(scale, scale, fx, fy);
            checkAndDisplay();
        }
    }

    /**
     * The displayed image in view coordinates, or null without an image.
     */
    public RectF getDisplayRect() {
        if (!computeContentRect()) {
            return null;
        }
        RectF rect = new RectF(contentRect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // With no drawable, false lets the event reach other handlers.
        if (imageView.getDrawable() == null) {
            return false;
        }
        // A new touch stops any fling and keeps parents from intercepting the rest of the gesture,
        // such as a scrolling container taking the drag.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
            if (v.getParent() != null) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event, with the tap detector first.
        tapDetector.onTouchEvent(ev);
        scaleDragDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // A pinch can leave the scale between 0.5 and 1. On release it animates back to 1 around
        // the image centre; rect is in view coordinates, and setScale removes the padding.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScale() < MIN_SCALE) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                setScale(MIN_SCALE, rect.centerX(), rect.centerY(), true);
            }
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Drag callbacks are ignored while a pinch is in progress.
        if (!scaleDragDetector.isScaling()) {
            // Any part of the move that would pull an edge inward is undone by checkAndDisplay.
            // For example, with the left edge at 0, a drag of +30 puts it at 30, and the
            // correction brings it back to 0.
            suppMatrix.postTranslate(dx, dy);
            checkAndDisplay();
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        flingRunnable = new FlingRunnable(imageView.getContext());
        // start returns false when the image has no room to scroll, so nothing is posted.
        if (flingRunnable.start(velocityX, velocityY)) {
            ViewCompat.postOnAnimation(imageView, flingRunnable);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // The check uses the scale before the step. Zooming in is allowed below MAX_SCALE and
        // zooming out above MIN_SCALE / 2. So 2.9 × 1.1 still applies and gives 3.19, while at 3
        // only factors below 1 pass.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor,
                    focusX - imageView.getPaddingLeft(), focusY - imageView.getPaddingTop());
            checkAndDisplay();
        }
    }

    @Override
    public void onGlobalLayout() {
        // Refits only on a real change of size or drawable, because update drops the zoom. Layout
        // passes that change neither keep the user's zoom.
        if (imageView.getWidth() != viewWidth || imageView.getHeight() != viewHeight
                || imageView.getDrawable() != fittedDrawable) {
            update();
        }
    }

    private void cancelFling() {
        if (flingRunnable != null) {
            flingRunnable.cancel();
            flingRunnable = null;
        }
    }

    /**
     * The view size without padding is the space that baseMatrix and suppMatrix work in.
     */
    private int contentWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int contentHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /**
     * Fits the image into the view again and drops any zoom.
     */
    private void update() {
        viewWidth = imageView.getWidth();
        viewHeight = imageView.getHeight();
        Drawable d = imageView.getDrawable();
        fittedDrawable = d;
        // The size and drawable are recorded even on this early return, so onGlobalLayout tries
        // again once they change.
        if (d == null || contentWidth() <= 0 || contentHeight() <= 0) {
            return;
        }
        // CENTER scales uniformly and centres the image. For example, 2000×1000 fitted into
        // 1000×1000 scales by 0.5 to 1000×500, placed 250 from the top.
        baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, contentWidth(), contentHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        checkAndDisplay();
    }

    /**
     * The image in content coordinates (without padding) under the current matrices.
     */
    private boolean computeContentRect() {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return false;
        }
        // postConcat applies baseMatrix first and suppMatrix second, so the user transform acts on
        // the fitted image.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        contentRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(contentRect);
        return true;
    }

    /**
     * Keeps the image inside the view (centred where it is smaller), then shows it and reports
     * the new display rect.
     */
    private void checkAndDisplay() {
        if (!computeContentRect()) {
            return;
        }
        // The correction goes into suppMatrix itself, so the stored state stays within bounds for
        // later gestures.
        suppMatrix.postTranslate(correction(contentRect.left, contentRect.right, contentWidth()),
                correction(contentRect.top, contentRect.bottom, contentHeight()));
        // Recomputed so drawMatrix includes the correction before it is shown.
        computeContentRect();
        imageView.setImageMatrix(drawMatrix);
        if (onMatrixChangeListener != null) {
            onMatrixChangeListener.onMatrixChanged(getDisplayRect());
        }
    }

    /**
     * Per axis: a smaller image is centred, and a larger one has any gap at an edge closed. With
     * size 1000, a 500-long image starting at 100 moves by 250 - 100 = 150. A 2000-long one
     * starting at 50 moves by -50, and one spanning -1500..500 moves by 500.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    /**
     * Animates the zoom over ZOOM_DURATION_MS. Each frame computes the target scale and applies
     * only its ratio to the current scale, so steps do not compound. From 1 to 3 at t = 0.5, the
     * interpolator gives 0.5, so the target is 2; at a current scale of 1.5 the factor is 1.333.
     */
    private class ZoomRunnable implements Runnable {
        private final float focusX;
        private final float focusY;
        private final float zoomStart;
        private final float zoomEnd;
        /**
         * Timing starts when the runnable is created.
         */
        private final long startTime = System.currentTimeMillis();

        ZoomRunnable(float zoomStart, float zoomEnd, float focusX, float focusY) {
            this.zoomStart = zoomStart;
            this.zoomEnd = zoomEnd;
            this.focusX = focusX;
            this.focusY = focusY;
        }

        @Override
        public void run() {
            // t stops at 1, so the last frame targets zoomEnd exactly and the runnable is not
            // posted again.
            float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) ZOOM_DURATION_MS);
            float target = zoomStart + interpolator.getInterpolation(t) * (zoomEnd - zoomStart);
            float factor = target / getScale();
            // focusX and focusY are already in content coordinates, since setScale converted them.
            suppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplay();
            if (t < 1f) {
                ViewCompat.postOnAnimation(imageView, this);
            }
        }
    }

    /**
     * Runs an OverScroller over scroll offsets, which are the negated image left and top. Each
     * frame moves suppMatrix by the change since the last frame.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        boolean start(float velocityX, float velocityY) {
            if (!computeContentRect()) {
                return false;
            }
            // A rangeX of 0 means the image fits across, and min = max = start then pins that
            // axis.
            int startX = Math.round(-contentRect.left);
            int startY = Math.round(-contentRect.top);
            int rangeX = Math.max(0, Math.round(contentRect.width() - contentWidth()));
            int rangeY = Math.max(0, Math.round(contentRect.height() - contentHeight()));
            if (rangeX == 0 && rangeY == 0) {
                return false;
            }
            currentX = startX;
            currentY = startY;
            // Velocities are negated because moving the finger right moves the image right, which
            // lowers the scroll offset.
            scroller.fling(startX, startY, Math.round(-velocityX), Math.round(-velocityY),
                    rangeX == 0 ? startX : 0, rangeX == 0 ? startX : rangeX,
                    rangeY == 0 ? startY : 0, rangeY == 0 ? startY : rangeY);
            return true;
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // forceFinished from cancel makes isFinished true, which stops the loop on the next
            // frame.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // A higher scroll offset moves the image left, hence the last value minus the new one.
            // checkAndDisplay clamps each step.
            suppMatrix.postTranslate(currentX - x, currentY - y);
            checkAndDisplay();
            currentX = x;
            currentY = y;
            ViewCompat.postOnAnimation(imageView, this);
        }
    }

    /**
     * Drags (after the touch slop), flings and pinches, reported to the OnGestureListener.
     * Positions are the centre of all fingers, so adding or lifting one does not jump.
     */
    private static class ScaleDragDetector implements GestureDetector,
            ScaleGestureDetector.OnScaleGestureListener {
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minimumVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        private float lastX;
        private float lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minimumVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is already current when
            // onDrag is called.
            scaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // On ACTION_POINTER_UP the lifting finger is still in the event, so it is skipped and
            // the centre covers only the remaining fingers.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float sumX = 0;
            float sumY = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    sumX += ev.getX(i);
                    sumY += ev.getY(i);
                    count++;
                }
            }
            float x = count > 0 ? sumX / count : ev.getX();
            float y = count > 0 ? sumY / count : ev.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    recycle();
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(ev);
                    dragging = false;
                    lastX = x;
                    lastY = y;
                    break;
                // The reference point resets to the new centre, so adding or lifting a finger is
                // not reported as a drag.
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (!dragging) {
                        // The slop is checked once per gesture. With a slop of 24, a move of (15,
                        // 20) has length 25, so dragging starts and the whole 25 is reported.
                        dragging = Math.hypot(dx, dy) >= touchSlop;
                    }
                    if (dragging) {
                        if (listener != null) {
                            listener.onDrag(dx, dy);
                        }
                        // The reference point moves only while dragging, so small moves add up
                        // until they pass the slop.
                        lastX = x;
                        lastY = y;
                    }
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null && listener != null) {
                        velocityTracker.addMovement(ev);
                        // Velocity is in pixels per second, and one axis reaching the minimum is
                        // enough to fling.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vx = velocityTracker.getXVelocity();
                        float vy = velocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                            listener.onFling(lastX, lastY, vx, vy);
                        }
                    }
                    // Each ACTION_DOWN obtains a fresh VelocityTracker, and every up or cancel
                    // returns it to the pool.
                    recycle();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    recycle();
                    break;
            }
            return true;
        }

        private void recycle() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = detector.getScaleFactor();
            // A bad factor is not passed on. Returning false makes ScaleGestureDetector keep
            // measuring against the previous span.
            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                return false;
            }
            if (listener != null) {
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector go on to report onScale.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are fractions (0..1) of the displayed image's width and height.
         */
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    /**
     * rect is in view coordinates, padding included, and each call gets a fresh copy.
     */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }
}
