package com.zalmevik.hitv.hicloud.util;

/**
 * Title: Class
 * Description:  Represents an unsigned byte or u8. Java has no unsigned data types, so the value
 * 			is kept in a byte and masked when read.
 */
public class UnsignedByte extends NumericValue {

    private byte value;

    /**
     *  Constructor
     */
    public UnsignedByte(long newValue) {
        setValue(newValue);
    }

    /**
     *  Get the value of the unsigned byte
     *  @return long
     */
    @Override
    public long getValue() {
        return this.value & 0xff;
    }

    /**
     * Returns the signed byte value of this unsigned byte object.
     *
     * @return the signed byte value
     */
    public byte getByteValue() {
        return (byte)(value & 0xff);
    }

    /**
     *  Set the number of the unsigned byte
     *  @param newValue
     */
    public void setValue(long newValue) {
        this.value = (byte)newValue;
    }

    /**
     *  Converts to byte array
     *  @return byte[]
     */
    public byte[] toByteArray() {
        byte b[] = new byte[1];
        b[0] = getByteValue();
        return b;
    }

}
