package com.valmevik.module_main.widget.curl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows the pages of a book one at a time and turns them: a swipe to the left (or a tap on the
 * right half) folds the current page away over the next one, a swipe to the right (or a tap on
 * the left half) folds the previous page back. The page under the finger follows it; on release
 * the turn completes when it is a quarter done, else it falls back.
 * <p>
 * Pages come from a PageProvider, which draws into a CurlPage (possibly later) and then calls
 * requestRender(). The view keeps the current page and its two neighbours.
 */
public class CurlView extends View {
    /** one page fills the page area */
    public static final int SHOW_ONE_PAGE = 1;

    private PageProvider pageProvider;
    private PageListener pageListener;
    private SizeChangedObserver sizeChangedObserver;
    private final SparseArray<CurlPage> pages = new SparseArray<>();
    private final RectF margins = new RectF();
    private final RectF pageRect = new RectF();
    private int currentIndex;
    private boolean allowLastPageCurl = true;
    private int animationDuration = 300;
    private int viewMode = SHOW_ONE_PAGE;

    /** the turn shows pages turnFrom and turnFrom + 1; progress 0 shows turnFrom, 1 the next */
    private boolean turning;
    private int turnFrom;
    private int turnDirection;
    private float progress;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downX;
    /** 0: no drag yet, 1: turning forward, -1: turning back, 2: a turn that cannot be made */
    private int dragDirection;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint flapPaint = new Paint();
    private final Paint shadowPaint = new Paint();

