package com.evbera.gb.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.MapListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

/**
 * SQLiteへのアクセッサクラス。
 * Pythonの「SQLite3」モジュールに類似したメソッドを公開します。
 *
 */
public class SQLiteConnection implements AutoCloseable {

	/**
	 * ＤＢコネクション
	 */
	protected Connection conn;
	/**
	 * ＳＱＬクエリ(/更新)の実行クラス
	 */
	protected QueryRunner run = new QueryRunner();

    /**
     * コンストラクタ。
     * 指定したＳＱＬｉｔｅファイルへのＤＢコネクションを作成します。
     * @param dbFilePath ＤＢファイルパス
     * @param useForeignKey 外部キーを使う場合、true。
     * @throws ClassNotFoundException ＪＤＢＣドライバ宣言エラー
     * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
     */
    public SQLiteConnection(String dbFilePath, boolean useForeignKey) throws ClassNotFoundException, SQLException {
		// 指定のＤＢファイルパスのＤＢに対するコネクションを生成
		Class.forName("org.sqlite.JDBC");
		conn = DriverManager.getConnection("jdbc:sqlite:" + dbFilePath);
		if(useForeignKey) {
			this.executeUpdate("PRAGMA foreign_keys = ON");
		}
    }

    /**
     * 本クラス内に保有するＤＢコネクションを返します。
     * @return ＤＢコネクション
     */
    public Connection getConnection() {
    	return conn;
    }

    /**
     * 本インスタンスの利用を終了します。
     * 本インスタンス内に保有するコネクションは閉じられます。
     */
	@Override
	public void close() throws SQLException {
    	if(conn != null && conn.isClosed() == false) {
    		if(conn.getAutoCommit() == false) {
    			DbUtils.rollbackAndClose(conn);
    		} else {
    			DbUtils.close(conn);
    		}
    	}
	}

	/**
	 * トランザクションの利用を開始します。
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public void startUseTransaction() throws SQLException {

		conn.setAutoCommit(false);
	}

	/**
	 * 実行済みのＳＱＬクエリをＤＢ反映します。
	 * トランザクションが有効な場合は、本メソッド実行でＤＢ反映されます。
	 * @throws SQLException　ＤＢ反映エラー
	 */
	public void commit() throws SQLException {
		conn.commit();
	}

	/**
	 * 実行済みのＳＱＬクエリをＤＢ反映後さらにＤＢコネクションを閉じます。
	 * トランザクションが有効な場合は、本メソッド実行でＤＢ反映されます。
	 * @throws SQLException　ＤＢ反映エラー
	 */
	public void commitAndClose() throws SQLException {

		DbUtils.commitAndClose(conn);
		// ただし、上記のためには未自動コミットの状態であること。
	}

	/**
	 * 実行済みＳＱＬクエリをロールバックし、初期状態に戻します。
	 * トランザクションが有効な場合は、最後のＤＢ更新からトランザクション開始時までを取り消します。
	 * @throws SQLException　ＤＢコネクション異常
	 */
	public void rollback() throws SQLException {

		DbUtils.rollback(conn);
	}

	/**
	 * 実行済みＳＱＬクエリをロールバックし、ＤＢコネクションを閉じます。
	 * トランザクションが有効な場合は、最後のＤＢ更新からトランザクション開始時までを取り消します。
	 * @throws SQLException　ＤＢコネクション異常
	 */
	public void rollbackAndClose() throws SQLException {

		DbUtils.rollbackAndClose(conn);
	}

