package com.altaza.proxyservice;

import com.standardsm.db.model.TlClientContent;

/**
 * 数据库信息入库
 */
public interface IDbClientContentService {
    /**
     * 写入信息，将客户信息入库
     * 
     * @param clientContent
     *            TlClientContent 客户未入库信息
     */
    public void insertClientContent(TlClientContent clientContent);
}
