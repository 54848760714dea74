/*
 * When run, hands one ReceivedData to the DataListener of the holder's connection, and does
 * nothing if no listener is set.
 */
package app.connect;

import listener.DataListener;
import model.ReceivedData;

/**
 * 数据分发 Runnable 任务，将接收数据交给数据监听器。
 * 调用 holder.connection.dataListener.onDataReceived(data) 回调用户
 */
public final class DataDispatchTask implements Runnable {

    public final ConnectionHolder holder;
    public final ReceivedData data;

    public DataDispatchTask(ConnectionHolder holder, ReceivedData data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public final void run() {
        // The listener is looked up at run time, so the one set when the task executes receives
        // the data.
        DataListener dl = holder.connection.dataListener;
        if (dl != null) {
            dl.onDataReceived(data);
        }
    }
}
