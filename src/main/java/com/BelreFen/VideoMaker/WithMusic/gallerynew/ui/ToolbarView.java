/*
 * Builds a horizontal top bar in code from three white TextViews made by makeText: a back arrow, a
 * title that stretches to fill the row, and a right action text. Each view's click goes to its own
 * optional listener, and a click with no listener set does nothing. Setting a BackListener is what
 * reveals the right action, so a screen that never sets one shows no done text; setRightText and
 * hideDoneButton change it afterward.
 */
package com.BelreFen.VideoMaker.WithMusic.gallerynew.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.BelreFen.VideoMaker.WithMusic.R;

/**
 * The screens' top bar: a back arrow, a title and a right action text. The right action shows
 * once a BackListener is set; hideDoneButton hides it again.
 */
public class ToolbarView extends LinearLayout {

    public interface ToolbarBackListener {
        void onToolbarBack();
    }

    public interface ToolbarBackListener2 {
        void onBackClick();
    }

    public interface BackListener {
        void onDone();
    }

    private TextView backArrow;
    private TextView titleText;
    private TextView rightText;
    private ToolbarBackListener toolbarBackListener;
    private ToolbarBackListener2 backClickListener;
    private BackListener backListener;

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
        // 12dp converted to pixels is the padding of every child, and times four it sets the bar's
        // minimum height of 48dp.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setMinimumHeight(padding * 4);

        // The arrow is a text character rather than an icon, enlarged to 22sp after makeText has
        // set 18sp.
        backArrow = makeText(context, "\u2190", padding);
        backArrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        backArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toolbarBackListener != null) {
                    toolbarBackListener.onToolbarBack();
                }
            }
        });
        addView(backArrow);

        titleText = makeText(context, "", padding);
        titleText.setSingleLine(true);
        // A tap on the title goes to the ToolbarBackListener2, not to the arrow's
        // ToolbarBackListener.
        titleText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });
        // Zero width with weight 1 gives the title all the space left between the arrow and the
        // right text; setSingleLine keeps a long title to one row.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        rightText = makeText(context, context.getString(R.string.toolbar_done), padding);
        // Stays hidden until setBackListener is called.
        rightText.setVisibility(GONE);
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backListener != null) {
                    backListener.onDone();
                }
            }
        });
        addView(rightText);
    }

    private static TextView makeText(Context context, String text, int padding) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void setToolbarBackListener(ToolbarBackListener listener) {
        this.toolbarBackListener = listener;
    }

    public void setBackClickListener(ToolbarBackListener2 listener) {
        this.backClickListener = listener;
    }

    /**
     * Always makes the right text visible, even when listener is null, in which case a tap on it
     * does nothing.
     */
    public void setBackListener(BackListener listener) {
        this.backListener = listener;
        rightText.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setRightText(String text) {
        rightText.setText(text);
    }

    public void hideDoneButton() {
        rightText.setVisibility(GONE);
    }

    /**
     * Only ever un-hides the arrow; it is visible from construction, so this matters only after
     * other code has set it GONE.
     */
    public void showBackArrow() {
        backArrow.setVisibility(VISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
