/*
 * Speaks plain SMTP over one socket. Each command is written with CRLF and its reply code is
 * checked; an unexpected code or a closed connection throws IOException and ends the send. The
 * whole message is built in memory as multipart/mixed: a base64 text part, then one base64 part
 * per image, sent as a single DATA body. The socket is closed on every path.
 */
package com.sylato.calvanix.util;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Sends the user's feedback as a mail with the chosen images attached, by SMTP to the mail server
 * on the host IPUtils.getHost() names (port from the setting "calvanix.smtp.port", 25 by default),
 * addressed to the setting "calvanix.feedback.mail".
 */
public class EmailUtils {
	private static final String BOUNDARY = "----=_CalvaNix_Feedback";

	public static void SendEmail(String text, String title, String[] imagePaths) throws IOException {
		String to = System.getProperty("calvanix.feedback.mail", "feedback@localhost");
		// A non-numeric setting throws NumberFormatException before any connection is made.
		int port = Integer.parseInt(System.getProperty("calvanix.smtp.port", "25"));
		Socket socket = new Socket(IPUtils.getHost(), port);
		try {
			// A ten-second read timeout, so a silent server fails the send instead of hanging it.
			socket.setSoTimeout(10000);
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			OutputStream out = socket.getOutputStream();
			reply(in, "220");
			command(out, in, "HELO calvanix", "250");
			command(out, in, "MAIL FROM:<" + to + ">", "250");
			command(out, in, "RCPT TO:<" + to + ">", "250");
			command(out, in, "DATA", "354");
			StringBuilder mail = new StringBuilder();
			mail.append("From: <").append(to).append(">\r\n");
			mail.append("To: <").append(to).append(">\r\n");
			mail.append("Subject: =?UTF-8?B?").append(Base64.encodeToString(title.getBytes("UTF-8"), Base64.NO_WRAP)).append("?=\r\n");
			mail.append("MIME-Version: 1.0\r\n");
			mail.append("Content-Type: multipart/mixed; boundary=\"").append(BOUNDARY).append("\"\r\n\r\n");
			mail.append("--").append(BOUNDARY).append("\r\n");
			mail.append("Content-Type: text/plain; charset=UTF-8\r\nContent-Transfer-Encoding: base64\r\n\r\n");
			// The title is repeated at the top of the body.
			mail.append(base64((title + "\r\n" + text).getBytes("UTF-8"))).append("\r\n");
			// imagePaths must not be null. Null entries are skipped, but the log line still counts
			// them.
			for (String path : imagePaths) {
				if (path == null) {
					continue;
				}
				File file = new File(path);
				mail.append("--").append(BOUNDARY).append("\r\n");
				mail.append("Content-Type: application/octet-stream; name=\"").append(file.getName()).append("\"\r\n");
				mail.append("Content-Transfer-Encoding: base64\r\n");
				mail.append("Content-Disposition: attachment; filename=\"").append(file.getName()).append("\"\r\n\r\n");
				mail.append(base64(readFile(file))).append("\r\n");
			}
			// The closing boundary, then the lone dot. Through command's CRLF it becomes the
			// CRLF.CRLF that ends DATA, and the server answers 250 once it has taken the mail.
			mail.append("--").append(BOUNDARY).append("--\r\n.");
			command(out, in, mail.toString(), "250");
			command(out, in, "QUIT", "221");
			LogHelper.d("EmailUtils", "feedback sent to " + to + " with " + imagePaths.length + " images");
		} finally {
			socket.close();
		}
	}

	private static void command(OutputStream out, BufferedReader in, String line, String expected) throws IOException {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
		reply(in, expected);
	}

	// Reads one reply (the last line of a multi-line one has a blank after the code).
	private static void reply(BufferedReader in, String expected) throws IOException {
		String line;
		do {
			line = in.readLine();
			if (line == null) {
				throw new IOException("mail server closed the connection");
			}
		} while (line.length() > 3 && line.charAt(3) == '-');
		if (!line.startsWith(expected)) {
			throw new IOException("mail server answered: " + line);
		}
	}

	private static String base64(byte[] data) {
		// The CRLF flag breaks the base64 into lines of 76 characters ending in CRLF, which keeps
		// the mail lines short.
		return Base64.encodeToString(data, Base64.CRLF);
	}

	private static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream input = new FileInputStream(file);
		try {
			int read = 0;
			while (read < data.length) {
				int n = input.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			input.close();
		}
		return data;
	}
}
