/*
 * Supplies fixed command byte sequences to the base PrintCommandBuilder, plus the image print
 * entry point. Four getters build small arrays from an int argument, and four return null. Every
 * other getter calls StringDecoder.decode on a hex string each time it runs. The three final
 * fields are set only by the constructors: getReplyO2 decodes keyHex, and printData forwards
 * widthMode and codePage to the shared image command builder.
 */
package printer.commands;

import encoding.StringDecoder;
import print.callback.PrintCallback;
import print.command.PrintCommandBuilder;

public class EscPosCommands extends PrintCommandBuilder {
    /**
     * Passed unchanged to buildImageCommand by printData; the no-argument constructor sets it to
     * -1.
     */
    public final int codePage;
    /**
     * Hex text decoded by getReplyO2. The no-argument and (int, int) constructors fill it with the
     * same fixed string.
     */
    public final String keyHex;
    /**
     * Sent to buildImageCommand by printData only when its mode argument is 1.
     */
    public final int widthMode;

    public EscPosCommands() {
        this.keyHex = "7db3294ecb13447e";
        widthMode = 1;
        codePage = -1;
    }

    public EscPosCommands(String str, int i) {
        this.keyHex = str;
        widthMode = 1;
        codePage = i;
    }

    public EscPosCommands(int i, int i2) {
        this.keyHex = "7db3294ecb13447e";
        widthMode = i;
        codePage = i2;
    }

    @Override
    public final byte[] getReplyA() {
        return StringDecoder.decode("c10685b4943c7477");
    }

    @Override
    public final byte[] getReplyB() {
        return StringDecoder.decode("08892ecab650f15b");
    }

    @Override
    public final byte[] getReplyC() {
        return StringDecoder.decode("45845f239e31750e");
    }

    @Override
    public byte[] getReplyD() {
        return StringDecoder.decode("1b7f9772463905f0");
    }

    @Override
    public final byte[] getReplyE() {
        return StringDecoder.decode("65f76544092755b2");
    }

    @Override
    public byte[] getReplyF2(int i) {
        // Builds a five-byte array whose last byte is i cast to byte, so only the low eight bits
        // of i survive. For example, 300 becomes 44.
        return new byte[]{16, -1, 16, 0, (byte) i};
    }

    @Override
    public final byte[] getReplyG() {
        return StringDecoder.decode("c88b5606a39883f7");
    }

    @Override
    public final byte[] getReplyH() {
        // Returns null instead of an array, as getReplyW, getReplyE2 and getReplyK2 also do, so
        // callers must check for null before using the result.
        return null;
    }

    @Override
    public byte[] getReplyJ(int i) {
        return new byte[]{27, 74, (byte) i};
    }

    @Override
    public byte[] getReplyK() {
        return StringDecoder.decode("69a41e27bc883f73");
    }

    @Override
    public byte[] getReplyL() {
        return StringDecoder.decode("9d3bc7912e00fb6d");
    }

    @Override
    public final byte[] getReplyM() {
        return StringDecoder.decode("0509da1c58783754");
    }

    @Override
    public byte[] getReplyN(int i) {
        // Maps i to the last byte: 0 gives 32, 2 gives 48, 3 gives 64, and any other value, 1
        // included, gives 16.
        return new byte[]{31, -128, 1, i != 0 ? i != 2 ? i != 3 ? (byte) 16 : (byte) 64 : (byte) 48 : (byte) 32};
    }

    @Override
    public final byte[] getReplyO() {
        return StringDecoder.decode("c56a32aba6a60ff9");
    }

    @Override
    public final byte[] getReplyQ(int i) {
        // Splits i into high and low bytes; for example, 300 gives 1 and 44. Values from 0 to
        // 65535 fit, while larger ones lose high bits in the byte cast.
        return new byte[]{16, -1, 18, (byte) (i / 256), (byte) (i % 256)};
    }

    @Override
    public final byte[] getReplyR() {
        return StringDecoder.decode("e1ebf240526ffb96");
    }

    @Override
    public byte[] getReplyU() {
        return StringDecoder.decode("2eb8343c3c05d8bc");
    }

    @Override
    public byte[] getReplyV() {
        return StringDecoder.decode("2e9824425d0e23fb");
    }

    @Override
    public final byte[] getReplyW() {
        return null;
    }

    @Override
    public byte[] getReplyX() {
        return StringDecoder.decode("0e70ed6a24caa05c");
    }

    @Override
    public byte[] getReplyY() {
        return StringDecoder.decode("3dc8439a3501123c");
    }

    @Override
    public byte[] getReplyA2() {
        return StringDecoder.decode("166607551984956d");
    }

    @Override
    public final byte[] getInitCommand() {
        return StringDecoder.decode("fc743217d6d62197");
    }

    @Override
    public byte[] getReplyO2() {
        // Unlike the other decoded getters, this one decodes the instance's keyHex, so its bytes
        // depend on which constructor was used.
        return StringDecoder.decode(this.keyHex);
    }

    @Override
    public byte[] getReplyR2() {
        return StringDecoder.decode("fed9215c85299a6f");
    }

    @Override
    public final byte[] getReplyE2(float f) {
        return null;
    }

    @Override
    public final byte[] getReplyK2() {
        return null;
    }

    @Override
    public final byte[] getReplyN2() {
        return StringDecoder.decode("69338ca46cfc4e4e");
    }

    @Override
    public final byte[] getReplyP2() {
        return StringDecoder.decode("1643725d77162177");
    }

    @Override
    public final byte[] getReplyI2() {
        return StringDecoder.decode("259d7c5c3cf3d92b");
    }

    @Override
    public final byte[] getReplyS2() {
        return StringDecoder.decode("acf61295583dd9afcf13e0037fe6c0f4");
    }

    @Override
    public final byte[] getReplyT2() {
        return StringDecoder.decode("faff1c87405b9c14");
    }

    @Override
    public void printData(String str, int i, byte[] bArr, int i2, int i3, PrintCallback printCallback) {
        // Mode 1 selects this instance's widthMode, and any other mode is sent as 101. codePage is
        // always passed unchanged.
        PrintCommandBuilder.buildImageCommand(i == 1 ? this.widthMode : 101, this.codePage, str, bArr, i2, i3, printCallback);
    }
}
