package com.ju.lib.utils.file;

/**
 * A parsed file path: the full path, the bare file name and the kind of file
 * ({@link FilePathConstants#parseUri}).
 */
public class FilePathModel {

	private final String fullPath;
	private final String name;
	private final FilePathConstants.Type type;

	public FilePathModel(String fullPath, String name, FilePathConstants.Type type) {
		this.fullPath = fullPath;
		this.name = name;
		this.type = type;
	}

	public String getFullPath() {
		return fullPath;
	}

	public String getName() {
		return name;
	}

	public FilePathConstants.Type getType() {
		return type;
	}
}
