// Stand-in for the TianMeiYi printer SDK's raw text reply callback (the 0xE1 reply), which can't be
// had: only the member VsonPtBlue calls.
package callback;

public interface RawCallback {
    void onReceive(int code, String text);
}
