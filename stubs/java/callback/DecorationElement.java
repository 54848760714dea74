// Stand-in for the TianMeiYi printer SDK's command-acknowledge callback (the answer to the 0xAC
// "may I start" request), which can't be had: only the members VsonPtBlue calls.
package callback;

public interface DecorationElement {
    void onSuccess();

    void onTimeout();
}
