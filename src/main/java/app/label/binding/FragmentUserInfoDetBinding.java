/*
 * Binds the fragment_user_info_det layout to a single holder of final typed references. The layout
 * is a ConstraintLayout holding seven cl_ row layouts, eight tv_ and eight iv_ views, a toolbar
 * with a title and one plain View. inflate builds the tree from the resource and passes its root
 * to bind, and bind can also take a tree inflated elsewhere. bind resolves twenty-six child ids
 * one after another in a fixed order and calls the private constructor only when every one is
 * found; the first absent id ends the search with a NullPointerException carrying its resource
 * name. The root itself is exposed twice, through getRoot and through rootLayoutRef.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valvotra.app.label.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentUserInfoDetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * This is not a separate child view: bind passes the same cast of rootView both here and as
     * the root, so rootLayoutRef == getRoot() always holds.
     */
    @NonNull
    public final ConstraintLayout rootLayoutRef;

    /**
     * Comes from cl_user_info_print_area; this field and the six after it are the
     * cl_user_info_print_* layouts, and bind requires each of them.
     */
    @NonNull
    public final ConstraintLayout userInfoPrintAreaLayout;

    @NonNull
    public final ConstraintLayout userInfoBirthdayLayout;

    @NonNull
    public final ConstraintLayout userInfoIconLayout;

    @NonNull
    public final ConstraintLayout userInfoLoginLayout;

    @NonNull
    public final ConstraintLayout userInfoNameLayout;

    @NonNull
    public final ConstraintLayout userInfoPhoneLayout;

    @NonNull
    public final ConstraintLayout userInfoSexLayout;

    /**
     * Looked up under iv_user_info_area yet typed AppCompatTextView, so the view with that id must
     * be an AppCompatTextView or subclass. The same applies to the other iv_ fields declared as
     * text views.
     */
    @NonNull
    public final AppCompatTextView userInfoAreaText;

    /**
     * Typed as a plain ImageView, so any ImageView subclass under iv_user_info_arrow_login
     * satisfies bind.
     */
    @NonNull
    public final ImageView userInfoArrowLoginImage;

    @NonNull
    public final AppCompatTextView userInfoBirthdayText;

    /**
     * The only field typed AppCompatImageView; a plain ImageView under iv_user_info_icon would
     * fail the cast in bind.
     */
    @NonNull
    public final AppCompatImageView userInfoIconImage;

    @NonNull
    public final AppCompatTextView userInfoLoginText;

    @NonNull
    public final AppCompatTextView userInfoNameText;

    @NonNull
    public final AppCompatTextView userInfoPhoneText;

    @NonNull
    public final AppCompatTextView userInfoSexText;

    /**
     * This is the androidx.appcompat Toolbar. A platform android.widget.Toolbar with id toolbar is
     * a different class and would throw ClassCastException in bind.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final AppCompatTextView toolbarTitle;

    @NonNull
    public final AppCompatTextView userInfoAreaLabel;

    @NonNull
    public final AppCompatTextView userInfoBirthdayLabel;

    /**
     * The one tv_ label in this class with no cl_ row or iv_ field of the same suffix.
     */
    @NonNull
    public final AppCompatTextView userInfoExportLabel;

    @NonNull
    public final AppCompatTextView userInfoIconLabel;

    @NonNull
    public final AppCompatTextView userInfoLoginLabel;

    @NonNull
    public final AppCompatTextView userInfoNameLabel;

    @NonNull
    public final AppCompatTextView userInfoPhoneLabel;

    @NonNull
    public final AppCompatTextView userInfoSexLabel;

    /**
     * A plain View from v_user_info_course, so bind accepts any view type there.
     */
    @NonNull
    public final View courseDivider;

    /**
     * Private, so instances come only from bind, which reaches this call only after all twenty-six
     * lookups succeed; the arguments are stored without further checks.
     */
    private FragmentUserInfoDetBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout rootLayoutRef,
            @NonNull ConstraintLayout userInfoPrintAreaLayout,
            @NonNull ConstraintLayout userInfoBirthdayLayout,
            @NonNull ConstraintLayout userInfoIconLayout,
            @NonNull ConstraintLayout userInfoLoginLayout,
            @NonNull ConstraintLayout userInfoNameLayout,
            @NonNull ConstraintLayout userInfoPhoneLayout,
            @NonNull ConstraintLayout userInfoSexLayout,
            @NonNull AppCompatTextView userInfoAreaText, @NonNull ImageView userInfoArrowLoginImage,
            @NonNull AppCompatTextView userInfoBirthdayText,
            @NonNull AppCompatImageView userInfoIconImage,
            @NonNull AppCompatTextView userInfoLoginText,
            @NonNull AppCompatTextView userInfoNameText,
            @NonNull AppCompatTextView userInfoPhoneText,
            @NonNull AppCompatTextView userInfoSexText, @NonNull Toolbar toolbar,
            @NonNull AppCompatTextView toolbarTitle, @NonNull AppCompatTextView userInfoAreaLabel,
            @NonNull AppCompatTextView userInfoBirthdayLabel,
            @NonNull AppCompatTextView userInfoExportLabel,
            @NonNull AppCompatTextView userInfoIconLabel, @NonNull AppCompatTextView userInfoLoginLabel,
            @NonNull AppCompatTextView userInfoNameLabel,
            @NonNull AppCompatTextView userInfoPhoneLabel,
            @NonNull AppCompatTextView userInfoSexLabel, @NonNull View courseDivider) {
        this.rootLayout = rootLayout;
        this.rootLayoutRef = rootLayoutRef;
        this.userInfoPrintAreaLayout = userInfoPrintAreaLayout;
        this.userInfoBirthdayLayout = userInfoBirthdayLayout;
        this.userInfoIconLayout = userInfoIconLayout;
        this.userInfoLoginLayout = userInfoLoginLayout;
        this.userInfoNameLayout = userInfoNameLayout;
        this.userInfoPhoneLayout = userInfoPhoneLayout;
        this.userInfoSexLayout = userInfoSexLayout;
        this.userInfoAreaText = userInfoAreaText;
        this.userInfoArrowLoginImage = userInfoArrowLoginImage;
        this.userInfoBirthdayText = userInfoBirthdayText;
        this.userInfoIconImage = userInfoIconImage;
        this.userInfoLoginText = userInfoLoginText;
        this.userInfoNameText = userInfoNameText;
        this.userInfoPhoneText = userInfoPhoneText;
        this.userInfoSexText = userInfoSexText;
        this.toolbar = toolbar;
        this.toolbarTitle = toolbarTitle;
        this.userInfoAreaLabel = userInfoAreaLabel;
        this.userInfoBirthdayLabel = userInfoBirthdayLabel;
        this.userInfoExportLabel = userInfoExportLabel;
        this.userInfoIconLabel = userInfoIconLabel;
        this.userInfoLoginLabel = userInfoLoginLabel;
        this.userInfoNameLabel = userInfoNameLabel;
        this.userInfoPhoneLabel = userInfoPhoneLabel;
        this.userInfoSexLabel = userInfoSexLabel;
        this.courseDivider = courseDivider;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentUserInfoDetBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout params written on the root element are not
        // applied until the caller adds the view to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUserInfoDetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is given only to create layout params. attachToRoot is fixed at false and
        // attaching is done by hand below, which needs a non-null parent when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.fragment_user_info_det, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Attaching happens before bind, so if a required view is missing the exception is thrown
        // with the root already added to parent.
        return bind(root);
    }

    @NonNull
    public static FragmentUserInfoDetBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException ahead of the missing-view path; this local later fills
            // rootLayoutRef.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            // Each lookup overwrites id first, so a break leaves the failing one. For example,
            // with all seven cl_ rows present but iv_user_info_area absent, id stays
            // R.id.iv_user_info_area and the eighteen later lookups never run.
            id = R.id.cl_user_info_print_area;
            ConstraintLayout userInfoPrintAreaLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoPrintAreaLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_birthday;
            ConstraintLayout userInfoBirthdayLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoBirthdayLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_icon;
            ConstraintLayout userInfoIconLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoIconLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_login;
            ConstraintLayout userInfoLoginLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoLoginLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_name;
            ConstraintLayout userInfoNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoNameLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_phone;
            ConstraintLayout userInfoPhoneLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoPhoneLayout == null) {
                break missingId;
            }

            id = R.id.cl_user_info_print_sex;
            ConstraintLayout userInfoSexLayout = ViewBindings.findChildViewById(rootView, id);
            if (userInfoSexLayout == null) {
                break missingId;
            }

            id = R.id.iv_user_info_area;
            // findChildViewById is generic, so the cast to AppCompatTextView happens at this
            // assignment; a view of another type under this id throws ClassCastException rather
            // than breaking out.
            AppCompatTextView userInfoAreaText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoAreaText == null) {
                break missingId;
            }

            id = R.id.iv_user_info_arrow_login;
            ImageView userInfoArrowLoginImage = ViewBindings.findChildViewById(rootView, id);
            if (userInfoArrowLoginImage == null) {
                break missingId;
            }

            id = R.id.iv_user_info_birthday;
            AppCompatTextView userInfoBirthdayText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoBirthdayText == null) {
                break missingId;
            }

            id = R.id.iv_user_info_icon;
            AppCompatImageView userInfoIconImage = ViewBindings.findChildViewById(rootView, id);
            if (userInfoIconImage == null) {
                break missingId;
            }

            id = R.id.iv_user_info_login;
            AppCompatTextView userInfoLoginText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoLoginText == null) {
                break missingId;
            }

            id = R.id.iv_user_info_name;
            AppCompatTextView userInfoNameText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoNameText == null) {
                break missingId;
            }

            id = R.id.iv_user_info_phone;
            AppCompatTextView userInfoPhoneText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoPhoneText == null) {
                break missingId;
            }

            id = R.id.iv_user_info_sex;
            AppCompatTextView userInfoSexText = ViewBindings.findChildViewById(rootView, id);
            if (userInfoSexText == null) {
                break missingId;
            }

            // toolbar and toolbar_title are the same ids that FragmentWebBinding resolves; each
            // lookup searches only the tree under this binding's own root.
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

            id = R.id.tv_user_info_area;
            AppCompatTextView userInfoAreaLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoAreaLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_birthday;
            AppCompatTextView userInfoBirthdayLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoBirthdayLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_export;
            AppCompatTextView userInfoExportLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoExportLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_icon;
            AppCompatTextView userInfoIconLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoIconLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_login;
            AppCompatTextView userInfoLoginLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoLoginLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_name;
            AppCompatTextView userInfoNameLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoNameLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_phone;
            AppCompatTextView userInfoPhoneLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoPhoneLabel == null) {
                break missingId;
            }

            id = R.id.tv_user_info_sex;
            AppCompatTextView userInfoSexLabel = ViewBindings.findChildViewById(rootView, id);
            if (userInfoSexLabel == null) {
                break missingId;
            }

            // Last of the twenty-six lookups; only past this check does control reach the
            // constructor.
            id = R.id.v_user_info_course;
            View courseDivider = ViewBindings.findChildViewById(rootView, id);
            if (courseDivider == null) {
                break missingId;
            }

            // rootView is cast again for the root argument while the earlier local fills
            // rootLayoutRef, so both fields hold one object.
            return new FragmentUserInfoDetBinding((ConstraintLayout) rootView, rootLayout,
                    userInfoPrintAreaLayout, userInfoBirthdayLayout, userInfoIconLayout,
                    userInfoLoginLayout, userInfoNameLayout, userInfoPhoneLayout,
                    userInfoSexLayout, userInfoAreaText, userInfoArrowLoginImage,
                    userInfoBirthdayText, userInfoIconImage, userInfoLoginText, userInfoNameText,
                    userInfoPhoneText, userInfoSexText, toolbar, toolbarTitle, userInfoAreaLabel,
                    userInfoBirthdayLabel, userInfoExportLabel, userInfoIconLabel,
                    userInfoLoginLabel, userInfoNameLabel, userInfoPhoneLabel, userInfoSexLabel,
                    courseDivider);
        }
        // Reached only through a break. getResourceName expands the saved id into its
        // package:id/entry name, so the message ends with, for example, id/toolbar_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
