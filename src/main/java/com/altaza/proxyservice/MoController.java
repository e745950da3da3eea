/*
 * Sends status reports and MO (deliver) messages to client sessions, converting each into the
 * format of the session's protocol (CBIP10, CSA or CBIP20). CBIP20 messages stay in a bounded
 * sliding window keyed by transaction id until onReply removes them, counts a success and discards
 * them from the hub. A WindowCleanThread requeues window entries older than clearTimeOut. Messages
 * whose session is closed go to the TruncateCacheQueue. Setters must run before init, init before
 * trySend, and destroy stops the cleaner and empties the window.
 */
package com.altaza.proxyservice;

import com.altaza.adapter.cbip10.StandardDeliverAdapter;
import com.altaza.adapter.cbip10.StandardReportAdapter;
import com.altaza.adapter.cbip20.CbipDeliverAdapter;
import com.altaza.adapter.cbip20.CbipReportAdapter;
import com.altaza.adapter.csa.StandardInnerReportAdapter;
import com.altaza.adapter.csa.StandardReportOldAdapter;
import com.altaza.base.IEntity;
import com.altaza.base.persist.Deliver;
import com.altaza.base.persist.Report;
import com.altaza.protocol.IApiDeliver;
import com.altaza.protocol.IApiDeliverResp;
import com.altaza.protocol.IApiReport;
import com.altaza.protocol.IApiReportResp;
import com.altaza.protocol.ProtocolType;
import com.altaza.protocol.cbip10.Standard_Inner_Response;
import com.altaza.protocol.cbip10.Standard_SeqNum_Old;
import com.altaza.proxyservice.socket.SocketConstants;
import com.altaza.proxyservice.statistic.MsgStatus;
import com.altaza.proxyservice.statistic.MsgType;
import com.altaza.proxyservice.statistic.StandardCountParam;
import com.altaza.proxyservice.statistic.StandardCountService;
import com.altaza.queuekc.TruncateCacheQueue;
import com.project.base.log.IRptSaveLogger;
import com.project.base.persist.ProjectReportResponse;
import com.techcenter.util.BoundedConcurrentMap;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mo服务类
 */
public class MoController {
    private static final Logger logger        = LoggerFactory.getLogger(MoController.class);

    /**
     * Capacity handed to BoundedConcurrentMap in init; changing it after init has no effect on the
     * live window.
     */
    private int                 controlWindowSize      = 16;                                           // 滑动窗口个数
    /**
     * Age in ms after which an unanswered window entry is taken out and requeued.
     */
    private long                clearTimeOut  = 60 * 1000;                                    // 滑动窗口数据清理的超时时间
    /**
     * Pause in ms between cleaner passes; destroy can cut a pause short through lock.notify.
     */
    private long                clearSleepTime= 60 * 1000;                                    // 清理线程数据巡检的间隔
    private PSModule              module;
    private TruncateCacheQueue                queue;                                                        // 被阻塞的数据存入队列
    private StandardCountService countService;

    private boolean             sendType      = true;

    /**
     * trySend multiplies this by 1000, so the default 100 gives a wait of up to 100000 ms per
     * write.
     */
    private long                timeoutMillis = 100;
    /**
     * Counts every report passed to trySend, including ones that end up queued; it drives the
     * throttle pause.
     */
    private AtomicLong          rpt           = new AtomicLong();
    /**
     * Seconds to sleep when the report count reaches a multiple of 1000.
     */
    private int                 num           = 1;
    private IRptSaveLogger      rptSaveLogger;
    private boolean             running       = true;

    /**
     * Null until init runs, so trySend and onReply need init first.
     */
    private BoundedConcurrentMap<Long, MsgWrapper> controlWindow = null;
    /**
     * Shared monitor: the cleaner waits on it and destroy notifies it.
     */
    private Object lock = new Object();

    public void init() {
        /**
         * 初始化滑动窗口
         */
        controlWindow = new BoundedConcurrentMap<Long, MsgWrapper>(controlWindowSize);

        running = true;

        // 初始化滑动窗口的清理线程.
        Thread clearThread = new WindowCleanThread();
        if (logger.isInfoEnabled()) {
            logger.info("启动滑动窗口清理线程");
        }
        
        // The thread name reads module.getId(), so setModule must be called before init.
        clearThread.setName(new StringBuilder("ModuleID:")
        	.append(module.getId()).append("-")
        	.append(getClass().getSimpleName())
        	.append("-").append(clearThread.getClass()
			.getSimpleName()).toString());
        
        clearThread.start();
    }

