package cn.elrotec.mail.service;

import cn.elrotec.mail.entity.MailMessage;

/**
 * sendTemplateMail renders content from a template, then delegates to sendMail.
 */
public interface MailService {

	void sendMail(MailMessage mailMessage);

	void sendTemplateMail(MailMessage mailMessage);

}