	/**
	 * トランザクションが有効な場合、以前のトランザクション開始時点でのＤＢ内容に戻すための
	 * セーブポイントを設定します。
	 * @return セーブポイントのインスタンス
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public Savepoint saveTransaction() throws SQLException {

		return conn.setSavepoint();
	}

	/**
	 * トランザクションが有効な場合、以前のトランザクション開始時点でのＤＢ内容に戻します。
	 * @param savepoint セーブポイントのインスタンス
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public void rollbackTransaction(Savepoint savepoint) throws SQLException {

		conn.rollback(savepoint);
	}

	/**
	 * 指定ＳＱＬクエリを実行し、ＤＢより検索結果データをＪａｖａの情報として返します。
	 * 指定ＳＱＬによって実行で返される結果は、以下のようになります。
	 *  List : 検索結果の全データ。
	 *    Map<String, Object> : 検索結果の１レコードレベルのデータ
	 *      String : カラム名
	 *      Object : カラムに対する値
	 * @param sql ＳＱＬクエリ文字列
	 * @param params ＳＱＬクエリ内のバインド変数内の値（順番通り)
	 * @return 抽出結果のデータ群
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public List<Map<String, Object>> executeQuery(String sql, Object ... params) throws SQLException {
		ResultSetHandler<List<Map<String, Object>>> rsh = new MapListHandler();
		return run.query(conn, sql, rsh, params);
	}

	/**
	 * 指定ＳＱＬクエリを実行し、ＤＢより検索結果データをＪａｖａの情報として返します。
	 * 指定ＳＱＬＳＱＬ実行で返される結果は、以下のようになります。
	 *  List : 検索結果の全データ。
	 *   T : 検索結果の１レコードレベルのＪａｖａの情報
	 * @param <T> 実際のＪａｖａ情報を引数のクラスタイプで指定します。（インスタンス変数 tableType をそのまま戻り値の型として使う）
	 *   ただし、ＤＢ定義がＪａｖａ情報の内具を作り込まないと実行時例外になるので注意必要。
	 * @param sql ＳＱＬクエリ文字列
	 * @param tableType ＤＢ情報に対応したＪａｖａの情報
	 * @param params ＳＱＬクエリ内のバインド変数内の値（順番通り)
	 * @return 抽出結果のデータ群
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public <T> List<T> executeQuery(String sql, Class<T> tableType, Object ... params) throws SQLException {
		ResultSetHandler<List<T>> rsh = new BeanListHandler<T>(tableType);
		return run.query(conn, sql, rsh, params);
	}

	/**
	 * 指定ＳＱＬクエリを実行し、１レコード１カラムの値をＪａｖａの情報として返します。
	 * 返される結果は、以下のようになります。<br/>
	 * T : 検索し、１カラム分の値
	 * @param sql ＳＱＬクエリ文字列
	 * @param params paramsString ＳＱＬクエリ内のバインド変数内の値（順番通り)
	 * @return one row data
	 * @throws SQLException ＤＢアクセス関連でなにかエラーの場合
	 */
	public Object executeQueryScalar(String sql, Object ... params) throws SQLException {

	    ResultSetHandler<Object> rsh = new ScalarHandler();
	    return run.query(conn, sql, rsh, params);
	}

	/**
	 * 指定ＳＱＬを実行します。
	 * 返却値は、実行し変化影響を受けたレコードの数
	 * @param sql ＳＱＬ（つまりＤＢ定義特有の言語)
	 * @param params paramsString ＳＱＬクエリ内のバインド変数内の値（順番通り)
	 * @return result records count
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public int executeUpdate(String sql, Object ... params) throws SQLException {

		int iResult = run.update(conn, sql, params);
		return iResult;
	}

	/**
	 * 指定ＳＱＬを実行します。
	 * こちらは、動的に引数値が決まる場合に使う。（例えば、ＩｄからＤＢ内データ削除のＳＱＬを実行する場合、
	 * 引数定義は一定だが をインサート or デリートの場合それぞれで引数の数が違うケースがよくある時なぞ）
	 * 返却値は、各指定パラメータ配列に対する実行し、そのＳＱＬ実行で変化影響を受けたレコードの数群<br/>
	 * @param sql ＳＱＬ（つまりＤＢ定義特有の言語)
	 * @param params 実際の値群
	 * @return result records count
	 * @throws SQLException ＪＤＢＣドライバの設定に問題がある場合。
	 */
	public int[] executeUpdateMultiple(String sql, Object[][] params) throws SQLException {

		int[] iResultAry = run.batch(conn, sql, params);
		return iResultAry;
	}

}
