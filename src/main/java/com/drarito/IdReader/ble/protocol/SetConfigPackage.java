/*
 * Builds the work-mode frame, which is 6 bytes long, or 7 when an optional trailing value is
 * given.
 */
package com.drarito.IdReader.ble.protocol;

/**
 * 工作模式: [34][workMode 1][nbMode 1][wakeupInterval 1][vol 1][tamperswitch 1], then
 * [optional 1] only when optional is not null.
 */
public class SetConfigPackage extends Package {
    private final int workMode;
    private final int nbMode;
    private final int wakeupInterval;
    private final int vol;
    private final int tamperswitch;
    /**
     * null means the frame ends after tamperswitch, and any other value becomes its seventh byte.
     */
    private final Integer optional;

    public SetConfigPackage(int workMode, int nbMode, int wakeupInterval, int vol, int tamperswitch, Integer optional) {
        this.workMode = workMode;
        this.nbMode = nbMode;
        this.wakeupInterval = wakeupInterval;
        this.vol = vol;
        this.tamperswitch = tamperswitch;
        this.optional = optional;
    }

    @Override
    public byte[] getData() {
        // Each setting keeps only its low 8 bits, so 300 is sent as 44.
        byte[] head = {34, (byte) workMode, (byte) nbMode, (byte) wakeupInterval, (byte) vol, (byte) tamperswitch};
        if (optional == null) {
            return head;
        }
        // The six head bytes are copied first, then the optional byte is appended at index 6.
        byte[] data = new byte[7];
        System.arraycopy(head, 0, data, 0, 6);
        data[6] = optional.byteValue();
        return data;
    }
}
