/*
 * Keeps a time-limited or unlimited license in one file holding a single decimal long, stored
 * XORed with Long.MAX_VALUE. Running main writes a new file holding one of two sentinel start
 * values. At startup loadLicenseFile decodes it, replaces the period sentinel with the current
 * time on first read, and fills the static START_TIME, END_TIME, isPeriodFree and isLoadErr.
 * isLoadError and isLicenseError only read that static state, so they mean something only after
 * loadLicenseFile has run.
 */
package com.evbera.gb.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 商品内のライセンスチェッククラス
 *
 */
public class LicenseCheck {

	/**
	 * ライセンスの有効日時数定義
	 */
	private final static long LICENSE_PERIOD_DAY = 30;
	/**
	 * ライセンスの有効日時定義
	 */
	private final static long LICENSE_PERIOD_TIME = 1000L * 60L * 60L * 24L * LICENSE_PERIOD_DAY;

	/**
	 * ライセンスのキー値
	 */
	private final static long KEY = Long.MAX_VALUE;

	/**
	 * ライセンスファイル（初期値）
	 */
	private final static long PERIOD_INITIAL_TIME = Long.valueOf("1234567891234567891");

	/**
	 * Sentinel start value for an unlimited license; loadLicenseFile matches the decoded value
	 * against it by equality.
	 */
	private final static long PERIOD_FREE_INITIAL_TIME = Long.valueOf("5678912345678912345");

	private final static String FILE_NAME = "LicenseKey";

	/**
	 * Set only by loadLicenseFile; once true, isLicenseError returns false whatever END_TIME
	 * holds.
	 */
	private static boolean isPeriodFree = false;

	/**
	 * ライセンスファイル読み込みエラーフラグ
	 */
	private static boolean isLoadErr = true;

	/**
	 * ライセンスの有効開始時間
	 */
	private static long START_TIME = 0L;

	/**
	 * ライセンスの有効終了時間
	 */
	private static long END_TIME = 0L;

	private LicenseCheck() {

	}

	/**
	 * ライセンスファイルの初期作成
	 * @param file
	 */
	public static void createPeriodFreeLicenseFile(File file) {

		FileWriter fw = null;

		try {
			// ライセンスファイルの作成(初期値として設定)
			file.createNewFile();

			// フリーライセンスの初期値を保有する
			long startTime = PERIOD_FREE_INITIAL_TIME;

			PrintWriter writer
				= new PrintWriter(new BufferedWriter(new FileWriter(file)));

			// XOR with Long.MAX_VALUE flips every bit except the sign bit, so loadLicenseFile
			// restores the value by applying it again; it is written as decimal text with no
			// newline.
			long writeData = startTime ^ KEY;
			writer.print(writeData);

			writer.flush();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace(System.out);
		}

	}

	/**
	 * ライセンスファイルの初期作成
	 * @param file
	 */
	public static void createPeriodLicenseFile(File file) {

		FileWriter fw = null;

		try {
			// ライセンスファイルの作成(初期値として設定)
			file.createNewFile();

			// 期間ライセンスの初期値を保有する（有効開始日時は最初の読み込み時に決まる）
			long startTime = PERIOD_INITIAL_TIME;

			PrintWriter writer
				= new PrintWriter(new BufferedWriter(new FileWriter(file)));

			long writeData = startTime ^ KEY;
			writer.print(writeData);

			writer.flush();
			writer.close();

		} catch (IOException e) {
			e.printStackTrace(System.out);
		}

	}

	/**
	 * ライセンスの有効期間内判定
	 * @return エラー
	 */
	public static boolean isLicenseError() {

		FileWriter fw = null;

		// 現在時刻を取得
		long now = System.currentTimeMillis();

		// フリーライセンスの場合は有効期間内とする
		if(isPeriodFree) {
			return false;
		}

		// END_TIME stays 0 until a load succeeds, so a period license checked before loading, or
		// after a failed load, reports expired.
		if(now > END_TIME) {
			System.out.println("ライセンスの有効期限が切れました。");
			return true;
		}
		return false;
	}

	/**
	 * システム起動時のライセンスエラーか判定
	 * @return エラー
	 */
	public static boolean isLoadError() {

		if(isLoadErr) {
			return true;
		}
		return false;
	}

	/**
	 * ライセンスファイルの読み込み
	 * @param filePath 読み込みファイルパス
	 */
	public static void loadLicenseFile(String filePath) {

		File file = new File( filePath + System.getProperty("file.separator") + FILE_NAME );

		FileWriter fw = null;

		try {

			if(!file.exists()) {
				isLoadErr = true;
				throw new IOException("インストールが正常に完了していない為アプリケーションを起動できませんでした。");
			}

			// ライセンスファイルを読み込む
			BufferedReader br = new BufferedReader(new FileReader(file));

			// Only the first line is used; an empty file gives null, and Long.parseLong then
			// throws NumberFormatException, which the IOException handler below does not catch.
			String readLine = br.readLine();
			long readData = Long.parseLong(readLine);
			long startTime = readData ^ KEY;

			br.close();

			// ここまで処理が完了時点でライセンス読み込み完了とする（読み込みが未完了状態で終了すること回避するため）
			isLoadErr = false;

			//「有効開始日」として現在日時を保有する
			if(startTime == PERIOD_INITIAL_TIME) {

				// 現時点の時刻を取得
				startTime = System.currentTimeMillis();

				// On the first load of a period license the current time is written back encoded,
				// so later loads keep this start and the period counts from this startup.
				PrintWriter writer
					= new PrintWriter(new BufferedWriter(new FileWriter(file)));

				long writeData = startTime ^ KEY;
				writer.print(writeData);

				writer.flush();
				writer.close();
			}

			// Example: a start of 0 ms gives END_TIME 2,592,000,000 ms, that is 1000*60*60*24*30.
			START_TIME = startTime;

			// 利用可能期限の終了時刻を算出
			END_TIME = START_TIME + LICENSE_PERIOD_TIME;

			// フリーライセンス判定
			if(startTime == PERIOD_FREE_INITIAL_TIME) {
				isPeriodFree = true;
			} else {
				System.out.println("本ライセンスの有効期限は" + new Date(END_TIME) + "です。");
			}

		} catch (IOException e) {
			e.printStackTrace(System.out);
		}

	}

	/**
	 * パラメータに応じて、license を作成する。
	 * @param args
	 */
	public static void main(String[] args) {

		// パラメータチェック
		if(args.length != 3) {
			System.out.println("LicenseCheck error. Please type like this parameter ...");
			System.out.println("java LicenseCheck <PASSWORD> <free | period> <FILE_PATH> ");
			// Exits with status 0 even when the arguments are wrong.
			System.exit(0);
		}
		String password = args[0];
		String fileKind = args[1];
		String filePath = args[2];

		// パスワードチェック
		if(!password.equals("gf1234")) {
			System.out.println("password error.");
			System.exit(0);
		}

		// Unlike loadLicenseFile, no separator is inserted, so FILE_PATH must end with one for the
		// file to land inside that directory.
		File file = new File( filePath + "LicenseKey" );

		if(fileKind.equals("free")) {
			createPeriodFreeLicenseFile(file);
		} else {
			createPeriodLicenseFile(file);
		}

		System.out.println("LicenseCheck created '" + filePath + "LicenseKey" + "' successful.");

	}
}
