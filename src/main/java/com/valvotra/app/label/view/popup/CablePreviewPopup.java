/*
 * Shows a cable preview popup built from a fixed layout and lets callers set its checkbox state.
 * It also acts as a coroutine scope whose job lives and dies with the popup, so work launched from
 * it runs on the main thread and ends in onDestroy.
 */
package com.valvotra.app.label.view.popup;

import android.content.Context;

import java.util.concurrent.CancellationException;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.valvotra.app.label.R;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import razerdp.basepopup.BasePopupWindow;

import timber.log.Timber;

public final class CablePreviewPopup extends BasePopupWindow implements CoroutineScope {

    private final CompletableJob scope;

    public CablePreviewPopup(@Nullable Context context) {
        super(context);
        // A supervisor job with no parent: one failing child coroutine does not cancel its
        // siblings, and only onDestroy cancels the scope.
        scope = SupervisorKt.SupervisorJob(null);
        // The content view must be set here, because setCablePreviewState looks the checkbox up
        // inside it.
        setContentView(createPopupById(R.layout.popup_label_cable_preview));
        setBackground(R.color.white_10);
        setBackgroundColor(805306368);
    }

    public final void setCablePreviewState(boolean open) {
        Timber.d("setCablePreviewState:" + open);
        // The checkbox is looked up on every call, and the null check turns a missing view into a
        // no-op.
        AppCompatCheckBox ck = (AppCompatCheckBox) getContentView().findViewById(R.id.ib_cable_preview);
        if (ck != null) {
            ck.setChecked(open);
        }
    }

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        // Each call builds a new context from the same job, so every launch runs on the main
        // dispatcher as a child of that one job.
        return Dispatchers.getMain().plus(scope);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing a null cause cancels with a default CancellationException, which stops every
        // coroutine still running in this scope.
        scope.cancel((CancellationException) null);
        JobKt.cancel(getCoroutineContext(), (CancellationException) null);
    }
}
