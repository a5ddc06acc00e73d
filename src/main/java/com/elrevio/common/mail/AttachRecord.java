/*
 * Mail attachment made of a file name and its raw bytes; the array is stored and returned as the
 * same reference, so later caller edits show through.
 */
package com.elrevio.common.mail;

/**
 * 邮件附件
 */
public class AttachRecord
{
	private String fileName;
	private byte[] fileByteContent;

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public byte[] getFileByteContent()
	{
		return fileByteContent;
	}

	public void setFileByteContent(byte[] fileByteContent)
	{
		this.fileByteContent = fileByteContent;
	}
}
