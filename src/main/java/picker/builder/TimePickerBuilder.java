/*
 * Gathers time picker settings into one PickerConfig, created with the argument 2, and turns it
 * into a TimePickerView on build. The constructor stores the context and the time selection
 * listener. Each setter writes fields of that shared config and returns the builder for chaining.
 * Some setters write the same field, such as setSubmitColor and setSubmitTextColor, or setLinkage
 * and setLinkageFlag, so the last one called before build decides the value.
 */
package picker.builder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;

import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import picker.config.PickerConfig;
import picker.listener.CustomListener;
import picker.listener.OnTimeSelectListener;
import picker.listener.TimeSelectListener;

public class TimePickerBuilder {
    /**
     * Created once in the constructor and never replaced; every setter writes into it.
     */
    private PickerConfig config;

    public TimePickerBuilder(Context context, OnTimeSelectListener onTimeSelectListener) {
        PickerConfig pickerConfig = new PickerConfig(2);
        this.config = pickerConfig;
        pickerConfig.context = context;
        pickerConfig.timeSelectListener = onTimeSelectListener;
    }

    /**
     * Stores the given array itself, not a copy, so changing its elements after this call also
     * changes the config's type.
     */
    public TimePickerBuilder setType(boolean[] zArr) {
        this.config.type = zArr;
        return this;
    }

    public TimePickerBuilder setCancelText(String str) {
        this.config.cancelText = str;
        return this;
    }

    public TimePickerBuilder setSubmitText(String str) {
        this.config.submitText = str;
        return this;
    }

    public TimePickerBuilder setTitleText(String str) {
        this.config.titleText = str;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int i) {
        this.config.submitColor = i;
        return this;
    }

    public TimePickerBuilder setCancelColor(int i) {
        this.config.cancelColor = i;
        return this;
    }

    /**
     * Writes submitSize, the same field that OptionsPickerBuilder.setSubmitSize fills.
     */
    public TimePickerBuilder setSubmitTextSize(int i) {
        this.config.submitSize = i;
        return this;
    }

    public TimePickerBuilder setTitleSize(int i) {
        this.config.titleSize = i;
        return this;
    }

    /**
     * Has the same effect as setSubmitColor: both assign submitColor, so the later call wins.
     */
    public TimePickerBuilder setSubmitTextColor(int i) {
        this.config.submitColor = i;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int i) {
        this.config.contentTextSize = i;
        return this;
    }

    public TimePickerBuilder setTitleColor(@ColorInt int i) {
        this.config.titleColor = i;
        return this;
    }

    public TimePickerBuilder setBgColor(@ColorInt int i) {
        this.config.bgColor = i;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(@ColorInt int i) {
        this.config.textColorCenter = i;
        return this;
    }

    public TimePickerBuilder setTextColorOut(@ColorInt int i) {
        this.config.textColorOut = i;
        return this;
    }

    /**
     * Takes six labels, one per wheel in order. All six are replaced on every call, so pass the
     * existing ones to keep them.
     */
    public TimePickerBuilder setLabels(String str, String str2, String str3, String str4, String str5, String str6) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.timeLabel1 = str;
        pickerConfig.timeLabel2 = str2;
        pickerConfig.timeLabel3 = str3;
        pickerConfig.timeLabel4 = str4;
        pickerConfig.timeLabel5 = str5;
        pickerConfig.timeLabel6 = str6;
        return this;
    }

    public TimePickerBuilder setLunarFlag(int i) {
        this.config.lunarFlag = i;
        return this;
    }

    /**
     * Shares linkageFlag with setLinkage; either method can set or clear it.
     */
    public TimePickerBuilder setLinkageFlag(boolean z) {
        this.config.linkageFlag = z;
        return this;
    }

    /**
     * Stores six values, in order, into rangeStyle1 through rangeStyle6. For example,
     * setRangeStyle(0, 1, 2, 3, 4, 5) leaves rangeStyle4 = 3.
     */
    public TimePickerBuilder setRangeStyle(int i, int i2, int i3, int i4, int i5, int i6) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.rangeStyle1 = i;
        pickerConfig.rangeStyle2 = i2;
        pickerConfig.rangeStyle3 = i3;
        pickerConfig.rangeStyle4 = i4;
        pickerConfig.rangeStyle5 = i5;
        pickerConfig.rangeStyle6 = i6;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean z) {
        this.config.cyclic = z;
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean z) {
        this.config.centerLabel = z;
        return this;
    }

    @Deprecated
    public TimePickerBuilder setDividerColor(int i) {
        this.config.textColorOut = i;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float f) {
        this.config.lineSpacingMultiplier = f;
        return this;
    }

    /**
     * Alias of setLinkageFlag; it assigns the same linkageFlag field.
     */
    public TimePickerBuilder setLinkage(boolean z) {
        this.config.linkageFlag = z;
        return this;
    }

    public TimePickerBuilder setTouchable(boolean z) {
        this.config.touchable = z;
        return this;
    }

    public TimePickerBuilder setDividerWidth(int i) {
        this.config.dividerWidth = i;
        return this;
    }

    public TimePickerBuilder setGravity(int i) {
        this.config.gravity = i;
        return this;
    }

    /**
     * Stores the Calendar reference itself, so later changes to that Calendar object also show
     * through the config.
     */
    public TimePickerBuilder setDate(Calendar calendar) {
        this.config.date = calendar;
        return this;
    }

    /**
     * Takes the start bound first and the end bound second, and stores both references as given.
     */
    public TimePickerBuilder setRangDate(Calendar calendar, Calendar calendar2) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.startDate = calendar;
        pickerConfig.endDate = calendar2;
        return this;
    }

    /**
     * Writes the background field, the same one OptionsPickerBuilder.setBackgroundColor fills. It
     * is separate from bgColor.
     */
    public TimePickerBuilder setBackgroundId(int i) {
        this.config.background = i;
        return this;
    }

    /**
     * Sets only outSideCancelable; this builder has no setter for the separate cancelable flag.
     */
    public TimePickerBuilder setOutSideCancelable(boolean z) {
        this.config.outSideCancelable = z;
        return this;
    }

    public TimePickerBuilder setDecorView(ViewGroup viewGroup) {
        this.config.decorView = viewGroup;
        return this;
    }

    public TimePickerBuilder setOnClickListener(View.OnClickListener onClickListener) {
        this.config.clickListener = onClickListener;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) {
        this.config.dividerType = dividerType;
        return this;
    }

    public TimePickerBuilder setTimeSelectListener(TimeSelectListener timeSelectListener) {
        return this;
    }

    /**
     * Passes this builder's own config object to the view; setters called afterwards still change
     * that object.
     */
    public TimePickerView build() {
        return new TimePickerView(this.config);
    }

    /**
     * Sets the picker's own top-bar layout and the listener that wires its views once inflated.
     */
    public TimePickerBuilder setLayoutRes(int i, CustomListener customListener) {
        PickerConfig pickerConfig = this.config;
        pickerConfig.layoutRes = i;
        pickerConfig.customListener = customListener;
        return this;
    }
}
