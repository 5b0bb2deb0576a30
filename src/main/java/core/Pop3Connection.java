package core;

import core.structures.Config;
import core.structures.Header;
import core.structures.Message;
import core.structures.Part;
import core.util.StringTools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Logger;

/**
 * @brief Handles the communication to the POP3 Server.
 * 
 */
public class Pop3Connection {

	
	/* --- Static Methods --- */	
	
	private static String getBody(String[] msg)
	{
		for (int i = 0; i < msg.length; i++)
		{
			if (msg[i].length() < 1)
			{
				StringBuilder sb = new StringBuilder();
				for (int j = i+1; j < msg.length; j++)
				{
					sb.append(msg[j]).append("\n");
				}
				return sb.toString();
			}
		}
		return "";
	}
	
	private static String getHeader(String[] msg)
	{
		for (int i = 0; i < msg.length; i++)
		{
			if (msg[i].length() < 1)
			{
				ArrayList<String> hd = new ArrayList<String>();
				for (int j = 0; j < i; j++)
					hd.add(msg[j]);
	
				return StringTools.arrayToString(Header.unfoldHeaderLines(hd));				
			}
		}
		return "";
		
	}
	
	public static Message getMailFile(int offset) 
	{
		
		String[] rawMail = null;
		
		ArrayList<String> readBuffer = new ArrayList<String>();
		
		File cacheFile = new File(Config.CACHE_BASE_FILENAME+offset+Config.CACHE_EXTENSION);
		
		if (cacheFile.exists() && cacheFile.canRead())
		{
			FileReader fr = null;
			BufferedReader br = null;
			try {
				fr = new FileReader(cacheFile);
				br = new BufferedReader(fr);
				String buffer = null;
				while ( (buffer  = br.readLine()) != null)
				{						
					readBuffer.add(buffer);
				}					
									
			} catch (FileNotFoundException e) {
				
				logger.warn("getMailFile - File not found! - Message #"+offset);
				return null;
			} catch (IOException e) {
				logger.warn("getMailFile - IO Error! - Message #"+offset);
				return null;
			} finally {		
				

				try {
					fr.close();
					br.close();
				} catch (IOException e) {										
					
				}
				
				
			}	
						
			if (readBuffer.size() < 1)
			{			
				logger.trace("ArrayList is empty! - Message #"+offset);
				return null;
			}
						
			rawMail = new String[readBuffer.size()];
			
			rawMail = readBuffer.toArray(rawMail);
			
			if (rawMail == null)
			{			
				logger.trace("rawMail is empty! - Message #"+offset);
				return null;
			}
						
			Message msg = new Message();
			
			Header hd = new Header();
			Part pt = null;			
			
			hd.setRawHeader(getHeader(rawMail));			
						
			if (hd.getContentType().toLowerCase().startsWith("multipart".toLowerCase()))
			{
				ArrayList<String[]> parts = getParts(rawMail, hd.getContentMultipartBoundary());								

				for (int i = 0; i < parts.size(); i++) {
					pt = new Part();										
					
					Header hdi = new Header();	
					hdi.setRawHeader(getHeader(parts.get(i)));					
					
					hdi.setDate(hd.getDate());
					
					if (hdi.getContentTypeCharset().length() < 1)
					{
						// Inheriting charset from parent header
						hdi.setContentTypeCharset(hd.getContentTypeCharset());
					}
										
					pt.setHeader(hdi);
					pt.setRawText(getBody(parts.get(i)));
					msg.addPart(pt);
				}
			}
			else
			{
				pt = new Part();
				Header hdi = new Header();				
				hdi.setDate(hd.getDate());
				hdi.setContentType(hd.getContentType());
				hdi.setContentTransferEncoding(hd.getContentTransferEncoding());
				hdi.setContentTypeCharset(hd.getContentTypeCharset());
				pt.setRawText(getBody(rawMail));
				pt.setHeader(hdi);
				msg.addPart(pt);
			}					
				
			msg.setHeader(hd);
								
			return msg;
		}
		else
		{
			logger.warn("File doesn't exist. Filename: "+cacheFile.getAbsolutePath());
			return null;
		}
		
		
	}
	
