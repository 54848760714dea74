/*
 * Gives typed access to the views of the fragment_me_tutorial layout: a toolbar with its title,
 * plus a hardware row and a software row, each made of a container, an icon and a label. inflate
 * builds the layout and passes its root to bind, which checks each child by ID in order and stops
 * at the first one that is absent. A missing child becomes a NullPointerException naming its
 * resource, so a successful bind always returns an instance with every view present. The root is
 * stored twice, as the private rootView returned by getRoot and as the public containerLayout.
 */
package app.label.binding;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;

public final class MeTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clMeHardware;

  @NonNull
  public final ConstraintLayout clMeSoftware;

  /**
   * The same object as the root view, exposed publicly because getRoot is the only other way to
   * reach it.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final AppCompatImageView ivMeHardware;

  @NonNull
  public final AppCompatImageView ivMeSoftware;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvMeHardware;

  @NonNull
  public final AppCompatTextView tvMeSoftware;

  private MeTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clMeHardware, @NonNull ConstraintLayout clMeSoftware,
      @NonNull ConstraintLayout containerLayout, @NonNull AppCompatImageView ivMeHardware,
      @NonNull AppCompatImageView ivMeSoftware, @NonNull Toolbar toolbar,
      @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView tvMeHardware,
      @NonNull AppCompatTextView tvMeSoftware) {
    this.rootView = rootView;
    this.clMeHardware = clMeHardware;
    this.clMeSoftware = clMeSoftware;
    this.containerLayout = containerLayout;
    this.ivMeHardware = ivMeHardware;
    this.ivMeSoftware = ivMeSoftware;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.tvMeHardware = tvMeHardware;
    this.tvMeSoftware = tvMeSoftware;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view as the layout root; when attachToParent
    // is true it is added to parent afterwards, which then must not be null.
    View root = inflater.inflate(R.layout.fragment_me_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MeTutorialBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives all lookups a single exit to the error path, and id always names the
    // child being checked when the exit is taken.
    missingId: {
      id = R.id.cl_me_hardware;
      ConstraintLayout clMeHardware = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMeHardware == null) {
        break missingId;
      }

      id = R.id.cl_me_software;
      ConstraintLayout clMeSoftware = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clMeSoftware == null) {
        break missingId;
      }

      // Taken from the root instead of found among the children, so it cannot fail and does not
      // update id.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.iv_me_hardware;
      AppCompatImageView ivMeHardware = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMeHardware == null) {
        break missingId;
      }

      id = R.id.iv_me_software;
      AppCompatImageView ivMeSoftware = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMeSoftware == null) {
        break missingId;
      }

      // A direct cast to the AppCompat Toolbar fails with ClassCastException if the layout uses a
      // different toolbar class under this ID.
      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_me_hardware;
      AppCompatTextView tvMeHardware = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMeHardware == null) {
        break missingId;
      }

      id = R.id.tv_me_software;
      AppCompatTextView tvMeSoftware = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMeSoftware == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly, since several parameters share a
      // type and a swap would still compile.
      return new MeTutorialBinding((ConstraintLayout) rootView, clMeHardware, clMeSoftware,
          containerLayout, ivMeHardware, ivMeSoftware, toolbar, toolbarTitle, tvMeHardware,
          tvMeSoftware);
    }
    // Reached only by a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
