// Stand-in for the wheel picker library's PickerOptions (Android-PickerView, not served), under the
// name and field names the tree's picker/builder uses: everything a builder sets for its picker view.
// The pickers here honour the texts, listeners, custom layout, selections, dates, wheel types, labels,
// cyclic flag, colours of the sheet and outside, decor view and outside-cancel flag; the other fields
// only keep what the builders set.
package picker.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

import picker.listener.CustomListener;
import picker.listener.OnItemSelectedListener;
import picker.listener.OnOptionsSelectListener;
import picker.listener.OnTimeSelectListener;

public class PickerConfig {
    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    public final int buildType;
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public View.OnClickListener clickListener;
    public OnItemSelectedListener itemSelectedListener;
    public int selectedItem;

    public String submitText;
    public String cancelText;
    public String titleText;
    public int submitColor;
    public int cancelColor;
    public int submitSize;
    public int titleColor;
    public int titleSize;
    public int bgColor;
    public int background;
    public int contentTextSize;
    public int textColorCenter;
    public int textColorOut;
    public int subCalSize;
    public int dividerWidth;
    public WheelView.DividerType dividerType;
    public float lineSpacingMultiplier;
    public int gravity;
    public Typeface typeface;
    public boolean centerLabel;
    public boolean cyclic;
    public boolean alphaGradient;
    public boolean touchable;
    public boolean cancelable;
    public boolean outSideCancelable = true;
    public ViewGroup decorView;

    public String optionLabel1;
    public String optionLabel2;
    public String optionLabel3;
    public int option1;
    public int option2;
    public int option3;
    public boolean linkage1;
    public boolean linkage2;
    public boolean linkage3;
    public int offset;
    public int range;
    public int rangeStep;

    public boolean[] type;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String timeLabel1;
    public String timeLabel2;
    public String timeLabel3;
    public String timeLabel4;
    public String timeLabel5;
    public String timeLabel6;
    public int rangeStyle1;
    public int rangeStyle2;
    public int rangeStyle3;
    public int rangeStyle4;
    public int rangeStyle5;
    public int rangeStyle6;
    public int lunarFlag;
    public boolean linkageFlag;

    public PickerConfig(int buildType) {
        this.buildType = buildType;
    }
}
