/*
 * Static file helpers for an Android app: checking existence, zipping a file or directory tree,
 * copying and deleting single files, storing objects as JSON text and reading them back, and
 * recursively clearing the internal cache directory. zip hands each top-level item to
 * zipFileOrDirectory, which recurses and builds entry names from the directory path so far.
 * saveObjectToFile and readObjectFromFile are both static synchronized, so they share the class
 * lock and never overlap within one process. Many I/O failures are logged and swallowed, while
 * copyFile rethrows IOException.
 */
package com.ju.lib.utils.file;

import android.content.Context;

import com.ju.lib.utils.base.JuPlatException;
import com.ju.lib.utils.jsonxml.JsonUtil;
import com.ju.lib.utils.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileProcess
{
	private static final String TAG = "FileProcess";
	
	// one megabyte
	private static final int BUFF_SIZE = 1024 * 1024;
	
	/**
	 * Resolves the directory for the type through FilePathConstants and reports whether that path
	 * exists.
	 */
	public static boolean isExists(Context context, String userId, FilePathConstants.Type fileType)
	{
		String filePath = FilePathConstants.getDirectory(context, fileType);
		return isExists(filePath);
	}
	
	public static boolean isExists(String filePath)
	{
		File curFile = new File(filePath);
		return curFile.exists();
	}
	
	/**
	 * A source file becomes one entry under its own name, while a source directory's children are
	 * added with names relative to it, so the directory's own name is left out; for /a holding
	 * b.txt and c/d.txt the entries are b.txt and c/d.txt. A missing or empty source yields an
	 * empty archive, and the destination File is returned even when an IOException was only
	 * logged.
	 */
	public static File zip(String srcPathName, String zipFileName)
	{
		LogUtil.d(TAG, "zip() src =", srcPathName, ", dest=", zipFileName);
		ZipOutputStream out = null;
		File zipFile = new File(zipFileName);
		File srcFile = new File(srcPathName);
		try
		{
			out = new ZipOutputStream(new FileOutputStream(zipFile));
			LogUtil.d(TAG, "zip()  srcFile.isFile() =", srcFile.isFile());
			if(srcFile.isFile())
			{
				zipFileOrDirectory(out, srcFile,"");
			}
			else
			{
				File[] listFiles = srcFile.listFiles();
				if ((listFiles != null) && (listFiles.length > 0))
				{
					LogUtil.d(TAG, "zip()  file.count =", listFiles.length);
					for (int i = 0; i < listFiles.length; i++)
					{
						LogUtil.d(TAG, "zip()  for() i =", i, ", file=", listFiles[i]);
						zipFileOrDirectory(out, listFiles[i], "");
					}
				}
			}
		} 
		catch(IOException ex)
		{
			LogUtil.e(TAG, "zip()1", ex.getMessage());
		} 
		finally
		{
			if (null != out)
			{
				try
				{
					// Closing the ZipOutputStream writes the archive's central directory, without
					// which the file cannot be read as a zip.
					out.close();
					out = null;
				} 
				catch (IOException ex)
				{
					LogUtil.e(TAG, "zip()2", ex.getMessage());
				}
			}
		}
		return zipFile;
	}
	
	/**
	 * Recurses through directories, adding a trailing slash to curPath at each level, and writes
	 * only regular files, so empty directories get no entry. IOExceptions are logged here, so the
	 * caller keeps going with the remaining files.
	 */
	private static void zipFileOrDirectory(ZipOutputStream out, File fileOrDirectory, String curPath)
		throws IOException
	{
		FileInputStream in = null;
		try
		{
			if(fileOrDirectory.isDirectory())
			{
				File[] entries = fileOrDirectory.listFiles();
				if ((null != entries) && (entries.length > 0))
				{
					for (int i = 0; i < entries.length; i++)
					{
						// For directory c reached with curPath "", its children are named with the
						// prefix "c/".
						zipFileOrDirectory(out, entries[i], curPath + fileOrDirectory.getName() + "/");
					}
				}
			} 
			else
			{
				byte[] buffer = new byte[BUFF_SIZE];
				in = new FileInputStream(fileOrDirectory);
				ZipEntry entry = new ZipEntry(curPath + fileOrDirectory.getName());
				out.putNextEntry(entry);
				int read = 0;
				while((read = in.read(buffer)) != -1)
				{
					out.write(buffer, 0, read);
				}
				// Finishes this entry so the next putNextEntry starts a fresh one.
				out.closeEntry();
			}
		} 
		catch(IOException ex)
		{
			LogUtil.e(TAG, "zipFileOrDirectory(1)", ex.getMessage());
		} 
		finally
		{
			if (null != in)
			{
				try
				{
					in.close();
					in = null;
				} 
				catch (IOException ex)
				{
					LogUtil.e(TAG, "zipFileOrDirectory(2)", ex.getMessage());
				}
			}
		}
	} 

	/**
	 * Returns false without copying when the source is missing, is not a regular file, or is
	 * unreadable, and true otherwise. IOException propagates, but other exceptions are only
	 * logged. FileOutputStream without append truncates an existing destination anyway, so the
	 * flag only decides whether it is deleted first.
	 */
	public static boolean copyFile(String srcFileName, String destFileName, boolean isCopy2ExistFile)
			throws IOException
	{
		boolean result = true;
		LogUtil.i(TAG, "copyFile() start");
		/* Determine whether the source file exists. */
		File srcFile = new File(srcFileName);
		File destFile = new File(destFileName);

		if (!srcFile.exists())
		{
			LogUtil.i(TAG, "copyFile() source file not exist.");
			result = false; 
		}
		else if (!srcFile.isFile())
		{
			LogUtil.i(TAG, "copyFile() source file not a file.");
			result = false;
		}
		else if (!srcFile.canRead()) 
		{
			LogUtil.i(TAG, "copyFile() source file can't read.");
			result = false;
		}
		else
		{
			/* Determine whether the target file already exists. */
			if (destFile.exists() && isCopy2ExistFile)
			{
				LogUtil.i(TAG, "copyFile() before copy File, delete first.");
				// A failed delete is only logged, and the copy still proceeds.
				if (!destFile.delete())
				{
					LogUtil.i(TAG, "copyFile() before copy File, delete fail");
				}
			}
			FileInputStream input = null;
			FileOutputStream output = null;
			try
			{
				input = new FileInputStream(srcFile);
				output = new FileOutputStream(destFile);
				byte[] buf = new byte[1024];
				int byteRead;
				while ((byteRead = input.read(buf)) != -1)
				{
					output.write(buf, 0, byteRead);
				}
				output.flush();
			} 
			catch(IOException ex)
			{
				throw ex;
			} 
			catch (Exception ex)
			{
				LogUtil.e(TAG, "copyFile(1)", ex.getMessage());
			}
			finally
			{
				// Each close has its own try, so a failure closing output still lets input be
				// closed.
				if (null != output)
				{
					try
					{
						output.close();
					} 
					catch (Exception ex)
					{
						LogUtil.e(TAG, "copyFile(2)", ex.getMessage());
					}
					output = null;
				}
				if (null != input)
				{
					try
					{
						input.close();
					} 
					catch (Exception ex)
					{
						LogUtil.e(TAG, "copyFile(3)", ex.getMessage());
					}
					input = null;
				}
			}
			LogUtil.i(TAG, "copyFile() end");
		}
		return result;
	}
	
	/**
	 * True only when a regular file existed and its delete succeeded; directories and missing
	 * paths give false.
	 */
	public static boolean deleteFile(String srcFileName)
	{
		boolean status = false;
		File srcFile = new File(srcFileName);
		if (!srcFile.exists())
		{
			LogUtil.i(TAG, "deleteFile() source file not exist.");
		}
		else if (!srcFile.isFile())
		{
			LogUtil.i(TAG, "deleteFile() source file not a file.");
		}
		else
		{
			status = srcFile.delete();
		}
		return status;
	}
	

	/**
	 * Strings are written as they are, and any other object goes through JsonUtil.serialize first.
	 * Null arguments throw JuPlatException with code 0, while write errors are only logged. The
	 * whole file is replaced, and text is encoded with the platform default charset.
	 */
	public static synchronized void saveObjectToFile(Serializable obj, String fileNamePath) throws JuPlatException
	{
		LogUtil.d(TAG, "saveObjectToFile()  enter");
		if(fileNamePath == null || obj == null)
		{
			throw new JuPlatException(0, "saveObjectToFile() param is null");
		}
		long startTime = System.currentTimeMillis();
		FileOutputStream fos = null;
		File file = null;
		String jsonString = null;
		if (obj instanceof String)
		{
			jsonString = (String) obj;
		}
		else
		{
			jsonString = JsonUtil.serialize(obj);
		}
		try
		{
			file = new File(fileNamePath);
			if (!file.exists())
			{
				// Missing parent directories are created first; a bare name has no parent, so new
				// File(null) throws and the catch below logs it.
				File parent = new File(file.getParent());
				parent.mkdirs();
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			
			// write to file
			fos.write(jsonString.getBytes());
			// Closed here on success; the finally block closes again when an exception left the
			// stream open.
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			LogUtil.w(TAG, "saveObjectToFile()  exception : ", e.toString());
		}
		finally
		{
			if (null != fos)
			{
				try
				{
					fos.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		long curDuration = System.currentTimeMillis() - startTime;
		LogUtil.d(TAG, "saveObjectToFile()  duration : ", curDuration);
	}
	
	/**
	 * Joins all lines with no separator and parses the result with JsonUtil.parse; returns null
	 * when the file is missing or reading fails. The shared class lock keeps this from reading a
	 * file halfway through saveObjectToFile.
	 */
	public static synchronized <T> T readObjectFromFile(String fileNamePath, Class<T> cls)
			throws JuPlatException
	{
		LogUtil.d(TAG, "readObjectFromFile()  enter");
		if (null == fileNamePath || null == cls)
		{
			throw new JuPlatException(0,
					"readObjectFromFile() param is null");
		}
		long startTime = System.currentTimeMillis();
		StringBuilder jsonBuilder = new StringBuilder();
		FileInputStream input = null;
		BufferedReader reader = null;
		T resuMsg = null;
		try
		{
			input = new FileInputStream(fileNamePath);
			reader = new BufferedReader(new InputStreamReader(input));
			String readStr = "";
			// readLine drops line terminators, so a file holding "{" and "}" on two lines is
			// parsed as "{}".
			while ((null != (readStr = reader.readLine())))
			{
				jsonBuilder.append(readStr);
			}
			resuMsg = JsonUtil.parse(jsonBuilder.toString(), cls);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (null != input)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				input = null;
			}
			if (null != reader) {
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				reader = null;
			}
		}
		long curDuration = System.currentTimeMillis() - startTime;
		LogUtil.d(TAG, "readObjectFromFile()  duration : ", curDuration);
		return resuMsg;
	}
	
	/**
	 * Deletes the cache directory's contents and then the directory itself.
	 */
	public static void cleanInternalCache(Context context)
	{
		deleteFileOrDirectory(context.getCacheDir());
	}

	/**
	 * Depth-first, children before their parent, because File.delete does not remove a directory
	 * that still has entries. Results of child deletes are only logged, and a missing path returns
	 * at once.
	 */
	private static void deleteFileOrDirectory(File file)
	{
		LogUtil.i(TAG, "deleteFileOrDirectory() file : ", file.getAbsoluteFile());
		if (file == null || !file.exists())
		{
			return;
		}
		else
		{
			if (file.isFile())
			{
				boolean ret = file.delete();
				LogUtil.i(TAG, "file delete is ", ret);
			}
			else if (file.isDirectory())
			{
				File childFile[] = file.listFiles();
				if (childFile == null || childFile.length == 0)
				{
					file.delete();
					return;
				}
				for (File f : childFile)
				{
					deleteFileOrDirectory(f);
				}
				boolean ret = file.delete();
				LogUtil.i(TAG, "dir delete is ", ret);
			}
		}
	}
}
