/*
 * Collects the views of the fragment_material_recommend layout: four groups (font, frame, sticker,
 * template) each contributing a RecyclerView and two text views, plus four extra icons, a
 * NestedScrollView and a SwipeRefreshLayout. Unlike the other bindings here, the layout field is a
 * nested ConstraintLayout found by id rather than the root. bind runs nineteen lookups in a fixed
 * order and returns only when all succeed; inflate feeds a freshly built tree into it.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

/**
 * 素材推荐
 */
public final class MaterialRecommendBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A separate ConstraintLayout found by the id cl_recommend_body under the root, not the root
     * itself; both are ConstraintLayouts, so the types alone do not tell them apart.
     */
    @NonNull
    public final ConstraintLayout layout;

    /**
     * The four icons are distinct views with ids numbered 1 to 4, bound one to one in that order.
     */
    @NonNull
    public final AppCompatImageView templateMoreIcon1;

    @NonNull
    public final AppCompatImageView templateMoreIcon2;

    @NonNull
    public final AppCompatImageView templateMoreIcon3;

    @NonNull
    public final AppCompatImageView templateMoreIcon4;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * The four RecyclerViews are checked in bind in the order font, frame, sticker, template,
     * right after the scroll view.
     */
    @NonNull
    public final RecyclerView fontList;

    @NonNull
    public final RecyclerView frameList;

    @NonNull
    public final RecyclerView stickerList;

    @NonNull
    public final RecyclerView templateList;

    /**
     * Required like every other field; no view here is optional, so dropping any of them from the
     * layout makes bind throw.
     */
    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    /**
     * The text views come in pairs per group; bind checks each group's more text before its title,
     * which is the order in which absences are reported.
     */
    @NonNull
    public final AppCompatTextView fontMoreText;

    @NonNull
    public final AppCompatTextView fontTitleText;

    @NonNull
    public final AppCompatTextView frameMoreText;

    @NonNull
    public final AppCompatTextView frameTitleText;

    @NonNull
    public final AppCompatTextView stickerMoreText;

    @NonNull
    public final AppCompatTextView stickerTitleText;

    @NonNull
    public final AppCompatTextView templateMoreText;

    @NonNull
    public final AppCompatTextView templateTitleText;

    /**
     * Argument order follows the lookup order in bind; swapping two arguments of the same type,
     * such as fontMoreText and fontTitleText, would still compile but bind the wrong views.
     */
    private MaterialRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout layout, @NonNull AppCompatImageView templateMoreIcon1, @NonNull AppCompatImageView templateMoreIcon2, @NonNull AppCompatImageView templateMoreIcon3, @NonNull AppCompatImageView templateMoreIcon4, @NonNull NestedScrollView scrollView, @NonNull RecyclerView fontList, @NonNull RecyclerView frameList, @NonNull RecyclerView stickerList, @NonNull RecyclerView templateList, @NonNull SwipeRefreshLayout refreshLayout, @NonNull AppCompatTextView fontMoreText, @NonNull AppCompatTextView fontTitleText, @NonNull AppCompatTextView frameMoreText, @NonNull AppCompatTextView frameTitleText, @NonNull AppCompatTextView stickerMoreText, @NonNull AppCompatTextView stickerTitleText, @NonNull AppCompatTextView templateMoreText, @NonNull AppCompatTextView templateTitleText) {
        this.rootView = rootView;
        this.layout = layout;
        this.templateMoreIcon1 = templateMoreIcon1;
        this.templateMoreIcon2 = templateMoreIcon2;
        this.templateMoreIcon3 = templateMoreIcon3;
        this.templateMoreIcon4 = templateMoreIcon4;
        this.scrollView = scrollView;
        this.fontList = fontList;
        this.frameList = frameList;
        this.stickerList = stickerList;
        this.templateList = templateList;
        this.refreshLayout = refreshLayout;
        this.fontMoreText = fontMoreText;
        this.fontTitleText = fontTitleText;
        this.frameMoreText = frameMoreText;
        this.frameTitleText = frameTitleText;
        this.stickerMoreText = stickerMoreText;
        this.stickerTitleText = stickerTitleText;
        this.templateMoreText = templateMoreText;
        this.templateTitleText = templateTitleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MaterialRecommendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent, if given, supplies layout params for the root during inflation; the view is added to
     * parent only when attachToParent is true, and then parent must be non-null.
     */
    @NonNull
    public static MaterialRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_material_recommend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup is tried in turn and the first null jumps past the constructor with id holding
     * that lookup's id. For example, if every view up to rlv_recommend_frame exists but
     * rlv_recommend_sticker is absent, eight lookups succeed, the ninth breaks with id equal to
     * R.id.rlv_recommend_sticker, and the exception names it.
     */
    @NonNull
    public static MaterialRecommendBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The nested layout is looked up first, so a layout missing cl_recommend_body is
            // reported before any of the other eighteen views are checked.
            id = R.id.cl_recommend_body;
            ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.iv_recommend_hot_template_more1;
            AppCompatImageView templateMoreIcon1 = ViewBindings.findChildViewById(rootView, id);
            if (templateMoreIcon1 == null) {
                break missingId;
            }

            id = R.id.iv_recommend_hot_template_more2;
            AppCompatImageView templateMoreIcon2 = ViewBindings.findChildViewById(rootView, id);
            if (templateMoreIcon2 == null) {
                break missingId;
            }

            id = R.id.iv_recommend_hot_template_more3;
            AppCompatImageView templateMoreIcon3 = ViewBindings.findChildViewById(rootView, id);
            if (templateMoreIcon3 == null) {
                break missingId;
            }

            id = R.id.iv_recommend_hot_template_more4;
            AppCompatImageView templateMoreIcon4 = ViewBindings.findChildViewById(rootView, id);
            if (templateMoreIcon4 == null) {
                break missingId;
            }

            id = R.id.nsv_recommend;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.rlv_recommend_font;
            RecyclerView fontList = ViewBindings.findChildViewById(rootView, id);
            if (fontList == null) {
                break missingId;
            }

            id = R.id.rlv_recommend_frame;
            RecyclerView frameList = ViewBindings.findChildViewById(rootView, id);
            if (frameList == null) {
                break missingId;
            }

            id = R.id.rlv_recommend_sticker;
            RecyclerView stickerList = ViewBindings.findChildViewById(rootView, id);
            if (stickerList == null) {
                break missingId;
            }

            id = R.id.rlv_recommend_template;
            RecyclerView templateList = ViewBindings.findChildViewById(rootView, id);
            if (templateList == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_font_more;
            AppCompatTextView fontMoreText = ViewBindings.findChildViewById(rootView, id);
            if (fontMoreText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_font_title;
            AppCompatTextView fontTitleText = ViewBindings.findChildViewById(rootView, id);
            if (fontTitleText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_frame_more;
            AppCompatTextView frameMoreText = ViewBindings.findChildViewById(rootView, id);
            if (frameMoreText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_frame_title;
            AppCompatTextView frameTitleText = ViewBindings.findChildViewById(rootView, id);
            if (frameTitleText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_sticker_more;
            AppCompatTextView stickerMoreText = ViewBindings.findChildViewById(rootView, id);
            if (stickerMoreText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_sticker_title;
            AppCompatTextView stickerTitleText = ViewBindings.findChildViewById(rootView, id);
            if (stickerTitleText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_template_more;
            AppCompatTextView templateMoreText = ViewBindings.findChildViewById(rootView, id);
            if (templateMoreText == null) {
                break missingId;
            }

            id = R.id.tv_recommend_hot_template_title;
            AppCompatTextView templateTitleText = ViewBindings.findChildViewById(rootView, id);
            if (templateTitleText == null) {
                break missingId;
            }

            // Only here is rootView cast, so a root that is not a ConstraintLayout passes all
            // nineteen lookups and then fails with ClassCastException.
            return new MaterialRecommendBinding((ConstraintLayout) rootView, layout, templateMoreIcon1, templateMoreIcon2, templateMoreIcon3, templateMoreIcon4, scrollView, fontList, frameList, stickerList, templateList, refreshLayout, fontMoreText, fontTitleText, frameMoreText, frameTitleText, stickerMoreText, stickerTitleText, templateMoreText, templateTitleText);
        }
        // Reached only through a break, so id always holds the identifier of the lookup that
        // returned null; getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
