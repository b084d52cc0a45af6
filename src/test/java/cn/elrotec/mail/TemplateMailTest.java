/*
 * Calls MailService.sendTemplateMail, where the type names a template and the JSON parameter fills
 * it. Each case reads back the saved row. A valid template and parameter give a delivered mail and
 * a SUCCESS row. Bad JSON or an unknown template gives a FAILED row and sends nothing.
 */
package cn.elrotec.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elrotec.mail.entity.MailMessage;
import cn.elrotec.mail.service.MailService;

import com.icegreen.greenmail.util.GreenMailUtil;

import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class TemplateMailTest extends MailTestBase {

	@Autowired
	private MailService mailService;

	/**
	 * Depends on the send setting the id on the passed message, so the saved row can be fetched
	 * afterwards.
	 */
	private MailMessage sendAndLoad(String type, String parameter) {
		MailMessage message = message(type, "ann@localhost", parameter);
		mailService.sendTemplateMail(message);
		return mailDao.findById(message.getId()).get();
	}

	@Test
	void welcomeRendersNameSendsAndSavesSuccess() {
		MailMessage saved = sendAndLoad("welcome", "{\"name\":\"Ann\"}");

		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(1, received.length);
		// The delivered body holds the rendered HTML with the parameter's name inside a span.
		assertTrue(GreenMailUtil.getBody(received[0]).contains("Welcome, <span>Ann</span>!"));
		assertEquals(MailMessage.MailStatus.SUCCESS.toInt(), saved.getStatus());
		// The same rendered HTML is also saved as the row's content.
		assertTrue(saved.getContent().contains("<p>Welcome, <span>Ann</span>!</p>"));
	}

	@Test
	void badParameterOrMissingTemplateSavesFailedAndSendsNothing() {
		// Invalid JSON fails at parsing, and the parser's message is kept as the error.
		MailMessage badJson = sendAndLoad("welcome", "not json");
		assertEquals(MailMessage.MailStatus.FAILED.toInt(), badJson.getStatus());
		assertTrue(badJson.getError().contains("Unrecognized token 'not'"));

		// An unknown type fails at template lookup, and the error names the path mail/nosuch.
		MailMessage noTemplate = sendAndLoad("nosuch", "{}");
		assertEquals(MailMessage.MailStatus.FAILED.toInt(), noTemplate.getStatus());
		assertTrue(noTemplate.getError().contains("mail/nosuch"));

		// Neither failure delivers a mail.
		assertEquals(0, greenMail.getReceivedMessages().length);
	}

}
