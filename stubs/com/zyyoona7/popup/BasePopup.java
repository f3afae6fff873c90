// Stand-in for EasyPopup (com.zyyoona7.popup): a PopupWindow built from a layout, with optional dimming
// of the screen behind it. Subclasses set it up in initAttributes and bind its views in initViews.
package com.zyyoona7.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

@SuppressWarnings("unchecked")
public abstract class BasePopup<T extends BasePopup> implements PopupWindow.OnDismissListener {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private View mContentView;
    private int mLayoutId;
    private boolean mFocusable = true;
    private boolean mOutsideTouchable = true;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mAnimationStyle;
    private PopupWindow.OnDismissListener mOnDismissListener;
    private boolean isBackgroundDim;
    private float mDimValue = 0.7f;
    private int mDimColor = Color.BLACK;
    private ViewGroup mDimView;
    private Drawable mDimDrawable;

    protected T self() {
        return (T) this;
    }

    /** Builds the window: initAttributes, then the content view, then initViews. */
    public T apply() {
        if (mPopupWindow == null) {
            mPopupWindow = new PopupWindow();
        }
        onPopupWindowCreated();
        if (mContentView == null) {
            if (mLayoutId == 0 || mContext == null) {
                throw new IllegalArgumentException("The content view is null, layoutId=" + mLayoutId + ", context=" + mContext);
            }
            mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        }
        mPopupWindow.setContentView(mContentView);
        mPopupWindow.setWidth(mWidth);
        mPopupWindow.setHeight(mHeight);
        onPopupWindowViewCreated(mContentView);
        if (mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        mPopupWindow.setFocusable(mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(this);
        return self();
    }

    protected void onPopupWindowCreated() {
        initAttributes();
    }

    protected void onPopupWindowViewCreated(View contentView) {
        initViews(contentView, self());
    }

    protected void onPopupWindowDismiss() {
    }

    protected abstract void initAttributes();

    protected abstract void initViews(View view, T popup);

    public T setContext(Context context) {
        mContext = context;
        return self();
    }

    public T setContentView(View contentView) {
        mContentView = contentView;
        mLayoutId = 0;
        return self();
    }

    public T setContentView(int layoutId) {
        mContentView = null;
        mLayoutId = layoutId;
        return self();
    }

    public T setContentView(Context context, int layoutId) {
        mContext = context;
        return setContentView(layoutId);
    }

    public T setContentView(int layoutId, int width, int height) {
        mWidth = width;
        mHeight = height;
        return setContentView(layoutId);
    }

    public T setContentView(Context context, int layoutId, int width, int height) {
        mContext = context;
        return setContentView(layoutId, width, height);
    }

    public T setWidth(int width) {
        mWidth = width;
        return self();
    }

    public T setHeight(int height) {
        mHeight = height;
        return self();
    }

    public T setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return self();
    }

    /**
     * Here false makes the window unfocusable and not outside-touchable; EasyPopup instead keeps
     * it focusable, dismisses it on the back key and blocks outside touches.
     */
    public T setFocusAndOutsideEnable(boolean focusAndOutsideEnable) {
        mFocusable = focusAndOutsideEnable;
        mOutsideTouchable = focusAndOutsideEnable;
        return self();
    }

    public T setBackgroundDimEnable(boolean isDim) {
        isBackgroundDim = isDim;
        return self();
    }

    public T setDimValue(float dimValue) {
        mDimValue = dimValue;
        return self();
    }

    public T setDimColor(int color) {
        mDimColor = color;
        return self();
    }

    public T setDimView(ViewGroup dimView) {
        mDimView = dimView;
        return self();
    }

    public T setOnDismissListener(PopupWindow.OnDismissListener listener) {
        mOnDismissListener = listener;
        return self();
    }

    private void checkIsApply() {
        if (mPopupWindow == null || mPopupWindow.getContentView() == null) {
            apply();
        }
    }

    public void showAsDropDown(View anchor, int offsetX, int offsetY) {
        checkIsApply();
        dimBackground(anchor);
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        checkIsApply();
        dimBackground(parent);
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showAtAnchorView(View anchor, int yGravity, int xGravity) {
        showAtAnchorView(anchor, yGravity, xGravity, 0, 0);
    }

    /** Shows the window beside the anchor: yGravity is one of the YGravity values, xGravity of XGravity. */
    public void showAtAnchorView(View anchor, int yGravity, int xGravity, int x, int y) {
        checkIsApply();
        mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = mWidth > 0 ? mWidth : mContentView.getMeasuredWidth();
        int height = mHeight > 0 ? mHeight : mContentView.getMeasuredHeight();
        switch (yGravity) {
            case YGravity.ABOVE:
                y -= height + anchor.getHeight();
                break;
            case YGravity.ALIGN_BOTTOM:
                y -= height;
                break;
            case YGravity.CENTER:
                y -= anchor.getHeight() / 2 + height / 2;
                break;
            case YGravity.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            default:
                break;
        }
        switch (xGravity) {
            case XGravity.LEFT:
                x -= width;
                break;
            case XGravity.ALIGN_RIGHT:
                x -= width - anchor.getWidth();
                break;
            case XGravity.CENTER:
                x += anchor.getWidth() / 2 - width / 2;
                break;
            case XGravity.RIGHT:
                x += anchor.getWidth();
                break;
            default:
                break;
        }
        dimBackground(anchor);
        mPopupWindow.showAsDropDown(anchor, x, y, Gravity.NO_GRAVITY);
    }

    private void dimBackground(View anchor) {
        if (!isBackgroundDim) {
            return;
        }
        ViewGroup parent = mDimView;
        if (parent == null) {
            Context context = mContext != null ? mContext : anchor.getContext();
            if (context instanceof Activity) {
                parent = (ViewGroup) ((Activity) context).getWindow().getDecorView().getRootView();
            } else if (anchor.getRootView() instanceof ViewGroup) {
                parent = (ViewGroup) anchor.getRootView();
            }
        }
        if (parent == null) {
            return;
        }
        mDimView = parent;
        mDimDrawable = new ColorDrawable(mDimColor);
        mDimDrawable.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        mDimDrawable.setAlpha((int) (255 * mDimValue));
        parent.getOverlay().add(mDimDrawable);
    }

    private void clearBackgroundDim() {
        if (mDimView != null && mDimDrawable != null) {
            mDimView.getOverlay().remove(mDimDrawable);
            mDimDrawable = null;
        }
    }

    public <V extends View> V findViewById(int viewId) {
        return mContentView != null ? (V) mContentView.findViewById(viewId) : null;
    }

    public View getContentView() {
        return mPopupWindow != null ? mPopupWindow.getContentView() : null;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        clearBackgroundDim();
        onPopupWindowDismiss();
    }
}
