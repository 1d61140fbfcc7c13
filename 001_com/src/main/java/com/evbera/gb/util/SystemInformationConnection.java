/*
 * Gives one object through which callers read JVM and operating-system metrics, either from the
 * JVM it runs in or from a remote JVM over a JMX connector. The constructor picks the mode. Local
 * mode keeps the platform MBeanServer, while remote mode keeps the connector and its
 * MBeanServerConnection. Every getter checks whether connection is null to choose its source. Most
 * getters fetch a typed platform MXBean on each call and return one value, sometimes formatted, or
 * -1 or null when the bean reports the feature unsupported. The operating-system memory and CPU
 * getters instead read named attributes directly, and close releases the connector in remote mode.
 */
package com.evbera.gb.util;

import com.sun.management.GarbageCollectorMXBean;
import com.sun.management.GcInfo;

import java.io.Closeable;
import java.io.IOException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.CompilationMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryManagerMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.PlatformManagedObject;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Implements Closeable, so an instance can be opened in a try-with-resources block and closed when
 * the block ends.
 */
public class SystemInformationConnection implements Closeable {

  /**
   * Set only in remote mode; close uses it as the sign that there is a connector to close.
   */
  protected JMXConnector jmxConnector;
  /**
   * Null in local mode; the getters test this field, not the other two, to choose between the
   * local JVM and the remote target.
   */
  protected MBeanServerConnection connection;
  /**
   * Set only in local mode and used just by the attribute-based operating-system getters, since
   * typed beans in local mode come straight from ManagementFactory.
   */
  protected MBeanServer platformMBeanServer;

  /**
   * Needs no host or credentials and declares no IOException, since it reads from the JVM running
   * this code.
   */
  public SystemInformationConnection() {
    // 最初は JVMのローカルMBeanServerに接続
    // 既定値
    connectLocalMBeanServer();
  }

  /**
   * url must be a full JMX service URL; a malformed one fails with MalformedURLException, and an
   * unreachable or refusing server fails with an IOException at the connect step, so no instance
   * is produced.
   */
  public SystemInformationConnection(String url, String userName, String password) throws IOException {
    connectRemoteMBeanServer(url, userName, password);
  }

  /**
   * Only the exact, case-sensitive host string localhost selects local mode, in which protocol,
   * port and credentials are ignored; any other host, including an IP address of this machine,
   * goes through a connector.
   */
  public SystemInformationConnection(String protocol, String host, String port, String userName, String password) throws IOException {
    if ("localhost".equals(host)) {
      // ローカルMBeanServerに接続
      connectLocalMBeanServer();
    } else {
      // リモートサーバーの MBeanServer にコネクタ経由で接続
      String url = "service:jmx:" + protocol + "://" + host + ":" + port;
      connectRemoteMBeanServer(url, userName, password);
    }
  }

  private void connectLocalMBeanServer() {
    // JVM のローカルMBeanServerに接続
    this.jmxConnector = null;
    this.connection = null;
    this.platformMBeanServer = ManagementFactory.getPlatformMBeanServer();
  }

  private void connectRemoteMBeanServer(String url, String userName, String password) throws IOException {
    // リモートサーバーの MBeanServer にコネクタ経由で接続
    JMXServiceURL serviceURL = new JMXServiceURL(url);
    Map<String, Object> environment = new HashMap<>();
    // The credentials travel as a two-element String array, user name first and password second,
    // under the standard JMXConnector.CREDENTIALS key.
    environment.put(JMXConnector.CREDENTIALS, new String[]{userName, password});
    // The network connection is opened here; if this throws, the fields keep their previous
    // values.
    this.jmxConnector = JMXConnectorFactory.connect(serviceURL, environment);
    this.connection = this.jmxConnector.getMBeanServerConnection();
    // Nulling the local server keeps the two modes exclusive.
    this.platformMBeanServer = null;
  }

  @Override
  public void close() throws IOException {
    if (this.jmxConnector != null) {
      this.jmxConnector.close();
      this.jmxConnector = null;
      this.connection = null;
    } else if (this.platformMBeanServer != null) {
      this.platformMBeanServer = null;
    }
  }

  /**
   * In local mode returns this JVM's own bean; in remote mode returns a proxy whose each method
   * call is a separate request over the connection, so a getter that calls two bean methods makes
   * two requests.
   */
  private <T extends PlatformManagedObject> T getPlatformMXBean(Class<T> mxbeanInterface) throws IOException {
    if (this.connection == null) {
      return ManagementFactory.getPlatformMXBean(mxbeanInterface);
    } else {
      return ManagementFactory.getPlatformMXBean(this.connection, mxbeanInterface);
    }
  }

