package core.structures;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A mail is represented as a message, that consists of different parts. The
 * header is included in every message, including all information of it. Each
 * part of a mail can often include unnecessary headerdata, which has been
 * packed out.
 */
public class Message {
    static Logger logger = Logger.getLogger(Message.class);

    private Header header = null;
	private ArrayList<Part> parts = null;

	public Message() {
		parts = new ArrayList<Part>();
	}

	/**
	 * Accepts null and repeated parts. ArrayList.add always returns true.
	 */
	public synchronized boolean addPart(Part part) {
		return parts.add(part);
	}


	@Override
	public boolean equals(Object msg) {
		if (!(msg instanceof Message)) {
			return false;
		}

		Message other = (Message) msg;
		// The header of this message must be set before equals is called. Headers are compared
		// before any part.
		if (other == null || !header.equals(other.header) || parts.size() != other.getNumParts()) {
			return false;
		}
		// Parts are compared position by position.
		for (int i = 0; i < parts.size(); i++) {
			if (other.getPart(i) != null && !(parts.get(i).equals(other.getPart(i)))) {
				return false;
			}
		}

		return true;
	}

    public Header getHeader() {
        return header;
    }

    /**
     * Returns the number of the mails parts, excluding the header
     *
     * @return Count of the parts
     */
    public int getNumParts() {
		return parts.size();
	}

    /**
     * If there are more than one partes, you can access a single part
     * (f.e. if there is an attachment)
     *
     * @param n Position of the part you want to get (zero-based)
     * @return Part at the given position
     */
    public Part getPart(int n) {
		return parts.get(n);
	}

    /**
     * Returns an array of Parts
     *
     * @return Array of parts
     */
    public Part[] getParts() {
        return parts.toArray(new Part[parts.size()]);
    }

    @Override
    public int hashCode() {
        // The header must be set. Summing the hashes makes the result independent of part order.
        int hashCode = 0;

        // Add hashcode of header to signified
        hashCode += getHeader().hashCode();

        // Add every part from Message to signified
        for(int i=0; i<getNumParts(); i++) {
            hashCode += getPart(i).hashCode();
        }

        return hashCode;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override
    public String toString() {
    	// The header must be set, or reading its fields fails.
    	return new StringBuilder().append("From: ").append(header.getFrom()).append(
    			", To: ").append(header.getTo()).append(", Subject: ")
    			.append(header.getSubject()).toString();

    }
}
