/*
 * Writes the single line "0" in UTF-8 to the named file whenever execute runs.
 */
package com.evbera.gb.sf.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * フラグファイルを0に初期化する。
 */
public class ModifyFlagFile {
	private final String fileName;
	public ModifyFlagFile(String fileName) {
		this.fileName = fileName;
	}
	
	public void execute() throws IOException {
		// FileOutputStream truncates earlier content, and closing in reverse order flushes the
		// buffered line into the file.
		try(
			FileOutputStream fos = new FileOutputStream(fileName);
			OutputStreamWriter osw = new OutputStreamWriter(fos,"UTF-8");
			BufferedWriter bw = new BufferedWriter(osw);
			PrintWriter pw = new PrintWriter(bw);
		) {
			pw.println("0");
		}
	}

}
