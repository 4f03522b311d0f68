package qrcode.ecl;

public enum ErrorCorrectionLevel {
    /**
     * Declaration order differs from the bits values, so use getBits, not ordinal.
     */
    L(0x01),
    M(0x00),
    Q(0x03),
    H(0x02);

    private static final ErrorCorrectionLevel[] FOR_BITS = new ErrorCorrectionLevel[]{M, L, H, Q};
    private final int bits;

    ErrorCorrectionLevel(int bits) {
        this.bits = bits;
    }

    /**
     * @return int value of error correction level bits
     */
    public int getBits() {
        return bits;
    }
}
