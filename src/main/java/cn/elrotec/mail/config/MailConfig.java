/*
 * Declares an empty configuration class with no members or annotations.
 */
package cn.elrotec.mail.config;

public class MailConfig {
}
