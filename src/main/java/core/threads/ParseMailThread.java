package core.threads;

import core.Pop3Connection;
import core.structures.Mailbox;

import org.apache.log4j.Logger;

public class ParseMailThread implements Runnable {
    static Logger logger = Logger.getLogger(ParseMailThread.class);

    private Mailbox mbx = null;
    private int offset = 0;

    /**
     * This Thread will parse the mailfile. This is invoked, if config.cacheMails() is set
     * 
     * @param mbox The mailbox, using to save the messages
     * @param offset Current mail-position in mailbox (the POP3 message number, from 1)
     */
    public ParseMailThread(Mailbox mbox, int offset) {
        mbx = mbox;
        this.offset = offset;
    }

    @Override
    public void run() {
        // Parse threads run concurrently, so messages land in the mailbox in completion order, not
        // offset order.
        mbx.addMessage(Pop3Connection.getMailFile(offset));
    }

}
