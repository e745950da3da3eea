/*
 * Checks ClientCounterTask's per-second speed roll and its day change. It uses two tasks: one with
 * the normal date format, and one whose format changes every second.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.framework.base.FunctionStatus;

import java.text.SimpleDateFormat;

import org.junit.jupiter.api.Test;

/** ClientCounterTask, the task form of ClientCounterService, as Main runs it: init() starts its one-second ticks. */
class ClientCounterTaskTest {
	@Test
	void clientCounterTaskRollsSpeedsEachSecondAndDropsCountersOnANewDay() throws Exception {
		ClientCounterTask task = new ClientCounterTask();
		ClientCounterTask nextDay = new ClientCounterTask();
		nextDay.dateFormat = new SimpleDateFormat("HH:mm:ss"); // every second is a new day
		task.init();
		nextDay.init();
		try {
			ClientCounter counter = task.getClientCounter(1);
			ClientCounter dropped = nextDay.getClientCounter(1);
			assertTrue(counter.addMtTotalCount(3, 3));
			// With limit 3, an add of 3 fits, but a further 1 in the same second is refused.
			assertFalse(counter.addMtTotalCount(1, 3));
			// Waiting past one tick rolls that second's count into the speed (3) and frees the
			// limit, while today's total keeps growing: 3 + 3 = 6.
			Thread.sleep(1100);
			assertEquals(3, counter.getMtSpeed());
			assertTrue(counter.addMtTotalCount(3, 3));
			assertEquals(6, counter.getTodayMtTotalCount());
			assertSame(counter, task.getClientCounter(1));
			assertNotSame(dropped, nextDay.getClientCounter(1));
		} finally {
			// Stopping both tasks in finally keeps their ticks from running on after the test,
			// even when an assertion fails.
			task.setStatus(FunctionStatus.STOP);
			nextDay.setStatus(FunctionStatus.STOP);
		}
	}
}
