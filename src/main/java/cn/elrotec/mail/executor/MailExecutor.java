package cn.elrotec.mail.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MailExecutor {

	@Value("${spring.mail.executor.min-count:0}")
	private int minThreadCount = 0;
	@Value("${spring.mail.executor.max-count:4}")
	private int maxThreadCount = 4;
	/**
	 * Seconds a thread above minThreadCount may sit idle before it exits.
	 */
	@Value("${spring.mail.executor.idle-time:60}")
	private long threadIdleTime = 60L;

	@Bean(name="mailExecutorPool")
	public ExecutorService mailExecutor() {
		// SynchronousQueue holds no backlog, so a submit while all maxThreadCount threads are busy
		// is rejected with RejectedExecutionException; MailQueueListener keeps that mail queued.
		return new ThreadPoolExecutor(minThreadCount, maxThreadCount, threadIdleTime, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	}
}
