/*
 * Gives typed access to the views of the fragment_me_about layout. Both inflate overloads create
 * the layout and hand its root to bind. bind looks up each required child by id in a fixed order
 * and passes them all to the private constructor. The first absent child stops the lookup, and
 * bind throws a NullPointerException naming that id's resource. The root ConstraintLayout is held
 * twice: as the private rootView that getRoot returns and as the public root field.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class FragmentMeAboutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aboutBody;

  /**
   * Refers to the same object as rootView, since bind fills both from a cast of the one view it
   * was given.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView aboutIcon;

  @NonNull
  public final NestedScrollView aboutScroll;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView bodyDescription;

  @NonNull
  public final AppCompatTextView bodyTitle;

  @NonNull
  public final AppCompatTextView netText;

  @NonNull
  public final AppCompatTextView versionText;

  @NonNull
  public final View bodyLine;

  /**
   * Only bind calls this. Arguments match by position and several share a type, so swapping two
   * AppCompatTextView arguments would still compile but bind the wrong views.
   */
  private FragmentMeAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aboutBody, @NonNull ConstraintLayout root,
      @NonNull AppCompatImageView aboutIcon, @NonNull NestedScrollView aboutScroll,
      @NonNull Toolbar toolbar, @NonNull AppCompatTextView toolbarTitle,
      @NonNull AppCompatTextView bodyDescription, @NonNull AppCompatTextView bodyTitle,
      @NonNull AppCompatTextView netText, @NonNull AppCompatTextView versionText,
      @NonNull View bodyLine) {
    this.rootView = rootView;
    this.aboutBody = aboutBody;
    this.root = root;
    this.aboutIcon = aboutIcon;
    this.aboutScroll = aboutScroll;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.bodyDescription = bodyDescription;
    this.bodyTitle = bodyTitle;
    this.netText = netText;
    this.versionText = versionText;
    this.bodyLine = bodyLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflated root gets no layout parameters from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachToParent is true. Inflating with true would
    // return the parent rather than the new view, and bind needs the new view; passing parent
    // still lets it supply layout parameters.
    View root = inflater.inflate(R.layout.fragment_me_about, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeAboutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out to the error thrown below.
    int id;
    // id is set before each lookup, so after a break it names the view that failed. If
    // iv_me_about_icon is absent, control leaves the block with id equal to R.id.iv_me_about_icon,
    // and that entry is the one in the message.
    missingId: {
      id = R.id.cl_about_body;
      ConstraintLayout aboutBody = ViewBindings.findChildViewById(rootView, id);
      if (aboutBody == null) {
        break missingId;
      }

      // Throws ClassCastException unless the given view is a ConstraintLayout. It runs only after
      // cl_about_body is found, so an absent body view is reported first.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.iv_me_about_icon;
      AppCompatImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.nsv_me_about;
      NestedScrollView aboutScroll = ViewBindings.findChildViewById(rootView, id);
      if (aboutScroll == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_about_body_des;
      AppCompatTextView bodyDescription = ViewBindings.findChildViewById(rootView, id);
      if (bodyDescription == null) {
        break missingId;
      }

      id = R.id.tv_me_about_body_title;
      AppCompatTextView bodyTitle = ViewBindings.findChildViewById(rootView, id);
      if (bodyTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_about_net;
      AppCompatTextView netText = ViewBindings.findChildViewById(rootView, id);
      if (netText == null) {
        break missingId;
      }

      id = R.id.tv_me_about_version;
      AppCompatTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.v_me_about_body_line;
      View bodyLine = ViewBindings.findChildViewById(rootView, id);
      if (bodyLine == null) {
        break missingId;
      }

      return new FragmentMeAboutBinding((ConstraintLayout) rootView, aboutBody, root, aboutIcon,
          aboutScroll, toolbar, toolbarTitle, bodyDescription, bodyTitle, netText, versionText,
          bodyLine);
    }
    // Java keeps labels apart from variable names, so this local may share the label's name.
    // getResourceName yields the full package:type/entry form of the failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
