/*
 * Base for the integration tests. It runs the Spring context against GreenMail's test SMTP port
 * and an in-memory H2 database, gives the repository for reading saved rows, and builds unsaved
 * messages.
 */
package cn.elrotec.mail;

import cn.elrotec.mail.dao.MailMessageDao;
import cn.elrotec.mail.entity.MailMessage;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * The program's context on an in-memory H2, sending to GreenMail's SMTP server on port 3025.
 */
@SpringBootTest(properties = {"spring.mail.port=3025", "spring.datasource.url=jdbc:h2:mem:mail"})
public abstract class MailTestBase {

	// Registered as a JUnit 5 extension, it runs the SMTP server around each test.
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP);

	@Autowired
	protected MailMessageDao mailDao;

	// Builds an unsaved message with the fixed subject "Hello", which the tests check on the
	// received mail. Content, status and timestamps are left unset.
	protected static MailMessage message(String type, String target, String parameter) {
		MailMessage message = new MailMessage();
		message.setType(type);
		message.setTarget(target);
		message.setSubject("Hello");
		message.setParameter(parameter);
		return message;
	}

}
