/*
 * Binds fragment_sticker_type under a ConstraintLayout root: a button, a Lottie animation view, an
 * icon, two text views, a RecyclerView, two ConstraintLayout Group helpers and an included
 * empty-state layout. inflate hands the inflated root to bind. bind checks nine children in a
 * fixed order, wraps the include in an EmptyLayoutBinding partway through, and builds the instance
 * only when all nine are present. Otherwise it throws, naming the first absent id.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.valvotra.app.label.R;

public final class StickerTypeBinding implements ViewBinding {
    @NonNull
    public final AppCompatButton editButton;
    @NonNull
    public final EmptyLayoutBinding emptyViewBinding;
    /**
     * A ConstraintLayout Group applies its visibility to the views it references, so setting
     * visibility on this field shows or hides those views together. Resolved from
     * g_sticker_print_download_ing.
     */
    @NonNull
    public final Group printDownloadingGroup;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final LottieAnimationView toolsEditAnimation;
    @NonNull
    public final AppCompatTextView toolsEditText;
    /**
     * Resolved from g_sticker_tools_download, the third lookup. Both groups share a type, so only
     * the constructor argument order keeps them from being swapped.
     */
    @NonNull
    public final Group toolsDownloadGroup;
    @NonNull
    public final AppCompatImageView toolsIcon;
    @NonNull
    public final AppCompatTextView toolsNameText;
    /**
     * Resolved from rlv_tab_tools_sticker_type, the seventh lookup, after the include has already
     * been wrapped.
     */
    @NonNull
    public final RecyclerView typeRecyclerView;

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static StickerTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static StickerTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root gets layout params from parent without being attached; when attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_sticker_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static StickerTypeBinding bind(@NonNull View rootView) {
        int id = R.id.bt_sticker_tools_edit;
        AppCompatButton bt_sticker_tools_edit = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
        if (bt_sticker_tools_edit != null) {
            id = R.id.g_sticker_print_download_ing;
            // The found View is cast to Group here. A view with this id of another type throws
            // ClassCastException instead of the missing-view exception.
            Group g_sticker_print_download_ing = (Group) ViewBindings.findChildViewById(rootView, id);
            if (g_sticker_print_download_ing != null) {
                id = R.id.g_sticker_tools_download;
                Group g_sticker_tools_download = (Group) ViewBindings.findChildViewById(rootView, id);
                if (g_sticker_tools_download != null) {
                    id = R.id.include_empty;
                    // The include is taken as a plain View and wrapped at once by
                    // EmptyLayoutBinding.bind. That nested binding therefore exists before the
                    // icon, animation, list and text lookups run, even if one of them later fails.
                    View include_empty = ViewBindings.findChildViewById(rootView, id);
                    if (include_empty != null) {
                        EmptyLayoutBinding bind = EmptyLayoutBinding.bind(include_empty);
                        id = R.id.iv_sticker_tools_icon;
                        AppCompatImageView iv_sticker_tools_icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (iv_sticker_tools_icon != null) {
                            id = R.id.lav_sticker_tools_edit;
                            // LottieAnimationView comes from the Lottie library; exposing it as a
                            // typed field lets callers control the animation without another
                            // lookup.
                            LottieAnimationView lav_sticker_tools_edit = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                            if (lav_sticker_tools_edit != null) {
                                id = R.id.rlv_tab_tools_sticker_type;
                                RecyclerView rlv_tab_tools_sticker_type = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                if (rlv_tab_tools_sticker_type != null) {
                                    id = R.id.tv_sticker_tools_edit;
                                    AppCompatTextView tv_sticker_tools_edit = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (tv_sticker_tools_edit != null) {
                                        id = R.id.tv_sticker_tools_name;
                                        AppCompatTextView tv_sticker_tools_name = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (tv_sticker_tools_name != null) {
                                            // Argument order is: editButton, print group, tools
                                            // group, empty binding, icon, animation, list, edit
                                            // text, name text. The two Group arguments and the two
                                            // AppCompatTextView arguments share types, so a swap
                                            // there would compile unnoticed.
                                            return new StickerTypeBinding((ConstraintLayout) rootView, bt_sticker_tools_edit, g_sticker_print_download_ing, g_sticker_tools_download, bind, iv_sticker_tools_icon, lav_sticker_tools_edit, rlv_tab_tools_sticker_type, tv_sticker_tools_edit, tv_sticker_tools_name);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the button and both groups are found but include_empty is not, id holds
        // R.id.include_empty, no EmptyLayoutBinding is built, and the message names that include.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    private StickerTypeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton editButton, @NonNull Group printDownloadingGroup, @NonNull Group toolsDownloadGroup, @NonNull EmptyLayoutBinding emptyViewBinding, @NonNull AppCompatImageView toolsIcon, @NonNull LottieAnimationView toolsEditAnimation, @NonNull RecyclerView typeRecyclerView, @NonNull AppCompatTextView toolsEditText, @NonNull AppCompatTextView toolsNameText) {
        this.rootView = rootView;
        this.editButton = editButton;
        this.printDownloadingGroup = printDownloadingGroup;
        this.toolsDownloadGroup = toolsDownloadGroup;
        this.emptyViewBinding = emptyViewBinding;
        this.toolsIcon = toolsIcon;
        this.toolsEditAnimation = toolsEditAnimation;
        this.typeRecyclerView = typeRecyclerView;
        this.toolsEditText = toolsEditText;
        this.toolsNameText = toolsNameText;
    }
}
