/*
 * Process-wide static holder for the demand server settings, filled by Demand.init(). The setters
 * for limits, port, address, listener and log files are package-private, while the SSL setters are
 * public. Every field keeps its Java default (0 or null) until init() runs, except the two log
 * file names, which start at their relative defaults. The *_FLAG_FILE() and
 * DEFAULT_DEMAND_LOG_DEFINE_FILE() methods place relative paths under the sf.path system property
 * when it is set.
 */
package com.evbera.gb.sf.frame.demand;

import java.net.InetAddress;

public final class DemandConstants {

    private DemandConstants() {
    }

    private static int maxExecServerQueueNum;

    private static InetAddress inetAddress;

    private static int port;

    private static int maxServerTaskNum;

    public static final String DEMAND_SYSTEM_PROPERTY = "conf/Demand"; //$NON-NLS-1$

    /**
     * Stays null if Demand.init() could not create the configured listener class.
     */
    private static DemandErrorListener _litener = null;

    public static final String DATA_END = "END"; //$NON-NLS-1$

    private static final String STOP_FLAG_FILE = "flag/demandStop.flg"; //$NON-NLS-1$

    private static final String END_FLAG_FILE = "flag/demandEnd.flg"; //$NON-NLS-1$

    private static final String DEMAND_LOG_DEFINE_FILE = "conf/DemandLog.properties"; //$NON-NLS-1$

    public static final String DEMAND_CLIENT_LOG_DEFINE_FILE = "conf/DemandClientLog.properties"; //$NON-NLS-1$

    /**
     * Demand.init() replaces this with DEMAND_LOG_FILE or, when that is empty, calls
     * DEFAULT_DEMAND_LOG_DEFINE_FILE().
     */
    private static String demandLogDefineFile = DEMAND_LOG_DEFINE_FILE;

    private static String demandClientLogDefineFile = DEMAND_CLIENT_LOG_DEFINE_FILE;

    public static int getMaxExecServerQueueNum() {
        return maxExecServerQueueNum;
    }

    public static int getMaxServerTaskNum() {
        return maxServerTaskNum;
    }

    public static String getDemandClientLogDefineFile() {
        return demandClientLogDefineFile;
    }

    public static String getDemandLogDefineFile() {
        return demandLogDefineFile;
    }

    public static DemandErrorListener getDemandErrorListener() {
        return _litener;
    }

    static void setDemandErrorListener(DemandErrorListener listener) {
        _litener = listener;
    }

    public static int getPort() {
        return port;
    }

    public static InetAddress getInetAddress() {
        return inetAddress;
    }

    static void setMaxExecServerQueueNum(int newMaxExecServerQueueNum) {
        maxExecServerQueueNum = newMaxExecServerQueueNum;
    }

    static void setMaxServerTaskNum(int newMaxServerTaskNum) {
        maxServerTaskNum = newMaxServerTaskNum;
    }

    static void setPort(int newPort) {
        port = newPort;
    }

    static void setInetAddress(InetAddress newInetAddress) {
        inetAddress = newInetAddress;
    }

    static void setDemandClientLogDefineFile(String fileName) {
        demandClientLogDefineFile = fileName;
    }

    static void setDemandLogDefineFile(String fileName) {
        demandLogDefineFile = fileName;
    }

    // SSL
    private static String keyStoreType;

    private static String keyStoreFileName;

    private static String keyStorePassword;

    private static String algorithm;

    private static String protocol;

    public static String getKeyStoreType() {
        return keyStoreType;
    }

    /**
     * Public, unlike the other setters, so code outside this package can change the SSL settings
     * after init().
     */
    public static void setKeyStoreType(String _keyStoreType) {
        DemandConstants.keyStoreType = _keyStoreType;
    }

    public static String getKeyStoreFileName() {
        return keyStoreFileName;
    }

    public static void setKeyStoreFileName(String _keyStoreFileName) {
        DemandConstants.keyStoreFileName = _keyStoreFileName;
    }

    public static String getKeyStorePassword() {
        return keyStorePassword;
    }

    public static void setKeyStorePassword(String _keyStorePassword) {
        DemandConstants.keyStorePassword = _keyStorePassword;
    }

    public static String getAlgorithm() {
        return algorithm;
    }

    public static void setAlgorithm(String _algorithm) {
        DemandConstants.algorithm = _algorithm;
    }

    public static String getProtocol() {
        return protocol;
    }

    public static void setProtocol(String _protocol) {
        DemandConstants.protocol = _protocol;
    }

    /**
     * Example: with -Dsf.path=/opt/sf this returns "/opt/sf/flag/demandStop.flg"; without sf.path
     * it returns the relative path unchanged.
     */
    public static String STOP_FLAG_FILE() {
        if (System.getProperty("sf.path") != null) {
            return (System.getProperty("sf.path") + "/") + STOP_FLAG_FILE;
        } else {
            return STOP_FLAG_FILE;
        }
    }

    public static String END_FLAG_FILE() {
        if (System.getProperty("sf.path") != null) {
            return (System.getProperty("sf.path") + "/") + END_FLAG_FILE;
        } else {
            return END_FLAG_FILE;
        }
    }

    /**
     * Unlike the flag methods, this returns nothing and overwrites demandLogDefineFile, so any
     * value set earlier through setDemandLogDefineFile is replaced.
     */
    public static void DEFAULT_DEMAND_LOG_DEFINE_FILE() {
        if (System.getProperty("sf.path") != null) {
            demandLogDefineFile = (System.getProperty("sf.path") + "/") + DEMAND_LOG_DEFINE_FILE;
        } else {
            demandLogDefineFile = DEMAND_LOG_DEFINE_FILE;
        }
    }
}