    public void destroy() {
        // The cleaner sees the flag only after its current pass; the notify wakes it from its
        // pause so it exits promptly.
        running = false;

        synchronized (lock) {
            lock.notify();
        }

        // 销毁窗口中的数据
        if (logger.isInfoEnabled()) {
            logger.info("发送控制销毁，清理现场...");
        }
        // Leftover entries are removed and logged only; they are not requeued here.
        Iterator<Long> iter = controlWindow.getMap().keySet().iterator();
        while (iter.hasNext()) {
            MsgWrapper wrapper = controlWindow.remove(iter.next());
            if (wrapper != null) {
                IEntity entity = wrapper.obj;
                if (logger.isWarnEnabled()) {
                    logger.warn("清理滑动窗口里的数据，entity={}", entity);
                }
            }
        }

        if (logger.isInfoEnabled()) {
            logger.info("发送控制销毁结束");
        }
    }

    private ProtocolType getProtocolType(IoSession session) {
        // The attribute must hold an Integer; a missing attribute fails on unboxing with a
        // NullPointerException.
        int typeId = (Integer) session.getAttribute("session.protocolType");
        ProtocolType pt = ProtocolType.getByTypeId(typeId);
        
        return pt;
    }
    
    private IApiReport getApiReport(Report report, IoSession session) {
        ProtocolType pt = getProtocolType(session);
        
        // cbip10
        if (pt == ProtocolType.CBIP10) {
            return StandardReportAdapter.getInstance().toProtocol(report);
        }
        // csa
        else if (pt == ProtocolType.CSA) {
            // Bit 4 of the return level selects the old report format: level 5 (binary 101) uses
            // the old adapter, level 8 uses the inner adapter.
            int returnLevel = (Integer) session.getAttribute(SocketConstants.SESSION_RETURNLEVEL);
            
            // 兼容老版本
            if ((returnLevel & 4) == 4) {
                return StandardReportOldAdapter.getInstance().toProtocol(report);
            } else {
                return StandardInnerReportAdapter.getInstance().toProtocol(report);
            }
            
        }
        // cbip20
        else {
            // Every type other than CBIP10 and CSA takes the CBIP20 adapter.
            return CbipReportAdapter.getInstance().toProtocol(report);
        }
    }
    
    private Standard_Inner_Response getInnerResp(Report report, IoSession session) {
        ProtocolType pt = getProtocolType(session);
        
        // 通过统一公用的STANDARD规定的返回.
        if (pt == ProtocolType.CSA) {
            int returnLevel = (Integer) session.getAttribute(SocketConstants.SESSION_RETURNLEVEL);
            // Bit 8 adds an inner response written ahead of the report; level 12 sets bits 4 and
            // 8, giving an old-format report plus an inner response.
            if ((returnLevel & 8) == 8) {
                return createInnerResp(report);
            }
        }
        
        return null;
    }
    
    private Standard_Inner_Response createInnerResp(Report report) {
        Standard_Inner_Response resp = null;
        try {
            // The fields come straight from the report, with the response status used for both
            // command status and state.
            resp = new Standard_Inner_Response();
            resp.setCommandStatus(report.getRespStatus());
            resp.setDesClientID(report.getClientID());
            resp.setSrcClientID(report.getGatewayID());
            resp.setMessageID(report.getMsgID());
            resp.setPkTotal(report.getPkTotal());
            resp.setPkUserCount(report.getPkNumber());
            resp.setSendCount((short)0);
            resp.setState(report.getRespStatus());
            resp.setSendTime(System.currentTimeMillis());
            // The sequence number is derived from the client id through the shared old-style
            // sequence helper.
            resp.setSequenceId(Standard_SeqNum_Old.computeSequence(report.getClientID()));
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error(e.getMessage(), e);
            }
        }
        
