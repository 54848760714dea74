/*
 * Binds the item_material_font layout: a font icon and title, a download-state image, a Lottie
 * animation view, an edit label, a loading view and a constraint Group. inflate creates the tree
 * and defers to bind, which searches for the seven children in a fixed order and builds the
 * binding only when all are present. The first absent id stops the search and is reported by name
 * in a NullPointerException. The root must be a ConstraintLayout, and this is checked by the cast
 * only when the binding is constructed.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.label.R;

public final class MaterialFontItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is itself a View with an id, so findChildViewById can return it, and
   * bind requires it like any other child.
   */
  @NonNull
  public final Group groupFontPrintDown;

  @NonNull
  public final AppCompatImageView ivFontDownState;

  @NonNull
  public final AppCompatImageView ivFontIcon;

  /**
   * The lookup result is cast to LottieAnimationView on assignment, so a different view type under
   * lav_font_print_edit throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView lavFontPrintEdit;

  @NonNull
  public final AppCompatTextView tvFontPrintEdit;

  @NonNull
  public final AppCompatTextView tvFontTitle;

  /**
   * Typed as plain View, so any view class under v_font_loading is accepted.
   */
  @NonNull
  public final View vFontLoading;

  private MaterialFontItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group groupFontPrintDown, @NonNull AppCompatImageView ivFontDownState,
      @NonNull AppCompatImageView ivFontIcon, @NonNull LottieAnimationView lavFontPrintEdit,
      @NonNull AppCompatTextView tvFontPrintEdit, @NonNull AppCompatTextView tvFontTitle,
      @NonNull View vFontLoading) {
    this.rootView = rootView;
    this.groupFontPrintDown = groupFontPrintDown;
    this.ivFontDownState = ivFontDownState;
    this.ivFontIcon = ivFontIcon;
    this.lavFontPrintEdit = lavFontPrintEdit;
    this.tvFontPrintEdit = tvFontPrintEdit;
    this.tvFontTitle = tvFontTitle;
    this.vFontLoading = vFontLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MaterialFontItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MaterialFontItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_material_font, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MaterialFontItemBinding bind(@NonNull View rootView) {
    // id holds the lookup in progress so a missing view can be named in the exception.
    int id;
    missingId: {
      // The Group is searched first, so a layout missing both the group and the icon reports
      // g_font_print_down.
      id = R.id.g_font_print_down;
      Group groupFontPrintDown = ViewBindings.findChildViewById(rootView, id);
      if (groupFontPrintDown == null) {
        break missingId;
      }

      id = R.id.iv_font_down_state;
      AppCompatImageView ivFontDownState = ViewBindings.findChildViewById(rootView, id);
      if (ivFontDownState == null) {
        break missingId;
      }

      id = R.id.iv_font_icon;
      AppCompatImageView ivFontIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFontIcon == null) {
        break missingId;
      }

      id = R.id.lav_font_print_edit;
      LottieAnimationView lavFontPrintEdit = ViewBindings.findChildViewById(rootView, id);
      if (lavFontPrintEdit == null) {
        break missingId;
      }

      id = R.id.tv_font_print_edit;
      AppCompatTextView tvFontPrintEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvFontPrintEdit == null) {
        break missingId;
      }

      id = R.id.tv_font_title;
      AppCompatTextView tvFontTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFontTitle == null) {
        break missingId;
      }

      id = R.id.v_font_loading;
      View vFontLoading = ViewBindings.findChildViewById(rootView, id);
      if (vFontLoading == null) {
        break missingId;
      }

      // The root cast appears only here, so a root of the wrong type is found only after all seven
      // lookups succeed.
      return new MaterialFontItemBinding((ConstraintLayout) rootView, groupFontPrintDown,
          ivFontDownState, ivFontIcon, lavFontPrintEdit, tvFontPrintEdit, tvFontTitle,
          vFontLoading);
    }
    // id holds the failed lookup, for example R.id.tv_font_title when the first five views exist
    // and the title does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