	private static ArrayList<String[]> getParts(String[] msg, String boundary)
	{
		ArrayList<String[]> pts = new ArrayList<String[]>();
		
		ArrayList<String> pt = new ArrayList<String>();
		
		for (int i = 0; i < msg.length; i++)
		{			
			if (msg[i].startsWith(boundary+"--") || msg[i].startsWith("--"+boundary+"--"))
			{
				// We reached the last part					
								
				if (pt.size() > 0)
					pts.add(pt.toArray(new String[pt.size()]));
				
				// Resetting the ArrayList so no data will be carried into the next segment
				pt = new ArrayList<String>();
				
				break;
			}
			else if (msg[i].startsWith(boundary) || msg[i].startsWith("--"+boundary))
			{
				
				// A new Part starts here!
				pts.add(pt.toArray(new String[pt.size()]));
				
				// Resetting the ArrayList so no data will be carried into the next segment
				pt = new ArrayList<String>();
				
			}
			else
			{				
				pt.add(msg[i]);
			}
		}
		
		if (pt.size() > 0)
			pts.add(pt.toArray(new String[pt.size()]));
		
		// remove the first array. it contains the mail header.
		pts.remove(0);
		
		return pts;
		
	}
	
	/* --- Non Static Methods and Fields --- */
	
	private Config config = null;
	
	private OutputStream os = null;
	private OutputStreamWriter osw = null;
	private BufferedWriter bw = null;
	
	private InputStream is = null;
	private InputStreamReader isr = null;
	private BufferedReader br = null;
	
	private Socket socket = null;
	
	private String recvBuffer = "";
	private String sendBuffer = "";

	static Logger logger = Logger.getLogger(Pop3Connection.class);
	
