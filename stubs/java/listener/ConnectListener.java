// Stand-in for the YX printer SDK's connection listener, which can't be had: the members the app
// implements.
package listener;

public interface ConnectListener {
    void onConnected();

    void onFailed(String message);

    void onDisconnected();
}
