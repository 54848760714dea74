/*
 * Holds the views of the view_load_more layout: a FrameLayout root with separate containers for
 * the complete, end, fail and loading states, plus a progress bar and two text views. inflate
 * builds the tree and always goes through bind, which looks up seven ids in a fixed order. bind
 * returns the binding only when every one is found. The root type here is FrameLayout, and getRoot
 * returns it with that type.
 */
package app.label.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvotra.app.label.R;

public final class LoadMoreBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The three state containers are all FrameLayout, so only their ids tell them apart at bind
   * time.
   */
  @NonNull
  public final FrameLayout completeView;

  @NonNull
  public final FrameLayout endView;

  @NonNull
  public final FrameLayout failView;

  /**
   * loadingView is a LinearLayout, a different type from the other state containers; a view of
   * another type under load_more_loading_view fails the cast at assignment.
   */
  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final TextView promptText;

  private LoadMoreBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout completeView,
      @NonNull FrameLayout endView, @NonNull FrameLayout failView,
      @NonNull LinearLayout loadingView, @NonNull ProgressBar progressBar,
      @NonNull TextView loadingText, @NonNull TextView promptText) {
    this.rootView = rootView;
    this.completeView = completeView;
    this.endView = endView;
    this.failView = failView;
    this.loadingView = loadingView;
    this.progressBar = progressBar;
    this.loadingText = loadingText;
    this.promptText = promptText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadMoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups go from the state containers to the inner progress and text views; a layout
      // lacking both load_more_load_end_view and tv_prompt reports only load_more_load_end_view.
      id = R.id.load_more_load_complete_view;
      FrameLayout completeView = ViewBindings.findChildViewById(rootView, id);
      if (completeView == null) {
        break missingId;
      }

      id = R.id.load_more_load_end_view;
      FrameLayout endView = ViewBindings.findChildViewById(rootView, id);
      if (endView == null) {
        break missingId;
      }

      id = R.id.load_more_load_fail_view;
      FrameLayout failView = ViewBindings.findChildViewById(rootView, id);
      if (failView == null) {
        break missingId;
      }

      id = R.id.load_more_loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.loading_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.tv_prompt;
      TextView promptText = ViewBindings.findChildViewById(rootView, id);
      if (promptText == null) {
        break missingId;
      }

      // Only after all seven lookups succeed is rootView cast to FrameLayout; any other root type
      // throws ClassCastException rather than the missing-view message.
      return new LoadMoreBinding((FrameLayout) rootView, completeView, endView, failView,
          loadingView, progressBar, loadingText, promptText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
