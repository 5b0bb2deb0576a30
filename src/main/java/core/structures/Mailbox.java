package core.structures;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Each mailbox is a collection of messages
 */
public class Mailbox {
    static Logger logger = Logger.getLogger(Mailbox.class);
	private ArrayList<Message> messages = null;

	public Mailbox() {
		messages = new ArrayList<Message>();
	}

	/**
	 * Adds a message, unless it has no header, no sender and recipients, or is
	 * already contained.
	 *
	 * @param msg Message to add
	 * @return true, if the message was added
	 */
	public synchronized boolean addMessage(Message msg) {
		// A null message or a message without a header is rejected before any header field is
		// read. The checks below assume getFrom, getTo and getCc are non-null.
		if (msg == null || msg.getHeader() == null) {
			return false;
		} else {
			Header hd = msg.getHeader();
			// The message is rejected only when sender, recipient and Cc are all empty. A message
			// with just a Cc is kept.
			if (hd.getFrom().length() < 1 && hd.getTo().length() < 1
					&& hd.getCc().length() < 1) {
				return false;
			}
		}

		// Duplicates are found with Message.equals in a linear scan, so each add costs one
		// comparison per stored message while the lock is held.
		for (int i = 0; i < messages.size(); i++) {
			if (messages.get(i).equals(msg)) {
				return false;
			}
		}

		return messages.add(msg);
	}


	@Override
	public boolean equals(Object mbox) {
		// If passed object is not instance of Mailbox, quit with false
		if (!(mbox instanceof Mailbox)) {
			return false;
		}

		Mailbox other = (Mailbox) mbox;
		// Messages are compared by position, so two mailboxes holding the same messages in a
		// different order are unequal.
		if (other.size() != messages.size()) {
			return false;
		}
		for (int i = 0; i < messages.size(); i++) {
			// If a single mail is not equal, quit with false
			if (!(messages.get(i).equals(other.getMessage(i)))) {
				return false;
			}
		}

		return true;
	}

    /**
     * Returns the message at positon i
     *
     * @param i Position
     * @return Message
     */
    public Message getMessage(int i) {
		return messages.get(i);
	}

    /**
     * Returns all messages as Array
     *
     * @return Array with <code>Message</code>s
     */
    public Message[] getMessages() {
        if (messages != null) return messages.toArray(new Message[messages.size()]);
        else return null;
    }

    /**
     * Returns an array containing relevant information
     * 
     * @return Array
     */
    public synchronized String[][] getTableData() {
        if (messages != null) {
            // Column order must match getTableHeaders: subject, from, to, date, part count.
            String[][] returned = new String[messages.size()][5];
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i) != null) {
                    returned[i][0] = messages.get(i).getHeader().getSubject();
                    returned[i][1] = messages.get(i).getHeader().getFrom();
                    returned[i][2] = messages.get(i).getHeader().getTo();
                    returned[i][3] = messages.get(i).getHeader().getDate().toString();
                    returned[i][4] = Integer.toString(messages.get(i).getNumParts());
                }
            }
            return returned;
        } else {
            return null;
        }
    }

    /**
     * Returns headers for JTable
     *
     * @return Array
     */
    public String[] getTableHeaders() {
        // Five entries, indexed like the columns returned by getTableData.
        String[] returned = new String[5];
        returned[0] = "Subject";
        returned[1] = "From";
        returned[2] = "To";
        returned[3] = "Date";
        returned[4] = "# Parts";
        return returned;
    }

	@Override
    public int hashCode() {
		int hashCode = 0;
		// A plain sum of the message hashes, so mailboxes that are equal by equals also hash
		// equally.
		for(int i=0; i<messages.size(); i++) {
			hashCode += messages.get(i).hashCode();
		}
		return hashCode;
	}
	
	public int size() {
		return messages.size();
	}
}
