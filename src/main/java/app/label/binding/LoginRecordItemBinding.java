/*
 * Gives typed access to the two text views of the item_login_record layout. inflate creates the
 * layout, without attaching it by default, and passes the root to bind. bind looks up the time
 * view and then the type view, and builds the binding only if both are found; otherwise it throws
 * with the name of the first one absent. The root is cast to ConstraintLayout only in the
 * constructor call, after both lookups succeed.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LoginRecordItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvLoginRecordTime;

  @NonNull
  public final AppCompatTextView tvLoginRecordType;

  private LoginRecordItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView tvLoginRecordTime,
      @NonNull AppCompatTextView tvLoginRecordType) {
    this.rootView = rootView;
    this.tvLoginRecordTime = tvLoginRecordTime;
    this.tvLoginRecordType = tvLoginRecordType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginRecordItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginRecordItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from the parent; the
    // addView below attaches it only when asked, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.item_login_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginRecordItemBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // If tv_login_record_time is absent, tv_login_record_type is never searched and the
      // exception names the time id.
      id = R.id.tv_login_record_time;
      AppCompatTextView tvLoginRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_login_record_type;
      AppCompatTextView tvLoginRecordType = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginRecordType == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout is detected only here, as a ClassCastException after
      // both lookups have succeeded.
      return new LoginRecordItemBinding((ConstraintLayout) rootView, tvLoginRecordTime,
          tvLoginRecordType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
