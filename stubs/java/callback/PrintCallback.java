// Stand-in for the TianMeiYi printer SDK's print/transfer progress callback, which can't be had:
// only the members VsonPtBlue calls.
package callback;

public interface PrintCallback {
    void onPrintStart();

    void onDataStart();

    void onFinish();
}
