/*
 * Builds URLClassLoaders over class-path strings, so task classes can be loaded from directories
 * or jar and zip files named at run time. convertClasspathToURLs turns a path-separated string
 * into URLs, and getClassLoader or getClass wraps them in a new loader on each call. Each loader
 * uses the default parent, so a class also visible on the application class path is loaded from
 * there first.
 */
package com.evbera.gb.sf.frame.demand.server;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

/**
 * クラスデータファイル(*.Class)のパスを指定してURLClassLoaderを作成し、
 * クラスデータファイル(*.Class)からクラスを動的にロードします。
 *
 */

public class UpDataClassLoader {

	 /**
	  * (Class)ファイルのクラスファイルのロードを行うメソッドです。
	  * dynamic.classプロパティが設定されている場合は、プロパティで指定
	  * されたパスを探索します。設定されていない場合は空のパスで探索します。
	  * 探索に失敗した場合は、クラス名をパスとして読み込みを試みます。
	  * @param className クラス名
	  * @return Class　クラスデータ
	  * @throws ClassNotFoundException　クラスファイルがない場合
	  * @throws IOException　クラスファイルIO時の例外
	  */
	 public static Class getClass(String className) throws ClassNotFoundException, IOException
	 {
		  UpDataClassLoader cl = new UpDataClassLoader();
		  URL[] classDataURL = null;
		  Class clazz = null;
		  String basePath = System.getProperty("dynamic.class");

	      // dynamic.classが設定されていない場合の動作
		  if(basePath == null) {
	    	 basePath = "";
	      }

	      // If loading from the dynamic.class path fails for any reason, the class name itself is
	      // tried as a class-path entry. A failure there propagates to the caller.
	      try {
	    	  classDataURL = convertClasspathToURLs(basePath);
	    	  clazz = cl.loadClass(classDataURL,className);
	      } catch(Exception e) {
	    	  classDataURL = convertClasspathToURLs(className);
	    	  clazz = cl.loadClass(classDataURL,className);
	      }

	      return clazz;
	  }

	 /**
	 * クラスデータファイル(*.Class)を存在させるパスをクラスを含め、
	 * 指定してclassPathを作成します。
	 * (URLClassLoaderで使用するため)
	 * @param classpath パス区切り文字で区切ったクラスパス文字列
	 * @return classpath からURL[]を作成
	 */
	public static URL[] convertClasspathToURLs (String classpath)
	 {
		 Vector tmpArray = new Vector();
		 URL[] urls = null;

		try {
			// Splits on File.pathSeparator. With a colon separator, a:b.jar gives a directory URL
			// for a and a jar URL ending in !/ for b.jar.
			String[] parts = classpath.split(File.pathSeparator);

			for (int i = 0; i < parts.length; i++) {
				String path = parts[i];

				try {
					URL url = null;

					// jar・zipファイルの場合の処理。
					if (path.endsWith(".jar") || path.endsWith(".zip")) {
						String base = new File(path).getCanonicalFile().toURL().toString();
						url = new URL("jar:" + base + "!/");
					} else {
					// ディレクトリの場合の処理
						url = new File(path).getCanonicalFile().toURL();
					}

					tmpArray.add(url);
				} catch (IOException e) {
					// URLを作れないクラスパスの要素は、スキップします
					continue;
				}
			}
		} catch (PatternSyntaxException e) {
			throw new IllegalArgumentException();
		} catch (NullPointerException e) {
			// A null classpath fails in split and surfaces as an IllegalArgumentException without
			// a message.
			throw new IllegalArgumentException();
		}

		// クラスパスのコレクションをURLの配列へ
		urls = new URL[tmpArray.size()];
		for (int j=0; j < tmpArray.size(); j++) {
			urls[j] = (URL)tmpArray.get(j);
		}

		return urls;
	 }


	 /**
	  * 指定したクラスパスでURLClassLoaderを作成し、
	  * クラスをロードします。
	  * @param classPath クラスデータファイルのパス
	  * @param className クラス名
	  * @return Class クラスデータを返すが、作成しただけでは、インスタンスは
	  * 生成されない。
	  * @throws ClassNotFoundException クラス名が見つからなかった場合
	  * @throws IllegalArgumentException 引数に不正があった場合
	  */
	 protected Class loadClass(URL [] classPath, String className)
	 			throws ClassNotFoundException, IllegalArgumentException {

		// A new loader is made on every call, so loading the same name twice gives two distinct
		// Class objects unless the parent loader supplies the class.
		URLClassLoader loader = new URLClassLoader(classPath);

		return loader.loadClass(className);

	 }

	 protected static ClassLoader getClassLoader(URL [] classPath) {

		URLClassLoader loader = new URLClassLoader(classPath);

		return loader;
	 }

	 public static ClassLoader getClassLoader(String basePath){
		UpDataClassLoader cl = new UpDataClassLoader();
		URL[] classDataURL = null;
		Class clazz = null;
		ClassLoader classLoader = null;

		classDataURL = convertClasspathToURLs(basePath);
		classLoader = UpDataClassLoader.getClassLoader(classDataURL);

		return classLoader;
	}
}