  /**
   * Same choice as getPlatformMXBean, for interfaces with several instances such as memory pools
   * or collectors; the list holds one element per instance registered in the target.
   */
  private <T extends PlatformManagedObject> List<T> getPlatformMXBeans(Class<T> mxbeanInterface) throws IOException {
    if (this.connection == null) {
      return ManagementFactory.getPlatformMXBeans(mxbeanInterface);
    } else {
      return ManagementFactory.getPlatformMXBeans(this.connection, mxbeanInterface);
    }
  }

  /**
   * OperatingSystemMXBean関連
   */
  public OperatingSystemMXBean getOperatingSystemMXBean() throws IOException {
    return getPlatformMXBean(OperatingSystemMXBean.class);
  }

  /**
   * Joins name and version, for example name Linux and version 5.15 give Linux (Ver 5.15).
   */
  public String getOSName() throws IOException {
    OperatingSystemMXBean mxBean = getPlatformMXBean(OperatingSystemMXBean.class);
    return mxBean.getName() + " (Ver " + mxBean.getVersion() + ")";
  }

  public String getOSArchitecture() throws IOException {
    OperatingSystemMXBean mxBean = getPlatformMXBean(OperatingSystemMXBean.class);
    return mxBean.getArch();
  }

  public int getAvailableProcessors() throws IOException {
    OperatingSystemMXBean mxBean = getPlatformMXBean(OperatingSystemMXBean.class);
    return mxBean.getAvailableProcessors();
  }

