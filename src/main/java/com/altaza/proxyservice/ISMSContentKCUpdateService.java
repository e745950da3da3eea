package com.altaza.proxyservice;

/**
 * 将tl_sms_contentsmall 表记录的内容，批量从昆仑，将此KEY对应的内容取出
 * 
 */
public interface ISMSContentKCUpdateService {

	/**
	 * @param keyid
	 *            String
	 * @return boolean
	 */
	boolean update(String keyid);
}
