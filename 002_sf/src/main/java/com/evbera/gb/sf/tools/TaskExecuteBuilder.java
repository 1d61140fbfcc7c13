/*
 * Chooses the executor for one definition from PROG_KIND and isJavaTask: O maps to the
 * synchronous-program classes, S to the SF classes, each in a Java or a process variant.
 */
package com.evbera.gb.sf.tools;

/**
 * 各種実行クラスのインスタンスを
 * 生成するためのビルダークラス。
 * プロセスかJavaか、また起動種別から、
 * インスタンスを作成する。
 */
public class TaskExecuteBuilder {
	/**
	 * 各種実行クラスのインスタンス生成
	 * @param programDef サーバータスク定義情報
	 * @return 生成された実行クラスのインスタンス
	 */
	public static TaskExecute createTaskExecute(ServerTaskDef programDef) {
		TaskExecute taskExecute = null;
		String progKind = programDef.get_prog_kind();
		if (progKind.equals("O")) { //$NON-NLS-1$
          	if (programDef.isJavaTask()) {
          		// JavaProgram?
          		taskExecute = new TaskExecuteForOForJava(programDef);
	        } else {
	            // ProcessProgram?
	        	taskExecute = new TaskExecuteForOForProc(programDef);
	        }
		} else if (progKind.equals("S")) { //$NON-NLS-1$
			// SF program?
          	if (programDef.isJavaTask()) {
          		// JavaProgram?
          		taskExecute = new TaskExecuteForSForJava(programDef);
	        } else {
	        	taskExecute = new TaskExecuteForSForProc(programDef);
	        }
		}
		
		// Any other PROG_KIND leaves the result null, and getTaskExecuteList stores it as is.
		return taskExecute;
	}
}
