// Stand-in for SimpleTooltip of the SimpleTooltip library (io.github.douglasjunior.androidSimpleTooltip),
// which no registry here serves: a tooltip in a PopupWindow beside an anchor view, with an arrow
// pointing at it, built with only the Builder calls ProfileDeclarationListActivity makes.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {

    private final Builder builder;
    private final PopupWindow popupWindow;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
        Context context = builder.context;

        TextView textView = new TextView(context);
        textView.setText(builder.text);
        textView.setTextColor(builder.textColor);
        textView.setBackgroundColor(builder.backgroundColor);
        textView.setPadding(24, 24, 24, 24);

        ImageView arrowView = new ImageView(context);
        // With no arrow drawable set, no arrow is drawn, whereas the library draws its own arrow
        // in the arrow colour.
        if (builder.arrowDrawableRes != 0) {
            Drawable arrow = context.getDrawable(builder.arrowDrawableRes).mutate();
            arrow.setTint(builder.arrowColor);
            arrowView.setImageDrawable(arrow);
        }
        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                builder.arrowWidth > 0 ? builder.arrowWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.arrowHeight > 0 ? builder.arrowHeight : ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;

        // The arrow sits between the anchor and the text: above the text when the tooltip is
        // below the anchor, under it otherwise.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Only BOTTOM puts the tooltip under the anchor; every other gravity, START, END and
        // CENTER included, gets the above-anchor layout here, whereas the library also places
        // tooltips beside the anchor.
        if (builder.gravity == Gravity.BOTTOM) {
            content.addView(arrowView, arrowParams);
            content.addView(textView);
        } else {
            content.addView(textView);
            content.addView(arrowView, arrowParams);
        }

        popupWindow = new PopupWindow(content,
                builder.overlayMatchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // A modal tooltip closes on any touch outside it; otherwise touches pass to the screen.
        popupWindow.setOutsideTouchable(builder.modal);
        popupWindow.setFocusable(builder.modal);
        popupWindow.setTouchInterceptor((v, event) -> {
            if (builder.modal) {
                popupWindow.dismiss();
            }
            return false;
        });
        if (builder.animated) {
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        }
    }

    public void show() {
        View anchor = builder.anchorView;
        if (builder.gravity == Gravity.BOTTOM) {
            popupWindow.showAsDropDown(anchor, 0, (int) builder.overlayOffset);
        } else {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - (int) builder.overlayOffset);
        }
        // Without a transparent overlay the screen behind the tooltip is dimmed.
        if (!builder.transparentOverlay) {
            View root = popupWindow.getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
                // The whole screen is dimmed through the window's dim flag; the library instead
                // lays a dark overlay view with a highlighted cut-out around the anchor.
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.5f;
                ((WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(root, params);
            }
        }
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public static class Builder {
        private final Context context;
        private boolean transparentOverlay = true;
        private float overlayOffset;
        private View anchorView;
        private CharSequence text = "";
        private int textColor;
        private boolean overlayMatchParent;
        private int highlightShape;
        private int backgroundColor;
        private int gravity = Gravity.BOTTOM;
        private boolean animated;
        private boolean modal;
        private int arrowDrawableRes;
        private int arrowColor;
        private int arrowHeight;
        private int arrowWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public Builder overlayOffset(float overlayOffset) {
            this.overlayOffset = overlayOffset;
            return this;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder overlayMatchParent(boolean overlayMatchParent) {
            this.overlayMatchParent = overlayMatchParent;
            return this;
        }

        /** Kept for the caller; the stand-in draws no highlight around the anchor. */
        public Builder highlightShape(int highlightShape) {
            this.highlightShape = highlightShape;
            return this;
        }

        public Builder backgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        public Builder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public Builder arrowDrawable(int arrowDrawableRes) {
            this.arrowDrawableRes = arrowDrawableRes;
            return this;
        }

        public Builder arrowColor(int arrowColor) {
            this.arrowColor = arrowColor;
            return this;
        }

        public Builder arrowHeight(int arrowHeight) {
            this.arrowHeight = arrowHeight;
            return this;
        }

        public Builder arrowWidth(int arrowWidth) {
            this.arrowWidth = arrowWidth;
            return this;
        }

        /**
         * Nothing is checked here, so a missing anchor view only fails in show(); the library's
         * build() rejects a missing anchor with an IllegalArgumentException.
         */
        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
