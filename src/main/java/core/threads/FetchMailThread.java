package core.threads;

import core.Pop3Connection;
import core.structures.Config;
import core.structures.Mailbox;
import core.structures.Message;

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

        // Retries are for a connect or login that failed; a fetch that worked ends the loop.
        while (true) {
            tries++;
            if (pcon.connect()) {
                if (pcon.login()) {
                    int numberOfMails = pcon.getNumberOfMails();
                    // POP3 numbers the messages from 1: with 3 mails, i runs 1, 2, 3.
                    for (int i = 1; i <= numberOfMails; i++) {
                        boolean fetched;
                        if (this.config.isCacheMails()) {
                            fetched = pcon.retrieveMailFile(i);
                        } else {
                            Message msg = pcon.getMailString(i);
                            fetched = msg != null;
                            mailbox.addMessage(msg);
                        }
                        // Deletions are committed by the QUIT of disconnect
                        if (fetched && this.config.isDeleteAfterDownload()) {
                            pcon.deleteMail(i);
                        }
                    }
                    pcon.disconnect();

                    // Parse threads start only after disconnect. Each mail gets its own thread,
                    // all adding to the shared mailbox, which is why addMessage is synchronized.
                    if (this.config.isCacheMails()) {
                        for (int i = 1; i <= numberOfMails; i++) {
                            Thread th = new Thread(new ParseMailThread(this.mailbox, i));
                            // Set priority to low, so the GUI gets more process-percentage
                            th.setPriority(Thread.MIN_PRIORITY);
                            th.start();
                        }
                    }
                    break;
                }
                pcon.disconnect();
            }

            // Checked after the attempt, so at least one attempt is made even when retries is zero
            // or negative.
            if (tries >= this.config.getConnectRetries()) {
                logger.trace("Connect retries exceded. Quitting ...");
                break;
            }

            try {
                // A 50 ms pause between attempts. An interrupt ends the retries.
                Thread.sleep(Config.RETRY_WAIT);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
    }


}
