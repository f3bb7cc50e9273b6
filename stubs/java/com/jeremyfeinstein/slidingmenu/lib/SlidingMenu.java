// Stand-in for SlidingMenu's SlidingMenu (stubs/): the side menu (behind) under the content; showing
// the menu moves the content aside so that only behindOffset pixels of it stay visible.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;

    private final FrameLayout mBehind;
    private final FrameLayout mContent;
    private int mBehindOffset;
    private boolean mMenuShowing;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mContent = new FrameLayout(context);
        // The content covers the menu with the theme's window background.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        mContent.setBackground(a.getDrawable(0));
        a.recycle();
        addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        place();
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public void setContent(View view, ViewGroup.LayoutParams params) {
        mContent.removeAllViews();
        mContent.addView(view, params);
    }

    public void setBehindOffset(int pixels) {
        mBehindOffset = pixels;
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = pixels;
        mBehind.requestLayout();
        place();
    }

    // Shadow, mode, touch mode, selector, fade and scroll scale have no effect here.
    public void setShadowDrawable(int resId) {
    }

    public void setShadowWidth(int pixels) {
    }

    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
    }

    public void setSelectorEnabled(boolean enabled) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        mMenuShowing = true;
        place();
    }

    public void showContent() {
        mMenuShowing = false;
        place();
    }

    public void toggle() {
        if (mMenuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place();
    }

    private void place() {
        mBehind.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
        // The content jumps straight to its place and the menu is always on the left, whereas the
        // real SlidingMenu animates, can be dragged open and follows setMode.
        mContent.setTranslationX(mMenuShowing ? Math.max(0, getWidth() - mBehindOffset) : 0);
    }
}
