/*
 * Calls MailService.sendMail with content already set, then checks GreenMail's inbox and the row
 * read back through mailDao. The cases cover a delivered mail, an address that fails parsing and a
 * stopped SMTP server. Each failing case returns normally and leaves a FAILED row with the cause
 * in its error.
 */
package cn.elrotec.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elrotec.mail.entity.MailMessage;
import cn.elrotec.mail.service.MailService;

import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class MailServiceTest extends MailTestBase {

	@Autowired
	private MailService mailService;

	@Test
	void sendMailDeliversAndSavesSuccess() throws Exception {
		// Type and parameter stay null because the content is given directly and no template is
		// rendered.
		MailMessage message = message(null, "ann@localhost", null);
		message.setContent("<p>Welcome aboard</p>");
		mailService.sendMail(message);

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Hello", received[0].getSubject());
		assertTrue(GreenMailUtil.getBody(received[0]).contains("<p>Welcome aboard</p>"));
		MailMessage saved = mailDao.findById(message.getId()).get();
		assertEquals(MailMessage.MailStatus.SUCCESS.toInt(), saved.getStatus());
		assertNotNull(saved.getCreateTime());
		// A successful send leaves updateTime equal to createTime.
		assertEquals(saved.getCreateTime(), saved.getUpdateTime());
	}

	@Test
	void sendMailToBadAddressSavesFailed() {
		// The spaces make address parsing fail, so nothing reaches the server and the error
		// mentions whitespace.
		MailMessage message = message(null, "not an address", null);
		message.setContent("<p>Welcome aboard</p>");
		mailService.sendMail(message);

		assertEquals(0, greenMail.getReceivedMessages().length);
		MailMessage saved = mailDao.findById(message.getId()).get();
		assertEquals(MailMessage.MailStatus.FAILED.toInt(), saved.getStatus());
		assertTrue(saved.getError().contains("whitespace"));
	}

	@Test
	void sendMailWithServerDownSavesFailed() {
		// Stopping the server makes the SMTP connect fail. The extension starts a fresh server for
		// each test.
		greenMail.stop();
		MailMessage message = message(null, "ann@localhost", null);
		message.setContent("<p>Welcome aboard</p>");
		mailService.sendMail(message);

		MailMessage saved = mailDao.findById(message.getId()).get();
		assertEquals(MailMessage.MailStatus.FAILED.toInt(), saved.getStatus());
		assertTrue(saved.getError().contains("Connection refused"));
	}

}
