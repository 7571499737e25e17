/*
 * Holds one DOM document together with the factory and parser that build it, and reads it from
 * text or writes it to text. The constructor applies optional factory settings, switches off
 * loading of external entities and DTDs, builds the parser and starts with an empty document.
 * restore replaces the document by parsing input; save and toString serialize it as indented XML
 * without a declaration. Most failures are printed to standard output, while I/O and parse errors
 * from the stream and file forms of restore, and I/O errors from save, are thrown.
 */
package org.elvelia.loader.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLDocument
{
	protected DocumentBuilder parser;
	protected Document document;
	/**
	 * The factory is kept, so a later setDBFProperties call adds to the earlier settings before a
	 * new parser is built from it.
	 */
	protected DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

	public XMLDocument()
	{
		this(null);
	}
	
	public XMLDocument(DBFProperty [] properties)
	{
		super();
		setDBFProperties(properties);
		// Needs the parser built by setDBFProperties. If building it failed, parser is null and
		// this throws NullPointerException.
		document = parser.newDocument();
	}

	public void setDBFProperties(DBFProperty [] properties)
	{
		try
		{
			if (properties != null) {
				DBFProperty.setDBFProperties(dbf,properties);
			}
			// These features are set on every call, after the DBFProperty settings.
			// setParserFeature ignores any the factory does not support, so the parser is built
			// either way.
			setParserFeature("http://xml.org/sax/features/external-general-entities", false);
			setParserFeature("http://xml.org/sax/features/external-parameter-entities", false);
			setParserFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			parser = dbf.newDocumentBuilder();
		}
		catch(Throwable parserConfigurationException)
		{
			System.out.println("XMLDocument.setDBFProperties: " + parserConfigurationException);
			parser = null;
		}
	}

	private void setParserFeature(String name, boolean value)
	{
		try
		{
			dbf.setFeature(name, value);
		}
		catch(Exception e)
		{
			// feature not supported by this parser implementation
		}
	}
	
	public Document getDocument(){ return document; }

	public void restore(String xmlText)
	{
		try
		{
			// The text is turned into UTF-8 bytes. Read and parse errors are printed, not thrown,
			// and leave the current document in place.
			restore(new ByteArrayInputStream(xmlText.getBytes("UTF-8")));
		} catch (IOException ioe)
		{
			System.out.println(ioe);
		}
	}
	
	public void restore(File xml) throws IOException
	{
		FileInputStream fis = new FileInputStream(xml);
		try
		{
			restore(fis);
		}
		finally
		{
			fis.close();
		}
	}
	
	public void restore(InputStream in) throws IOException
	{
		restore(in,null,null);
	}
	
	public void restore(InputStream in, String systemID, EntityResolver er) throws IOException
	{
		try
		{
			InputSource is = new InputSource(in);
			// A system ID gives the parser a base for relative references. The resolver stays set
			// on the shared parser for later parses.
			if (systemID != null)
				is.setSystemId(systemID);
			if (er != null)
				parser.setEntityResolver(er);
			document = parser.parse(is);
		}catch(SAXException s)
		{
			s.printStackTrace();
			// A parse error is printed and rethrown as IOException; document is assigned only
			// after a successful parse.
			throw new IOException("XMLDocument.restore: " + s);
		}
	}
	
	public String toString()
	{
		try
		{
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			save(os);
			// Bytes are decoded with the platform default charset; an I/O error yields an empty
			// string.
			return os.toString();
		} catch (IOException ioe)
		{
			return "";
		}
	}

	public void save(File xmlFile) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(xmlFile);
		// The stream is closed by save(OutputStream).
		save(fos);
	}
	
	public void save(OutputStream os) throws IOException
	{
		try{
			// A null document is skipped and nothing is written, but the stream is still closed.
			if(document instanceof Document)
			{
				serialize(document,os);
			}
	        os.close();
		} catch(IOException ioe)
		{
			throw ioe;
		} catch(Throwable e)
		{
			e.printStackTrace(System.out);
			System.out.println("TransformerException " + e);
		}
	}

	protected static void serialize(Document document, StreamResult streamResult)
	{		
		Transformer t;
		// Transformer errors are caught and printed here, so they do not reach save's caller.
		try{
            t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty("indent", "yes");
            t.setOutputProperty("method", "xml");
            t.setOutputProperty("omit-xml-declaration", "yes");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

            t.transform(new DOMSource(document), streamResult);
		} catch(Throwable e)
		{
			e.printStackTrace(System.out);
			System.out.println("TransformerException " + e);
		}
	}

	public static void serialize(Document document, OutputStream os)
	{
		serialize(document, new StreamResult(os));
	}

	public static void serialize(Document document, Writer wr)
	{
		serialize(document, new StreamResult(wr));
	}
}
