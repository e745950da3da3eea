package com.altaza.proxyservice;

/**
 * 客户端号码内容业务处理
 */
public interface IClientContentService {
    /**
     * 将客户普通短信内容推入短信内容状态表
     * 
     * @param entity
     *            SMSContentKCEntity 短信内容对象
     */
    public void insertClientContentStatus(SMSContentKCEntity entity);
}
