/*
 * Base for connections that hold a ConnectListener. Connect, failure and disconnect events are
 * posted as ConnectEventTask instances to MainHandler's handler instead of calling the listener
 * directly.
 */
package app.connect;

import listener.ConnectListener;

import util.MainHandler;

/**
 * 连接管理基类
 * 持有连接状态和监听器
 */
public abstract class ConnectionBase {

    protected ConnectListener listener;

    protected boolean connectRequested;

    public abstract void log(String message);

    public abstract boolean isAvailable();

    // ==================== 状态通知 ====================

    public void notifyDisconnected() {
        MainHandler.getInstance().handler.post(new ConnectEventTask(this, 3, null));
    }

    public void notifyConnectFailed(String message) {
        MainHandler.getInstance().handler.post(new ConnectEventTask(this, 2, message));
    }

    public void notifyConnected() {
        // The flag is set before posting, so it is already true when onConnected runs.
        this.connectRequested = true;
        MainHandler.getInstance().handler.post(new ConnectEventTask(this, 1, null));
    }

    public void setListener(ConnectListener l) {
        this.listener = l;
    }
}
