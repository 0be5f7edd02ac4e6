/*
 * Starts the su binary as a process, sends command text to its stdin and exposes its stdout
 * through getInputStream. Static helpers join command pieces and look for su binaries at fixed
 * paths.
 */
package com.calterel.toucher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShellCommand {
	public static class OutputStreamIsNullException extends Exception {
		private static final long serialVersionUID = 3L;
	}

	private InputStream inputStream;

	private OutputStream outputStream;

	private Process process;

	/**
	 * -1 stands for "not yet known". isRootAvailable() reports false only for 0, so -1 counts as
	 * available.
	 */
	private static int isRootAvailable = -1;

	public ShellCommand(String args) throws IOException {
		process = Runtime.getRuntime().exec("su");
		inputStream = process.getInputStream();
		outputStream = process.getOutputStream();
	}

	/**
	 * Joins the pieces with no separator. writeln uses it to append a newline, so ls plus a
	 * newline piece gives ls followed by a line break.
	 */
	public static String bulidCommand(String args[]) {
		StringBuilder b = new StringBuilder();
		for (String tmp : args) {
			b.append(tmp);
		}
		return b.toString();
	}

	/**
	 * Is Super User Command available.
	 * @return false only if isRootAvailable is 0.
	 */
	public static boolean isRootAvailable() {
		return isRootAvailable!=0;
	}

	public static boolean isRootFilesExists() {
		String filePaths[] = new String[] { "/system/bin/su", "/system/xbin/su",
				"/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", };
		boolean exist=false;
		for (String string : filePaths) {
			 // Stops at the first path that exists, and checks only that the file is present.
			 if(new File(string).exists()){
				 exist=true;
				 break;
			 }
		}
		return exist;
	}

	public static boolean whichSU() {
		return false;

	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void release() {

	}

	public void write(String commands) throws IOException, OutputStreamIsNullException {
		if (outputStream == null)
			throw new OutputStreamIsNullException();
		// getBytes uses the platform default charset. flush pushes the text to su at once instead
		// of leaving it in a buffer.
		outputStream.write(commands.getBytes());
		outputStream.flush();
	}

	public void writeln(String commands) throws IOException, OutputStreamIsNullException {
		write(bulidCommand(new String[] { commands, "\n" }));
	}
}
