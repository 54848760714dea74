/*
 * Changes only the bytes of getReplyL and getReplyO2. It also exposes the parent's (int, int)
 * constructor, so widthMode and codePage can be set.
 */
package printer.commands;

import encoding.StringDecoder;

public class EscPosCommandsModelC extends EscPosCommands {
    public EscPosCommandsModelC() {
    }

    public EscPosCommandsModelC(int i, int i2) {
        super(i, i2);
    }

    @Override
    public final byte[] getReplyL() {
        return StringDecoder.decode("ff503ddef015bafe");
    }

    @Override
    public byte[] getReplyO2() {
        return StringDecoder.decode("129ef4cc2cda1c46");
    }
}
