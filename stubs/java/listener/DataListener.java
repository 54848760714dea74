// Stand-in for the YX printer SDK's reply listener, which can't be had: the members the app
// implements or calls.
package listener;

import model.ReceivedData;

public interface DataListener {
    void onReceive(ReceivedData bean);

    /** No reply came within timeout() ms. */
    default void onTimeout(ReceivedData bean) {
    }

    /** ms to wait for a reply; 0 waits without limit. */
    default int timeout() {
        return 0;
    }
}
