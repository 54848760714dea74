/*
 * Wraps the include_device_log layout, a ConstraintLayout root holding a RecyclerView and a text
 * view. inflate builds the view tree and hands it to bind, which looks up each child by id and
 * either returns a binding holding all of them or throws. The fields are final, so a binding stays
 * tied to the one view tree it was built from.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 设备日志
 */
public final class DeviceLogBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Same object as rootView, cast from it in bind, so both fields always refer to the root.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final RecyclerView rlvDeviceLog;

    @NonNull
    public final AppCompatTextView tvDeviceLog;

    private DeviceLogBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout, @NonNull RecyclerView rlvDeviceLog, @NonNull AppCompatTextView tvDeviceLog) {
        this.rootView = rootView;
        this.layout = layout;
        this.rlvDeviceLog = rlvDeviceLog;
        this.tvDeviceLog = tvDeviceLog;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceLogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceLogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_device_log, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceLogBinding bind(@NonNull View rootView) {
        // id is set before each lookup so that, after a break, it still names the view that was
        // missing; a layout with rlv_device_log but no tv_device_log reports a resource name
        // ending in id/tv_device_log.
        int id;
        missingId:
        {
            ConstraintLayout layout = (ConstraintLayout) rootView;

            id = R.id.rlv_device_log;
            RecyclerView rlvDeviceLog = ViewBindings.findChildViewById(rootView, id);
            if (rlvDeviceLog == null) {
                break missingId;
            }

            id = R.id.tv_device_log;
            AppCompatTextView tvDeviceLog = ViewBindings.findChildViewById(rootView, id);
            if (tvDeviceLog == null) {
                break missingId;
            }

            return new DeviceLogBinding((ConstraintLayout) rootView, layout, rlvDeviceLog, tvDeviceLog);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
