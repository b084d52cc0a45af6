/*
 * Accepts outgoing mail by adding it to an unbounded lock-free in-memory queue, which the same
 * class publishes as the customMailQueue bean for MailQueueListener to drain.
 */
package cn.elrotec.mail.queue;

import cn.elrotec.mail.MailSender;
import cn.elrotec.mail.entity.MailMessage;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(name="spring.mail.type", havingValue="queue", matchIfMissing=true)
public class QueueMailSender implements MailSender {

	private Queue<Object> queue;

	@Bean("customMailQueue")
	Queue<Object> mailQueue() {
		// The bean method stores this instance in the field, so send adds to the very queue the
		// listener reads.
		queue = new ConcurrentLinkedQueue<>();
		return queue;
	}

	@Override
	public void send(MailMessage message) {
		// Returns at once; delivery happens later on the scheduled drain.
		queue.add(message);
	}

}
