// Stand-in for the TianMeiYi printer SDK's connection callback (com.pritarel.ptlib), which can't be
// had: only the members VsonPtBlue calls.
package callback;

import android.os.Message;

public interface PrinterCallback {
    void onPairing();

    void onConnecting();

    void onConnectFailed();

    void onConnected(String deviceName);

    void onDisconnected();

    void onPairTimeout();

    /** Replies of the printer, as VsonPtBlue's handler message (what 12..27). */
    void onMessage(Message msg);
}
