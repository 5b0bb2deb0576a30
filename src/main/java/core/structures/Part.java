package core.structures;

import core.util.Base64Decoder;
import core.util.Decode;

import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * A mail is represented as a message, that consists of different parts. The
 * header is included in every message, including all information of it. Each
 * part of a mail can often include unnecessary headerdata, which has been
 * packed out.
 */
public class Part {
    static Logger logger = Logger.getLogger(Part.class);

    /**
     * The mailtext as it is delivered from the pop3-server
     */
    private String rawText = "";

    /**
     * Parsed headerdata of this part, specific headers of a mailpart, not of
     * the mail itself
     */
    private Header header = null;

    /**
     * Returns true, if the current part has the same header as the passed part,
     * and the rawtext.
     *
     * @param prt Part for comparison
     * @return true, if Parts are equal; otherwise false
     */
    public boolean equals(Part prt) {
        // This overload is chosen when the argument's static type is Part, as in Message.equals.
        // Calls through an Object reference use Object.equals instead.
        if (prt == null || !header.equals(prt.getHeader()) || !rawText.equals(prt.getRawText())) {
            return false;
        }
        return true;
    }

    public String getContent() {
        // The header and its transfer encoding must be set. The encoding name is matched
        // case-insensitively by lowercasing both sides.
        if (header.getContentTransferEncoding().toLowerCase()
                .equals("Quoted-printable".toLowerCase())) {
            // Text decoders get the charset declared in the part header.
            return Decode.decodeQuotedPrintable(this.getRawText(), this.getHeader()
                    .getContentTypeCharset());
        } else if (header.getContentTransferEncoding().toLowerCase().equals("Base64".toLowerCase())) {
            return Decode.decodeBase64(this.getRawText(), this.getHeader().getContentTypeCharset());
        } else {
            return this.getRawText();
        }
    }

    /**
     * Returns the content type, doesn't care, if its a message or p.e. an
     * attachment.
     *
     * @return String, i.e. 'image/png'
     */
    public String getContentType() {
        return header.getContentType();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * Returns the rawContent for saving binary data (attachments)
     *
     * @return <code>byte[]</code> in dependency of it's transfer-encoding
     */
    public byte[] getRawContent() {
        if (header.getContentTransferEncoding().toLowerCase().equals("Quoted-printable".toLowerCase())) {
            // Decoded without a charset, each char holds one byte and goes back to that byte.
            return Decode.decodeQuotedPrintable(this.getRawText(), "").getBytes(StandardCharsets.ISO_8859_1);
        } else if (header.getContentTransferEncoding().toLowerCase().equals("Base64".toLowerCase())) {
            // Base64 goes straight to bytes with no charset round trip, so binary attachments keep
            // their exact bytes.
            return Base64Decoder.decode(this.getRawText());
        } else {
            // Any other encoding is passed through unchanged, converted with the platform default
            // charset.
            return this.getRawText().getBytes();
        }
    }

    /**
     * Returns the raw, not depacked mailtext
     * 
     * @return String rawtext
     */
    public String getRawText() {
        return rawText;
    }

    @Override
    public int hashCode() {
        int hashCode = 0;

        // Add hashcode of header and rawtext to signified
        hashCode += getHeader().hashCode();
        // Hashes the same two fields that equals compares. The header must be set.
        hashCode += getRawText().hashCode();

        return hashCode;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText;
    }
}
