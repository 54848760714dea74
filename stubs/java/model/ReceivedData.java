// Stand-in for the YX printer SDK's reply record, which can't be had: the fields the app reads and
// writes.
package model;

public class ReceivedData {
    /** The request it answers, e.g. "STATUS", "INFO", "PRINT_IMG", "RFID". */
    public String type;
    public int status;
    public String msg;
    public byte[] data;

    public ReceivedData() {
    }

    public ReceivedData(String type, int status, byte[] data) {
        this.type = type;
        this.status = status;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ReceivedData{type=" + type + ", status=" + status + ", msg=" + msg
                + ", size=" + (data == null ? -1 : data.length) + "}";
    }
}
