/*
 * Builds each dialog's view tree in onCreate as a vertical stack of optional header, inflated
 * layout and optional footer, then styles the window and finally hands control to initView. The
 * inflated layout is kept in one field that show and dismiss share: show starts the enter animator
 * on it after the dialog is visible, and dismiss plays the exit animator on it before really
 * closing. With no animators the dialog opens and closes at once.
 */
package app.permission.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Base of the app's dialogs: shows getLayoutId() (between an optional header and footer), then
 * calls initView(). Subclasses size it with getWidthRatio() and getDimAmount() and may animate it
 * in and out; every hook but the layout and initView has a default.
 */
public abstract class BaseDialog extends Dialog {
    /** The context the dialog was made with (an Activity for every dialog of the app). */
    protected final Context mContext;
    /**
     * Null until onCreate inflates the layout; animations target only this view, never the header
     * or footer.
     */
    private View content;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected float getDimAmount() {
        return 0.5f;
    }

    protected float getWidthRatio() {
        return 0.8f;
    }

    /**
     * Delegates to getInAnimation, so a subclass may override either hook; a null result means no
     * enter animation.
     */
    protected AnimatorSet getEnterAnimator() {
        return getInAnimation();
    }

    protected AnimatorSet getExitAnimator() {
        return getOutAnimation();
    }

    protected AnimatorSet getInAnimation() {
        return null;
    }

    protected AnimatorSet getOutAnimation() {
        return null;
    }

    protected View getHeaderView() {
        return createTitleView();
    }

    protected View getFooterView() {
        return createFooterView();
    }

    protected View createTitleView() {
        return null;
    }

    protected View createFooterView() {
        return null;
    }

    protected CharSequence getTitle() {
        return null;
    }

    protected CharSequence getButtonText() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        View header = getHeaderView();
        if (header != null) root.addView(header);
        // attachToRoot is false so the layout's own root params are read as LinearLayout params;
        // the view is added explicitly next.
        content = LayoutInflater.from(getContext()).inflate(getLayoutId(), root, false);
        root.addView(content);
        View footer = getFooterView();
        if (footer != null) root.addView(footer);
        setContentView(root);
        if (getTitle() != null) setTitle(getTitle());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(getDimAmount());
            WindowManager.LayoutParams params = window.getAttributes();
            // Example: a 1080 px wide display with the default ratio 0.8 gives a window 864 px
            // wide.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * getWidthRatio());
            window.setAttributes(params);
        }
        // Runs last, so findViewById in subclasses sees the full tree and their window changes
        // override the defaults above.
        initView();
    }

    @Override
    public void show() {
        // super.show runs first because it triggers onCreate on the first show, which sets content
        // before the animator targets it.
        super.show();
        AnimatorSet enter = getEnterAnimator();
        if (enter != null && content != null) {
            enter.setTarget(content);
            enter.start();
        }
    }

    @Override
    public void dismiss() {
        AnimatorSet exit = getExitAnimator();
        // Closes immediately when there is nothing to animate or the dialog is already hidden.
        if (exit == null || content == null || !isShowing()) {
            super.dismiss();
            return;
        }
        exit.setTarget(content);
        exit.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // BaseDialog.super skips this override, so the exit animation is not started again
                // and the window really closes once it ends.
                BaseDialog.super.dismiss();
            }
        });
        exit.start();
    }
}
