// Stand-in for the YX printer SDK's firmware-update listener, which can't be had: the members the
// app implements.
package listener;

import model.ReceivedData;

public interface UpdateListener {
    /** A final answer of the printer (status -1 on failure). */
    void onResult(ReceivedData bean);

    /** Progress in percent: 1 when started, 100 when done. */
    void onProgress(int percent);
}
