/*
 * Stand-in for the mail server the app sends its feedback to (EmailUtils), which no registry
 * serves: SMTP at the host in system property calvanix.host (default 127.0.0.1), port
 * calvanix.smtp.port (default 25). It takes HELO/EHLO, MAIL FROM, RCPT TO, DATA, RSET, NOOP and
 * QUIT in the order SMTP asks, and keeps each mail it accepts, as received with the envelope's
 * sender and recipients on top, in a file <time>-<n>.eml of the folder calvanix.mail.dir (default
 * target/mail).
 */
package webservices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class MailServer {

	private static int received = 0;

	private MailServer() {
	}

	static void start() {
		WebServices.listen("mail", WebServices.host(), Integer.parseInt(System.getProperty("calvanix.smtp.port", "25")),
				new WebServices.Session() {
					@Override
					public void serve(Socket socket) throws IOException {
						smtp(socket);
					}
				});
	}

	private static void smtp(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		String from = null;
		List<String> to = new ArrayList<String>();
		reply(out, "220 " + WebServices.host() + " stand-in mail server ready");
		for (String line = WebServices.line(in); line != null; line = WebServices.line(in)) {
			String verb = line.toUpperCase(Locale.ROOT);
			if (verb.startsWith("HELO") || verb.startsWith("EHLO") || verb.equals("NOOP")) {
				reply(out, "250 OK");
			} else if (verb.startsWith("MAIL FROM:")) {
				from = address(line.substring(10));
				to.clear();
				reply(out, "250 OK");
			} else if (verb.startsWith("RCPT TO:")) {
				if (from == null) {
					reply(out, "503 MAIL first");
					continue;
				}
				to.add(address(line.substring(8)));
				reply(out, "250 OK");
			} else if (verb.equals("DATA")) {
				if (to.isEmpty()) {
					reply(out, "503 RCPT first");
					continue;
				}
				reply(out, "354 End data with <CR><LF>.<CR><LF>");
				StringBuilder mail = new StringBuilder("X-Envelope-From: <" + from + ">\r\n");
				for (String rcpt : to)
					mail.append("X-Envelope-To: <").append(rcpt).append(">\r\n");
				for (String data = WebServices.line(in); data != null && !data.equals("."); data = WebServices.line(in))
					mail.append(data.startsWith(".") ? data.substring(1) : data).append("\r\n");
				reply(out, "250 OK kept as " + keep(mail.toString()).getName());
				from = null;
				to.clear();
			} else if (verb.equals("RSET")) {
				from = null;
				to.clear();
				reply(out, "250 OK");
			} else if (verb.equals("QUIT")) {
				reply(out, "221 Bye");
				return;
			} else {
				reply(out, "500 Unknown command");
			}
		}
	}

	private static String address(String s) {
		return s.trim().replaceAll("^<|>$", "");
	}

	private static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes("UTF-8"));
		out.flush();
	}

	private static synchronized File keep(String mail) throws IOException {
		File dir = new File(System.getProperty("calvanix.mail.dir", "target/mail"));
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "-" + ++received + ".eml");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(mail.getBytes("UTF-8"));
		} finally {
			out.close();
		}
		return file;
	}
}
