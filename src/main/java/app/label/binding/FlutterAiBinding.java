/*
 * Gives typed field access to the views of the activity_flutter_ai layout, so callers need not
 * look each one up by ID. Both inflate overloads build the layout and pass its root to bind, which
 * finds each required child in a fixed order and creates the instance only once every lookup
 * succeeds. The first child that is missing stops the lookups and is reported by resource name in
 * a NullPointerException. The fields are final and set only through the private constructor, so an
 * instance always holds every view.
 */
package app.label.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView;
import com.valvotra.app.label.R;

public final class FlutterAiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clBodyCopy;

  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final DecorationContainerView elementViewCopy;

  @NonNull
  public final FrameLayout flFlutterAiActivity;

  private FlutterAiBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clBodyCopy, @NonNull ConstraintLayout containerLayout,
      @NonNull DecorationContainerView elementViewCopy,
      @NonNull FrameLayout flFlutterAiActivity) {
    this.rootView = rootView;
    this.clBodyCopy = clBodyCopy;
    this.containerLayout = containerLayout;
    this.elementViewCopy = elementViewCopy;
    this.flFlutterAiActivity = flFlutterAiActivity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlutterAiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlutterAiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attach set to false and added afterwards, so the root returned
    // here is the layout itself and not the parent; passing attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_flutter_ai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlutterAiBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block sends every failed lookup to the single error path below, and id still
    // holds the ID that was not found.
    missingId: {
      id = R.id.cl_body_copy;
      ConstraintLayout clBodyCopy = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clBodyCopy == null) {
        break missingId;
      }

      // The root doubles as containerLayout, so this step needs no lookup and relies on the root
      // being a ConstraintLayout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.elementView_copy;
      DecorationContainerView elementViewCopy = (DecorationContainerView) ViewBindings.findChildViewById(rootView, id);
      if (elementViewCopy == null) {
        break missingId;
      }

      id = R.id.fl_flutter_ai_activity;
      FrameLayout flFlutterAiActivity = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flFlutterAiActivity == null) {
        break missingId;
      }

      return new FlutterAiBinding((ConstraintLayout) rootView, clBodyCopy, containerLayout,
          elementViewCopy, flFlutterAiActivity);
    }
    // getResourceName turns the numeric ID into its resource name, so the message points at the
    // layout entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
