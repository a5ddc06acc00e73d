/*
 * Runs one plain SMTP and one SMTPS GreenMail server on free loopback ports, each with its own
 * login. The tests check that send delivers text and HTML mail with attachments, and that
 * sendViaSsl reaches the SSL server. They also check that a plain send still works afterwards.
 * JVM-wide system properties are set before any send: a truststore holding the test certificate
 * for SSL and the plain server's port. Any other test in the same JVM sees these properties.
 * Messages pile up on the shared servers, so every check filters by a unique subject.
 */
package com.elrevio.common.mail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SendMailTest {

	private static GreenMail smtp;
	private static GreenMail smtps;

	@BeforeClass
	public static void startServers() throws Exception {
		// trust GreenMail's own certificate for the SSL sends
		File trustStore = File.createTempFile("greenmail", ".p12");
		trustStore.deleteOnExit();
		Files.copy(SendMailTest.class.getResourceAsStream("/greenmail.p12"), trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// These JVM-wide properties configure the default SSL context, so they must be set before
		// the first SSL connection.
		System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");

		// Port 0 with dynamicPort lets each server choose a free port; each configured user logs
		// in with its own name and password.
		smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("plain@mail.test", "plain", "plain-pw"));
		smtps = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS).dynamicPort())
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("ssl@mail.test", "ssl", "ssl-pw"));
		smtp.start();
		smtps.start();
		// send() takes its port from the mail.* system properties
		System.setProperty("mail.smtp.port", "" + smtp.getSmtp().getPort());
	}

	@AfterClass
	public static void stopServers() {
		smtp.stop();
		smtps.stop();
	}

	/**
	 * The sender address is derived from the login name, so the account and From always agree.
	 */
	private static MailModel model(String user, String password, String subject, String... to) {
		MailModel mailModel = new MailModel();
		mailModel.setAuthUsername(user);
		mailModel.setAuthPassword(password);
		mailModel.setFrom(user + "@mail.test");
		mailModel.setFromName("发件人");
		mailModel.setSmtpServer("127.0.0.1");
		mailModel.setSubject(subject);
		mailModel.setContent("正文");
		mailModel.setToMailList(to);
		return mailModel;
	}

	private static List<MimeMessage> received(GreenMail server, String subject) throws Exception {
		// Waits up to five seconds for at least one message; the subject filter then picks this
		// test's mail out of everything the server holds.
		server.waitForIncomingEmail(5000, 1);
		List<MimeMessage> messages = new ArrayList<MimeMessage>();
		for (MimeMessage message : server.getReceivedMessages()) {
			if (subject.equals(message.getSubject())) {
				messages.add(message);
			}
		}
		assertFalse("no mail with subject " + subject, messages.isEmpty());
		return messages;
	}

	@Test
	public void sendsTextMailToValidAddresses() throws Exception {
		// The malformed middle address is expected to be dropped, not to fail the send.
		MailModel mailModel = model("plain", "plain-pw", "文本", "to@mail.test", "not an address@", "to2@mail.test");
		mailModel.setCcMailList(new String[] { "cc@mail.test" });
		mailModel.setMailType("text");
		SendMail.send(mailModel);

		List<MimeMessage> messages = received(smtp, "文本");
		// one copy for each of the two valid to addresses and the cc address
		assertEquals(3, messages.size());
		MimeMessage message = messages.get(0);
		// Trimmed because text content can end with a line break.
		assertEquals("正文", message.getContent().toString().trim());
		// Only the two valid addresses remain in the To header.
		assertEquals(2, message.getRecipients(Message.RecipientType.TO).length);
		assertEquals(new InternetAddress("cc@mail.test"), message.getRecipients(Message.RecipientType.CC)[0]);
	}

	@Test
	public void sendsHtmlMailWithAttachment() throws Exception {
		MailModel mailModel = model("plain", "plain-pw", "html", "to@mail.test");
		mailModel.setContent("<b>正文</b>");
		AttachRecord attachRecord = new AttachRecord();
		attachRecord.setFileName("a.bin");
		attachRecord.setFileByteContent(new byte[] { 1, 2, 3 });
		mailModel.getAttachList().add(attachRecord);
		SendMail.send(mailModel);

		Multipart parts = (Multipart) received(smtp, "html").get(0).getContent();
		// Part 0 is the body and part 1 the attachment.
		assertEquals(2, parts.getCount());
		assertEquals("a.bin", parts.getBodyPart(1).getFileName());
		InputStream in = parts.getBodyPart(1).getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		assertArrayEquals(new byte[] { 1, 2, 3 }, bytes.toByteArray());
	}

	@Test
	public void sendsViaSslThenPlainAsAnotherAccount() throws Exception {
		MailModel sslModel = model("ssl", "ssl-pw", "ssl", "to@mail.test");
		sslModel.setSmtpPort(smtps.getSmtps().getPort());
		// sendViaSsl takes the port from the model, unlike send.
		SendMail.sendViaSsl(sslModel);
		assertEquals(new InternetAddress("ssl@mail.test"), received(smtps, "ssl").get(0).getFrom()[0]);

		// A plain send as a different account right after the SSL send must still authenticate and
		// deliver.
		SendMail.send(model("plain", "plain-pw", "after ssl", "to@mail.test"));
		received(smtp, "after ssl");
	}
}
