package com.bralerix.plugin.themestore.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Root of the detail screen: dragging it away from its drag edge moves it along, and letting go
 * past a third of its height finishes the activity; a shorter drag springs back.
 */
public class ThemeStoreSwipeBackLayout extends FrameLayout {

    public enum DragEdge {
        TOP
    }

    private final int touchSlop;
    private DragEdge dragEdge;
    private float downY;

    public ThemeStoreSwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragEdge != DragEdge.TOP) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        }
        // Taken over from the children once the finger has moved down from the top edge's side.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragEdge != DragEdge.TOP) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, ev.getRawY() - downY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getTranslationY() > getHeight() / 3f) {
                    ((Activity) getContext()).finish();
                } else {
                    animate().translationY(0).start();
                }
                break;
        }
        return true;
    }
}
