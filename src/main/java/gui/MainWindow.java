package gui;

import core.structures.Config;
import core.structures.Mailbox;
import core.threads.FetchMailThread;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * The start of the client: reads the settings file, fetches the mailbox in
 * the background and lists it in a table that is refreshed every
 * Config.GUI_UPDATE_INTERVAL ms.
 */
public class MainWindow {
	static Logger logger = Logger.getLogger(MainWindow.class);

	public static void main(String[] args) {
		BasicConfigurator.configure();

		Config config = new Config();
		try {
			config.readConfig(Config.CONFIG_FILE);
		} catch (IOException e) {
			logger.error("Can't read the settings file " + Config.CONFIG_FILE + ": " + e.getMessage());
			System.exit(1);
		}

		final Mailbox mailbox = new Mailbox();
		new Thread(new FetchMailThread(config, mailbox)).start();

		final JTable table = new JTable(mailbox.getTableData(), mailbox.getTableHeaders());
		JFrame frame = new JFrame(Config.SIGNATURE);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new JScrollPane(table));
		frame.pack();
		frame.setVisible(true);

		new Timer(Config.GUI_UPDATE_INTERVAL, e -> table.setModel(new DefaultTableModel(mailbox
				.getTableData(), mailbox.getTableHeaders()))).start();
	}
}
