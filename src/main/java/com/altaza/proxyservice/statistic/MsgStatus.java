/*
 * Message outcome; StandardCountService uses it to choose which counter grows.
 */
package com.altaza.proxyservice.statistic;

/**
*消息状态：发送成功、丢弃。
*/
public enum MsgStatus {
STATUS_SUCCESS,STATUS_DISCARD
}
