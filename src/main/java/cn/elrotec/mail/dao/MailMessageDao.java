/*
 * Spring Data JPA repository for MailMessage entities keyed by Long ids.
 */
package cn.elrotec.mail.dao;

import cn.elrotec.mail.entity.MailMessage;

import org.springframework.data.jpa.repository.JpaRepository;

public interface MailMessageDao extends JpaRepository<MailMessage, Long> {

}