        return resp;
    }

    private IApiDeliver getApiDeliver(Deliver deliver, IoSession session) {
        ProtocolType pt = getProtocolType(session);
        
        if (pt == ProtocolType.CBIP10 || pt == ProtocolType.CSA) {
            return StandardDeliverAdapter.getInstance().toProtocol(deliver);
        } else {
            return CbipDeliverAdapter.getInstance().toProtocol(deliver);
        }
    }
        
    // 状态报告入口.
    public void trySend(Report report, IoSession session, boolean isJoin) throws InterruptedException {
        // Counted before any send attempt, so reports that end up queued still advance the
        // throttle counter.
        rpt.incrementAndGet();
        
        ProtocolType pt = getProtocolType(session);
        IApiReport apiReport = getApiReport(report, session);
        
        // cbip20时需要将其放入调用窗口
        if (pt == ProtocolType.CBIP20) {
            // Only CBIP20 reports wait for a client response; other protocols are discarded from
            // the hub once a joined write succeeds.
            controlWindow.put(apiReport.getTransactionID(), new MsgWrapper(report));
        }
        
        // Built once outside the loop, so each retry rewrites the same inner response.
        Standard_Inner_Response inner_resp = getInnerResp(report, session);
        boolean sendFlag = false;
        
        while(!sendFlag){
        	// A null or closed session ends the loop after queueing the report; for CBIP10 the
        	// window removal finds nothing, since only CBIP20 entries are put there.
        	if (null == session || !session.isConnected()) {
    			if (logger.isWarnEnabled()) {
    				logger.warn("连接已断开，状态报告不再尝试发送");
    			}
    			
    			if (pt != ProtocolType.CSA) {
    			    // 如果没有发送的通道的话就删除此滑动窗口
                    controlWindow.remove(apiReport.getTransactionID());
    			}

    			// 未发送的数据存入队列
    			queue.send(report);
    			
    			sendFlag = true;
    			continue;
    		}
        	
        	if (inner_resp != null) {
                session.write(inner_resp);
            }
        	
        	// The counter does not change inside the loop. Example: the 1000th report sleeps num
        	// seconds (1 s by default) on every retry.
        	long sum = rpt.get() % 1000;
        	
        	if (sum == 0) {
        		if(logger.isDebugEnabled()){
                    logger.debug("rpt.get:{}", rpt.get());
                }
        		
        		Thread.sleep(num * 1000);
        	}
        	
        	// Protocol codes 2, 1 and 3 are set on the shared logger just before each save; the
        	// report is saved again on every attempt.
        	if (rptSaveLogger != null) {
        	    if (pt == ProtocolType.CBIP20) {
        	        rptSaveLogger.setProtocolType((byte)2);
        	    } else if (pt == ProtocolType.CBIP10) {
        	        rptSaveLogger.setProtocolType((byte)1);
        	    } else if (pt == ProtocolType.CSA) {
        	        rptSaveLogger.setProtocolType((byte)3);
                }
        	    
        		rptSaveLogger.save(report, apiReport.getTransactionID());
        	}
        	
    		WriteFuture wf = session.write(apiReport);
    		
    		// isJoin为true：加入等待
    		if(isJoin){
    			// Waits without reacting to interrupts; if the write is not confirmed, the loop
    			// sends the same converted report again.
    			wf.awaitUninterruptibly(timeoutMillis * 1000);
    			sendFlag = wf.isWritten();
    			
    			// 发送不成功，再次尝试发送
    			if(sendFlag){
    			    // 只有协议不是CBIP20的时候才清理掉, CBIP20在收到响应时清理
    			    if(pt != ProtocolType.CBIP20){
    			        // CBIP20 entries are discarded later by onReply, or requeued by the
    			        // cleaner if no response arrives.
    			        module.getHub().discard(report);
    			    }
    			}else {
    			    if(logger.isDebugEnabled()){
                        logger.debug("rpt发送的个数:{}",rpt.get());
    	            }
                }
    		} else {
    		    // Without isJoin the write is not awaited, the loop ends after one attempt, and
    		    // the hub entry is not discarded here.
    		    sendFlag = true;
    		}
        }
    }

    // 上行入口.
    public void trySend(Deliver deliver, IoSession session, boolean isJoin) throws InterruptedException {
        // Follows the same steps as the report path, but without the inner response, throttle or
        // save logging.
        IApiDeliver apiDeliver = getApiDeliver(deliver, session);
        ProtocolType pt = getProtocolType(session);
        
        // 只有协议是CBIP20时,才应该将其放入滑动窗口
        if(pt == ProtocolType.CBIP20){
            controlWindow.put(apiDeliver.getTransactionID(), new MsgWrapper(deliver));
        }
        boolean sendFlag = false;
        
        // 发送直到成功或连接断开
        while(!sendFlag){
        	// 如果连接都已经不存在了,无需发送
    		if (null == session || !session.isConnected()) {
    			if (logger.isWarnEnabled()) {
    				logger.warn("连接已断开，上行信息不再尝试发送");
    			}
    			
    			// 连接不存在没发送也要把它从滑动窗口清理掉,CSA协议除外
    			if (pt != ProtocolType.CSA) {
                    // Only CBIP20 entries exist in the window, so for CBIP10 this removal finds
                    // nothing.
                    controlWindow.remove(apiDeliver.getTransactionID());
                }
    			
    			// 未发送的数据存入队列
    			queue.send(deliver);
    			
    			sendFlag = true;
    			continue;
    		}
    		
    		WriteFuture wf = session.write(apiDeliver);
    		
    		// isJoin为true：加入等待
    		if(isJoin){
    			wf.awaitUninterruptibly(timeoutMillis * 1000);
    			// An unconfirmed write repeats the loop until it succeeds or the session closes.
    			sendFlag = wf.isWritten();
    			if(sendFlag){
    			    // 只有协议不是CBIP20的时候才清理掉, CBIP20在收到响应时清理
    			    if(pt != ProtocolType.CBIP20){
                        module.getHub().discard(deliver);
                    }
    			}
    		} else {
    		    sendFlag = true;
    		}
        }
    }

    public void onReply(IApiReportResp resp) {
        // A response with status 0 is saved for every reply, whether or not its transaction is
        // still in the window.
        ProjectReportResponse reportResponse = new ProjectReportResponse(resp.getTransactionID(), 0);

        if (rptSaveLogger != null && reportResponse != null) {
            rptSaveLogger.save(reportResponse, resp.getTransactionID());
        }
        
        // 从窗口中移除
        MsgWrapper mw = controlWindow.remove(resp.getTransactionID());

        // 未在窗口找到
        if (mw == null) {
            // A miss means the id was never in the window or the cleaner already requeued it, so
            // only a warning is logged.
            if (logger.isWarnEnabled()) {
                logger.warn("report: null, response: {}", resp);
            }
        }
        // 在窗口找到
        else {
            // 丢弃响应成功的消息
            IEntity entity = mw.obj;
            
            // 加入统计.
            StandardCountParam param = new StandardCountParam(MsgType.MSG_RPT, 1, MsgStatus.STATUS_SUCCESS);
            // Each matched reply counts one successful report.
            countService.addCount(param);
            module.getHub().discard(entity);
        }
    }

    public void onReply(IApiDeliverResp resp) {
        // 从窗口中移除
        MsgWrapper mw = controlWindow.remove(resp.getTransactionID());
        
        // 未在窗口找到
        if (mw == null) {
            if (logger.isWarnEnabled()) {
                logger.warn("deliver: null, response: {}", resp);
            }
        }
        // 在窗口找到, 丢弃响应成功的消息
        else {
            IEntity entity = mw.obj;
            
            // 加入统计.
            StandardCountParam param = new StandardCountParam(MsgType.MSG_MO, 1, MsgStatus.STATUS_SUCCESS);
            // Each matched reply counts one successful MO message before the hub drops it.
            countService.addCount(param);
            module.getHub().discard(entity);
        }
    }

    /**
     * Runs one timeout sweep, then pauses clearSleepTime ms, until running is cleared.
     */
    private class WindowCleanThread extends Thread {
        public void run() {
            while (running) {
                if (logger.isInfoEnabled()) {
                    logger.info("MO滑动窗口清理开始");
                }

                try {
                    /**
                     * 检查滑动窗口
                     */
                    Map<Long, MsgWrapper> resendList = checkOverTime();

                    if (resendList != null) {
                        /**
                         * 对超时消息进行处理
                         */
                        for (Map.Entry<Long, MsgWrapper> entry : resendList.entrySet()) {
                            // 超时的数据存入队列
                            MsgWrapper mw = entry.getValue();
                            IEntity entity = mw.obj;
                            // Timed-out entities go back to the same queue used for messages whose
                            // session was closed.
                            queue.send(entity);
                        }

                    }
                    
                    resendList.clear();
                    if (logger.isInfoEnabled()) {
                        logger.info("MO滑动窗口清理结束");
                    }

                    
                    synchronized (lock) {
                        try {
                            // An interrupt is ignored; the loop goes on while running stays true.
                            lock.wait(clearSleepTime);
                        } catch (InterruptedException e) {}
                    }
                } catch (Throwable e) {
                    // Catching Throwable keeps one failed sweep from ending the thread.
                    if (logger.isErrorEnabled()) {
                        logger.error(e.getMessage(), e);
                    }
                }
            }
        }

        /**
         * Example: clearTimeOut 60000, tick 1000, now 62000 gives an age of 61000, which is over
         * the limit, so the entry is removed and returned.
         */
        private ConcurrentHashMap<Long, MsgWrapper> checkOverTime() {
            ConcurrentHashMap<Long, MsgWrapper> ret = new ConcurrentHashMap<Long, MsgWrapper>();

            Iterator<Long> iter = controlWindow.getMap().keySet().iterator();
            while (iter.hasNext()) {
                // 遍历所有发送数据
                Long key = iter.next();
                MsgWrapper mw = controlWindow.get(key);
                if (mw != null) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if ((currentTimeMillis - mw.tick) > clearTimeOut) {
                        // The null check stops an entry that onReply removed between get and
                        // remove from being requeued.
                        MsgWrapper wrapp = controlWindow.remove(key);
                        // 移出这条
                        if (wrapp != null) {
                            if (logger.isWarnEnabled()) {
                                logger.warn("清理窗口数据：{}, 时间差：{}", mw.obj, (currentTimeMillis - mw.tick));
                            }
                            ret.put(key, wrapp);
                        }
                    }
                }
            }

            return ret;
        }

    }

    private class MsgWrapper {
        /**
         * Set when a message enters the window and not reset on retries, so the age counts from
         * the first put.
         */
        public long    tick = System.currentTimeMillis();
        public IEntity obj;

        public MsgWrapper(IEntity obj) {
            this.obj = obj;
        }
    }

    /**
     * @param controlWindowSize
     *            the controlWindowSize to set
     */
    public void setControlWindowSize(int controlWindowSize) {
        // Read only in init, so it must be set before init to take effect.
        this.controlWindowSize = controlWindowSize;
    }

    /**
     * @param clearTimeOut
     *            the clearTimeOut to set
     */
    public void setClearTimeOut(long clearTimeOut) {
        this.clearTimeOut = clearTimeOut;
    }

    public void setClearSleepTime(long clearSleepTime) {
        this.clearSleepTime = clearSleepTime;
    }

    /**
     * @param module
     *            the module to set
     */
    public void setModule(PSModule module) {
        this.module = module;
    }

    /**
     * @param queue
     *            the queue to set
     */
    public void setQueue(TruncateCacheQueue queue) {
        this.queue = queue;
    }

    /**
     * @param countService
     *            the countService to set
     */
    public void setCountService(StandardCountService countService) {
        this.countService = countService;
    }

    /**
     * @param sendType
     *            the sendType to set
     */
    public void setSendType(boolean sendType) {
        this.sendType = sendType;
    }

    public void setTimeoutMillis(long timeoutMillis) {
		// Used in ms after multiplying by 1000, so the value acts as seconds.
		this.timeoutMillis = timeoutMillis;
	}

	/**
     * @param num
     *            the num to set
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * @param rptSaveLogger
     *            the rptSaveLogger to set
     */
    public void setRptSaveLogger(IRptSaveLogger rptSaveLogger) {
        // Optional; when null, trySend and onReply skip saving.
        this.rptSaveLogger = rptSaveLogger;
    }
}
