/*
 * Creates a ServerTask by class name, choosing how to load the class from the dynamic.class system
 * property. When the task is an AbstractServerTask, it also receives the server id.
 */
package com.evbera.gb.sf.frame.demand.server;

import com.evbera.gb.sf.frame.demand.servertask.AbstractServerTask;
import com.evbera.gb.sf.frame.demand.servertask.ServerTask;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;

public final class ServerTaskFactory {
	private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

	private ServerTaskFactory() {
	}

	public static ServerTask createServerTask(String taskName, String id) {
		ServerTask task = null;
		Class taskClass = null;
		String basePath = System.getProperty("dynamic.class");

		try {
			//dynamic.classが設定されていない場合の動作
			if(null == basePath) {
				//リフレクションを使ってクラス名から実体を生成
				task = (ServerTask)Class.forName(taskName).newInstance();
			} else {
				// With dynamic.class set, any loader kept for this id is dropped and a fresh one
				// is built from that path, so each call loads the task class again. The new loader
				// is then stored under the id.
				ClassLoader classLoader = ClassLoaderMgr.get(id);

				if(classLoader != null) {
					ClassLoaderMgr.remove(id);
					classLoader = null;
					System.gc();
				}

				//dynamic.classが設定されている場合の動作
				classLoader = UpDataClassLoader.getClassLoader(basePath);
				//クラスローダーからクラス実体の生成
				taskClass = classLoader.loadClass(taskName);
				task = (ServerTask)taskClass.newInstance();

				ClassLoaderMgr.put(id, classLoader);
			}
		} catch (InstantiationException e1) {
			//クラスのインスタンスをnewで生成するときの例外処理。
			_logger.error(Messages.getString("ServerTaskFactory.1") + taskName);	//$NON-NLS-1$
			// Each reflection failure is logged with the class name and returns null, which
			// ServerMain treats as a task to skip.
			return null;
		} catch (IllegalAccessException e2) {
			//クラスのインスタンスをnewで生成するときの例外処理。
			_logger.error(Messages.getString("ServerTaskFactory.2") + taskName);	//$NON-NLS-1$
			return null;
		} catch (ClassNotFoundException e3){
			//クラス名からクラスをロードするときの例外処理。
			_logger.error(Messages.getString("ServerTaskFactory.3") + taskName);	//$NON-NLS-1$
			return null;
		}

		try {
			AbstractServerTask abTask = (AbstractServerTask) task;
			abTask.set_id(id);
		} catch (ClassCastException e){
			// AbstractServerTask以外のタスクにはIDを設定しない
		}

		return task;
	}
}
