package core.threads;

import core.Pop3Connection;
import core.structures.Config;
import core.structures.Mailbox;

import org.apache.log4j.Logger;

/**
 * This handles connection to pop3-server and downloads the mailtext. The
 * determination down to the different parts of a mail should be leaved to the
 * concrete reader/view of this data.
 */
public class FetchMailThread implements Runnable {
    static Logger logger = Logger.getLogger(FetchMailThread.class);

    private Config config = null;

    private Mailbox mailbox = null;

    /**
     * Easy constructor, short and handy
     * 
     * @param conf
     *            Initialized and filled config-file
     * @param mbx
     *            Mailbox receiving the messages
     * @see Mailbox
     * @see Config
     */
    public FetchMailThread(Config conf, Mailbox mbx) {
        this.config = conf;
        this.mailbox = mbx;
    }

    @Override
    public void run() {
        int tries = 0;
        Pop3Connection pcon = new Pop3Connection(this.config);

        // The loop repeats until tries reaches getConnectRetries, even after a successful fetch.
        // Repeated mails are rejected by Mailbox.addMessage.
        while (true) {
            tries++;
            if (pcon.connect()) {
                if (pcon.login()) {
                    int numberOfMails = pcon.getNumberOfMails();
                    // The bound is inclusive: with 3 mails, i runs 0, 1, 2, 3.
                    for (int i = 0; i <= numberOfMails; i++) {
                        if (this.config.isCacheMails()) {
                            pcon.retrieveMailFile(i);
                        } else {
                            mailbox.addMessage(pcon.getMailString(i));
                        }
                    }
                    pcon.disconnect();

                    // Parse threads start only after disconnect. Each mail gets its own thread,
                    // all adding to the shared mailbox, which is why addMessage is synchronized.
                    if (this.config.isCacheMails()) {
                        for (int i = 0; i <= numberOfMails; i++) {
                            Thread th = new Thread(new ParseMailThread(this.mailbox, i));
                            // Set priority to low, so the GUI gets more process-percentage
                            th.setPriority(Thread.MIN_PRIORITY);
                            th.start();
                        }
                    }
                }
            }

            // Checked after the attempt, so at least one attempt is made even when retries is zero
            // or negative.
            if (tries >= this.config.getConnectRetries()) {
                logger.trace("Connect retries exceded. Quitting ...");
                break;
            }

            try {
                // A 50 ms pause between attempts. An interrupt is ignored and the loop goes on.
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }


}
