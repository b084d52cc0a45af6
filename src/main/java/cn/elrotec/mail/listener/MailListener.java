/*
 * Declares a listener contract whose one method receives a MailMessage to send.
 */
package cn.elrotec.mail.listener;

import cn.elrotec.mail.entity.MailMessage;

public interface MailListener {

	void send(MailMessage message);

}
