// Stand-in for the wheel picker library's BasePickerView (Android-PickerView, not served): a bottom
// sheet over the activity's content (or the configured decor view) with a top bar (the custom layout,
// or cancel / title / submit) above the wheels; a tap outside dismisses it when allowed.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.contrarywind.view.WheelView;

import picker.config.PickerConfig;

public abstract class BasePickerView {
    protected final PickerConfig config;
    private final FrameLayout root;
    private final LinearLayout wheels;

    protected BasePickerView(PickerConfig config) {
        this.config = config;
        root = new FrameLayout(config.context);
        root.setBackgroundColor(config.background != 0 ? config.background : 0x60000000);
        root.setOnClickListener(v -> {
            if (config.outSideCancelable) {
                dismiss();
            }
        });
        LinearLayout sheet = new LinearLayout(config.context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(config.bgColor != 0 ? config.bgColor : Color.WHITE);
        sheet.setClickable(true);
        sheet.addView(topBar(sheet));
        wheels = new LinearLayout(config.context);
        sheet.addView(wheels);
        root.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private View topBar(ViewGroup sheet) {
        if (config.layoutRes != 0) {
            View custom = LayoutInflater.from(config.context).inflate(config.layoutRes, sheet, false);
            if (config.customListener != null) {
                config.customListener.customLayout(custom);
            }
            return custom;
        }
        LinearLayout bar = new LinearLayout(config.context);
        TextView cancel = new TextView(config.context);
        cancel.setText(config.cancelText != null ? config.cancelText : "Cancel");
        cancel.setOnClickListener(v -> dismiss());
        TextView title = new TextView(config.context);
        title.setText(config.titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(config.context);
        submit.setText(config.submitText != null ? config.submitText : "OK");
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        return bar;
    }

    /** Adds one wheel, as wide as each other wheel. */
    protected WheelView addWheel() {
        WheelView wheel = new WheelView(config.context);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /** Hands the selection to the picker's listener. */
    public abstract void returnData();

    /**
     * A second show while the sheet is attached does nothing; unlike the library, it adds the view
     * at once, with no entry animation and no dialog mode.
     */
    public void show() {
        if (root.getParent() != null) {
            return;
        }
        ViewGroup parent = config.decorView != null ? config.decorView
                : ((Activity) config.context).findViewById(android.R.id.content);
        parent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The sheet is removed at once, with no exit animation, unlike the library, which animates it
     * out before detaching it.
     */
    public void dismiss() {
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
