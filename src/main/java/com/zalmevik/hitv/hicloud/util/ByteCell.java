package com.zalmevik.hitv.hicloud.util;

/**
 * Title: Class
 * Description: Wraps a value as an unsigned byte
 */
public class ByteCell extends UnsignedByte {
    
    /**
     *  Constructor
     */
    public ByteCell(long newValue) {
        super(newValue);
    }
    
    /**
     *  Constructor
     */
    public ByteCell() {
        super(0);
    }
                
}
