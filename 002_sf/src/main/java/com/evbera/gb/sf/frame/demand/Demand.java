/*
 * Starts the demand server. init() reads the demand properties, configures logging, validates the
 * numeric limits, chooses the error listener and stores everything in DemandConstants. main() then
 * creates a ServerMain and calls its init(). A bad number or a non-positive value ends the process
 * with exit code 1. When no log file is set and sf.path is missing, init() throws a
 * RuntimeException that main does not catch.
 */
package com.evbera.gb.sf.frame.demand;

import com.evbera.gb.sf.definition.GBDefinitionParseException;
import com.evbera.gb.sf.frame.demand.server.ServerMain;
import com.evbera.gb.sf.util.GBSFLogger;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.util.PropertyLoader;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;
import java.util.regex.Pattern;

public class Demand {

    private static GBSFLogger _logger = GBSFLogger.getSFDemandLogger();

    public static void init() throws NumberFormatException {
        // デマンド用プロパティファイルの読み込み
        Properties prop = PropertyLoader.execute(DemandConstants.DEMAND_SYSTEM_PROPERTY);

        String demandLogDefineFile = prop.getProperty("DEMAND_LOG_FILE"); //$NON-NLS-1$
        // When DEMAND_LOG_FILE is empty or missing, the default log definition under sf.path is
        // used, so sf.path must then be set.
        if (demandLogDefineFile == null || demandLogDefineFile.length() == 0) {
            if (System.getProperty("sf.path") == null) {
                throw new RuntimeException("The JVM parameter 'sf.path' is not specified."); //$NON-NLS-1$
            }
            DemandConstants.DEFAULT_DEMAND_LOG_DEFINE_FILE();
        } else {
            DemandConstants.setDemandLogDefineFile(demandLogDefineFile);
        }
        GBSFLogger.init(DemandConstants.getDemandLogDefineFile());

        int maxServerTaskNum = 0;
        int maxQueueNum = 0;
        int port = 0;

        try {
            // Integer.parseInt throws NumberFormatException for a missing key as well as for
            // non-numeric text such as MAX_SERVER_TASK_NUM=abc, and both cases are logged and
            // rethrown. A zero or negative value throws GBDefinitionParseException instead, which
            // this catch does not handle.
            maxServerTaskNum = Integer.parseInt(prop.getProperty("MAX_SERVER_TASK_NUM")); //$NON-NLS-1$
            if (maxServerTaskNum <= 0) {
                throw new GBDefinitionParseException(Messages.getString("Demand.4") + "(MAX_SERVER_TASK_NUM=" + maxServerTaskNum + ")"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            }

            maxQueueNum = Integer.parseInt(prop.getProperty("MAX_QUEUE_NUM")); //$NON-NLS-1$
            if (maxQueueNum <= 0) {
                throw new GBDefinitionParseException(Messages.getString("Demand.8") + "(MAX_QUEUE_NUM=" + maxQueueNum + ")"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            }

            port = Integer.parseInt(prop.getProperty("PORT")); //$NON-NLS-1$
            if (port <= 0) {
                throw new GBDefinitionParseException(Messages.getString("Demand.12") + "(PORT=" + port + ")"); //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
            }

        } catch (NumberFormatException e) {
            _logger.error(Messages.getString("Demand.15"), e); //$NON-NLS-1$
            throw e;
        }

        String listenerClassName = prop.getProperty("SFResourceListener"); //$NON-NLS-1$
        DemandErrorListener listener = null;
        // With no SFResourceListener key, the no-op default listener is used. If the named class
        // cannot be loaded, created or cast, the error is logged and the stored listener stays as
        // it was, which is null at first.
        if (listenerClassName != null) {
            Class listenerClass = null;
            try {
                listenerClass = Class.forName(listenerClassName);
            } catch (ClassNotFoundException e1) {
                _logger.error(Messages.getString("Demand.17"), e1); //$NON-NLS-1$
            }
            if (listenerClass != null) {
                try {
                    listener = (DemandErrorListener) listenerClass.newInstance();
                } catch (Throwable e2) {
                    _logger.error(Messages.getString("Demand.18"), e2); //$NON-NLS-1$
                }
            }
        } else {
        	listener = new DefaultDemandErrorListener();
        }
        if (listener != null) {
	        DemandConstants.setDemandErrorListener(listener);
        }

        // 同時接続数をセットします
        DemandConstants.setMaxServerTaskNum(maxServerTaskNum);

        // キューイング待ち数をセットします
        DemandConstants.setMaxExecServerQueueNum(maxQueueNum);

        // ポート番号をセットします
        DemandConstants.setPort(port);

        // The SSL settings are stored as read, so any absent key stores null.
        DemandConstants.setKeyStoreFileName(prop.getProperty("KEY_STORE_FILE_NAME")); //$NON-NLS-1$
        DemandConstants.setKeyStorePassword(prop.getProperty("KEY_STORE_PASSWORD")); //$NON-NLS-1$
        DemandConstants.setKeyStoreType(prop.getProperty("KEY_STORE_TYPE")); //$NON-NLS-1$
        DemandConstants.setAlgorithm(prop.getProperty("ALGORITHM")); //$NON-NLS-1$
        DemandConstants.setProtocol(prop.getProperty("PROTOCOL")); //$NON-NLS-1$

        // host名はここに記載されたものを使用します。未指定の場合は127.0.0.1を使用します。
        String host = prop.getProperty("HOST");//$NON-NLS-1$
        _logger.info("### Host:[" + host + "] ###");
        // HOST must be a dotted IPv4 literal; anything else, such as a host name, only gets a
        // warning and no address is stored. An empty or missing HOST uses 127.0.0.1.
        if (host != null && (!host.isEmpty())) {
            if (isValidIPV4(host)) {
                try {
                    DemandConstants.setInetAddress(InetAddress.getByName(host));
                } catch (UnknownHostException e) {
                    _logger.error(Messages.getString("Demand.20"), e); //$NON-NLS-1$
                }
            } else {
                _logger.warn("IP FORMAT ERROR");
            }
        } else {
            try {
                DemandConstants.setInetAddress(InetAddress.getByName("127.0.0.1"));
            } catch (UnknownHostException e) {
                _logger.error(Messages.getString("Demand.20"), e); //$NON-NLS-1$
            }
        }
    }

    private static final String IPV4_REGEX = "(([0-1]?[0-9]{1,2}\\.)|(2[0-4][0-9]\\.)|(25[0-5]\\.)){3}(([0-1]?[0-9]{1,2})|(2[0-4][0-9])|(25[0-5]))";
    private static Pattern IPV4_PATTERN = Pattern.compile(IPV4_REGEX);

    public static boolean isValidIPV4(String host) {
        return IPV4_PATTERN.matcher(host).matches();
    }

    public static void main(String[] args) {
        try {
            // Configuration errors exit with status 1, and ServerMain is created only after init()
            // returns normally.
            Demand.init();
        } catch (NumberFormatException e) {
            System.exit(1);
        } catch (GBDefinitionParseException e) {
            _logger.error(e.getMessage());
            System.exit(1);
        }

        ServerMain server = new ServerMain();
        try {
            // Any failure in server startup is logged and not rethrown.
            server.init();
        } catch (Throwable e) {
            _logger.error(Messages.getString("Demand.19"), e); //$NON-NLS-1$
        }
    }
}
