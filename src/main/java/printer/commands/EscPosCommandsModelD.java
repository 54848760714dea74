/*
 * Extends ModelC but overrides getReplyO2 again. It prints images with the fixed values 2 and 11
 * rather than the fields, and keeps ModelC's final getReplyL.
 */
package printer.commands;

import encoding.StringDecoder;
import print.callback.PrintCallback;
import print.command.PrintCommandBuilder;

public final class EscPosCommandsModelD extends EscPosCommandsModelC {
    @Override
    public final byte[] getReplyO2() {
        return StringDecoder.decode("6fc9ebf1e4c2747a");
    }

    @Override
    public final void printData(String str, int i, byte[] bArr, int i2, int i3, PrintCallback printCallback) {
        PrintCommandBuilder.buildImageCommand(i == 1 ? 2 : 101, 11, str, bArr, i2, i3, printCallback);
    }
}
