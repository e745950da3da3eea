package com.altaza.proxyservice;

import com.altaza.base.persist.Submit;

/***
 * 发送信息入库时日志接口
 * 
 */
public interface ICilentToexamineDaoLog {

    /***
     * 发送信息入库时调用该方法
     * 
     * @param submit
     *            提交信息实体
     * @return boolean 是否处理OK
     */
    public boolean write(Submit submit);

}
