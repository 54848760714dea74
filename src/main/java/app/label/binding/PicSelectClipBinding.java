/*
 * Wraps one inflated item_pic_select_clip view and exposes its icon and title as typed fields.
 * inflate builds the item, optionally attaches it to a parent, and passes its root to bind. bind
 * resolves the icon before the title and throws if either is absent.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class PicSelectClipBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageView clipIcon;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final AppCompatTextView clipTitle;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PicSelectClipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PicSelectClipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching gives the root layout params that fit that
        // parent, which matters for an item placed inside a container. Passing attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.item_pic_select_clip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PicSelectClipBinding bind(@NonNull View rootView) {
        int id = R.id.iv_pic_clip_icon;
        AppCompatImageView iv_pic_clip_icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (iv_pic_clip_icon != null) {
            id = R.id.tv_pic_clip_title;
            AppCompatTextView tv_pic_clip_title = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (tv_pic_clip_title != null) {
                // The root is cast to ConstraintLayout only here, after both children are found. A
                // root of another type therefore fails with ClassCastException instead of the
                // missing-view exception.
                return new PicSelectClipBinding((ConstraintLayout) rootView, iv_pic_clip_icon, tv_pic_clip_title);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private PicSelectClipBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView clipIcon, @NonNull AppCompatTextView clipTitle) {
        this.rootView = rootView;
        this.clipIcon = clipIcon;
        this.clipTitle = clipTitle;
    }
}
