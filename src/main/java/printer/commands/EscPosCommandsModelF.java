/*
 * Fixes widthMode at 2 and codePage at 12 through the parent constructor, and adds decoded bytes
 * for getReplyL2 and getReplyQ2.
 */
package printer.commands;

import encoding.StringDecoder;

public final class EscPosCommandsModelF extends EscPosCommands {
    public EscPosCommandsModelF() {
        super(2, 12);
    }

    @Override
    public final byte[] getReplyL2() {
        return StringDecoder.decode("e5b2d8c6bf9ee5ca");
    }

    @Override
    public final byte[] getReplyQ2() {
        return StringDecoder.decode("2be28d1e0d62c54b");
    }
}
