/*
 * Holds the settings of one demand, filled in by one of three setters and read back through
 * getters when a request is built. setKindJava marks the demand as the Java kind and keeps the
 * given name. setKindDaemon and setKindForkExec mark it as the process kind, fix the name to
 * _PROCESS_NAME and set the program kind to S or O respectively. Each setter writes only its own
 * fields, so reusing one instance keeps values left by an earlier setter.
 */
package com.evbera.gb.sf.frame.demand.client;

public class DemandInfo {
	public static final String _PROCESS_NAME = "com.evbera.gb.sf.tools.ProcessExecWrapper";
	public static final String _SF_KIND_JAVA = "1";
	public static final String _SF_KIND_PROCESS = "2";
	public static final String _PROG_KIND_S = "S";
	public static final String _PROG_KIND_O = "O";
	
	private String _id = null;
	private String _kind = null;
	private String _name = null;
	private String _desc = null;
	private boolean _service = false;
	private String _prog_kind = null;
	private String _path = null;
	private String _params = null;
	private String _host = null;
	private String _port = null;
	private String _exec_kind = null;
	private boolean _wait = false;

	public void setKindJava(String id
						   ,String name
						   ,String desc
						   ,boolean service
						   ) {
		_id = id;
		_kind = _SF_KIND_JAVA;
		_name = name;
		_desc = desc;
		_service = service;
	}
	
	/**
	 * Sets the daemon-style process demand: host and port are stored, while exec kind and wait are
	 * left as they were (null and false on a new instance).
	 */
	public void setKindDaemon(String id
						   ,String desc
						   ,boolean service
						   ,String path
						   ,String params
						   ,String host
						   ,String port
						   ) {
		_id = id;
		_kind = _SF_KIND_PROCESS;
		_name = _PROCESS_NAME;
		_desc = desc;
		_service = service;
		_prog_kind = _PROG_KIND_S;
		_path = path;
		_params = params;
		_host = host;
		_port = port;
		
	}

	/**
	 * Sets the fork-exec process demand with an exec kind and wait flag; host and port are not
	 * touched, so they stay null on a new instance.
	 */
	public void setKindForkExec(String id
							   ,String desc
							   ,boolean service
							   ,String path
							   ,String params
							   ,String exec_kind
							   ,boolean wait
			   ) {
		_id = id;
		_kind = _SF_KIND_PROCESS;
		_name = _PROCESS_NAME;
		_desc = desc;
		_service = service;
		_prog_kind = _PROG_KIND_O;
		_path = path;
		_params = params;
		_exec_kind = exec_kind;
		_wait = wait;
	}
	
	public String getId() {
		return _id;
	}
	public String getKind() {
		return _kind;
	}
	public String getName() {
		return _name;
	}
	public String getDesc() {
		return _desc;
	}
	public boolean isService() {
		return _service;
	}
	public String getProgKind() {
		return _prog_kind;
	}
	public String getPath() {
		return _path;
	}
	public String getParams() {
		return _params;
	}
	public String getHost() {
		return _host;
	}
	public String getPort() {
		return _port;
	}
	public String getExecKind() {
		return _exec_kind;
	}

	public boolean isWait() {
		return _wait;
	}

}
