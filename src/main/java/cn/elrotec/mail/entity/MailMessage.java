/*
 * One mail row stored by JPA. The tests show that a saved send carries a status equal to a
 * MailStatus code, with SUCCESS codes having both timestamps set and equal, and FAILED codes
 * keeping the error text.
 */
package cn.elrotec.mail.entity;

import java.sql.Timestamp;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;

/**
 * A mail to send: the template type with its JSON parameter, the rendered content, and the
 * status and error of the send, saved by MailMessageDao.
 */
@Entity
public class MailMessage {

	/**
	 * Assigned by the database identity column on insert. The tests fetch the row by the id read
	 * back from the object they passed in.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * Template name: the tests use "welcome", and an unknown type such as "nosuch" fails with an
	 * error naming mail/nosuch.
	 */
	private String type;

	private String target;

	private String subject;

	/**
	 * JSON text whose fields fill the template, e.g. {"name":"Ann"}; text that is not JSON makes
	 * the send fail.
	 */
	private String parameter;

	/**
	 * Large object, so rendered HTML bodies are not held to an ordinary column length.
	 */
	@Lob
	private String content;

	/**
	 * Holds MailStatus.toInt() of the send result.
	 */
	private Integer status;

	/**
	 * Exception message of a failed send, e.g. one containing "Connection refused".
	 */
	@Lob
	private String error;

	private Timestamp createTime;

	private Timestamp updateTime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public Timestamp getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public Timestamp getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Timestamp updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Status codes kept in the status column: SUCCESS is 1 and FAILED is 2, so changing these
	 * numbers changes the meaning of rows already stored.
	 */
	public enum MailStatus {
		SUCCESS(1), FAILED(2);

		private final int value;

		MailStatus(int value) {
			this.value = value;
		}

		public int toInt() {
			return value;
		}
	}

}
