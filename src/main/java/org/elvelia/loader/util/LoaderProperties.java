/*
 * Keeps string names and values and writes and reads them as name=value lines with its own
 * escaping. save passes each name and value through escapeWhitespace, so every saved line has
 * exactly one bare '=' and no '#'. restore drops '#' comments, joins lines that end in an unpaired
 * backslash, splits on '=', and decodes names with trimEscaped and stripEscape; values also go
 * through convertUnicodeData before stripEscape. doClose decides whether save(Writer) closes its
 * target.
 */
package org.elvelia.loader.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class LoaderProperties extends Properties
{
	private static final long serialVersionUID = 1L;

	protected boolean doClose = false;
	
	public LoaderProperties(){}
	
	public LoaderProperties(boolean closeSave)
	{
		this.doClose = closeSave;
	}
	
	public LoaderProperties(File file) throws IOException
	{
		load(file);
	}
	
	public void setDoClose(boolean doClose)
	{
		this.doClose = doClose;
	}
	
	public void addProperty(String name,String value)
	{
		setProperty(name,value);
	}
	
	/**
	 * The instanceof tests are false for null, so a null name or value stores nothing and returns
	 * null.
	 */
	public Object setProperty(String name, String value)
	{
		if(name instanceof String && value instanceof String)
			return put(name.intern(),value);
		return null;
	}
	
	public void removeProperty(String name)
	{
		remove(name.intern());
	}
	
	public String getProperty(String name,String defaultValue) 
	{
		String rt = (String)get(name.intern());
		return (rt == null) ? defaultValue : rt;
	}
	
	public String getProperty(String name) 
	{
		return getProperty(name,"");
	}
	
	/**
	 * Escape data so that any '=' is read as a '=' character not
	 * the name value separator.
	 */
	public static String escapeWhitespace( String data )
	{
		StringBuffer sb = new StringBuffer();
		for ( int i = 0; i < data.length(); i++ ) 
		{
			char ch = data.charAt( i );

			// Whitespace and backslashes get a backslash put before them, so 'a b' becomes 'a\ b'.
			// '=' and '#' become '\e' and '\o', so restore neither splits the line there nor cuts
			// it as a comment; for example 'x=#y' becomes 'x\e\oy'.
			if((!Character.isWhitespace(ch)) && ch != '\\')
			{
				if ( ch == '=' ) 
				{
					sb.append( '\\' );
					sb.append( 'e' );
					continue;
				}
				if ( ch == '#' ) 
				{
					sb.append( '\\' );
					sb.append( 'o' );
					continue;
				}
			}
			else 
			{
				sb.append( '\\'); // Escape whitespace and the '\' character
			}
			sb.append( ch );
		}
		return sb.toString();
	}
        
	public static String stripEscape( String data ) 
	{
		StringBuffer sb = new StringBuffer();
		char ch;
		int n = data.length();
		for ( int i = 0; i < n; i++ ) 
		{
			ch = data.charAt( i );
			// '\\', '\e' and '\o' decode to '\', '=' and '#'. Before any other character the
			// backslash is dropped and that character is kept on the next pass, so '\ ' gives a
			// space. A backslash that is the very last character becomes a newline.
			if ( ch == '\\' ) 
			{
				   if ( i < n - 1 ) 
				   {
					   if ( data.charAt( i+1 ) == '\\' ) 
					   {
						   sb.append( ch );
						   i++;
					   }
					   else
					   if ( data.charAt( i+1 ) == 'e' ) 
					   {
						   sb.append( '=' );
						   i++;
					   }
					   else
					   if ( data.charAt( i+1 ) == 'o' ) 
					   {
						   sb.append( '#' );
						   i++;
					   }
				   }
				   else 
				   {
					   sb.append( '\n');
				   }
			}
			else 
			{
				   sb.append( ch );
			}
		}
		return sb.toString();
	}
	
	private static String convertUnicodeData(String data) {
		if (data == null) return data;
		char currChar;
		int c = 0;

		int n = data.length();
		StringBuffer sb = new StringBuffer();

		while (c < n) {
			currChar = data.charAt(c++);

			if (currChar == '\\') {
				currChar = data.charAt(c++);

				if (currChar == 'u') {

					int unicodeValue = 0;
					for (int i = 0; i < 4; i++) {
						currChar = data.charAt(c++);

						if (currChar >= '0' && currChar <= '9') {
							unicodeValue = (unicodeValue << 4) + currChar - '0';
						} else if (currChar >= 'a' && currChar <= 'f') {
							unicodeValue = (unicodeValue << 4) + 10 + currChar
									- 'a';
						} else if (currChar >= 'A' && currChar <= 'F') {
							unicodeValue = (unicodeValue << 4) + 10 + currChar
									- 'A';
						} else {
							throw new IllegalArgumentException(
									"Bad Unicode character.");
						}
					}

					sb.append((char) unicodeValue);

				} else {
					if (currChar == 'r') {
						currChar = '\r';
					} else if (currChar == 'n') {
						currChar = '\n';
					} else if (currChar == 'f') {
						currChar = '\f';
					} else if (currChar == 't') {
						currChar = '\t';
					} else if (currChar == '\\' || currChar == 'e' || currChar == 'o') {
						sb.append('\\');
					}

					sb.append(currChar);
				}
			} else {
				sb.append(currChar);
			}
		}

		return sb.toString();

	}
        
	/**
	 * True where the data ends in a '\\' that is not itself escaped.
	 */
	protected static boolean endsWithEscape(String data)
	{
		// Counts the trailing backslashes and tests for an odd number. Three, as in 'a\\\', gives
		// true; two gives false, because they form one escaped backslash.
		int index = data.length();
		while (index > 0 && data.charAt(index - 1) == '\\')
			index--;
		return (data.length() - index) % 2 == 1;
	}
	
	/**
	 * Trims the data, but keeps the whitespace that a trailing '\\' escapes.
	 */
	protected static String trimEscaped(String data)
	{
		String trimmed = data.trim();
		// The trimmed text starts with a non-whitespace character, so indexOf finds its true
		// start. If it ends in an unpaired backslash, the whitespace that backslash escapes is put
		// back: '  a\ ' gives 'a\ ', not 'a\'.
		int end = data.indexOf(trimmed) + trimmed.length();
		if (endsWithEscape(trimmed) && end < data.length())
			trimmed += data.charAt(end);
		return trimmed;
	}
	
	public static String stripComment(String line) 
	{
		// Lines with a '#' are cut there and trimmed; other lines are returned as read. null at
		// the end of input passes through, which stops restore's loop.
		if ( line == null ) return null;
		int index = line.indexOf( "#");
		if( index > -1 ) 
		{
			line = line.substring( 0, index).trim();
		}
		return line;
	}
        
	/**
	 * Saves in this class's format; the description is not written.
	 */
	public void store(OutputStream os, String description) 
	{
		   save(os,description);
	}
	
	public void save( File propFile ) throws IOException 
	{   
		FileOutputStream fos = new FileOutputStream( propFile );
		save( fos );
		fos.close();
	}
	
	public void save(OutputStream os, String description) 
	{
		save(new OutputStreamWriter(os));
	}
	
	public void save( OutputStream os ) 
	{
		save(new OutputStreamWriter(os));
	}
	
	public void save(Writer os) 
	{
		// Keys come in the table's enumeration order. A value holding a newline is written as a
		// backslash followed by that newline, which restore joins back into one entry.
		PrintWriter out = new PrintWriter(os);
		Enumeration eKeys = keys();
		String key;
		while(eKeys.hasMoreElements())
		{
			key = (String)eKeys.nextElement();
			out.print(escapeWhitespace(key) + "=");
			out.println(escapeWhitespace(getProperty(key)));
		}
		try
		{
			// The flush pushes out text held by the OutputStreamWriter that the stream overloads
			// wrap. The target is closed only when doClose is set, and failures are printed, not
			// thrown.
			os.flush();
			if(doClose)
				os.close();
		}
		catch(IOException ioe)
		{
			System.out.println("LoaderProperties.save: " + ioe);
		}
	}

	public void load( File propFile ) throws IOException 
	{
		FileInputStream fis = new FileInputStream( propFile );
		try
		{
			load(fis);
		}
		finally
		{
			fis.close();
		}
	}
	
	public void load( URL url ) throws IOException 
	{
		InputStream is = url.openStream();
		try
		{
			load(is);
		}
		finally
		{
			is.close();
		}
	}
	
	public void load(InputStream is) throws IOException 
	{
		restore(is);
	}
	
	public void restore(InputStream is) throws IOException 
	{
		restore( new InputStreamReader(is) );
	}
	
	public void restore(Reader sr) throws IOException 
	{    	
		StringBuffer buffer = new StringBuffer();
		BufferedReader in = new BufferedReader(sr);
		String line = stripComment(in.readLine());
		while (line != null) 
		{ 
			while (endsWithEscape(line)) 
			{
				//lines separated by the "\" character will be recompiled
				//into one line to form one line property
				String newLine = stripComment(in.readLine());
				if (newLine == null) 
						break;
				// The newline is kept between the joined parts. The unpaired backslash before it
				// is dropped later by convertUnicodeData or stripEscape.
				line += "\n" + newLine;
			}
			// the space gives an empty value its token
			StringTokenizer tokenizer = new StringTokenizer(line + " ", "=");
			// The added space lets 'key=' split into the key and ' ', which is an empty value
			// after trimming. A line such as '=v', or one without '=', gives one token, and
			// 'a=b=c' gives three; both kinds are skipped.
			if (tokenizer.countTokens() == 2) 
			{
				String key = stripEscape(trimEscaped(tokenizer.nextToken()));
				String value = stripEscape(convertUnicodeData(trimEscaped(tokenizer.nextToken())));

				put(key, value);
			}
			line = stripComment(in.readLine());
		} 
	}
	
	public Enumeration propertyNames() 
	{
		return keys();
	}
	
	/**
	 * Writes names and values unescaped, so '=', '#' or newlines in them will not read back the
	 * same through restore.
	 */
	public void print(PrintStream ps) 
	{  
		Enumeration eKeys = keys();
		String key, value;
		while(eKeys.hasMoreElements())
		{
			key = (String)eKeys.nextElement();
			value = getProperty(key);
			ps.println(key + "=" + value);
		}
	}

	public static void main(String[] args)
	{
	   	if(args.length == 1)
		{
			String filename = args[0];
			LoaderProperties props = new LoaderProperties();
			try
			{
				props.restore(new FileInputStream(new File(filename)));
				props.print(System.out);
			} catch(Exception e)
			{
				e.printStackTrace();
				System.out.println(e);
			}
		}
	}
}
