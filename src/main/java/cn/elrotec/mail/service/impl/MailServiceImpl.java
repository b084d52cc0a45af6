/*
 * Renders and sends mail, then saves each attempt with its outcome. sendTemplateMail parses the
 * message's JSON parameter into template variables, renders the Thymeleaf template named by the
 * message type into the body, and passes the message to sendMail, which builds an HTML message
 * from the configured account and sends it. Both paths mark the message SUCCESS or FAILED, set
 * create and update times to the same instant, and save it.
 */
package cn.elrotec.mail.service.impl;

import cn.elrotec.mail.dao.MailMessageDao;
import cn.elrotec.mail.entity.MailMessage;
import cn.elrotec.mail.service.MailService;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.MailException;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;
import org.thymeleaf.TemplateEngine;
import org.thymeleaf.context.Context;

@Component
public class MailServiceImpl implements MailService {

	private static final Logger log = LoggerFactory.getLogger(MailServiceImpl.class);

	/**
	 * One shared mapper; a configured ObjectMapper can be read from concurrently, as the pool
	 * threads do here.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();

	@Autowired
	private JavaMailSender mailSender;

	@Autowired
	private TemplateEngine templateEngine;

	@Autowired
	private MailMessageDao mailDao;

	/**
	 * Used as the From address; with no default given, startup fails if the property is absent.
	 */
	@Value("${spring.mail.username}")
	private String sender;

	@Override
	public void sendMail(MailMessage message) {
		try {
			MimeMessage mimeMessage = mailSender.createMimeMessage();
			// true selects a multipart message.
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
			helper.setFrom(sender);
			helper.setTo(message.getTarget());
			helper.setSubject(message.getSubject());
			// true marks the body as HTML rather than plain text.
			helper.setText(message.getContent(), true);
			mailSender.send(mimeMessage);
			message.setStatus(MailMessage.MailStatus.SUCCESS.toInt());
		}catch(MessagingException | MailException e) {
			message.setStatus(MailMessage.MailStatus.FAILED.toInt());
			message.setError(e.getMessage());
			log.error("Send mail failed, exception:{}, type:{}, target:{}, subject:{} ", e.getMessage(),
					message.getType(), message.getTarget(), message.getSubject());
		}
		// Set after the attempt on both outcomes, so createTime marks when sending finished;
		// updateTime copies it exactly.
		message.setCreateTime(new Timestamp(System.currentTimeMillis()));
		message.setUpdateTime(message.getCreateTime());
		mailDao.saveAndFlush(message);
	}

	@Override
	public void sendTemplateMail(MailMessage message) {
		try {
			Context context = new Context();
			// A parameter such as {"code":"42"} becomes the template variable code; malformed JSON
			// throws into the catch below.
			Map<String, Object> params = mapper.readValue(message.getParameter(), HashMap.class);
			context.setVariables(params);
			// For type welcome this renders template mail/welcome; a template that cannot be
			// resolved throws into the catch.
			String content = templateEngine.process("mail/" + message.getType(), context);
			message.setContent(content);
			// Exceptions sendMail does not catch itself, such as one from its save, reach the
			// catch below, which marks the message FAILED and saves it again.
			sendMail(message);
		}catch(Exception e) {
			// Parse or render failures skip sendMail, so the record is completed and saved here
			// instead.
			log.error("Send mail failed, exception:{}, type:{}, target:{}, subject:{} ", e.getMessage(),
					message.getType(), message.getTarget(), message.getSubject());
			message.setStatus(MailMessage.MailStatus.FAILED.toInt());
			message.setError(e.getMessage());
			message.setCreateTime(new Timestamp(System.currentTimeMillis()));
			message.setUpdateTime(message.getCreateTime());
			mailDao.saveAndFlush(message);
		}
	}

}