	public Pop3Connection(Config config)
	{
		this.config = config;
		
	}
	
	
	/**
	 * Opens a connection to the POP3 server
	 * 
	 * @return true on success, false on failure
	 */
	public boolean connect()
	{
		try {
			socket = new Socket(config.getAddress(), config.getPort());
			os = socket.getOutputStream();
			is = socket.getInputStream();
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);			
			osw = new OutputStreamWriter(os);
			bw = new BufferedWriter(osw);		
			
			// Receive server greeting
			String recvBuffer = br.readLine();								
			
			if (recvBuffer != null && recvBuffer.startsWith("+OK"))
			{				
				return true;
			}
			else
			{
				logger.warn("Pop3Connection:connect() - Connection failed");
				socket.close();
				return false;
			}
		} catch (IOException e) {
			
			logger.error("Pop3Connection:connect() - Connection couldn't established");
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e1) {
			}
			return false;
		}
		
	}
	

	/**
	 * Sends a DELETION request for message n.
	 * Message n gets deleted after sending the QUIT command.
	 * 
	 * @param n Message ID
	 * @return true on success, false on failure.
	 */
	public boolean deleteMail(int n)
	{
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "DELE "+n+"\r\n";
				logger.trace("Pop3Connection:deleteMail("+n+") - sendBuffer: "+sendBuffer);
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive DELE-OK
				recvBuffer = br.readLine();
				
				logger.trace("Pop3Connection:deleteMail("+n+") - recvBuffer: "+recvBuffer);
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{					
					return true;					
				}
				else
				{
					logger.trace("Pop3Connection:deleteMail("+n+") - dele command not acked");
					return false;
				}
				
			} catch (IOException e) {
				
				try {
					// close connection - server isn't correctly functioning!
					bw.close();
					br.close();
				} catch (IOException e1) {						
				}		
				
				return false;
			}		
		}
		
		return false;
		
	}		
	
	/**
	 * Sends the QUIT command to the server and closes
	 * the connection.
	 */
	public void disconnect()
	{
		try {
			bw.write("QUIT"+"\r\n");
			bw.flush();
		} catch (IOException e) {
			// the connection gets closed below anyway
		}
		finally {
			try {
				// close connection
				bw.close();
				br.close();
			} catch (IOException e1) {						
			}
		}
		
	}	
	
	/**
	 * Returns a List of all mails, including
	 * sizes (in octets).
	 * 
	 * @return List of mails, on success, otherwise an empty String
	 */
	public String getList()
	{
		String buffer = "";
		
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "LIST\r\n";
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive LIST-OK
				recvBuffer = br.readLine();				
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{					
					while (true)
					{
						recvBuffer = br.readLine();	
						
						if (recvBuffer == null)
							return buffer;
						
						if (recvBuffer.startsWith("."))
							return buffer;
						
						buffer += recvBuffer+"\n";
					}					
				}
				else
				{
					logger.warn("Pop3Connection:getList() - list command not acked");
					return "";
				}
				
				
			} catch (IOException e) {
				try {
				// close connection - server isn't correctly functioning!
				bw.close();
				br.close();
			} catch (IOException e1) {									
			}	
				return "";
				
			}					
		}
		
		
		return "";
		
	}
	
	/**
	 * Gets a mail as String from the the server and
	 * parses the Header, part-Header and content.
	 * 
	 * Does NOT cache the mail on the hard-drive!
	 * 
	 * 
	 * @param n the message ID
	 * @return the message as object
	 */
	public Message getMailString(int n)
	{
		
		String[] rawMail = retrieveMailString(n);

				
		if (rawMail == null)
			return null;
				
		Message msg = new Message();
		
		Header hd = new Header();
		Part pt = null;
				
		hd.setRawHeader(getHeader(rawMail));
				
		if (hd.getContentType().toLowerCase().startsWith("multipart".toLowerCase()))
		{
			ArrayList<String[]> parts = getParts(rawMail, hd.getContentMultipartBoundary());								

			for (int i = 0; i < parts.size(); i++) {
				pt = new Part();										
				
				Header hdi = new Header();	
				hdi.setRawHeader(getHeader(parts.get(i)));
				
				if (hdi.getContentTypeCharset().length() < 1)
				{
					// Inheriting charset from parent header
					hdi.setContentTypeCharset(hd.getContentTypeCharset());
				}
				
				pt.setHeader(hdi);
				pt.setRawText(getBody(parts.get(i)));				
				msg.addPart(pt);				
			}
		}
		else
		{
			pt = new Part();
			Header hdi = new Header();	
			hdi.setContentType(hd.getContentType());
			hdi.setContentTransferEncoding(hd.getContentTransferEncoding());
			hdi.setContentTypeCharset(hd.getContentTypeCharset());
			pt.setRawText(getBody(rawMail));
			pt.setHeader(hdi);
			msg.addPart(pt);
		}			
			
		msg.setHeader(hd);
		
				
		return msg;		
		
	}
	
	
	/**
	 * Returns the number of mails in the inbox
	 * 
	 * @return  number of mails in the inbox, or -1 on failure
	 */
	public int getNumberOfMails()
	{
		String buffer = "";
		
		buffer = getStat();
		
		StringTokenizer tokens = new StringTokenizer(buffer);
		
		// Skip "+OK" String
		if (tokens.hasMoreTokens())
			tokens.nextToken();
		
		if (tokens.hasMoreTokens())
			return Integer.parseInt(tokens.nextToken());
		
		
		return -1;
		
	}
	
	/**
	 * Returns the size (in octets) of the messages in the inbox
	 * 
	 * @return  size (in octets) of the messages in the inbox, or -1 on failure
	 */
	public int getSizeOfMails()
	{
		String buffer = "";
		
		buffer = getStat();
		
		StringTokenizer tokens = new StringTokenizer(buffer);
		
		// Skip "+OK" String
		if (tokens.hasMoreTokens())
			tokens.nextToken();
		
		// Skip number of mails
		if (tokens.hasMoreTokens())
			tokens.nextToken();
		
		if (tokens.hasMoreTokens())
			return Integer.parseInt(tokens.nextToken());
		
		
		return -1;
		
	}
	
	/**
	 * Gets the +OK statistics sent from the server.
	 * 
	 * If the server sends an -ERR responce or no response at all,
	 * then an emtpy String ("") will be returned.
	 * 
	 * @return a String containing the received
	 * statistics on success
	 */
	private String getStat()
	{
			
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "STAT\r\n";
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive Stat-OK
				recvBuffer = br.readLine();				
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{
					return recvBuffer;
				}
				else
				{
					logger.warn("Pop3Connection:getStat() - Stat command not successfull");
					return "";
				}
			} catch (IOException e) {
				try {
					logger.error("Pop3Connection:getStat() - Caught Exception, connection problem");
					// close connection - server isn't correctly functioning!
					bw.close();
					br.close();
				} catch (IOException e1) {									
				}	
				return "";
				
			}					
		}
		return "";
				
	}
	
	
	/**
	 * Login to the server using the username and password
	 * done in the config class
	 * 
	 * @return true on success, false on failure (e.g. wrong password)
	 */
	public boolean login()
	{					
		return login(config.getUsername(), config.getPassword());
		
	}
	
	/**
	 * Login to the server using username and password
	 * 
	 * @param username Username
	 * @param password Password
	 * @return true on success, false on failure (e.g. wrong password)
	 */
	public boolean login(String username, String password)
	{
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "USER "+username+"\r\n";
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive User-OK
				recvBuffer = br.readLine();				
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{					
					sendBuffer = "PASS "+password+"\r\n";
					bw.write(sendBuffer);				
					bw.flush();
					
					// Receive Pass-OK
					recvBuffer = br.readLine();	
					
					if (recvBuffer != null && recvBuffer.startsWith("+OK"))
					{												
						return true;
					}
					else
					{
						logger.warn("Pop3Connection:login() - Login failed. Password wrong?");
						return false;
					}
				}
				else
				{
					logger.warn("Pop3Connection:login() - User command not acked");
					return false;
				}
			} catch (IOException e) {
				try {
				logger.error("Pop3Connection:login() - Caught Exception, connection problem");
				// close connection - server isn't correctly functioning!
				bw.close();
				br.close();
			} catch (IOException e1) {									
			}	
			return false;
				
			}					
		}
		return false;
	}
	
	/**
	 * Fetches a Mail from the server and (hard)caches it on the harddisk.
	 * 
	 * @param offset Message ID
	 * @return true on success, false on failure
	 */
	public boolean retrieveMailFile(int offset)
	{			
		FileWriter fw = null;
		BufferedWriter bw = null;
		try {

			File tmpFile = new File(Config.CACHE_BASE_FILENAME+offset+Config.CACHE_EXTENSION);			
			tmpFile.deleteOnExit();
			fw = new FileWriter(tmpFile);
			bw = new BufferedWriter(fw);
			
			String[] buffer = retrieveMailString(offset);
			
			if (buffer == null)
				return false;
			
			for (int i = 0; i < buffer.length; i++)
			{
				bw.write(buffer[i]);
				bw.write(Config.CRLF);
			}
			
			buffer = null;
			
			return true;

			
		} catch (IOException e) {
			
			return false;
		}
		finally {
			
			try {
				if (bw != null)
					bw.close();
				if (fw != null)
					fw.close();
				
				
			} catch (IOException e1) {}
		}
				
	}
	
	/**
	 * Fetches a message from the server
	 * 
	 * @param n Message ID
	 * @return the mail as String array (each line one array field), or null on failure
	 */
	private String[] retrieveMailString(int n)
	{		
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "RETR "+n+"\r\n";
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive RETR-OK
				recvBuffer = br.readLine();			
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{					
					ArrayList<String> buffer = new ArrayList<String>();
					
					while (true)
					{
						recvBuffer = br.readLine();	
						
						if (recvBuffer == null)
							break;
						
						// The line "." alone ends the mail; a mail line beginning with "." is sent dot-stuffed
						if (recvBuffer.equals("."))
							break;
						
						if (recvBuffer.startsWith(".."))
							recvBuffer = recvBuffer.substring(1);
						
						buffer.add(recvBuffer);
					}					
					
					String[] returnBuffer = new String[buffer.size()];
					
					buffer.toArray(returnBuffer);
					
					return returnBuffer;
				}
				else
				{
					logger.warn("retrieveMailString("+n+") - "+"retr command not acknowledeged" + " - Error Msg: " + recvBuffer);
					return null;
				}
				
				
			} catch (IOException e) {
				try {
					// close connection - server isn't correctly functioning!
					bw.close();
					br.close();
				} catch (IOException e1) {						
				}				
				
				return null;
			}			
		}
		return null;
	}
	
	
	

	/**
	 * Sends a NOOP to the server
	 */
	public void sendNoop()
	{
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "NOOP\r\n";
				logger.trace("Pop3Connection:sendNoop() - sendBuffer: "+sendBuffer);
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive NOOP-OK
				recvBuffer = br.readLine();							
				
				logger.trace("Pop3Connection:sendNoop() - recvBuffer: "+recvBuffer);
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{
					logger.trace("NOOP-Success");
				}
				else						
				{
					logger.trace("Pop3Connection:sendNoop() - dele command not acked");
				}
				
				
			} catch (IOException e) {
				try {
					// close connection - server isn't correctly functioning!
					bw.close();
					br.close();
				} catch (IOException e1) {						
				}	
			}			
		}
		
	}
	
	/**
	 * Sends a RSET request to the server.
	 * 
	 * @return true on success, otherwise false
	 */
	public boolean sendReset()
	{
		if (br != null && bw != null)
		{
			try {
				sendBuffer = "RSET\r\n";
				logger.trace("Pop3Connection:sendReset() - sendBuffer: "+sendBuffer);
				bw.write(sendBuffer);				
				bw.flush();
				
				// Receive RSET-OK
				recvBuffer = br.readLine();							
				
				logger.trace("Pop3Connection:sendReset() - recvBuffer: "+recvBuffer);
				
				if (recvBuffer != null && recvBuffer.startsWith("+OK"))
				{					
					return true;					
				}
				else
				{
					logger.trace("Pop3Connection:sendReset() - rset command not acked");
					return false;
				}
			} catch (IOException e) {
				try {
					// close connection - server isn't correctly functioning!
					bw.close();
					br.close();
				} catch (IOException e1) {						
				}			
				return false;
			}			
		}
		return false;
		
	}
		
	
	
}
