/*
 * Handler bound to the given looper that passes each message, together with its manager, to
 * Transport.dispatch, so the handling runs on that looper's thread.
 */
package app.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class ManagerMessageHandler extends Handler {
    public final Transport manager;

    public ManagerMessageHandler(Transport manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        Transport.dispatch(this.manager, message);
    }
}
