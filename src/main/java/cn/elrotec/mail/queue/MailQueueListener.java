/*
 * Drains the shared mail queue every two seconds and hands each message to the mail executor pool,
 * where MailService renders, sends and records it. Active only when spring.mail.type is queue or
 * unset, the same condition as QueueMailSender, which fills the same customMailQueue bean this
 * class reads.
 */
package cn.elrotec.mail.queue;

import cn.elrotec.mail.entity.MailMessage;
import cn.elrotec.mail.service.MailService;

import java.util.Queue;
import java.util.concurrent.ExecutorService;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@EnableScheduling
@Component
@ConditionalOnProperty(name="spring.mail.type", havingValue="queue", matchIfMissing=true)
public class MailQueueListener {

	private static final Logger log = LoggerFactory.getLogger(MailQueueListener.class);

	@Resource(name="customMailQueue")
	private Queue<Object> queue;

	@Autowired
	private MailService mailService;

	@Autowired
	@Qualifier("mailExecutorPool")
	private ExecutorService executorService;


	/**
	 * 从队列取出信息，交给线程池发送
	 */
	@Scheduled(fixedRate = 2000)
	private void checkQueue() {
		log.trace("Check mail queue, count:{}", queue.size());
		// The size check is only a shortcut; the loop itself ends on the first null peek.
		if(queue.size() > 0) {
			while (true) {
				// Peeks instead of polling so a message leaves the queue only after its submit has
				// gone through.
				Object obj = queue.peek();
				if (obj == null) break;
				// The cast expects only MailMessage items; any other object throws
				// ClassCastException here, ending this run with that item still at the head.
				MailMessage message = (MailMessage) obj;
				// A rejected submit throws here, aborting the drain; the message is polled only once
				// submitted, so it stays queued and waits with the rest for the next run.
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						// Runs on a pool thread; sendTemplateMail catches its own exceptions and
						// records the outcome on the message, so nothing is reported back to this
						// loop.
						mailService.sendTemplateMail(message);
					}
				});
				queue.poll();
			}
		}
	}

}
