/*
 * Declares the hand-off point for outgoing mail; QueueMailSender implements it by enqueuing.
 */
package cn.elrotec.mail;

import cn.elrotec.mail.entity.MailMessage;

public interface MailSender {

	void send(MailMessage message);

}
