/*
 * Message kind; StandardCountService uses it to choose which counter grows.
 */
package com.altaza.proxyservice.statistic;

/**
*消息类型：下行提交（MT）、状态报告（Report）、上发（MO）。
*/
public enum MsgType {
MSG_MT,MSG_RPT,MSG_MO
}
