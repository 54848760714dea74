package com.valvotra.app.label.view.popup;

import android.content.Context;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.valvotra.app.label.R$color;
import com.valvotra.app.label.R$id;
import com.valvotra.app.label.R$layout;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.o1_2;
import kotlinx.coroutines.r1_2;
import kotlinx.coroutines.z_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import razerdp.basepopup.BasePopupWindow;

import timber.log.Timber;

/**
 * Popup for the cable preview. It is also its own coroutine scope, so coroutines launched from it
 * use the context built below.
 */
public final class CablePreviewPopup extends BasePopupWindow implements CoroutineScope {

    private final z_2 scope;

    public CablePreviewPopup(@Nullable Context context) {
        super(context);
        scope = r1_2.c(null, 1, null);
        T0(e(R$layout.popup_label_cable_preview));
        K0(R$color.white_10);
        B1(805306368);
    }

    /**
     * Only syncs the checkbox. It does not run the preview itself, and it does nothing when the
     * content lacks the checkbox.
     */
    public final void setCablePreviewState(boolean open) {
        Timber.a.a("setCablePreviewState:" + open);
        AppCompatCheckBox ck = (AppCompatCheckBox) l().findViewById(R$id.ib_cable_preview);
        if (ck != null) {
            ck.setChecked(open);
        }
    }

    /**
     * Built fresh on each call from the dispatcher plus the scope field.
     */
    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        return Dispatchers.e().b(scope);
    }

    /**
     * Scope cleanup runs only after the base class has finished its own destroy work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        o1_2.a_2.b(scope, null, 1, null);
        r1_2.i(getCoroutineContext(), null, 1, null);
    }
}