  /**
   * Reads the attribute by name from the operating-system MBean instead of through a typed bean,
   * using the local server or remote connection according to the null test on connection. The
   * value is cast to Long, so a missing attribute or another type ends in an exception rather than
   * a default.
   */
  public long getCommittedVirtualMemorySize() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    // The three-argument constructor builds the name java.lang:type=OperatingSystem, under which
    // the platform operating-system bean is registered.
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "CommittedVirtualMemorySize";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Same attribute read as getCommittedVirtualMemorySize; the value is in bytes.
   */
  public long getFreePhysicalMemorySize() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "FreePhysicalMemorySize";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Same attribute read, giving total physical memory in bytes.
   */
  public long getTotalPhysicalMemorySize() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "TotalPhysicalMemorySize";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Same attribute read, giving free swap space in bytes.
   */
  public long getFreeSwapSpaceSize() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "FreeSwapSpaceSize";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Same attribute read, giving total swap space in bytes.
   */
  public long getTotalSwapSpaceSize() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "TotalSwapSpaceSize";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Same attribute read, giving CPU time used by the whole process in nanoseconds.
   */
  public long getProcessCpuTime() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "ProcessCpuTime";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Long) attribute).longValue();
  }

  /**
   * Read like the long attributes but cast to Double; the platform reports a fraction between 0.0
   * and 1.0, or a negative value when the load is not available.
   */
  public double getProcessCpuLoad() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "ProcessCpuLoad";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Double) attribute).doubleValue();
  }

  /**
   * System-wide counterpart of getProcessCpuLoad, with the same cast and range.
   */
  public double getSystemCpuLoad() throws MalformedObjectNameException, AttributeNotFoundException,
          InstanceNotFoundException, MBeanException, ReflectionException, IOException {
    ObjectName oName = new ObjectName("java.lang", "type", "OperatingSystem");
    String attrStr = "SystemCpuLoad";
    Object attribute = -1;
    if (this.connection == null) {
      attribute = this.platformMBeanServer.getAttribute(oName, attrStr);
    } else {
      attribute = this.connection.getAttribute(oName, attrStr);
    }
    return ((Double) attribute).doubleValue();
  }

  /**
   * RuntimeMXBean関連
   */
  public RuntimeMXBean getRuntimeMXBean() throws IOException {
    return getPlatformMXBean(RuntimeMXBean.class);
  }

  public String getRuntimeName() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getName();
  }

  /**
   * Formats like getOSName, for example VM name followed by its version in parentheses.
   */
  public String getVmName() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getVmName() + " (Ver " + mxBean.getVmVersion() + ")";
  }

  public String getVmVendor() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getVmVendor();
  }

  public String getSpecName() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    // Same name-and-version format for the specification.
    return mxBean.getSpecName() + " (Ver " + mxBean.getSpecVersion() + ")";
  }

  public String getSpecVendor() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getSpecVendor();
  }

  /**
   * The bean gives the start time as milliseconds since the epoch; wrapping it in Date gives
   * callers a timestamp object.
   */
  public Date getStartTime() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return new Date(mxBean.getStartTime());
  }

  /**
   * Milliseconds since the target JVM started.
   */
  public long getUptime() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getUptime();
  }

  /**
   * These are the arguments passed to the JVM itself, not those passed to its main method.
   */
  public List<String> getInputArguments() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getInputArguments();
  }

  public String getClassPath() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getClassPath();
  }

  public String getLibraryPath() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    return mxBean.getLibraryPath();
  }

  /**
   * Returns null when the target JVM reports no boot class path support, so callers must handle
   * null.
   */
  public String getBootClassPath() throws IOException {
    RuntimeMXBean mxBean = getPlatformMXBean(RuntimeMXBean.class);
    if (mxBean.isBootClassPathSupported()) {
      return mxBean.getBootClassPath();
    } else {
      return null;
    }
  }

  /**
   * CompilationMXBean 関連
   */
  public CompilationMXBean getCompilationMXBean() throws IOException {
    return getPlatformMXBean(CompilationMXBean.class);
  }

  public String getJITCompilationName() throws IOException {
    CompilationMXBean mxBean = getPlatformMXBean(CompilationMXBean.class);
    return mxBean.getName();
  }

  /**
   * Returns -1 as a sentinel when compilation time is not monitored; otherwise the total in
   * milliseconds.
   */
  public long getTotalCompilationTime() throws IOException {
    CompilationMXBean mxBean = getPlatformMXBean(CompilationMXBean.class);
    if (mxBean.isCompilationTimeMonitoringSupported()) {
      return mxBean.getTotalCompilationTime();
    } else {
      return -1;
    }
  }

  /**
   * ThreadMXBean 関連
   */
  public ThreadMXBean getThreadMXBean() throws IOException {
    return getPlatformMXBean(ThreadMXBean.class);
  }

  public long getTotalStartedThreadCount() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getTotalStartedThreadCount();
  }

  public int getThreadCount() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getThreadCount();
  }

  public long getDaemonThreadCount() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getDaemonThreadCount();
  }

  public long getPeakThreadCount() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getPeakThreadCount();
  }

  public long[] getAllThreadIds() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getAllThreadIds();
  }

  /**
   * The snapshot carries no stack trace, and is null when no live thread has this id.
   */
  public ThreadInfo getThreadInfo(long id) throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getThreadInfo(id);
  }

  /**
   * One entry per id in the same order, null where that thread is not alive.
   */
  public ThreadInfo[] getThreadInfo(long[] ids) throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.getThreadInfo(ids);
  }

  /**
   * Both support flags must be true, otherwise -1; the result is in nanoseconds.
   */
  public long getCurrentThreadCpuTime() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    if (mxBean.isThreadCpuTimeSupported() && mxBean.isCurrentThreadCpuTimeSupported()) {
      return mxBean.getCurrentThreadCpuTime();
    } else {
      return -1;
    }
  }

  /**
   * Same guard as getCurrentThreadCpuTime, counting only time spent in user mode.
   */
  public long getCurrentThreadUserTime() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    if (mxBean.isThreadCpuTimeSupported() && mxBean.isCurrentThreadCpuTimeSupported()) {
      return mxBean.getCurrentThreadUserTime();
    } else {
      return -1;
    }
  }

  /**
   * Returns null when no thread is deadlocked on object monitors.
   */
  public long[] findMonitorDeadlockedThreads() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    return mxBean.findMonitorDeadlockedThreads();
  }

  /**
   * Also covers ownable synchronizers; null means either that synchronizer usage cannot be
   * monitored or that no deadlock was found, so the result alone does not tell the two apart.
   */
  public long[] findDeadlockedThreads() throws IOException {
    ThreadMXBean mxBean = getPlatformMXBean(ThreadMXBean.class);
    if (mxBean.isSynchronizerUsageSupported()) {
      return mxBean.findDeadlockedThreads();
    } else {
      return null;
    }
  }

  /**
   * com.sun.management.ThreadMXBean 関連
   */
  public long getThreadAllocatedBytes(long id) throws ClassNotFoundException, IOException {
    Class.forName("com.sun.management.ThreadMXBean");
    com.sun.management.ThreadMXBean mxBean = getPlatformMXBean(com.sun.management.ThreadMXBean.class);
    if ((mxBean.isThreadAllocatedMemorySupported()) && mxBean.isThreadAllocatedMemoryEnabled()) {
      return mxBean.getThreadAllocatedBytes(id);
    } else {
      return -1;
    }
  }

  /**
   * Array form of getThreadAllocatedBytes, returning null instead of -1 when unsupported or
   * disabled; otherwise one entry per id.
   */
  public long[] getThreadAllocatedBytes(long[] ids) throws ClassNotFoundException, IOException {
    Class.forName("com.sun.management.ThreadMXBean");
    com.sun.management.ThreadMXBean mxBean = getPlatformMXBean(com.sun.management.ThreadMXBean.class);
    if ((mxBean.isThreadAllocatedMemorySupported()) && mxBean.isThreadAllocatedMemoryEnabled()) {
      return mxBean.getThreadAllocatedBytes(ids);
    } else {
      return null;
    }
  }

  /**
   * Unlike getCurrentThreadCpuTime, checks the enabled flag as well as support, and returns null
   * rather than -1 when either is false.
   */
  public long[] getThreadCpuTime(long[] ids) throws ClassNotFoundException, IOException {
    Class.forName("com.sun.management.ThreadMXBean");
    com.sun.management.ThreadMXBean mxBean = getPlatformMXBean(com.sun.management.ThreadMXBean.class);
    if ((mxBean.isThreadCpuTimeSupported()) && mxBean.isThreadCpuTimeEnabled()) {
      return mxBean.getThreadCpuTime(ids);
    } else {
      return null;
    }
  }

  /**
   * Same guard as getThreadCpuTime, counting only user-mode time per id.
   */
  public long[] getThreadUserTime(long[] ids) throws ClassNotFoundException, IOException {
    Class.forName("com.sun.management.ThreadMXBean");
    com.sun.management.ThreadMXBean mxBean = getPlatformMXBean(com.sun.management.ThreadMXBean.class);
    if ((mxBean.isThreadCpuTimeSupported()) && mxBean.isThreadCpuTimeEnabled()) {
      return mxBean.getThreadUserTime(ids);
    } else {
      return null;
    }
  }

  /**
   * ClassLoadingMXBean 関連
   */
  public ClassLoadingMXBean getClassLoadingMXBean() throws IOException {
    return getPlatformMXBean(ClassLoadingMXBean.class);
  }

  /**
   * Classes loaded right now; the running total minus this count equals the unloaded count.
   */
  public int getLoadedClassCount() throws IOException {
    ClassLoadingMXBean mxBean = getPlatformMXBean(ClassLoadingMXBean.class);
    return mxBean.getLoadedClassCount();
  }

  public long getTotalLoadedClassCount() throws IOException {
    ClassLoadingMXBean mxBean = getPlatformMXBean(ClassLoadingMXBean.class);
    return mxBean.getTotalLoadedClassCount();
  }

  public long getUnloadedClassCount() throws IOException {
    ClassLoadingMXBean mxBean = getPlatformMXBean(ClassLoadingMXBean.class);
    return mxBean.getUnloadedClassCount();
  }

  /**
   * MemoryMXBean 関連
   */
  public MemoryMXBean getMemoryMXBean() throws IOException {
    return getPlatformMXBean(MemoryMXBean.class);
  }

  public int getObjectPendingFinalizationCount() throws IOException {
    MemoryMXBean mxBean = getPlatformMXBean(MemoryMXBean.class);
    return mxBean.getObjectPendingFinalizationCount();
  }

  /**
   * The returned MemoryUsage bundles init, used, committed and max byte counts for the heap.
   */
  public MemoryUsage getHeapMemoryUsage() throws IOException {
    MemoryMXBean mxBean = getPlatformMXBean(MemoryMXBean.class);
    return mxBean.getHeapMemoryUsage();
  }

  public MemoryUsage getNonHeapMemoryUsage() throws IOException {
    MemoryMXBean mxBean = getPlatformMXBean(MemoryMXBean.class);
    return mxBean.getNonHeapMemoryUsage();
  }

  /**
   * MemoryManagerMXBean 関連
   */
  public List<MemoryManagerMXBean> getMemoryManagerMXBeans() throws IOException {
    return getPlatformMXBeans(MemoryManagerMXBean.class);
  }

  /**
   * MemoryPoolMXBean 関連
   */
  public List<MemoryPoolMXBean> getMemoryPoolMXBeans() throws IOException {
    return getPlatformMXBeans(MemoryPoolMXBean.class);
  }

  /**
   * com.sun.management.GarbageCollectorMXBean 関連
   */
  public GcInfo getLastGcInfo() throws ClassNotFoundException, IOException {
    Class.forName("com.sun.management.GarbageCollectorMXBean");
    Class.forName("com.sun.management.GcInfo");
    // The JVM has one collector bean per generation: the latest collection of any of them is the last.
    GcInfo last = null;
    // Each collector is asked separately; one that has never run returns null and is passed over.
    for (GarbageCollectorMXBean mxBean : getPlatformMXBeans(GarbageCollectorMXBean.class)) {
      GcInfo info = mxBean.getLastGcInfo();
      // Only a strictly later end time wins, so on a tie the collector earlier in the list is
      // kept. Example: a young collector ending at 1200 ms and an old one ending at 800 ms give
      // the young collector's info.
      if (info != null && (last == null || info.getEndTime() > last.getEndTime())) {
        last = info;
      }
    }
    return last;
  }

  /**
   * GarbageCollectorMXBean 関連
   */
  public List<java.lang.management.GarbageCollectorMXBean> getGarbageCollectorMXBeans() throws IOException {
    // Fully qualified because the import above brings in the com.sun.management interface under
    // the same simple name.
    return getPlatformMXBeans(java.lang.management.GarbageCollectorMXBean.class);
  }

}
