// Stand-in for the TianMeiYi printer SDK's data-transfer (firmware) callback, which can't be had:
// only the members VsonPtBlue calls.
package callback;

public interface AvatarFileState {
    void onResponse(boolean accepted);

    void onProgress(int percent);

    void onComplete();
}
