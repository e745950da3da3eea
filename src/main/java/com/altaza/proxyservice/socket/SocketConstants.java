/*
 * Holds shared string keys: names for connection settings such as window size, connection type,
 * resend and the filter chain; names for client login data and session values; and the names of
 * three loggers for submit, report and deliver records.
 */
package com.altaza.proxyservice.socket;

/**
 * The class is final and has only static fields, and each String here is a compile-time constant,
 * so callers copy its value in when they compile and must be recompiled if it changes.
 */
public final class SocketConstants {
	public static final String KEY_WINDOWSIZE = "windowSize";//窗口大小
	public static final String KEY_CON_TYPE = "connection.type";//连接类型
	public static final String KEY_RESEND = "reSend";//重发机制
	public static final String KEY_FILTERS = "command.chain";//拦截器集合
	public static final String KEY_BIDI = "is.bidirect";//双向链接还是单向链接
	public static final String KEY_WORKERID = "client.workerId";//存储节点的ID
	public static final String CLIENTID_KEY="clientID.login";//存储登陆的客户端ID的key
	public static final String CLIENTID_MAXSEND="clientID.maxsend";//单次提交最大限制
	public static final String CLIENTID_LEVEL="clientID.level";//客户端等级
	public static final String SESSION_USERID = "session.userId";//客户登录存session的key
	public static final String SESSION_SESSIONID = "session.sessionId";//协议SessionId
	public static final String SESSION_PROTOCOLTYPE = "session.protocolType";//提交的协议类型
	public static final Object SESSION_RETURNLEVEL = "session.retureLevel";
	//提交日志
	public static final String LOGGER_SUBMIT = "coagentSubmitLogger";
	//状态报告日志
	public static final String LOGGER_REPORT = "coagentReportLogger";
	//上发日志
	public static final String LOGGER_DELIVER = "coagentDeliverLogger";
}
