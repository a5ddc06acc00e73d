/*
 * Mutable holder for one outgoing mail: SMTP login, sender address and display name, server and
 * port, subject and body, three recipient arrays and a list of attachments. It has no behaviour of
 * its own; the sending code reads these getters. Defaults give an HTML body in UTF-8 on port 465,
 * so a caller sending plain text or using another port must override the matching fields.
 * Recipient arrays start null, while the attachment list starts empty and is filled through its
 * getter.
 */
package com.elrevio.common.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件信息
 */
public class MailModel
{
	private String authUsername;
	private String authPassword;
	private String from;
	private String fromName;
	private String smtpServer;
	/**
	 * 465 is the usual SMTP-over-SSL port; a plain SMTP send may take its port from elsewhere, so
	 * this value matters mainly for SSL sends.
	 */
	private Integer smtpPort = 465;
	private String subject;
	private String content;
	/**
	 * Content-Type string carrying the charset; kept separate from mailType, so changing one does
	 * not update the other.
	 */
	private String contentType = "text/html;charset=utf-8";
	/**
	 * Tests switch this to text for a plain-text body; html is the default.
	 */
	private String mailType = "html";
	/**
	 * The to, cc and bcc arrays all start null, so each may be left unset.
	 */
	private String[] toMailList;
	private String[] ccMailList;
	private String[] bccMailList;
	/**
	 * Created eagerly and has no setter, so callers add attachments through getAttachList() and
	 * the list is never null.
	 */
	private List<AttachRecord> attachList = new ArrayList<AttachRecord>();

	public String getAuthUsername()
	{
		return authUsername;
	}

	public void setAuthUsername(String authUsername)
	{
		this.authUsername = authUsername;
	}

	public String getAuthPassword()
	{
		return authPassword;
	}

	public void setAuthPassword(String authPassword)
	{
		this.authPassword = authPassword;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getFromName()
	{
		return fromName;
	}

	public void setFromName(String fromName)
	{
		this.fromName = fromName;
	}

	public String getSmtpServer()
	{
		return smtpServer;
	}

	public void setSmtpServer(String smtpServer)
	{
		this.smtpServer = smtpServer;
	}

	public Integer getSmtpPort()
	{
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort)
	{
		this.smtpPort = smtpPort;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public String getMailType()
	{
		return mailType;
	}

	public void setMailType(String mailType)
	{
		this.mailType = mailType;
	}

	public String[] getToMailList()
	{
		return toMailList;
	}

	public void setToMailList(String[] toMailList)
	{
		this.toMailList = toMailList;
	}

	public String[] getCcMailList()
	{
		return ccMailList;
	}

	public void setCcMailList(String[] ccMailList)
	{
		this.ccMailList = ccMailList;
	}

	public String[] getBccMailList()
	{
		return bccMailList;
	}

	public void setBccMailList(String[] bccMailList)
	{
		this.bccMailList = bccMailList;
	}

	public List<AttachRecord> getAttachList()
	{
		return attachList;
	}
}
