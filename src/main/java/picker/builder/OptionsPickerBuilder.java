/*
 * Collects settings for an options wheel picker into one PickerConfig and hands that config to an
 * OptionsPickerView on build. The constructor creates the config with the argument 1 and stores
 * the context and selection listener. Every setter then writes one or more fields of that same
 * object and returns the builder for chaining. Setters that touch the same field overwrite each
 * other, so the last call before build wins.
 */
package picker.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;

import picker.config.PickerConfig;
import picker.listener.CustomListener;
import picker.listener.OnOptionsSelectListener;

public class OptionsPickerBuilder {
    /**
     * Single config shared by all setters. It is created once in the constructor and never
     * replaced, so every chained call changes the same instance that build hands on.
     */
    private PickerConfig config;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener onOptionsSelectListener) {
        // Passing 1 here, where TimePickerBuilder passes 2, is the only difference in how the two
        // builders create their config.
        PickerConfig pickerConfig = new PickerConfig(1);
        this.config = pickerConfig;
        pickerConfig.context = context;
        pickerConfig.optionsSelectListener = onOptionsSelectListener;
    }

    public OptionsPickerBuilder setSubmitText(String str) {
        this.config.submitText = str;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String str) {
        this.config.cancelText = str;
        return this;
    }

    public OptionsPickerBuilder setTitleText(String str) {
        this.config.titleText = str;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int i) {
        this.config.submitColor = i;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int i) {
        this.config.cancelColor = i;
        return this;
    }

    public OptionsPickerBuilder setSubmitSize(int i) {
        this.config.submitSize = i;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int i) {
        this.config.titleColor = i;
        return this;
    }

    public OptionsPickerBuilder setBgColor(@ColorInt int i) {
        this.config.bgColor = i;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int i) {
        this.config.titleSize = i;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int i) {
        this.config.contentTextSize = i;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(@ColorInt int i) {
        this.config.textColorCenter = i;
        return this;
    }

    public OptionsPickerBuilder isCyclic(boolean z) {
        this.config.cyclic = z;
        return this;
    }

    public OptionsPickerBuilder setTextColorOut(int i) {
        this.config.textColorOut = i;
        return this;
    }

    @Deprecated
    public OptionsPickerBuilder setTextColor(int i) {
        // Writes textColorOut exactly as setTextColorOut does, so whichever of the two runs last
        // sets the outer text colour.
        this.config.textColorOut = i;
        return this;
    }

    public OptionsPickerBuilder setCenterLabel(boolean z) {
        this.config.centerLabel = z;
        return this;
    }

    /**
     * Each argument labels one wheel, in order. Every call replaces all three labels, including
     * with null.
     */
    public OptionsPickerBuilder setLabels(String str, String str2, String str3) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.optionLabel1 = str;
        pickerConfig.optionLabel2 = str2;
        pickerConfig.optionLabel3 = str3;
        return this;
    }

    /**
     * Shares offset with setRange and setRangeWithStep, so a later call to either of those
     * replaces the value set here.
     */
    public OptionsPickerBuilder setOffset(int i) {
        this.config.offset = i;
        return this;
    }

    /**
     * Sets offset and range together. For example, setRange(5, 20) stores offset 5 and range 20,
     * overwriting any earlier setOffset value and leaving rangeStep as it was.
     */
    public OptionsPickerBuilder setRange(int i, int i2) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.offset = i;
        pickerConfig.range = i2;
        return this;
    }

    /**
     * Like setRange, but also stores rangeStep. For example, setRangeWithStep(0, 100, 10) leaves
     * offset 0, range 100 and rangeStep 10 in the config.
     */
    public OptionsPickerBuilder setRangeWithStep(int i, int i2, int i3) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.offset = i;
        pickerConfig.range = i2;
        pickerConfig.rangeStep = i3;
        return this;
    }

    /**
     * Stores the value in the background field, which is separate from the bgColor field set by
     * setBgColor.
     */
    public OptionsPickerBuilder setBackgroundColor(int i) {
        this.config.background = i;
        return this;
    }

    public OptionsPickerBuilder setDecorView(ViewGroup viewGroup) {
        this.config.decorView = viewGroup;
        return this;
    }

    public OptionsPickerBuilder setDividerWidth(int i) {
        this.config.dividerWidth = i;
        return this;
    }

    public OptionsPickerBuilder setCancelable(boolean z) {
        this.config.cancelable = z;
        return this;
    }

    public OptionsPickerBuilder isAlphaGradient(boolean z) {
        this.config.alphaGradient = z;
        return this;
    }

    public OptionsPickerBuilder setLineSpacingMultiplier(float f) {
        this.config.lineSpacingMultiplier = f;
        return this;
    }

    public OptionsPickerBuilder setGravity(int i) {
        this.config.gravity = i;
        return this;
    }

    public OptionsPickerBuilder setTypeface(Typeface typeface) {
        this.config.typeface = typeface;
        return this;
    }

    public OptionsPickerBuilder setDividerType(WheelView.DividerType dividerType) {
        this.config.dividerType = dividerType;
        return this;
    }

    public OptionsPickerBuilder setSubCalSize(int i) {
        this.config.subCalSize = i;
        return this;
    }

    /**
     * Stored separately from the cancelable flag set by setCancelable; each method changes only
     * its own flag.
     */
    public OptionsPickerBuilder setOutSideCancelable(boolean z) {
        this.config.outSideCancelable = z;
        return this;
    }

    /**
     * Hands the view this builder's own config object rather than a copy made here. Setter calls
     * after build still write to that object.
     */
    public <T> OptionsPickerView build() {
        return new OptionsPickerView(this.config);
    }

    /**
     * Sets the picker's own top-bar layout and the listener that wires its views once inflated.
     */
    public OptionsPickerBuilder setLayoutRes(int i, CustomListener customListener) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.layoutRes = i;
        pickerConfig.customListener = customListener;
        return this;
    }

    public OptionsPickerBuilder setOnClickListener(View.OnClickListener onClickListener) {
        this.config.clickListener = onClickListener;
        return this;
    }

    /**
     * Stores one flag per wheel, in the same order as setLabels and setSelectOptions.
     */
    public OptionsPickerBuilder setLinkage(boolean z, boolean z2, boolean z3) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.linkage1 = z;
        pickerConfig.linkage2 = z2;
        pickerConfig.linkage3 = z3;
        return this;
    }

    public OptionsPickerBuilder setCustomListener(CustomListener customListener) {
        return this;
    }

    /**
     * Records the initially selected index for wheels one to three. For example,
     * setSelectOptions(2, 0, 1) stores option1 = 2, option2 = 0 and option3 = 1.
     */
    public OptionsPickerBuilder setSelectOptions(int i, int i2, int i3) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.option1 = i;
        pickerConfig.option2 = i2;
        pickerConfig.option3 = i3;
        return this;
    }
}
