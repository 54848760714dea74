/*
 * Delivers one connection event to the owner's ConnectListener. Type 1 calls onConnected, type 2
 * calls onConnectFailed with the message, and type 3 calls onDisconnected.
 */
package app.connect;

import listener.ConnectListener;

/***
 * 连接事件 Runnable 任务，在主线程执行连接状态回调。
 * 参数：所属连接, 事件类型(1/2/3), 连接失败消息(可为null)
 */
public final class ConnectEventTask implements Runnable {

    public final ConnectionBase owner;
    public final int type;
    public final String message;

    public ConnectEventTask(ConnectionBase owner, int eventType, String msg) {
        this.owner = owner;
        this.type = eventType;
        this.message = msg;
    }

    @Override
    public final void run() {
        // The listener is read when the task runs, not when it is posted, so whatever listener is
        // set at that moment gets the event, and a null listener drops it.
        ConnectListener listener = owner.listener;
        if (listener == null) {
            return;
        }
        // Any type other than 1, 2 or 3 falls through and does nothing.
        switch (type) {
            case 1:
                // 连接成功
                listener.onConnected();
                break;
            case 2:
                // 连接失败 → 触发断开逻辑
                owner.log("SDK 连接失败, connectListener 触发 disconnect_SDK() 断开连接");
                listener.onConnectFailed(message);
                break;
            case 3:
                // 连接断开
                listener.onDisconnected();
                break;
        }
    }
}
