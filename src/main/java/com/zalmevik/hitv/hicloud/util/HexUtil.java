package com.zalmevik.hitv.hicloud.util;

public class HexUtil {

    /**
     * Converts each byte to a two-digit string in the given radix.
     */
    public static String toHexString(byte[] bytes, int fixedNum){
        int num = bytes.length;
        StringBuffer sbu = new StringBuffer(num * 2);
        int value;
        for ( int i = 0; i < num; i++) {
            value = bytes[i];
            while ( value < 0 ) {
                value += 256;
            }
            if (value < 16){
                sbu.append("0");
            }
            sbu.append(Integer.toString(value, fixedNum));
        }
        return sbu.toString();
    }
    
    /**
     * Parses a hex string into bytes; an odd-length string is padded with a leading zero.
     */
    public static byte[] hexToBytes(String hex){
        int numbers = hex.length()/2;
        if (hex.length()%2 != 0) {
            hex = "0" + hex;
            numbers++;
        }
        byte[] br = new byte[numbers];
        for ( int i = 0; i < numbers; i++ ) {
            br[i] =  decodeHexNibblePair(hex.substring( i * 2, (i + 1) * 2 - 1), hex.substring( (i + 1) * 2 - 1, (i + 1) * 2));
        }
        return br;
    }

    // combines a high and a low hex digit into one byte
    private static byte decodeHexNibblePair( String s, String o ) {   
      return (byte)( ((byte)((Byte.decode( "0x" + s )).byteValue() << 4)) ^ ((Byte.decode( "0x" + o )).byteValue()));   
    } 
    
}
