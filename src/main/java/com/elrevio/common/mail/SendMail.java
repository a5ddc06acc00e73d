/*
 * Builds a MIME message from a MailModel and sends it with JavaMail, over authenticated SMTP
 * (send) or over an SSL socket on a given port (sendViaSsl). Both methods turn the To, Cc and Bcc
 * strings into addresses, then set the sender, subject and date. A mail type of "text" sends the
 * content as plain text. Any other type builds a "mixed" multipart whose first part is a "related"
 * multipart holding the body plus each attachment inline by content ID, followed by the same
 * attachments again as named file parts. Multipart mail opens its own transport and closes it in
 * finally.
 */
package com.elrevio.common.mail;

import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 邮件发送
 */
public class SendMail
{
	private static final Log LOGGER = LogFactory.getLog(SendMail.class);

	/**
	 * Adds each non-null attachment as an application/octet-stream part that carries its file
	 * name. It needs getAttachList to be non-null.
	 */
	private static void createAttachPart(MimeMultipart allMultiPart,
			MailModel mailModel) throws MessagingException
	{
		for (int i = 0; i < mailModel.getAttachList().size(); i++)
		{
			AttachRecord attachRecord = mailModel.getAttachList().get(i);
			if (attachRecord != null)
			{
				MimeBodyPart attachPart = new MimeBodyPart();
				DataSource imgDs = new ByteArrayDataSource(
						attachRecord.getFileByteContent(),
						"application/octet-stream");
				DataHandler dh = new DataHandler(imgDs);
				attachPart.setDataHandler(dh);
				attachPart.setFileName(attachRecord.getFileName());
				allMultiPart.addBodyPart(attachPart);
			}
		}
	}
	
	/**
	 * Puts the body, typed by getContentType, first, then every attachment with its file name as
	 * Content-ID, so HTML can refer to them by cid.
	 */
	private static MimeBodyPart createContent(MailModel mailModel) throws Exception {
		MimeBodyPart contentPart = new MimeBodyPart();
		MimeMultipart contentMultiPart = new MimeMultipart("related");		
		
		//创建正文的HTML内容  
		MimeBodyPart htmlBodyPart = new MimeBodyPart(); 
		htmlBodyPart.setContent(mailModel.getContent(), mailModel.getContentType());
		contentMultiPart.addBodyPart(htmlBodyPart);
		
		for(int i = 0; i < mailModel.getAttachList().size(); i ++) {
			AttachRecord attachRecord = mailModel.getAttachList().get(i);
			if(attachRecord != null) {
				MimeBodyPart pngBodyPart = new MimeBodyPart();
				DataSource imgDs = new ByteArrayDataSource(
						attachRecord.getFileByteContent(),
						"application/octet-stream");
				DataHandler dh = new DataHandler(imgDs);
				pngBodyPart.setDataHandler(dh);
				// The Content-ID is the file name, so the HTML body must use that same name after
				// "cid:" to show the part inline.
				pngBodyPart.setContentID(attachRecord.getFileName());
				contentMultiPart.addBodyPart(pngBodyPart);
			}
		}
		
		contentPart.setContent(contentMultiPart);
		return contentPart;
	}

	/**
	 * Turns address strings into InternetAddress objects. A null array returns null, and strings
	 * that fail to parse are logged and dropped.
	 */
	private static Address[] getMailAddressArr(String[] mailArr)
	{
		if (mailArr == null)
		{
			return null;
		}

		// The array is sized for every input and then cut to the number that parsed. If the second
		// of three fails, the result holds the first and the third.
		Address[] retArr = new InternetAddress[mailArr.length];
		int count = 0;
		for (int i = 0; i < mailArr.length; i++)
		{
			try
			{
				retArr[count] = new InternetAddress(mailArr[i]);
				count++;
			} catch (Exception e)
			{
				LOGGER.error("translate [" + mailArr[i]
						+ "] to InternetAddress Exception: ", e);
			}
		}
		// 只返回成功转换的地址
		return Arrays.copyOf(retArr, count);
	}

