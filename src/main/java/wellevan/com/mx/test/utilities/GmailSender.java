package wellevan.com.mx.test.utilities;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * Sends HTML mails through Gmail's SMTP server with the account's login. The system properties
 * gmailsender.smtp.host and gmailsender.smtp.port point it at another server.
 */
public class GmailSender {

    private final String user;
    private final String password;

    public GmailSender(String user, String password) {
        this.user = user;
        this.password = password;
    }

    /**
     * Sends one mail to the comma-separated recipients, the image attached inline under the
     * Content-ID image, so that the body can show it as cid:image. Throws when it is not sent.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients,
                                      byte[] image) throws Exception {
        // synchronized: sends through one instance run one at a time.
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // The default is Gmail's submission port 587 with STARTTLS. The system properties are read
        // again on every send, so a change takes effect on the next mail.
        props.setProperty("mail.smtp.host", System.getProperty("gmailsender.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("gmailsender.smtp.port", "587"));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // Each call builds a new session, so these properties and this login apply to this mail
        // only.
        Session session = Session.getInstance(props, new javax.mail.Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        });

        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        // parse throws on a malformed list, and then nothing is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));

        // "related" lets the HTML part refer to the picture part by its Content-ID.
        MimeMultipart content = new MimeMultipart("related");
        MimeBodyPart html = new MimeBodyPart();
        html.setContent(body, "text/html; charset=utf-8");
        content.addBodyPart(html);
        MimeBodyPart picture = new MimeBodyPart();
        // The bytes are labelled image/jpeg whatever their real format.
        picture.setDataHandler(new DataHandler(new ByteArrayDataSource(image, "image/jpeg")));
        // The angle brackets belong to the Content-ID syntax; the body refers to the picture as
        // cid:image, without them.
        picture.setContentID("<image>");
        picture.setDisposition(MimeBodyPart.INLINE);
        content.addBodyPart(picture);
        message.setContent(content);

        Transport.send(message);
    }
}
