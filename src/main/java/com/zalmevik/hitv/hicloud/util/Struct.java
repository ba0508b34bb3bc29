/*
 * Static helpers copy element by element between char, byte and ByteCell arrays; in every method
 * the parameter named dest is read and the one named src is written. The two-argument forms copy
 * as many elements as the shorter array holds. The offset forms stop at length or at the end of
 * the read array, but never check the written one. Values stored into a ByteCell keep only their
 * low 8 bits.
 */
package com.zalmevik.hitv.hicloud.util;

/**
 * Title: Class
 * Description: Static helpers for copying values between byte, char and ByteCell arrays.
 */
public abstract class Struct {
    
    public static void arrayCopy(char dest[], ByteCell[] src) {
        arrayCopy(dest, src, Math.min(dest.length, src.length));
    }
    
    public static void arrayCopy(char dest[], ByteCell[] src, int length) {
        for(int i=0; i<length; i++) {
            // setValue keeps the low 8 bits, so char 0x141 is stored as 0x41 and reads back as 65.
            src[i].setValue(dest[i]);
        }
    }
    
    public static void arrayCopy(byte dest[], ByteCell[] src) {
        arrayCopy(dest, src, Math.min(dest.length, src.length));
    }
    
    public static void arrayCopy(byte dest[], ByteCell[] src, int length) {
        for(int i=0; i<length; i++) {
            src[i].setValue(dest[i]);
        }
    }
    
    public static void arrayCopy(char dest[], char src[]) {
        arrayCopy(dest, src, Math.min(dest.length, src.length));
    }

    public static void arrayCopy(char dest[], char src[], int length) {
        for(int i=0; i<length; i++) {
            src[i] = dest[i];
        }
    }
    
    public static void arrayCopy(ByteCell[] dest, byte[] src) {
        arrayCopy(dest, src, Math.min(dest.length, src.length));
    }

    public static void arrayCopy(ByteCell[] dest, byte[] src, int length) {
        for(int i=0; i<length; i++) {
            // Each ByteCell yields its single stored byte, so a cell holding 200 is written as
            // -56.
            src[i] = dest[i].toByteArray()[0];
        }
    }
    
    public static void arrayCopy(ByteCell[] dest, char[] src) {
        arrayCopy(dest, src, Math.min(dest.length, src.length));
    }

    public static void arrayCopy(ByteCell[] dest, char[] src, int length) {
        for(int i=0; i<length; i++) {
            // getValue masks to 0..255, so no char written here exceeds 255.
            src[i] = (char) dest[i].getValue();
        }
    }
    
    public static void arraySwitch(byte[] dest, ByteCell src[]) {
        arraySwitch(dest, src, Math.min(dest.length, src.length));
    }
    
    public static void arraySwitch(byte[] dest, ByteCell src[], int length) {
        for(int i=0; i<length; i++) {
            // The written array is refilled completely: the first length slots get cells built
            // from the bytes, the rest get new zero cells, replacing whatever cells it held.
            src[i] = new ByteCell(dest[i]);
        }
        for(int i=length; i<src.length; i++) {
            src[i] = new ByteCell();
        }
    }
        
    public static void arrayCopy(char[] dest, int destStartIndex, byte[] src, int srcStartIndex, int length) {
        // Only the read array is bounds-checked; if the written array has too few slots past
        // srcStartIndex, ArrayIndexOutOfBoundsException is thrown.
        for(int i=0; i<length && destStartIndex+i < dest.length; i++) {
            src[srcStartIndex + i] = (byte) dest[destStartIndex+i];
        }
    }
    
    public static void arrayCopy(byte[] dest, int destStartIndex, char[] src, int srcStartIndex, int length) {
        for(int i=0; i<length && destStartIndex+i < dest.length; i++) {
            // The byte-to-char cast sign-extends, so byte -1 becomes char 65535, not 255.
            src[srcStartIndex + i] = (char) dest[destStartIndex+i];
        }
    }
    
    public static void arrayCopy(byte[] dest, int destStartIndex, byte[] src, int srcStartIndex, int length) {
        for(int i=0; i<length && destStartIndex+i < dest.length; i++) {
            src[srcStartIndex + i] = dest[destStartIndex+i];
        }
    }
    
    public static void arrayCopy(ByteCell[] dest, int destStartIndex, byte[] src, int srcStartIndex, int length) {
        for(int i=0; i<length && destStartIndex+i < dest.length; i++) {
            src[srcStartIndex + i] = (byte) dest[destStartIndex+i].getValue();
        }
    }
    
    public static void arrayCopy(byte[] dest, int destStartIndex, ByteCell[] src, int srcStartIndex, int length) {
        for(int i=0; i<length && destStartIndex+i < dest.length; i++) {
            src[srcStartIndex + i].setValue(dest[destStartIndex+i]);
        }
    }
    
    /**
     * None of the helpers call init; it only obliges subclasses to supply one.
     */
    protected abstract void init();
    
}