	/**
	 * 发送邮件
	 * @param mailModel MailModel
	 * @throws Exception
	 */
	public static void send(MailModel mailModel) throws Exception
	{
		// A null model returns quietly without sending anything.
		if (mailModel == null)
		{
			return;
		}

		String host = mailModel.getSmtpServer();
		Address[] toAddresses = getMailAddressArr(mailModel.getToMailList());
		Address[] ccAddresses = getMailAddressArr(mailModel.getCcMailList());
		Address[] bccAddresses = getMailAddressArr(mailModel.getBccMailList());

		// 获得系统属性
		Properties props = new Properties(System.getProperties());
		// The Properties object has the system properties as defaults, so the keys set here
		// override those values for this session only.
		props.put("mail.smtp.host", host);
		// Authentication is always turned on, so the session asks MyAuthenticator for credentials.
		props.put("mail.smtp.auth", "true");
		// 获得邮件会话
		MyAuthenticator myauth = new MyAuthenticator(
				mailModel.getAuthUsername(), mailModel.getAuthPassword());
		// getInstance makes a new session on each call, so the settings and credentials are not
		// shared between messages.
		Session session = Session.getInstance(props, myauth);
		/************生成邮件消息 start************/
		MimeMessage message = new MimeMessage(session);
		// 设置发信人
		message.setFrom(new InternetAddress(mailModel.getFrom(),
				mailModel.getFromName()));
		// 设置收件人
		message.addRecipients(Message.RecipientType.TO, toAddresses);
		// 设置抄送
		if (ccAddresses != null && ccAddresses.length > 0)
		{
			message.addRecipients(Message.RecipientType.CC, ccAddresses);
		}
		// 设置密送
		if (bccAddresses != null && bccAddresses.length > 0)
		{
			message.addRecipients(Message.RecipientType.BCC, bccAddresses);
		}
		// 设置主题
		message.setSubject(mailModel.getSubject());
		message.setSentDate(new Date());
		// Only the exact value "text" takes the plain path. A null mail type throws
		// NullPointerException here.
		if (mailModel.getMailType().equals("text"))
		{
			// Plain text ignores both the content type and the attachment list.
			message.setText(mailModel.getContent());
			message.saveChanges();
			Transport.send(message);
		} else
		{
			// Create the multi-part
			MimeMultipart allMultiPart = new MimeMultipart("mixed");

			// Create part for text content
			MimeBodyPart contentPart = createContent(mailModel);
			// The body-plus-inline part goes first, so the attachments added after it come later
			// in the mixed multipart.
			allMultiPart.addBodyPart(contentPart);

			// Create part for the attach file
			createAttachPart(allMultiPart, mailModel);

			// Associate multi-part with message
			message.setContent(allMultiPart);
			// saveChanges updates the MIME headers to match the content before the message is
			// sent.
			message.saveChanges();

			// connect() with no arguments takes its host and credentials from the session
			// properties and the authenticator.
			Transport transport = session.getTransport("smtp");
			transport.connect();
			try
			{
				transport.sendMessage(message, message.getAllRecipients());
			} finally
			{
				// Closed in finally so the connection is released even when sending throws.
				transport.close();
			}
		}
	}

	/**
	 * 使用SSL发送邮件
	 * @param mailModel MailModel
	 * @throws Exception
	 */
	public static void sendViaSsl(MailModel mailModel) throws Exception
	{
		if (mailModel == null)
		{
			return;
		}

		// Setting this socket factory class on the session makes JavaMail open SMTP connections
		// over SSL.
		String SSL_FACTORY = "javax.net.ssl.SSLSocketFactory";
		Address[] toAddresses = getMailAddressArr(mailModel.getToMailList());
		Address[] ccAddresses = getMailAddressArr(mailModel.getCcMailList());
		Address[] bccAddresses = getMailAddressArr(mailModel.getBccMailList());

		Properties props = new Properties(System.getProperties());
		props.setProperty("mail.smtp.host", mailModel.getSmtpServer()); // SMTP主机名
		props.setProperty("mail.smtp.socketFactory.class", SSL_FACTORY);
		// With fallback off, a failed SSL connection is not retried over a plain socket.
		props.setProperty("mail.smtp.socketFactory.fallback", "false"); // 只处理SSL的连接,对于非SSL的连接不做处理
		// The port must be set on the model. The same value is used for both the SMTP port and the
		// socket factory port.
		props.setProperty("mail.smtp.port", mailModel.getSmtpPort().toString()); // 同样,也设置SMTP的端口
		props.setProperty("mail.smtp.socketFactory.port", mailModel.getSmtpPort().toString());
		props.put("mail.smtp.auth", "true");

		// These are final so the anonymous Authenticator below can capture them.
		final String username = mailModel.getAuthUsername(); // 登陆帐号
		final String password = mailModel.getAuthPassword(); // 密码

		// 获取到邮箱会话,利用匿名内部类的方式,将发件人邮箱用户名和密码授权给jvm
		Session session = Session.getInstance(props,
				new Authenticator()
				{
					// Works like MyAuthenticator, returning the model's user name and password.
					protected PasswordAuthentication getPasswordAuthentication()
					{
						return new PasswordAuthentication(username, password);
					}
				});
		/************生成邮件消息 start************/
		MimeMessage message = new MimeMessage(session);
		// 设置发信人
		message.setFrom(new InternetAddress(mailModel.getFrom(),
				mailModel.getFromName()));
		// 设置收件人
		message.addRecipients(Message.RecipientType.TO, toAddresses);
		// 设置抄送
		if (ccAddresses != null && ccAddresses.length > 0)
		{
			message.addRecipients(Message.RecipientType.CC, ccAddresses);
		}
		// 设置密送
		if (bccAddresses != null && bccAddresses.length > 0)
		{
			message.addRecipients(Message.RecipientType.BCC, bccAddresses);
		}
		// 设置主题
		message.setSubject(mailModel.getSubject());
		message.setSentDate(new Date());
		// The same text-or-multipart split as in send; only the session settings differ.
		if (mailModel.getMailType().equals("text"))
		{
			message.setText(mailModel.getContent());
			message.setSentDate(new Date());
			message.saveChanges();
			Transport.send(message);
		} else
		{
			// Create the multi-part
			MimeMultipart allMultiPart = new MimeMultipart("mixed");

			// Create part for text content
			MimeBodyPart contentPart = createContent(mailModel);
			allMultiPart.addBodyPart(contentPart);

			// Create part for the attach file
			createAttachPart(allMultiPart, mailModel);

			// Associate multi-part with message
			message.setContent(allMultiPart);
			message.saveChanges();

			// Send message via Transport class
			Transport transport = session.getTransport("smtp");
			// The "smtp" transport uses the session's SSL socket factory settings, so this
			// connection runs over SSL.
			transport.connect();
			try
			{
				transport.sendMessage(message, message.getAllRecipients());
			} finally
			{
				transport.close();
			}
		}
	}
}
