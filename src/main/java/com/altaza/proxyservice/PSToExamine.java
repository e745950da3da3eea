/*
 * Decides what happens to an incoming CBIP submit by how often the same content has already come
 * from the same client. saveContent first advances a per-content counter in contentDB through
 * PSToExamineUtil. It then reads the counter and review state back. Below the limit, or with state
 * 2, the message goes through timeTypeChecker and pushSubmit into psModule, and also into the
 * timed queue when scheduled. Above the limit, the stored state selects rejection, pending review
 * or approval: rejections get an immediate error response and a failure Resp and Report from
 * fail2Bus, while approvals are written to submitDB and counted in smsCountService. Every
 * collaborator is injected by a setter and has to be set before saveContent runs.
 */
package com.altaza.proxyservice;

import com.altaza.adapter.cbip20.CbipSubmitSmsAndMmsAdapter;
import com.altaza.base.ISaveLogger;
import com.altaza.base.entity.EntityType;
import com.altaza.base.entity.MsgType;
import com.altaza.base.entity.ReportPhase;
import com.altaza.base.entity.SubmitPhase;
import com.altaza.base.persist.Report;
import com.altaza.base.persist.Resp;
import com.altaza.base.persist.SID;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.EntityUtil;
import com.altaza.base.util.Timestamp;
import com.altaza.clientinfo.ClientVerifyBase;
import com.altaza.common.common.util.MD5Class;
import com.altaza.mtprocess.IMsgIdUtil;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.proxyservice.cbip20.ISendTimeTypeChecker;
import com.altaza.proxyservice.cbip20.SendTimeTypeEnum;
import com.altaza.proxyservice.socket.SmsCountService;
import com.altaza.proxyservice.throughput.IPriorityFill;
import com.altaza.queuekc.CacheQueue;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PSToExamine implements IPSToExamine {

    private static Logger                logger       = LoggerFactory.getLogger(PSToExamine.class);

    private PackageDB                    contentDB;
    private PackageKC                    submitDB;
    private PSModule                     psModule;
    private SID                          sid;
    private ISendTimeTypeChecker         sendTimeType;
    private CacheQueue                   timeQueue;
    private IPriorityFill priorityFill;
    private ISaveLogger                  saveLogger;
    private IMsgIdUtil                   msgIdUtil;
    
    /**
     * Compared with the count that PSToExamineUtil.set returns; with the default of 10, the tenth
     * sighting of a content returns exactly 10 and every later one returns 11.
     */
    private int                          sumCount     = 10;                                     //消息内容计数上限

    private SmsCountService smsCountService;
    /**
     * @param kcEntity 从接入模块 解析到的kc转成对象
     */
    @Override
    public CbipSubmitResp saveContent(SMSContentKCEntity kcEntity, CbipSubmit submit, ClientVerifyBase verify) {
        // set stores the incremented count and returns it: with sumCount 10 successive calls
        // return 1, 2 … 10, then 11 on the eleventh, which also writes state 1, and 11 from then
        // on without writing.
        int sum = PSToExamineUtil.set(kcEntity, contentDB, sumCount);

        // Read after set so the record already exists; its state is what set wrote or what
        // setState later stored for the key.
        SMSContentKCEntity entity = PSToExamineUtil.dataReduction(kcEntity, contentDB);

        // State 2 skips the count check entirely, so such content is never held back however often
        // it repeats.
        if(entity.getState()==2 || sum < sumCount){//普通消息直接到api模块处理
            CbipSubmitResp response =  timeTypeChecker( submit, verify);
            return response;
        }else if (sum == sumCount) {// 计数刚达到上限
            CbipSubmitResp response =  timeTypeChecker( submit, verify);
            clientcontentService.insertClientContentStatus(kcEntity);
            return response;
        } else if (sum > sumCount && entity.getState() == -1) {// 内容拒绝 (等于-1 是被拒绝的 直接响应、写日志)
            // 直接响应 方式， 记入flog 
            CbipSubmitResp response=  createResponse( submit, -25);
            // The response is built first; fail2Bus then logs a Resp and enters a failed status
            // Report carrying the same code.
            fail2Bus(submit, -25, verify);
            return response;
            
        } else if (sum > sumCount && entity.getState() == -2) {//内容待审核
            CbipSubmitResp response=  createResponse( submit, -26);
            fail2Bus(submit, -26, verify);
            return response;
        }else if(sum > sumCount && entity.getState() == 1){//内容通过
          
            // Approved over-limit content does not pass through timeTypeChecker or psModule here;
            // the converted submit is written to submitDB instead.
            Submit busSubmit = CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);
            busSubmit.setClientID((short)verify.getClientId());
            //设置 队列key=》value的key
            int err = PSSmsKCUtil.set(busSubmit, submitDB);
            
            // err 0 means the submitDB write succeeded; any other value is passed back unchanged
            // as the response status below.
            if(err==0){//设置成功

                String vc2md5 = busSubmit.getCont();
                try{
                    // If hashing throws, vc2md5 keeps the raw content and that is used as the map
                    // key.
                    vc2md5 = MD5Class.toMD5(vc2md5);
                }catch(Exception e){
                    e.printStackTrace();
                }

                //设置 key=》value 的缓存
                smsCountService.setMap(vc2md5, busSubmit.getClientID(), busSubmit.getMobileAll());
            }
            
            CbipSubmitResp response = createResponse( submit, err);
            return response;
        }
        // Reached when the count is above sumCount and the state is none of -1, -2 or 1 (for
        // example 0); the caller then receives null.
        return null;
    }

    /***
     * 发送 类型判断
     * 
     * @param submit 接入模块 解析到的对象
     * @param verify 客户密码验证模型
     * @return 响应对象
     */
    private CbipSubmitResp timeTypeChecker(CbipSubmit submit, ClientVerifyBase verify) {
        SendTimeTypeEnum sendEnum = sendTimeType.checkSendTimeType(submit);

        if (sendEnum == SendTimeTypeEnum.Send_Now) {//立即发送 只有该方式 推送到中心处理

            CbipSubmitResp response = pushSubmit(submit, verify, false);
            return response;

        } else if (sendEnum == SendTimeTypeEnum.Effective_Transmission_Time) {//定时发送 通过定时存入消息队列 和 后台消息单元调取
            
            CbipSubmitResp response = pushSubmit(submit, verify, true);
            return response;
        }
        // Any other send-time type, including a null result from the checker, gets status -17 and
        // nothing is stored.
        CbipSubmitResp response = createResponse( submit, -17);//错误类型
        return response;
    }

    /**
     * 消息放入 MT消息队列 和 定时消息队列
     * 
     * @param submit 接入模块 解析到的对象
     * @param verify 客户密码验证模型
     * @param timerFlag 是否 是定时发送
     * @return 响应对象
     */
    private CbipSubmitResp pushSubmit(CbipSubmit submit, ClientVerifyBase verify, boolean timerFlag) {
        boolean saveHub = false;
        // Runs on the protocol submit before conversion, so whatever it fills in is carried into
        // busSubmit.
        priorityFill.fillSubmit(submit, verify);
        Submit busSubmit = CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);
        // One sequence number serves as both sid and sysSeq, and that sysSeq is echoed in the
        // success response.
        long sidNo = sid.current();
        busSubmit.sid(sidNo);
        busSubmit.setSysSeq(sidNo);
        if (timerFlag) { // 定时消息 存入定时队列
            
            // Timed messages get phase code 0 instead of RECVED, and enterSubmit is told not to
            // send them by default.
            EntityUtil.newEntityFillCore(busSubmit, EntityType.MT, MsgType.SMS, 0, false, submit.getMessagePriority(), (short)0);
            
            saveHub = psModule.enterSubmit(busSubmit, false); // 定时不到时间不立即处理 ，故不需要默认发送
            if(saveHub==true){//存储成功后 放入定时队列
                // Only a message that psModule accepted is queued, so a failed store never reaches
                // the timer queue.
                timeQueue.send(busSubmit);
            }
        } else { // 立即发送也要进缓存 只是立即从缓存发出
            EntityUtil.newEntityFillCore(busSubmit, EntityType.MT, MsgType.SMS, SubmitPhase.RECVED.getPhaseCode(), false,
                submit.getMessagePriority(), (short)0);
            saveHub = psModule.enterSubmit(busSubmit, true);
        }
        if (saveHub == true) {
            CbipSubmitResp response = createResponse( submit, 0);
            response.setSysSeq(busSubmit.getSysSeq());
            return response;
        }
        // On a failed store the response carries -15 and no sysSeq.
        CbipSubmitResp response = createResponse( submit, -15);//存储失败
        return response;
    }

    
    /**
     * 构建一个发送响应
     * 
     * @param submit 接入模块 提交 对象
     * @param status 状态
     * @return 发送响应对象
     */
    private CbipSubmitResp createResponse(CbipSubmit submit, int status) {
        CbipSubmitResp response = new CbipSubmitResp(submit);
        response.setStatus(status);
        return response;
    }
    /**
     * Records a rejected submit: logs a Resp with status 2 and a fresh message id, then builds a
     * processed-phase status Report with the error code in both error fields, enters it into
     * psModule and logs it; the Resp and Report share that msgID.
     */
    private void fail2Bus(CbipSubmit submit, int errorCode, ClientVerifyBase verify) {
        int clientID = verify.getClientId();
        Submit busSubmit = CbipSubmitSmsAndMmsAdapter.getInstance().toPersistent(submit);
        String msgID = msgIdUtil.msgString();
        busSubmit.setClientID((short)clientID);
        busSubmit.sid(sid.current());
        Resp resp = new Resp(sid.current(), busSubmit);
        resp.setRespStatus((byte)2);
        resp.setRespRecvTime(Timestamp.nowLxt());
        resp.setMsgID(msgID);
        saveLogger.save(resp);
        short moduleID = getModuleId(busSubmit.getClientID(), verify);
        //创建一个状态报告
        Report  report = new Report();
        EntityUtil.newEntityFillCore(report,EntityType.RPT,MsgType.SMS,ReportPhase.PROCED.getPhaseCode(),false, (byte)0,moduleID); 
        report.sid(sid.current());
        report.setClientSeq(busSubmit.getClientSeq());
        report.setSysSeq(busSubmit.getSysSeq());
        report.setClientID(busSubmit.getClientID());
        report.setReportRecvTime(Timestamp.nowLxt());
        report.setReportStatus((byte)2);
        report.setErrorCode(errorCode+"");
        report.setRespErrorCode( errorCode+"");
        report.setRespStatus((byte)2);
        report.setMsgfmt(busSubmit.getMsgFmt());
        report.setMobile(busSubmit.getMobileAll());//设置状态的手机号也说req中的手机号
        report.setPkNumber((byte)1);//设置一个默认值
        report.setPkTotal((byte)1);//设置一个默认值
        report.setMsgID(msgID);
        report.setCustomArray(busSubmit.getCustomArray());
        psModule.enterSubmit(report,true);
        saveLogger.save(report);
    }
    
    /**
    * 
    * 消息不通过 返回直接响应调用 ， 根据client id获取相应的模块id
    * <p>
    * 
    * @param clientId 客户id
    * @param verify 客户密码验证模型
    * @return 模块id
     */
    private Short getModuleId(int clientId, ClientVerifyBase verify) {
        // Returns null only when verify is null; the clientId argument is not used.
        if (verify == null)
            return null;
        short moduleId = verify.getModuleId();
        return moduleId;
    }

    //@formatter:off

    
    public PSModule getPsModule() {
        return psModule;
    }

    public void setPsModule(PSModule psModule) {
        this.psModule = psModule;
    }

    public SID getSid() {
        return sid;
    }

    public void setSid(SID sid) {
        this.sid = sid;
    }

    public ISendTimeTypeChecker getSendTimeType() {
        return sendTimeType;
    }

    public void setSendTimeType(ISendTimeTypeChecker sendTimeType) {
        this.sendTimeType = sendTimeType;
    }

    public CacheQueue getTimeQueue() {
        return timeQueue;
    }

    public void setTimeQueue(CacheQueue timeQueue) {
        this.timeQueue = timeQueue;
    }


    public IPriorityFill getPriorityFill() {
        return priorityFill;
    }

    public void setPriorityFill(IPriorityFill priorityFill) {
        this.priorityFill = priorityFill;
    }

    public ISaveLogger getSaveLogger() {
        return saveLogger;
    }

    public void setSaveLogger(ISaveLogger saveLogger) {
        this.saveLogger = saveLogger;
    }

    public IMsgIdUtil getMsgIdUtil() {
        return msgIdUtil;
    }

    public void setMsgIdUtil(IMsgIdUtil msgIdUtil) {
        this.msgIdUtil = msgIdUtil;
    }

    public int getSumCount() {
        return sumCount;
    }

    public void setSumCount(int sumCount) {
        this.sumCount = sumCount;
    }

    public void setSmsCountService(SmsCountService smsCountService) {
        this.smsCountService = smsCountService;
    }

    /**
     * Used only on the path where the count equals sumCount.
     */
    private IClientContentService clientcontentService;
    public void setClientcontentService(IClientContentService clientcontentService) {
        this.clientcontentService = clientcontentService;
    }

    public PackageDB getContentDB() {
        return contentDB;
    }

    public void setContentDB(PackageDB contentDB) {
        this.contentDB = contentDB;
    }

    public void setSubmitDB(PackageKC submitDB) {
        this.submitDB = submitDB;
    }
    
    /**
     * Standalone demo that prints 1 through 10 from an AtomicLong; it uses no field of the class.
     */
    public static void main(String[] arg) {
        AtomicLong along = new AtomicLong();
        for(int i = 0 ; i<10; i++) {
            System.out.println(along.addAndGet(1));
        }
    }

    //@formatter:on

}