    public CurlView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flapPaint.setColor(Color.argb(96, 255, 255, 255));
        shadowPaint.setColor(Color.argb(40, 0, 0, 0));
    }

    public void setPageProvider(PageProvider pageProvider) {
        // A running turn is dropped before the pages change, so it cannot finish on the new
        // provider's pages.
        cancelTurn();
        this.pageProvider = pageProvider;
        currentIndex = 0;
        clearPages();
        updatePages();
        invalidate();
    }

    public void setSizeChangedObserver(SizeChangedObserver sizeChangedObserver) {
        this.sizeChangedObserver = sizeChangedObserver;
    }

    public void setOnPageSelectedListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Shows page index at once (no turn, no listener call).
     */
    public void setCurrentIndex(int index) {
        cancelTurn();
        // With allowLastPageCurl the index may be count, one past the last page, which shows only
        // the background. Example: 5 pages give max 5, else 4.
        int max = pageProvider == null ? 0 : (allowLastPageCurl ? pageProvider.getPageCount() : pageProvider.getPageCount() - 1);
        currentIndex = Math.max(0, Math.min(index, max));
        updatePages();
        invalidate();
    }

    /**
     * Only SHOW_ONE_PAGE: the view shows a single page at a time.
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Margins around the page area, as parts (0..1) of the view's width and height.
     */
    public void setMargins(float left, float top, float right, float bottom) {
        margins.set(left, top, right, bottom);
        updatePageRect();
    }

    /**
     * Whether the last page can be turned away too, leaving the background.
     */
    public void setAllowLastPageCurl(boolean allowLastPageCurl) {
        this.allowLastPageCurl = allowLastPageCurl;
    }

    /**
     * Duration in ms of a whole turn.
     */
    public void setAnimationDurationTime(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * Redraws the pages; callable from any thread after a page got a new bitmap.
     */
    public void requestRender() {
        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedObserver != null) {
            sizeChangedObserver.onSizeChanged(w, h);
        }
        updatePageRect();
    }

    private void updatePageRect() {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The old size tells whether the bitmaps must be drawn again; at the same size they are
        // kept.
        float oldWidth = pageRect.width();
        float oldHeight = pageRect.height();
        // Margins are parts of the size. Example: width 1000 with left and right 0.1 gives a page
        // from 100 to 900.
        pageRect.set(margins.left * w, margins.top * h, w - margins.right * w, h - margins.bottom * h);
        if (pageRect.width() != oldWidth || pageRect.height() != oldHeight) {
            // the pages were drawn for another size
            clearPages();
        }
        updatePages();
        invalidate();
    }

    private void clearPages() {
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).recycle();
        }
        pages.clear();
    }

    /**
     * Keeps the current page and its neighbours, and asks the provider for those not drawn yet.
     */
    private void updatePages() {
        // Nothing can be rendered before a provider and a size exist; onSizeChanged brings the
        // size and calls this again.
        if (pageProvider == null || pageRect.isEmpty()) {
            return;
        }
        int count = pageProvider.getPageCount();
        // Walks backwards so removeAt does not shift entries not yet visited.
        for (int i = pages.size() - 1; i >= 0; i--) {
            int index = pages.keyAt(i);
            // index >= count also drops pages the provider no longer has.
            if (Math.abs(index - currentIndex) > 1 || index >= count) {
                pages.valueAt(i).recycle();
                pages.removeAt(i);
            }
        }
        for (int index = currentIndex - 1; index <= currentIndex + 1; index++) {
            if (index >= 0 && index < count && pages.get(index) == null) {
                CurlPage page = new CurlPage();
                // Stored before renderPage, so the page is in place however soon the provider
                // fills it.
                pages.put(index, page);
                pageProvider.renderPage(page, (int) pageRect.width(), (int) pageRect.height(), index);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageRect.isEmpty()) {
            return;
        }
        if (!turning) {
            drawPage(canvas, currentIndex, CurlPage.SIDE_FRONT);
            return;
        }
        float width = pageRect.width();
        // Example: right 900, width 800, progress 0.25 give a fold at 700 and an edge at 500. The
        // back shows from 500 to 700 and the next page shows right of 700. From progress 0.5 the
        // edge passes the left side and is held there.
        float fold = pageRect.right - progress * width;
        float edge = pageRect.right - 2 * progress * width;
        // The next page goes underneath first; the turning page is then drawn over it, left of the
        // fold only.
        drawPage(canvas, turnFrom + 1, CurlPage.SIDE_FRONT);
        canvas.save();
        canvas.clipRect(pageRect.left, pageRect.top, fold, pageRect.bottom);
        drawPage(canvas, turnFrom, CurlPage.SIDE_FRONT);
        canvas.restore();
        float flapLeft = Math.max(edge, pageRect.left);
        if (fold > flapLeft) {
            // the folded part shows the page's back, mirrored at the fold
            canvas.save();
            canvas.clipRect(flapLeft, pageRect.top, fold, pageRect.bottom);
            // Mirroring about the fold makes the back appear folded over onto the page.
            canvas.scale(-1, 1, fold, 0);
            drawPage(canvas, turnFrom, CurlPage.SIDE_BACK);
            canvas.drawRect(pageRect, flapPaint);
            canvas.restore();
            // A shadow 3% of the page wide right of the fold, never past the page's right side.
            float shadow = Math.min(pageRect.right, fold + width * 0.03f);
            canvas.drawRect(fold, pageRect.top, shadow, pageRect.bottom, shadowPaint);
        }
    }

    private void drawPage(Canvas canvas, int index, int side) {
        CurlPage page = pages.get(index);
        Bitmap bitmap = page == null ? null : page.getBitmap(side);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, pageRect, bitmapPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pageProvider == null || pageRect.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // Touches are swallowed while a turn animates, so no new turn can start halfway through
        // one.
        if (animator != null && animator.isRunning()) {
            return true;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = x - downX;
                // The direction is fixed once, when the finger passes the touch slop; a drag to
                // the left (dx < 0) turns forward.
                if (dragDirection == 0 && Math.abs(dx) > touchSlop) {
                    dragDirection = dx < 0 ? 1 : -1;
                    if (!beginTurn(dragDirection)) {
                        // 2 makes the rest of this gesture do nothing, since neither progress
                        // branch runs.
                        dragDirection = 2;
                    }
                }
                float part = Math.min(1f, Math.abs(dx) / pageRect.width());
                if (dragDirection == 1) {
                    // Dragging back past the starting point holds progress at 0 rather than
                    // turning the other way.
                    progress = dx < 0 ? part : 0;
                    invalidate();
                } else if (dragDirection == -1) {
                    // A back turn starts fully turned (1) and unfolds as the finger moves right.
                    progress = dx > 0 ? 1 - part : 1;
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (dragDirection == 0) {
                    // Never passed the slop, so it is a tap: the right half turns forward, the
                    // left half back.
                    int direction = x > pageRect.centerX() ? 1 : -1;
                    if (beginTurn(direction)) {
                        finishTurn(true);
                    }
                } else if (dragDirection == 1) {
                    finishTurn(progress > 0.25f);
                } else if (dragDirection == -1) {
                    // Both complete a quarter of the way in: forward past 0.25, back below 0.75.
                    finishTurn(progress < 0.75f);
                }
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (turning) {
                    // A cancelled gesture always falls back; a drag that could not turn leaves
                    // turning false and needs nothing.
                    finishTurn(false);
                }
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private boolean beginTurn(int direction) {
        if (direction > 0) {
            int count = pageProvider.getPageCount();
            // Example: with 5 pages a forward turn starts from index 0 to 3, or 0 to 4 with
            // allowLastPageCurl.
            boolean canTurn = currentIndex < count - 1 || (allowLastPageCurl && currentIndex < count);
            if (!canTurn) {
                if (pageListener != null) {
                    pageListener.onLastPage();
                }
                return false;
            }
            turnFrom = currentIndex;
            progress = 0;
        } else {
            if (currentIndex <= 0) {
                return false;
            }
            // A back turn replays the forward turn of the previous page, from its end.
            turnFrom = currentIndex - 1;
            progress = 1;
        }
        turnDirection = direction;
        turning = true;
        return true;
    }

    /**
     * Animates the turn to its end (complete) or back to where it began.
     */
    private void finishTurn(boolean complete) {
        // Forward and complete, or back and not complete, ends at 1; the other two cases end at 0.
        float target = (turnDirection > 0) == complete ? 1f : 0f;
        animator = ValueAnimator.ofFloat(progress, target);
        // Scaled by the distance left: from 0.6 to 1 with 300 ms takes 120 ms.
        animator.setDuration((long) (animationDuration * Math.abs(target - progress)));
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                turning = false;
                animator = null;
                if (complete) {
                    // turnDirection is +1 or -1, so the index moves one page.
                    currentIndex += turnDirection;
                    updatePages();
                    if (pageListener != null) {
                        pageListener.onPageSelected(currentIndex);
                    }
                }
                invalidate();
            }
        });
        animator.start();
    }

    private void cancelTurn() {
        if (animator != null) {
            // Listeners go before cancel because cancel also calls onAnimationEnd, which would
            // move the index for a dropped turn.
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
        turning = false;
        dragDirection = 0;
    }

    /**
     * Gives the view its pages.
     */
    public interface PageProvider {
        int getPageCount();

        /**
         * Draws page index, width x height pixels, into page (setBitmap), now or later.
         */
        void renderPage(CurlPage page, int width, int height, int index);
    }

    public interface PageListener {
        /**
         * A turn past the last page was tried.
         */
        void onLastPage();

        /**
         * A turn completed on page index.
         */
        void onPageSelected(int index);
    }

    public interface SizeChangedObserver {
        void onSizeChanged(int width, int height);
    }
}
