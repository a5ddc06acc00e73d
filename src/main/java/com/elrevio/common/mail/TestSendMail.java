/*
 * Manual driver that sends three mails one after another through SendMail. The first is a
 * plain-text mail over SMTP, the second an HTML mail over SSL on port 465, and the third an HTML
 * body with an image attachment read from a local file. Each mail is built on a new MailModel, and
 * an exception from any send stops the ones after it.
 */
package com.elrevio.common.mail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class TestSendMail
{

	public static void main(String[] args) throws Exception
	{
		MailModel mailModel = null;
		
		//不通过SSL协议发送邮件测试（text）
		mailModel = new MailModel();
		// No mail type is set here, so the branch taken in send depends on MailModel's default.
		mailModel.setAuthPassword("<password>");
		mailModel.setAuthUsername("demo_user");

		// 以文本形式做邮件内容时，可以设置邮件的主题和正文
		mailModel.setContent("测试");
		mailModel.setFrom("demo_user@mail.example");
		mailModel.setSmtpServer("smtp.163.com");
		mailModel.setSubject("邮件测试");

		String[] toMailList1 = { "recipient@company.example" };
		mailModel.setToMailList(toMailList1);

		SendMail.send(mailModel);
		System.out.println("邮件发送成功！");
		
		//通过SSL协议发送邮件测试（HTML）
		mailModel = new MailModel();		
		mailModel.setAuthPassword("<password>");
		mailModel.setAuthUsername("sender@service.example");
		// "html" is not "text", so sendViaSsl builds the multipart message.
		mailModel.setMailType("html");
		String mailContent = "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\""
				+ "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\" xml:lang=\"en\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"> <title>测试111</title></head><body><font color='red'>测试1111</font></body> </html>";
		mailModel.setContent(mailContent);	
		// createContent uses this as the type of the HTML body part.
		mailModel.setContentType("text/html;charset=utf-8");
		mailModel.setFrom("sender@service.example");
		mailModel.setFromName("示例发件人");
		 
		mailModel.setSmtpServer("smtp.gmail.com");

		// sendViaSsl puts this port into both the SMTP and socket factory properties.
		mailModel.setSmtpPort(465);
		mailModel.setSubject("test mail");
		 
		String[] toMailList2 = new String[] { "recipient2@mail.example" };
		mailModel.setToMailList(toMailList2); 
		SendMail.sendViaSsl(mailModel);
		System.out.println("邮件发送成功！");
		
		// 从指定文件读取附件
		mailModel = new MailModel();
		mailModel.setAuthPassword("<password>");
		mailModel.setAuthUsername("demo_user");

		String content = "";
		int size = 2;
		// With size 2 the body holds two image tags, pointing at cid:IMG0 and cid:IMG1.
		content = getHTMLContent(size);
		
		mailModel.setContent(content);
		mailModel.setFrom("demo_user@mail.example");
		mailModel.setSmtpServer("smtp.163.com");
		mailModel.setSubject("邮件测试");
		String[] toMailList3 = { "recipient@company.example"};
		mailModel.setToMailList(toMailList3);
		
		File file = new File("D:/barchart100.png");
		AttachRecord attachRecord = new AttachRecord();
		attachRecord.setFileByteContent(getImageBytes(file));
		// createContent uses this file name as the attachment's Content-ID, and createAttachPart
		// uses it as the file name.
		attachRecord.setFileName(file.getName());
		mailModel.getAttachList().add(attachRecord);
		
		SendMail.send(mailModel);
		System.out.println("邮件发送成功！");
	}
	
	/**
	 * Builds an XHTML page with size image tags, each 600 by 400, with sources cid:IMG0 through
	 * cid:IMG(size-1). A size of 0 leaves an empty paragraph.
	 */
	private static String getHTMLContent(int size) {
		StringBuffer sb = new StringBuffer();
		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"");
		sb.append("\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">");
		sb.append("<html xmlns=\"http://www.w3.org/1999/xhtml\" lang=\"en\" xml:lang=\"en\">");
		sb.append("<head><title>MT4短信中心气象通业务量</title></head>");
		sb.append("<body><p>");
		for (int i = 0; i < size; i++)
		{
			sb.append("<img src=\"cid:IMG" + i + "\" width=\"600\" height=\"400\" border=\"0\"/>");
		}
		sb.append("</p></body>");
		sb.append("</html>");
		
		return sb.toString();
	}

	/**
	 * Reads the file one byte at a time into memory. A missing file throws FileNotFoundException,
	 * other read errors are printed and give null, and the stream is always closed.
	 */
	private static byte[] getImageBytes(File file) throws FileNotFoundException
	{
		byte[] myData = null;
		InputStream input = new FileInputStream(file);		
		try
		{
			ByteArrayOutputStream byteArray = new ByteArrayOutputStream();
			int ch = 0;
			while ((ch = input.read()) != -1)
			{
				byteArray.write(ch);
			}
			myData = byteArray.toByteArray();  
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			try
			{
				input.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return myData;
	}
}
