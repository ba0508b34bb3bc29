/*
 * Identifies a file's type from its leading bytes. getFileType reads the first ten bytes, turns
 * them into lowercase hex with bytesToHexString, and compares that text against the hex keys that
 * the static initializer puts into FILE_TYPE_MAP. When one side is a prefix of the other, it
 * returns the mapped type name. If no key matches, it returns the raw hex, and if the file cannot
 * be opened it returns null.
 */
package com.zalmevik.cde.store.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FileTypeUtil {

	
    public class FILE_MIME_TYPE {
        public static final String FILE_TYPE_NONE = "unknown";
        public static final String FILE_TYPE_GZIP = "gzip";
        public static final String FILE_TYPE_BSDIFF = "bsdiff";
        public static final String FILE_TYPE_DIFF = "diff";
    }
    
    /**
     * Filled once by the static block, with hex-prefix keys and type-name values. It is public and
     * mutable, so entries that callers add are also tried by getFileType.
     */
    public static final Map<String, String> FILE_TYPE_MAP = new HashMap<String, String>();
    private FileTypeUtil() {
	}

	static {
		getAllFileType(); // 初始化文件类型信息
	}

	/**
	 * 常用的几种文件类型的文件头
	 */
	private static void getAllFileType() {
		FILE_TYPE_MAP.put("1f8b0800000000000000", "gzip");
		FILE_TYPE_MAP.put("425344494646", "bsdiff");
		FILE_TYPE_MAP.put("d1ffd1ff", "diff");
	}

	/**
	 * Each byte is masked with 0xFF so negative values map to 0–255, then padded to two lowercase
	 * digits; e.g. byte -1 gives "ff" and byte 10 gives "0a". A null or empty array yields null,
	 * not an empty string.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder();
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 根据文件路径获取文件类型
	 * 
	 * @param filePaht
	 *            文件路径
	 * @return 文件类型；未识别时为文件头信息，读取失败时为 null
	 */
	public static String getFileType(String filePaht) {
		FileInputStream is = null;
		String value = null;
		// Ten bytes give 20 hex characters, the length of the longest key in the map, so every
		// registered key can be fully compared.
		int nBufSize = 10;
		try {
			is = new FileInputStream(filePaht);
			byte[] b = new byte[nBufSize];
			/*
			 * int read() 从此输入流中读取一个数据字节。 int read(byte[] b) 从此输入流中将最多 b.length
			 * 个字节的数据读入一个 byte 数组中。 int read(byte[] b, int off, int len)
			 * 从此输入流中将最多 len 个字节的数据读入一个 byte 数组中。
			 */
			is.read(b, 0, b.length);
			value = bytesToHexString(b);
			System.out.println(value);
			for (Iterator<String> iterator = FILE_TYPE_MAP.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				// The prefix test runs both ways, so a 12-character key matches a 20-character
				// read whose hex starts with it. HashMap iteration order is unspecified, so if two
				// keys matched, whichever is reached first wins.
				if (key.toLowerCase().startsWith(value.toLowerCase()) || value.toLowerCase().startsWith(key.toLowerCase())) {
					value = FILE_TYPE_MAP.get(key);
					break;
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Holds the type name on a match, the hex text when nothing matched, or null when opening
		// the file failed.
		return value;
	}
}
