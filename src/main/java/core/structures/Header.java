/*
 * Holds the fields of one mail header and fills them from raw header text. The text is expected to
 * be unfolded with unfoldHeaderLines and joined with newlines; setRawHeader then matches each line
 * against the tag constants and passes the value to a setter. setContentType and
 * setContentDisposition split their values further on semicolons into boundary, charset and
 * filename parameters, and Date values go through parseDate. Fields start as empty strings and are
 * not cleared between parses, and a header without a usable Content-Type gets text/plain. equals,
 * hashCode and toString read the same fields back, and getDate returns the current time when no
 * date is set.
 */
package core.structures;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class Header {

	static Logger logger = Logger.getLogger(Header.class);

	// Core Tags
	private String from = "";
	/**
	 * setRawHeader matches tags as case-insensitive line prefixes, so their letter case here, as
	 * in "Reply-to:" or "in-reply-to:", has no effect on which lines match.
	 */
	public static final String TAG_FROM = "From:";
	private String sender = "";
	public static final String TAG_SENDER = "Sender:";
	private String replyTo = "";
	public static final String TAG_REPLY_TO = "Reply-to:";
	private String to = "";
	public static final String TAG_TO = "To:";
	private String cc = "";
	public static final String TAG_CC = "CC:";
	private String bcc = "";
	public static final String TAG_BCC = "BCC:";
	// Content-Type related
	private static final String CONTENT_TYPE_NAME = "name=";
	private static final String CONTENT_TYPE_FILENAME = "filename=";

	// Extended and Undefined Tags
	private String messageId = "";
	public static final String TAG_MESSAGE_ID = "Message-id:";
	private String inReplyTo = "";
	public static final String TAG_IN_REPLY_TO = "in-reply-to:";
	private String references = "";
	public static final String TAG_REFERENCES = "References:";
	private String subject = "";
	public static final String TAG_SUBJECT = "Subject:";
	private String comments = "";
	public static final String TAG_COMMENTS = "Comments:";
	private String keywords = "";
	public static final String TAG_KEYWORDS = "Keywords:";

	// Date
	private Date date = null;
	public static final String TAG_DATE = "Date:";

	/**
	 * Holds the exact text last given to setRawHeader. equals and hashCode include it, so two
	 * headers with the same parsed fields but different raw text are unequal.
	 */
	private String rawHeader = "";

	// Content related Tags
	private String contentType = "";
	/**
	 * setRawHeader applies this at the end when no Content-Type line gave a type. A stored type
	 * equal to it may still be replaced by a later Content-Type line.
	 */
	public static final String CONTENT_TYPE_DEFAULT = "text/plain";
	public static final String CONTENT_TYPE = "Content-Type:";
	private String contentTransferEncoding = "";
	public static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding:";
	public static final String CONTENT_TRANSER_ENCODING_BASE64 = "Base64";
	public static final String CONTENT_TRANSER_ENCODING_QP = "Quoted-printable";
	public static final String CONTENT_TRANSER_ENCODING_7BIT = "7bit";
	public static final String CONTENT_TRANSER_ENCODING_8BIT = "8bit";
	private String contentTypeCharset = "";
	public static final String CONTENT_TYPE_CHARSET = "charset=";
	public static final String CONTENT_PREFIX_MULTIPART = "multipart";
	private static final String CONTENT_MULTIPART_BOUNDARY = "boundary=";
	private static final String CONTENT_PREFIX_CHARSET = "charset=";

	// Content specific Vars
	private String contentTypeFormat = "";
	private String contentTypeFilename = "";
	public static final String CONTENT_DISPOSITION = "Content-Disposition:";
	public static final String CONTENT_DISPOSITION_FILENAME = "filename=";
	private String contentDisposition = "";
	private String contentDispositionFilename = "";
	/**
	 * Boundary parameter of a Content-Type value, stored by setContentType without surrounding
	 * quotes; it stays empty when the value has no boundary= part.
	 */
	private String contentMultipartBoundary = "";

	/**
	 * Compares the listed fields only; Bcc, Reply-To, Message-Id, In-Reply-To, References,
	 * Comments and Keywords are ignored. The first five fields are compared against the other
	 * header's trimmed value. An unset date equals only another unset date.
	 */
	@Override
	public boolean equals(Object other) {

		// instanceof is false for null, so null and non-Header objects are unequal without a
		// separate null check.
		if (other instanceof Header) {

			Header hd = (Header) other;

			if (!getCc().equals(hd.getCc().trim()))
				return false;

			if (!getContentDisposition().equals(hd.getContentDisposition().trim()))
				return false;

			if (!getContentDispositionFilename().equals(hd.getContentDispositionFilename().trim()))
				return false;

			if (!getContentMultipartBoundary().equals(hd.getContentMultipartBoundary().trim()))
				return false;

			if (!getContentTransferEncoding().equals(hd.getContentTransferEncoding().trim()))
				return false;

			if (!getContentType().equals(hd.getContentType()))
				return false;

			if (!getContentTypeCharset().equals(hd.getContentTypeCharset()))
				return false;

			if (!getContentTypeFilename().equals(hd.getContentTypeFilename()))
				return false;

			if (!getContentTypeFormat().equals(hd.getContentTypeFormat()))
				return false;

			// Reads the field rather than getDate, because getDate returns a fresh current time
			// for an unset date and could make two unset dates compare unequal.
			if (date == null ? hd.date != null : !date.equals(hd.date))
				return false;

			if (!getFrom().equals(hd.getFrom()))
				return false;

			if (!getRawHeader().equals(hd.getRawHeader()))
				return false;

			if (!getSender().equals(hd.getSender()))
				return false;

			if (!getSubject().equals(hd.getSubject()))
				return false;

			if (!getTo().equals(hd.getTo()))
				return false;

			return true;

		} else
			return false;

	}

	/**
	 * Sums the hash codes of exactly the fields equals compares, and an unset date adds 0. Int
	 * overflow simply wraps, and the order of the fields does not change the sum.
	 */
	@Override
	public int hashCode() {

		int hashCode = 0;

		hashCode += getCc().hashCode();
		hashCode += getContentDisposition().hashCode();
		hashCode += getContentDispositionFilename().hashCode();
		hashCode += getContentMultipartBoundary().hashCode();
		hashCode += getContentTransferEncoding().hashCode();
		hashCode += getContentType().hashCode();
		hashCode += getContentTypeCharset().hashCode();
		hashCode += getContentTypeFilename().hashCode();
		hashCode += getContentTypeFormat().hashCode();
		hashCode += date == null ? 0 : date.hashCode();
		hashCode += getFrom().hashCode();
		hashCode += getRawHeader().hashCode();
		hashCode += getSender().hashCode();
		hashCode += getSubject().hashCode();
		hashCode += getTo().hashCode();

		return hashCode;

	}

	public String getContentMultipartBoundary() {

		return contentMultipartBoundary;

	}

	/**
	 * This and the other trimming setters call trim, so a null argument throws
	 * NullPointerException and stored values carry no outer whitespace.
	 */
	public void setContentMultipartBoundary(String contentMultipartBoundary) {

		this.contentMultipartBoundary = contentMultipartBoundary.trim();

	}

	public String getContentTypeCharset() {

		return contentTypeCharset;

	}

	public void setContentTypeCharset(String contentTypeCharset) {

		this.contentTypeCharset = contentTypeCharset.trim();

	}

	public String getContentTransferEncoding() {

		return contentTransferEncoding;

	}

	public void setContentTransferEncoding(String contentTransferEncoding) {

		this.contentTransferEncoding = contentTransferEncoding.trim();

	}

	public String getCc() {

		return cc;

	}

	public void setCc(String cc) {

		this.cc = cc.trim();
	}

	public Date getDate() {

		// An unset date yields the current time as a new Date on each call, so callers never see
		// null. equals and hashCode read the field directly so that unset dates stay
		// distinguishable.
		if (date != null)
			return date;
		else
			return new Date();

	}

	public void setDate(Date date) {

		this.date = date;

	}

	public String getFrom() {

		if (from != null)
			return from;
		else
			return "";

	}

	public void setFrom(String from) {

		this.from = from.trim();

	}

	public String getRawHeader() {

		return rawHeader;

	}

	/**
	 * Expects unfolded lines joined by "\n" (see unfoldHeaderLines); a continuation line would
	 * match no tag. Tags match case-insensitively as prefixes, and the value starts one character
	 * after the colon: "Subject: Hi" gives substring(9), "Hi". A line holding only the tag gives an
	 * empty value. A repeated tag overwrites the earlier value, except for the two content tags
	 * below.
	 */
	public void setRawHeader(String rawHeader) {

		// The text is stored unchanged before parsing. Parsed fields are not cleared first, so a
		// second call keeps earlier values for tags the new text lacks.
		this.rawHeader = rawHeader;

		// StringTokenizer skips empty tokens, so blank lines and repeated newlines produce no
		// token and never reach the tag checks.
		StringTokenizer tokens = new StringTokenizer(rawHeader, "\n");
		String token = "";
		while (tokens.hasMoreTokens()) {
			// The space appended lets a line holding only the tag give an empty value
			token = tokens.nextToken() + " ";

			if (token.toLowerCase().startsWith(TAG_FROM.toLowerCase())) {
				setFrom(token.substring(TAG_FROM.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_SENDER.toLowerCase())) {
				setSender(token.substring(TAG_SENDER.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_TO.toLowerCase())) {
				setTo(token.substring(TAG_TO.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_SUBJECT.toLowerCase())) {
				setSubject(token.substring(TAG_SUBJECT.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_CC.toLowerCase())) {
				setCc(token.substring(TAG_CC.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_DATE.toLowerCase())) {
				setDate(parseDate(token.substring(TAG_DATE.length() + 1).trim()));
				continue;
			}

			// Content related tags; only the first non-default Content-Type is kept
			if (token.toLowerCase().startsWith(Header.CONTENT_TYPE.toLowerCase())) {
				// A stored type counts as unset when it is empty or equals text/plain. So
				// "Content-Type: text/plain; charset=us-ascii" followed by "Content-Type:
				// text/html" stores text/html and keeps the charset. After "multipart/mixed",
				// later Content-Type lines are ignored.
				if (getContentType().length() < 1 || getContentType().toLowerCase().equals(CONTENT_TYPE_DEFAULT)) {
					setContentType(token.substring(CONTENT_TYPE.length() + 1).trim());
				}
				continue;
			}

			if (token.toLowerCase().startsWith(CONTENT_TRANSFER_ENCODING.toLowerCase())) {
				// The value is taken only while the field is still empty, so later
				// Content-Transfer-Encoding lines, including those of a reparse, are skipped.
				if (getContentTransferEncoding().length() < 1)
					setContentTransferEncoding(token.substring(CONTENT_TRANSFER_ENCODING.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_REPLY_TO.toLowerCase())) {
				setReplyTo(token.substring(TAG_REPLY_TO.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_BCC.toLowerCase())) {
				setBcc(token.substring(TAG_BCC.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_MESSAGE_ID.toLowerCase())) {
				setMessageId(token.substring(TAG_MESSAGE_ID.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_IN_REPLY_TO.toLowerCase())) {
				setInReplyTo(token.substring(TAG_IN_REPLY_TO.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_REFERENCES.toLowerCase())) {
				setReferences(token.substring(TAG_REFERENCES.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_COMMENTS.toLowerCase())) {
				setComments(token.substring(TAG_COMMENTS.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(TAG_KEYWORDS.toLowerCase())) {
				setKeywords(token.substring(TAG_KEYWORDS.length() + 1).trim());
				continue;
			}

			if (token.toLowerCase().startsWith(Header.CONTENT_DISPOSITION.toLowerCase())) {
				setContentDisposition(token.substring(CONTENT_DISPOSITION.length() + 1).trim());
				continue;
			}

		}

		// Set Default ContentType here when nothing was found in the header
		if (getContentType().length() < 1)
			setContentType(Header.CONTENT_TYPE_DEFAULT);

	}

	/**
	 * Tries three Locale.US patterns in turn, so day and month names must be English. The UTC zone
	 * applies only where the text carries no zone, as with the third pattern, which has no zone
	 * field.
	 */
	public static Date parseDate(String dateStr) {

		Date date = null;

		// Dates are parsed with UTC as timezone
		TimeZone tz = new SimpleTimeZone(0, "UTC");

		SimpleDateFormat sdf1 = new SimpleDateFormat("EE, dd MMMM yyyy HH:mm:ss zz", Locale.US);
		SimpleDateFormat sdf2 = new SimpleDateFormat("EEEE, dd-MMMM-yy HH:mm:ss zz", Locale.US);
		SimpleDateFormat sdf3 = new SimpleDateFormat("EE, MMMM d HH:mm:ss yyyy", Locale.US);
		sdf1.setTimeZone(tz);
		sdf2.setTimeZone(tz);
		sdf3.setTimeZone(tz);

		// parse(String) need not consume the whole text, so content after the last matched field,
		// such as a comment after the zone, does not make a pattern fail.
		try {
			date = sdf1.parse(dateStr);
		} catch (Exception e) {

			try {
				date = sdf2.parse(dateStr);
			} catch (Exception e1) {

				try {
					date = sdf3.parse(dateStr);
				} catch (Exception e2) {
					logger.warn("Unparsable Date found. Exception: " + e2.getStackTrace());
					// The last fallback is the current time, so an unparsable value is logged and
					// the header still gets a non-null date.
					date = new Date();
				}

			}
		}

		return date;
	}

	public String getSender() {

		return sender;

	}

	public void setSender(String sender) {

		this.sender = sender.trim();

	}

	public String getSubject() {

		if (subject != null)
			return subject;
		else
			return "";

	}

	public void setSubject(String subject) {

		this.subject = subject.trim();

	}

	public String getTo() {

		if (to != null)
			return to;
		else
			return "";

	}

	public void setTo(String to) {

		this.to = to.trim();

	}

	public String getContentType() {

		return contentType;

	}

	public void setContentType(String contentType) {

		logger.trace("Content-Type before Parsing: " + contentType);

		// Only the first semicolon-separated token becomes the type, kept as is. An empty value
		// has no tokens and leaves the stored type unchanged, which lets setRawHeader fall back to
		// text/plain.
		StringTokenizer tokens = new StringTokenizer(contentType, ";");
		if (tokens.hasMoreTokens())
			this.contentType = tokens.nextToken();

		while (tokens.hasMoreTokens()) {
			String nt = tokens.nextToken();
			if (nt.toLowerCase().trim().startsWith(CONTENT_MULTIPART_BOUNDARY.toLowerCase())) {
				// The +1 skips one character after the parameter name, normally covering the space
				// after the semicolon. The token " boundary=\"abc\"" gives substring(10) =
				// "\"abc\"", which aTrim reduces to abc.
				setContentMultipartBoundary(aTrim(nt.substring(CONTENT_MULTIPART_BOUNDARY.length() + 1)));
				continue;
			}
			if (nt.toLowerCase().trim().startsWith(CONTENT_PREFIX_CHARSET.toLowerCase())) {
				setContentTypeCharset(aTrim(nt.substring(CONTENT_PREFIX_CHARSET.length() + 1)));
				continue;
			}
			// Both name= and filename= write contentTypeFilename, so whichever parameter comes
			// last wins. A filename= token never matches this check, because the trimmed token
			// must start with name=.
			if (nt.toLowerCase().trim().startsWith(Header.CONTENT_TYPE_NAME.toLowerCase())) {
				setContentTypeFilename(aTrim(nt.substring(CONTENT_TYPE_NAME.length() + 1)));
				continue;
			}
			if (nt.toLowerCase().trim().startsWith(Header.CONTENT_TYPE_FILENAME.toLowerCase())) {
				setContentTypeFilename(aTrim(nt.substring(CONTENT_TYPE_FILENAME.length() + 1)));
				continue;
			}

		}
	}

	/**
	 * Trims, then drops at most one leading and one trailing double quote. An empty or all-blank
	 * input throws StringIndexOutOfBoundsException at charAt(0), and so does a lone quote
	 * character once it has been stripped.
	 */
	private static String aTrim(String str) {

		str = str.trim();

		if (str.charAt(0) == '\"')
			str = str.substring(1);

		if (str.charAt(str.length() - 1) == '\"')
			str = str.substring(0, str.length() - 1);

		return str;

	}

	/**
	 * Copies the list into an array and delegates, so the list itself is left unchanged.
	 */
	public static String[] unfoldHeaderLines(ArrayList<String> hd) {

		return unfoldHeaderLines(hd.toArray(new String[hd.size()]));

	}

	/**
	 * Joins each line starting with a space or tab onto the previous one with a single space,
	 * trimming the continuation: "Subject: Hello" followed by "\tworld" becomes "Subject: Hello
	 * world". An empty array is returned as the same instance.
	 */
	public static String[] unfoldHeaderLines(String[] hd) {

		if (hd.length > 0) {
			ArrayList<String> un = new ArrayList<String>();
			for (int i = 0; i < hd.length; i++) {
				// The first line must not be a continuation, since there is no earlier entry and
				// un.get(-1) throws IndexOutOfBoundsException.
				if (hd[i].startsWith(" ") || hd[i].startsWith("\t"))
					un.set(un.size() - 1, un.get(un.size() - 1) + " " + hd[i].trim());
				else
					un.add(hd[i]);
			}
			return un.toArray(new String[un.size()]);
		} else
			return hd;

	}

	public String getContentDisposition() {

		return contentDisposition;

	}

	public void setContentDisposition(String contentDisposition) {

		// As in setContentType, the first semicolon token becomes the disposition and an empty
		// value leaves the field unchanged. Later filename= parameters go through aTrim with the
		// same one-character offset, and the last one wins.
		StringTokenizer tokens = new StringTokenizer(contentDisposition, ";");
		if (tokens.hasMoreTokens())
			this.contentDisposition = tokens.nextToken();
		while (tokens.hasMoreTokens()) {
			String nt = tokens.nextToken();
			if (nt.toLowerCase().trim().startsWith(Header.CONTENT_DISPOSITION_FILENAME.toLowerCase())) {
				setContentDispositionFilename(aTrim(nt.substring(CONTENT_DISPOSITION_FILENAME.length() + 1)));
				continue;
			}
		}

	}

	public String getContentDispositionFilename() {

		return contentDispositionFilename;

	}

	public void setContentDispositionFilename(String contentDispositionFilename) {

		this.contentDispositionFilename = contentDispositionFilename.trim();

	}

	public String getContentTypeFilename() {

		return contentTypeFilename;

	}

	public void setContentTypeFilename(String contentTypeFilename) {

		this.contentTypeFilename = contentTypeFilename.trim();

	}

	public String getContentTypeFormat() {

		return contentTypeFormat;

	}

	/**
	 * setRawHeader and setContentType never fill this field, so it stays empty unless set here.
	 */
	public void setContentTypeFormat(String contentTypeFormat) {

		this.contentTypeFormat = contentTypeFormat.trim();

	}

	public String getBcc() {

		return bcc;

	}

	/**
	 * This and the following setters through setReplyTo store the value untrimmed, unlike setCc or
	 * setFrom. setRawHeader trims before calling them, so parsed values arrive trimmed anyway.
	 */
	public void setBcc(String bcc) {

		this.bcc = bcc;

	}

	public String getComments() {

		return comments;

	}

	public void setComments(String comments) {

		this.comments = comments;

	}

	public String getInReplyTo() {

		return inReplyTo;

	}

	public void setInReplyTo(String inReplyTo) {

		this.inReplyTo = inReplyTo;

	}

	public String getKeywords() {

		return keywords;

	}

	public void setKeywords(String keywords) {

		this.keywords = keywords;

	}

	public String getMessageId() {

		return messageId;

	}

	public void setMessageId(String messageId) {

		this.messageId = messageId;

	}

	public String getReferences() {

		return references;

	}

	public void setReferences(String references) {

		this.references = references;

	}

	public String getReplyTo() {

		return replyTo;

	}

	public void setReplyTo(String replyTo) {

		this.replyTo = replyTo;

	}

	/**
	 * Writes one "Name: value" line per field, each ending in a newline. Date uses getDate and
	 * Date.toString, so an unset date prints the current time.
	 */
	@Override
	public String toString() {

		String str = "";

		str += "From: " + getFrom() + "\n";
		str += "Sender: " + getSender() + "\n";
		str += "To: " + getTo() + "\n";
		str += "CC: " + getCc() + "\n";
		str += "BCC: " + getBcc() + "\n";
		str += "Message-Id: " + getMessageId() + "\n";
		str += "In-Reply-To: " + getInReplyTo() + "\n";
		str += "References: " + getReferences() + "\n";
		str += "Subject: " + getSubject() + "\n";
		str += "Comments: " + getComments() + "\n";
		str += "Keywords: " + getKeywords() + "\n";
		str += "Date: " + getDate() + "\n";

		str += "Content-Type: " + getContentType() + "\n";
		str += "Content-Transfer-Encoding: " + getContentTransferEncoding() + "\n";
		str += "Content-Type-Charset: " + getContentTypeCharset() + "\n";
		str += "Content-Type-Format: " + getContentTypeFormat() + "\n";
		str += "Content-Type-Filename: " + getContentTypeFilename() + "\n";
		str += "Content-Disposition: " + getContentDisposition() + "\n";
		str += "Content-Disposition-Filename: " + getContentDispositionFilename() + "\n";
		str += "Content-Multipart-Boundary: " + getContentMultipartBoundary() + "\n";

		return str;

	}

}
