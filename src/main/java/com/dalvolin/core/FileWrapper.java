/*
 * Wraps one non-null java.io.File fixed at construction. The open methods rethrow
 * FileNotFoundException unchanged but undeclared, and the streams they return belong to the caller
 * to close.
 */
package com.dalvolin.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 包装了java.io.File
 */
public class FileWrapper {
	
	private final File file;

	public FileWrapper(File file) {
		// Rejecting null here means no later method needs to check it.
		if (file == null) {
			throw new NullPointerException("File is null");
		}
		this.file = file;
	}
	
	/**
	 * 判断文件是否存在，且是普通文件
	 * @return true表示是普通文件
	 */
	public boolean isRegularFile() {
		return file.exists() && file.isFile();
	}
	
	/**
	 * 打开文件做读取
	 * @return 文件的输入流
	 */
	public InputStream openInput() {
		try {
			return new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 打开文件做输出(写入)
	 * @return 文件的输出流
	 */
	public OutputStream openOutput() {
		try {
			// FileOutputStream truncates an existing file, and a missing parent directory raises
			// FileNotFoundException.
			return new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 尝试删除文件
	 * @return true表示删除成功
	 */
	public boolean deleteFile() {
		return file.delete();
	}

	/**
	 * 不声明受检异常而直接将其抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
