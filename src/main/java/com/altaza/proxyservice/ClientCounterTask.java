/*
 * Keeps a ClientCounter per client id and runs a background loop that ticks once a second. On each
 * tick it clears every stored counter's speed value, and when the yyyy-MM-dd date changes it drops
 * all counters instead, so getClientCounter recreates them on demand. The loop runs while the task
 * status stays START and sets STOP on exit. init and start both launch the loop thread, but only
 * when the running flag is false.
 */
package com.altaza.proxyservice;

import com.altaza.framework.base.BaseTask;
import com.altaza.framework.base.FunctionStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientCounterTask extends BaseTask {
    private static final Logger logger                = LoggerFactory.getLogger(ClientCounterTask.class);
    /**
     * Shared between the tick thread, which clears or empties it, and callers of getClientCounter,
     * which add to it.
     */
    private Map<Integer, ClientCounter> counterMap    = new ConcurrentHashMap<Integer, ClientCounter>();
    /**
     * Scheduled time of the next tick, advanced by exactly 1000 ms each pass so a late pass
     * shortens the next wait instead of shifting the whole schedule.
     */
    private AtomicLong time                           = new AtomicLong(System.currentTimeMillis());
    private boolean running                           = false;
    SimpleDateFormat dateFormat                       = new SimpleDateFormat("yyyy-MM-dd");
    private Object lock                               = new Object();

    public void init() throws Exception {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public void start() throws Exception {
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    public void run() {
        setStatus(FunctionStatus.START);

        Date date1 = new Date();
        time.set(System.currentTimeMillis());

        while (getStatus() == FunctionStatus.START) {
            try {
                // Example: time=10000 and now=10300 gives a 700 ms wait; if now is 11200 the value
                // is negative and the wait is skipped so the schedule catches up.
                long waitTime = 1000 - System.currentTimeMillis() + time.get();
                if (waitTime > 0) {
                    synchronized (lock) {
                        lock.wait(waitTime);
                    }
                }

                time.addAndGet(1000);

                // 检查时间是否跨天
                Date now = new Date();
                // Compares the formatted day strings in the default time zone, so any crossing of
                // midnight between ticks counts as a new day.
                boolean isNewDate = isNewDate(date1, now);

                // 新的一天，数据清0
                if (isNewDate) {
                    dataReset();
                    // The reference date moves only on a day change, so every later tick that day
                    // compares against the same date.
                    date1 = now;
                }
                // 没有跨天，数据速度值清0
                else {
                    speedReset();
                }

            } catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e.getMessage(), e);
                }
            }
        }

        // Clearing the flag after the loop ends lets init or start launch a fresh thread.
        super.setStatus(FunctionStatus.STOP);
        running = false;
    }

    /**
     * 客户端基本信息统计量
     * 
     * @param clientId
     */
    public synchronized ClientCounter getClientCounter(int clientId) {
        // The method is synchronized so two first calls for the same id cannot each create a
        // counter and have one overwrite the other.
        if (counterMap.get(clientId) == null) {
            ClientCounter counter = new ClientCounter();
            counterMap.put(clientId, counter);
        }

        return counterMap.get(clientId);
    }

    /**
     * 判断两个时间是否跨天
     */
    private boolean isNewDate(Date oldDate, Date curDate) {
        String dateStr1 = dateFormat.format(oldDate);
        String dateStr2 = dateFormat.format(curDate);

        return !dateStr1.equals(dateStr2);
    }

    private void dataReset() {
        // 统计数清0
        counterMap.clear();
    }

    private void speedReset() {
        // Keys can vanish when dataReset clears the map during this walk, so get may return null
        // and is checked.
        Iterator<Integer> iter = counterMap.keySet().iterator();
        while (iter.hasNext()) {
            ClientCounter counter = counterMap.get(iter.next());
            if (counter != null) {
                counter.mtSpeedCountClear();
            }
        }
    }

}
