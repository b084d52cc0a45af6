/*
 * Sends a burst of six template mails through MailSender, then waits for all of them to arrive in
 * GreenMail and for six SUCCESS rows to appear in the database.
 */
package cn.elrotec.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elrotec.mail.entity.MailMessage;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class QueueMailSenderTest extends MailTestBase {

	@Autowired
	private MailSender mailSender;

	@Test
	void moreMailsThanPoolThreadsAllArriveAndSaveSuccess() throws Exception {
		// Distinct "user" addresses let the rows from this test be picked out by target prefix.
		for (int i = 0; i < 6; i++) {
			mailSender.send(message("welcome", "user" + i + "@localhost", "{\"name\":\"Queued\"}"));
		}

		// Waits up to 15 seconds for six arrivals.
		assertTrue(greenMail.waitForIncomingEmail(15000, 6));
		List<Integer> statuses = null;
		// Rows may be saved after the mail arrives, so this polls every 100 ms for up to 5 seconds
		// until six matching rows exist.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100)) {
			statuses = mailDao.findAll().stream().filter(m -> m.getTarget().startsWith("user"))
					.map(MailMessage::getStatus).collect(Collectors.toList());
			if (statuses.size() == 6) break;
		}
		assertEquals(6, statuses.size());
		assertTrue(statuses.stream().allMatch(s -> s == MailMessage.MailStatus.SUCCESS.toInt()));
	}

}
