/*
 * Binds the item_label_template_type layout, a ConstraintLayout with two image views and one plain
 * view. inflate builds the tree and passes it to bind, which finds the three children by ID, in
 * order, and fails with a NullPointerException naming the first one that is absent.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 页面组件-- 模版类型
 */
public final class LabelTemplateTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivTextFont;

  @NonNull
  public final AppCompatImageView ivTextFontDown;

  /**
   * Typed as a plain View, so a view of any class with this ID meets the requirement.
   */
  @NonNull
  public final View vTemplateIcon;

  private LabelTemplateTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivTextFont, @NonNull AppCompatImageView ivTextFontDown,
      @NonNull View vTemplateIcon) {
    this.rootView = rootView;
    this.ivTextFont = ivTextFont;
    this.ivTextFontDown = ivTextFontDown;
    this.vTemplateIcon = vTemplateIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LabelTemplateTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LabelTemplateTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the root, not the parent, comes back; a true attachToParent
    // with a null parent fails in addView.
    View root = inflater.inflate(R.layout.item_label_template_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LabelTemplateTypeBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and reaches the throw while id still names the view that was not
    // found.
    missingId: {
      id = R.id.iv_text_font;
      AppCompatImageView ivTextFont = ViewBindings.findChildViewById(rootView, id);
      if (ivTextFont == null) {
        break missingId;
      }

      id = R.id.iv_text_font_down;
      AppCompatImageView ivTextFontDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTextFontDown == null) {
        break missingId;
      }

      id = R.id.v_template_icon;
      View vTemplateIcon = ViewBindings.findChildViewById(rootView, id);
      if (vTemplateIcon == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups; a root that is not a ConstraintLayout
      // throws ClassCastException even when every child is present.
      return new LabelTemplateTypeBinding((ConstraintLayout) rootView, ivTextFont, ivTextFontDown,
          vTemplateIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
