package com.zalmevik.hitv.hicloud.util;

/**
 * Title: Class
 * Description: An abstract base class for numeric wrappers that expose their value as a long.
 */
public abstract class NumericValue {
    
    /**
     *  Returns the wrapped value
     *  @return long
     */
    public abstract long getValue();
    
    /**
     *  toString()
     *  @return A String version of this class
     */
    @Override
    public String toString() {
        return String.valueOf(getValue());
    }
    
}
