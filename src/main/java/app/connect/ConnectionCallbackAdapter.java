/*
 * Wraps a BaseConnection as a ConnectionListener and keeps it in target.
 */
package app.connect;

public final class ConnectionCallbackAdapter
        implements ConnectionListener {
    public final BaseConnection target;
    public ConnectionCallbackAdapter(BaseConnection target) {
        this.target = target;
    }
}
