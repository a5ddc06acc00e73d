package com.elrevio.common.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives a JavaMail session a fixed user name and password whenever it asks for authentication.
 * SendMail.send builds one of these for each message from the MailModel.
 */
class MyAuthenticator extends Authenticator
{
	private String strUser;
	private String strPwd;

	public MyAuthenticator(String user, String password)
	{
		this.strUser = user;
		this.strPwd = password;
	}

	protected PasswordAuthentication getPasswordAuthentication()
	{
		return new PasswordAuthentication(strUser, strPwd);
	}
}
