/*
 * Sends a timed SMS and a timed MMS over a CBIP 2.0 session for client 101, both due two seconds
 * ahead. Each stored Submit is read back from the hub by the system sequence in its reply. Neither
 * may carry flag 256 at first; both must get it within five seconds, and by then the clock must
 * have reached the send time. The Submit objects are polled without being read again, so the flag
 * has to show up on the same objects the hub returned.
 */
package com.altaza.proxyservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.altaza.base.Hub;
import com.altaza.base.persist.Submit;
import com.altaza.base.util.Timestamp;
import com.altaza.framework.ProxyServer;
import com.altaza.framework.ProxyServer.Client;
import com.altaza.protocol.cbip20.CbipIndividual;
import com.altaza.protocol.cbip20.CbipResourceContent;
import com.altaza.protocol.cbip20.CbipSubmit;
import com.altaza.protocol.cbip20.CbipSubmitMms;
import com.altaza.protocol.cbip20.CbipSubmitResp;
import com.altaza.protocol.common.Standard_Head;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Timed CBIP 2.0 submits wait in the timer queue, and TimerSubmitListener flags them (256) once their send time has come. */
class TimedSubmitTest {
	@Test
	void timedSmsAndMmsAreFlaggedOnlyWhenTheirSendTimeHasCome() throws Exception {
		Hub hub = ProxyServer.bean("hub", Hub.class);
		try (Client client = ProxyServer.cbip20(101, 1)) {
			// Two seconds leaves time to read both submits back before the send time, and fits
			// inside the five-second wait below.
			long at = System.currentTimeMillis() + 2000;
			CbipSubmit sms = new CbipSubmit();
			sms.setDestMobiles("13900001111");
			sms.setContentString("later");
			sms.setProductID(1);
			sms.setSendTime(at);
			CbipSubmitMms mms = new CbipSubmitMms();
			mms.setDestMobile(List.of(new CbipIndividual("13900001111")));
			mms.setMessageContent(List.of(new CbipResourceContent("a.txt", "later".getBytes())));
			mms.setMessageFileSize(5);
			mms.setProductID(1);
			mms.setSendTime(at);

			List<Submit> held = new ArrayList<>();
			for (Standard_Head request : List.of(sms, mms)) {
				CbipSubmitResp resp = client.call(request, CbipSubmitResp.class);
				assertEquals(0, resp.getStatus());
				// The sysSeq in each reply is the key under which the hub holds the new Submit.
				held.add((Submit) hub.read(resp.getSysSeq(), true));
			}
			for (Submit submit : held) {
				// Before the send time each submit is at phase 0 and has no flag 256.
				assertEquals(0, submit.core().phase());
				assertFalse(submit.core().hasFlag(256));
			}
			// Both loops share one deadline, so the whole wait is five seconds, not five per
			// submit.
			long deadline = System.currentTimeMillis() + 5000;
			for (Submit submit : held) {
				while (!submit.core().hasFlag(256) && System.currentTimeMillis() < deadline)
					Thread.sleep(20);
				assertTrue(submit.core().hasFlag(256));
				// The flag must not appear before the submit's send time.
				assertTrue(Timestamp.nowLxt() >= submit.getSendTime());
			}
		}
	}
}
