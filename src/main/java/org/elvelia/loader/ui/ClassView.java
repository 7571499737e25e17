/*
 * Shows and edits the class path and import lists of one dynamic loader that every instance of
 * this view shares. Picking an entry in the top list loads that archive or directory into the
 * class tree. Picking a tree node copies its path into the name field and enables adding it as a
 * class import (leaf) or a package import (non-leaf). The add and remove actions change the loader
 * or the import vectors and set the modified flag; the loader then calls uriAdded or uriRemoved,
 * which rebuild every list. The view also reads and writes the class path and imports as
 * semicolon-joined strings, and builds JNLP jar tags from a properties entry inside a jar.
 */
package org.elvelia.loader.ui;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.elvelia.loader.ICache;
import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.factory.DynamicLoaderFactory;
import org.elvelia.loader.factory.URIFactory;
import org.elvelia.loader.util.LoaderProperties;

/**
 * Listens to list selections, tree selections and loader URI changes. The constructor registers it
 * with the static loader, so all instances watch and change the same loader.
 */
public class ClassView extends JComponent
                       implements ListSelectionListener, TreeSelectionListener, IDynamicLoader.URIHandler
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keeps directories so the user can browse into them, and keeps files whose names end in .jar
	 * or .zip; the test is case-sensitive, so a name ending in ".JAR" is rejected.
	 */
	public static class ChooserFilter extends FileFilter
	{
		protected String[] extensions;
		final ClassView owner;

		public ChooserFilter( ClassView owner )
		{
			this.owner = owner;
			extensions = new String[] { ".jar", ".zip" };
		}

		public boolean accept( File file )
		{
			if( file.isDirectory() ) return true;
			for( int index = 0; index < extensions.length; ++index )
				if( file.getName().endsWith( extensions[ index ] ) ) return true;
			return false;
		}

		public String getDescription()
		{
			return "Class file archives";
		}
	}

	protected JFileChooser chooser = new JFileChooser();

	/**
	 * Modal URL prompt: getURL blocks until a button hides the dialog, then returns the parsed URL
	 * or null.
	 */
	public static class URLDialog extends JDialog implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		final ClassView owner;

		public URLDialog( ClassView owner )
		{
			this.owner = owner;
			urlLabel = new JLabel( "URL: " );
			urlField = new JTextField();
			okButton = new JButton( "Ok" );
			cancelButton = new JButton( "Cancel" );
			buttonPanel = new JPanel();
			url = null;
			defaultText = "";
			getContentPane().add( urlLabel, "West" );
			getContentPane().add( urlField, "Center" );
			buttonPanel.setLayout( new FlowLayout() );
			buttonPanel.add( okButton );
			buttonPanel.add( cancelButton );
			getContentPane().add( buttonPanel, "South" );
			urlField.setText( defaultText );
			okButton.addActionListener( this );
			cancelButton.addActionListener( this );
			// Modality is what makes setVisible(true) in getURL wait until actionPerformed hides
			// the dialog.
			setModal( true );
			setSize( 640, 90 );
		}

		/**
		 * Both buttons close the dialog, but only OK parses the text. Text that is not a valid URL
		 * throws, which clears the field and leaves url null, so the caller sees null for Cancel
		 * and bad input alike.
		 */
		public void actionPerformed( ActionEvent event )
		{
			if( event.getSource() == okButton )
			{
				try
				{
					url = new URL( urlField.getText() );
				}
				catch( Exception exception )
				{
					urlField.setText( "" );
					url = null;
				}
			}
			setVisible( false );
		}

		public void setDefaultText( String text )
		{
			defaultText = text;
			urlField.setText( defaultText );
		}

		public URL getURL()
		{
			// Reset first so a URL left from an earlier showing is not returned after Cancel or
			// closing the window.
			url = null;
			setVisible( true );
			return url;
		}

		protected JLabel urlLabel;
		protected JTextField urlField;
		protected JButton okButton;
		protected JButton cancelButton;
		protected JPanel buttonPanel;
		protected URL url;
		protected String defaultText;

	}

	public static class AddFileAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		final ClassView owner;

		public AddFileAction( ClassView owner )
		{
			this.owner = owner;
		}

		/**
		 * On approval the chosen file goes into the shared loader, which calls uriAdded on its
		 * handlers, and that refreshes the lists.
		 */
		public void actionPerformed( ActionEvent event )
		{
			int returnVal = owner.chooser.showOpenDialog( owner );
			if( returnVal == JFileChooser.APPROVE_OPTION )
			{
				File file = owner.chooser.getSelectedFile();
				try
				{
					// The flag is set before canonicalizing, so the view counts as modified even
					// when getCanonicalFile throws.
					owner.modified = true;
					// The canonical form drops "." and ".." segments, so one archive reached by
					// different relative paths gives the same URI.
					file = file.getCanonicalFile();
					classLoader.addClassPathElement( URIFactory.create( file, true ) );
				}
				catch( IOException exception )
				{
					System.out.println( "File to URL failure: " + file.toString() );
				}
			}
		}
	}

	public static class AddURLAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		final ClassView owner;

		public AddURLAction( ClassView owner )
		{
			this.owner = owner;
		}

		public void actionPerformed( ActionEvent event )
		{
			// A null result means Cancel or unparseable text, and then neither the loader nor the
			// flag changes.
			URL url = owner.urlDialog.getURL();
			if( url != null )
			{
				owner.modified = true;
				classLoader.addClassPathElement( URIFactory.create( url.toString() ) );
			}
		}
	}

	public static class RemoveJarAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		final ClassView owner;

		public RemoveJarAction( ClassView owner )
		{
			this.owner = owner;
		}

		/**
		 * The list shows trimmed display strings, so prefixMap turns the selection back into the
		 * stored element.
		 */
		public void actionPerformed( ActionEvent event )
		{
			Object selection = owner.prefixMap.get( owner.classDataSourceList.getSelectedValue() );
			// Only URI elements come from the loader; boot and class path entries map to URL
			// objects and so cannot be removed here. No selection looks up null and does nothing.
			if( selection instanceof URI )
			{
				owner.modified = true;
				classLoader.removeClassPathElement( (URI) selection );
			}
		}
	}

	/**
	 * One class serves both class and package imports; the list and vector passed in decide which.
	 */
	public static class AddImportAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		JList list;
		Vector data;
		final ClassView owner;

		public AddImportAction( ClassView owner, JList list, Vector data )
		{
			this.owner = owner;
			this.list = list;
			this.data = data;
		}

		public void actionPerformed( ActionEvent event )
		{
			String name = owner.classNameField.getText();
			// Names already present (by equals) are ignored, so each import appears once.
			if( !data.contains( name ) )
			{
				data.addElement( name );
				list.setListData( data );
				owner.modified = true;
				owner.repaint();
			}
		}
	}

	public static class RemoveImportAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;

		JList list;
		Vector data;
		final ClassView owner;

		public RemoveImportAction( ClassView owner, JList list, Vector data )
		{
			this.owner = owner;
			this.list = list;
			this.data = data;
		}

		/**
		 * Removes the first element equal to the selection. With nothing selected nothing changes
		 * and the flag stays as it was.
		 */
		public void actionPerformed( ActionEvent event )
		{
			Object selected = list.getSelectedValue();
			if( selected != null )
			{
				data.removeElement( list.getSelectedValue() );
				list.setListData( data );
				owner.modified = true;
				owner.repaint();
			}
		}
	}

	/**
	 * Lets the class tree show a plain directory as if it were an archive, listing every file path
	 * relative to the directory.
	 */
	public static class DirectoryTreeSource implements EntryTree.TreeSource
	{
		File directory;
		/**
		 * Cleared and refilled on each getEntries call, so every call returns this same list
		 * object.
		 */
		List entryList = new Vector();

		public DirectoryTreeSource( File directory )
		{
			this.directory = directory;
		}

		public String getName()
		{
			return directory.toString();
		}

		/**
		 * Example: for directory "/work/classes", whose name has 13 characters, the file
		 * "/work/classes/a/B.class" becomes "/a/B.class"; the leading separator stays.
		 */
		public List getEntries()
		{
			entryList.clear();
			return getFileNames( directory.toString().length(), directory, entryList );
		}

		/**
		 * Recurses depth-first; directories add no entry of their own, only the files beneath
		 * them.
		 */
		protected List getFileNames( int rootLength, File dir, List fileList )
		{
			String[] fileNames = dir.list();
			for( int index = 0; index < fileNames.length; ++index )
			{
				String name = fileNames[ index ];
				File file = new File( dir, name );
				if( file.isDirectory() )
					fileList = getFileNames( rootLength, file, fileList );
				else
					fileList.add( file.toString().substring( rootLength ) );
			}
			return fileList;
		}
	}

	/**
	 * One factory and one loader are static, so all views and all actions read and change the same
	 * loader.
	 */
	protected static DynamicLoaderFactory loaderFactory = new DynamicLoaderFactory();
	protected static IDynamicLoader classLoader = loaderFactory.getDefaultDynamicLoader();

	public static final File JAVA_HOME = new File( System.getProperty( "java.home" ) );
	/**
	 * Defaults to an empty string when the property is absent, so the tokenizer in
	 * initializeClassPath yields no tokens.
	 */
	public static final String BOOT_CLASS_PATH = System.getProperty( "sun.boot.class.path", "" );
	public static final String CLASS_PATH = System.getProperty( "java.class.path" );
	public static final String PATH_SEPARATOR = System.getProperty( "path.separator" );
	public final File userDir = new File( System.getProperty( "user.dir" ) );
	public final FileFilter filter = new ChooserFilter( this );
	protected BorderLayout layout = new BorderLayout();
	protected ClassTree classTree = new ClassTree();
	protected File cacheDirectory;
	protected JScrollPane classTreeScroll = new JScrollPane( classTree );
	protected JList classDataSourceList = new JList();
	protected JScrollPane listScroll = new JScrollPane( classDataSourceList );
	protected JPanel listPanel = new JPanel();
	protected JPanel classPanel = new JPanel();
	protected JPanel buttonPanel = new JPanel();
	protected Action addFileAction = new AddFileAction( this );
	protected Action addURLAction = new AddURLAction( this );
	protected Action removeJarAction = new RemoveJarAction( this );
	protected JButton addFileButton = new JButton( addFileAction );
	protected JButton addURLButton = new JButton( addURLAction );
	protected JButton removeJarButton = new JButton( removeJarAction );
	protected JTextField classNameField = new JTextField();
	protected JLabel classTreeLabel = new JLabel( "Classes in Jar File" );
	protected JLabel jarListLabel = new JLabel( "List of Jar Files" );
	protected URLDialog urlDialog = new URLDialog( this );
	protected String[] parameters = new String[ 0 ];
	protected JList classImportsList = new JList();
	protected JList packageImportsList = new JList();
	/**
	 * These casts require the loader to return Vector instances. The import actions below hold
	 * these same references, so their edits show in getImportedClasses and getImportedPackages.
	 */
	protected Vector classImports = (Vector) classLoader.getImportedClasses();
	protected Vector packageImports = (Vector) classLoader.getImportedPackages();
	protected JPanel packageButtonPanel = new JPanel();
	protected JPanel classButtonPanel = new JPanel();
	protected JPanel importPanel = new JPanel();
	protected JPanel packageImportPanel = new JPanel();
	protected JPanel classImportPanel = new JPanel();
	protected JLabel packageImportLabel = new JLabel( "Imported Packages" );
	protected JLabel classImportLabel = new JLabel( "Imported Classes" );
	protected JScrollPane classListScroll = new JScrollPane( classImportsList );
	protected JScrollPane packageListScroll = new JScrollPane( packageImportsList );
	protected Action addImportClassAction = new AddImportAction( this, classImportsList, classImports );
	protected Action addImportPackageAction = new AddImportAction( this, packageImportsList, packageImports );
	protected Action removeImportClassAction = new RemoveImportAction( this, classImportsList, classImports );
	protected Action removeImportPackageAction =
			new RemoveImportAction( this, packageImportsList, packageImports );
	protected JButton addImportClassButton = new JButton( addImportClassAction );
	protected JButton addImportPackageButton = new JButton( addImportPackageAction );
	protected JButton removeImportClassButton = new JButton( removeImportClassAction );
	protected JButton removeImportPackageButton = new JButton( removeImportPackageAction );
	/**
	 * Decides whether the import panels are laid out and their listeners added.
	 */
	protected boolean imports = false;
	/**
	 * Set by every add and remove action; callers read and clear it through isModified and
	 * setModified.
	 */
	protected boolean modified = false;
	protected URL codeBase = null;
	protected String systemPrefix;
	/**
	 * Maps each display string to the element it came from. Entries are added or overwritten but
	 * never cleared.
	 */
	protected Map prefixMap = new HashMap();
	/**
	 * Both maps hold URL to File, only for path entries that exist and are jars or directories.
	 */
	protected Map bootClassPathURLS = new HashMap();
	protected Map classPathURLS = new HashMap();

	/**
	 * Queued by the constructor, so this runs later on the event dispatch thread. The actions are
	 * built without names, so button texts are set here.
	 */
	protected Runnable deferred = new Runnable()
								{
									public void run()
									{
										addFileButton.setText( "Add File" );
										addURLButton.setText( "Add URL" );
										removeJarButton.setText( "Remove Jar" );
										classDataSourceList.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
										classDataSourceList.setListData( getRelativePaths() );
										classDataSourceList.addListSelectionListener( ClassView.this );
										chooser.setFileFilter( filter );
										chooser.setCurrentDirectory( userDir );
										// The dialog opens showing the loader's code base, or
										// empty text when it has none.
										urlDialog.setDefaultText( getCodeBase() );
										if( imports )
										{
											addImportClassButton.setText( "Add" );
											addImportPackageButton.setText( "Add" );
											removeImportClassButton.setText( "Remove" );
											removeImportPackageButton.setText( "Remove" );
											// Import buttons start disabled; the tree and list
											// selection handlers enable them.
											addImportClassButton.setEnabled( false );
											addImportPackageButton.setEnabled( false );
											removeImportClassButton.setEnabled( false );
											removeImportPackageButton.setEnabled( false );
											classImportsList.addListSelectionListener( ClassView.this );
											packageImportsList.addListSelectionListener( ClassView.this );
										}
									}
								};

	public ClassView()
	{
		this( false );
	}

	public ClassView( boolean imports )
	{
		this.imports = imports;
		classLoader.addURIHandler( this );
		// Directory of the archive that holds the system classes
		systemPrefix = System.class.getResource( "System.class" ).getPath();
		// For a class in a jar, getPath gives a form like
		// "file:/jdk/lib/rt.jar!/java/lang/System.class". Cutting at "!" leaves
		// "file:/jdk/lib/rt.jar", and the next line keeps everything up to the last slash,
		// "file:/jdk/lib/".
		if( systemPrefix.indexOf( "!" ) > -1 ) systemPrefix = systemPrefix.substring( 0, systemPrefix.indexOf( "!" ) );
		systemPrefix = systemPrefix.substring( 0, systemPrefix.lastIndexOf( "/" ) + 1 );
		// Both maps must be filled before the deferred runnable calls getRelativePaths.
		initializeClassPath( BOOT_CLASS_PATH, bootClassPathURLS );
		initializeClassPath( CLASS_PATH, classPathURLS );
		classTree.addTreeSelectionListener( this );
		setLayout( new BorderLayout() );
		listPanel.setLayout( new BorderLayout() );
		classPanel.setLayout( new BorderLayout() );
		importPanel.setLayout( new BorderLayout() );
		classImportPanel.setLayout( new BorderLayout() );
		packageImportPanel.setLayout( new BorderLayout() );
		packageButtonPanel.setLayout( new FlowLayout() );
		classButtonPanel.setLayout( new FlowLayout() );
		buttonPanel.setLayout( new FlowLayout() );
		buttonPanel.add( addFileButton );
		buttonPanel.add( addURLButton );
		buttonPanel.add( removeJarButton );
		// The string constraints match BorderLayout's CENTER, NORTH, SOUTH, WEST and EAST
		// constants.
		add( classPanel, "Center" );
		add( listPanel, "North" );
		listPanel.add( listScroll, "Center" );
		listPanel.add( buttonPanel, "South" );
		listPanel.add( jarListLabel, "North" );
		classPanel.add( classTreeScroll, "Center" );
		classPanel.add( classTreeLabel, "North" );
		classPanel.add( importPanel, "South" );
		importPanel.add( classNameField, "North" );
		// The import components exist either way; they are only added to the layout when imports
		// is true.
		if( this.imports )
		{
			importPanel.add( packageImportPanel, "West" );
			importPanel.add( classImportPanel, "East" );
			packageImportPanel.add( packageImportLabel, "North" );
			packageImportPanel.add( packageListScroll, "Center" );
			packageImportPanel.add( packageButtonPanel, "South" );
			classImportPanel.add( classImportLabel, "North" );
			classImportPanel.add( classListScroll, "Center" );
			classImportPanel.add( classButtonPanel, "South" );
			packageButtonPanel.add( addImportPackageButton );
			packageButtonPanel.add( removeImportPackageButton );
			classButtonPanel.add( addImportClassButton );
			classButtonPanel.add( removeImportClassButton );
		}
		EventQueue.invokeLater( deferred );
	}

	/**
	 * Lists the loader's elements, then the boot path URLs, then the class path URLs, each trimmed
	 * for display. A path starting with the code base loses that prefix; otherwise one starting
	 * with systemPrefix loses that. Example: with a code base string of 11 characters that an
	 * element's string starts with, the first 11 characters are dropped. Map key order is not
	 * fixed, and equal display strings overwrite each other in prefixMap, so the last one wins.
	 */
	protected Vector getRelativePaths()
	{
		List elements = classLoader.getClassPathElements();
		elements.addAll( bootClassPathURLS.keySet() );
		elements.addAll( classPathURLS.keySet() );
		Vector result = new Vector();
		String base = getCodeBase();
		for( int index = 0; index < elements.size(); ++index )
		{
			Object element = elements.get( index );
			String path = element.toString();
			int prefixLength = 0;
			if( ( base != null ) && path.startsWith( base ) )
			{
				prefixLength = base.length();
			}
			else if( path.startsWith( systemPrefix ) )
			{
				prefixLength = systemPrefix.length();
			}
			String relativePath = path.substring( prefixLength );
			prefixMap.put( relativePath, element );
			result.addElement( relativePath );
		}
		return result;
	}

	/**
	 * Splits on the platform path separator. A token is kept only if it names an existing
	 * directory, or ends in ".jar" and the file exists; its URL then maps to its File.
	 */
	protected void initializeClassPath( String classPath, Map classPathMap )
	{
		StringTokenizer pathTokens = new StringTokenizer( classPath, PATH_SEPARATOR );
		while( pathTokens.hasMoreTokens() )
		{
			String fileName = pathTokens.nextToken();
			File file = new File( fileName );
			if( fileName.endsWith( ".jar" ) || file.isDirectory() )
			{
				if( !file.exists() ) continue;
				try
				{
					URL pathURL = file.toURL();
					classPathMap.put( pathURL, file );
				}
				catch( IOException exception )
				{
					System.out.println( "File to URL failure: " + file.toString() );
				}
			}
		}
	}

	protected boolean isBootPathURL( URL url )
	{
		// True only for URLs that are keys of the boot map, since a missing key gives null.
		return bootClassPathURLS.get( url ) instanceof File;
	}

	public boolean isModified()
	{
		return modified;
	}

	public void setModified( boolean value )
	{
		modified = value;
	}

	/**
	 * Both callbacks ignore the URI and rebuild all lists from the loader.
	 */
	public void uriAdded( URI uri )
	{
		updateLists();
	}

	public void uriRemoved( URI uri )
	{
		updateLists();
	}

	/**
	 * Accepts a display string, a URI or a URL, converting step by step: a string through
	 * prefixMap, a URI to its cached URL. A URL that maps to a class path directory is read as a
	 * directory; any other URL is opened as a zip. A null or unmapped selection only repaints.
	 */
	public void updateClassTree( Object selection )
	{
		ICache cache = classLoader.getCache();
		if( selection instanceof String )
			selection = prefixMap.get( selection );
		if( selection instanceof URI )
			selection = cache.getCacheURL( (URI) selection );
		if( selection instanceof URL )
		{
			// The instanceof test also covers a URL with no entry in the map, which gives null.
			File directory = (File) classPathURLS.get( selection );
			if( directory instanceof File && directory.isDirectory() )
				classTree.addArchive( new DirectoryTreeSource( directory ) );
			else
				classTree.addArchive( new ZipTreeSource( (URL) selection ) );
		}
		repaint();
	}

	public void updateLists()
	{
		// Copies of the loader's collections are shown, so later changes need another updateLists
		// call to appear.
		classImportsList.setListData( new Vector( classLoader.getImportedClasses() ) );
		packageImportsList.setListData( new Vector( classLoader.getImportedPackages() ) );
		classDataSourceList.setListData( getRelativePaths() );
		repaint();
	}

	/**
	 * Serves all three lists, so a change in an import list also reloads the tree from the current
	 * source selection. Adjusting events, such as those during a drag, are skipped.
	 */
	public void valueChanged( ListSelectionEvent event )
	{
		if( !event.getValueIsAdjusting() )
		{
			updateClassTree( classDataSourceList.getSelectedValue() );
			removeImportClassButton.setEnabled( classImportsList.getSelectedValue() != null );
			removeImportPackageButton.setEnabled( packageImportsList.getSelectedValue() != null );
		}
	}

	public String[] getParameters()
	{
		return parameters;
	}

	public void setParameters( String[] args )
	{
		parameters = args;
	}

	public String getClassName()
	{
		return classNameField.getText();
	}

	public void setClassName( String name )
	{
		classNameField.setText( name );
	}

	/**
	 * Reads the code base again from the loader each time and stores it in codeBase.
	 */
	public URL getCodeBaseURL()
	{
		codeBase = classLoader.getCodeBase();
		return codeBase;
	}

	public String getCodeBase()
	{
		URL url = getCodeBaseURL();
		if( url instanceof URL )
		{
			return url.toString();
		}
		return null;
	}

	/**
	 * Joins the loader's elements with ";". Relative URIs are kept as written. Absolute ones
	 * become URL strings, are skipped if they are boot path URLs, and lose the code base prefix
	 * when they start with it. With no code base the prefix is empty and paths are unchanged.
	 * Example: "lib/a.jar" and an absolute element whose URL is the code base plus "lib/b.jar"
	 * give "lib/a.jar;lib/b.jar".
	 */
	public String getClassPath()
	{
		String classPath = "";
		String baseString = "";
		codeBase = classLoader.getCodeBase();
		if( codeBase instanceof URL ) 
		{
			baseString = codeBase.toString();
		}
		List uriList = classLoader.getClassPathElements();
		for( int uriIndex = 0; uriIndex < uriList.size(); ++uriIndex )
		{
			URI uri = (URI) uriList.get( uriIndex );
			String path = uri.toString();
			if( uri.isAbsolute() )
			{
				URL url = URIFactory.toURL( uri );
				if( isBootPathURL( url ) ) continue;
				path = url.toString();
				if( path.startsWith( baseString ) )
				{
					path = path.substring( baseString.length() );
				}
			}
			if( classPath.length() > 0 ) classPath = classPath + ";";
			classPath = classPath + path;
		}
		return classPath;
	}

	public void setClassPath( String classPath )
	{
		// Only adds elements, the reverse of getClassPath. It leaves existing ones and the
		// modified flag alone, and the tokenizer skips empty parts between adjacent semicolons.
		StringTokenizer elements = new StringTokenizer( classPath, ";" );
		while( elements.hasMoreElements() )
		{
			classLoader.addClassPathElement( URIFactory.create( elements.nextToken() ) );
		}
	}

	/**
	 * Writes firstJar's tag first, then one tag per class.path entry, skipping the entry equal to
	 * firstJar so it appears once. Example: indent 2, firstJar "a.jar", class.path "a.jar;b.jar"
	 * gives two lines, two spaces then <jar href="a.jar"/>, and the same for b.jar. Any exception
	 * is printed and the tags built so far are returned.
	 */
	public String getJNLPJarTags( URL jarFileURL, String firstJar, int indent )
	{
		String tags = "";
		try
		{
			char[] spaces = new char[ indent ];
			for( int index = 0; index < indent; ++index )
			{
				spaces[ index ] = ' ';
			}
			String indentSpaces = new String( spaces );
			if( firstJar != null )
			{
				tags = indentSpaces + "<jar href=\"" + firstJar + "\"/>\n";
			}
			String path = "!/classes/classes.properties";
			// The jar: form names an entry inside an archive: the archive URL, then "!/", then the
			// entry path.
			URL propertiesURL = new URL( "jar:" + jarFileURL.toString() + path );
			LoaderProperties properties = new LoaderProperties();
			properties.load( propertiesURL );
			String classPath = properties.getProperty( "class.path" );
			StringTokenizer elements = new StringTokenizer( classPath, ";" );
			while( elements.hasMoreElements() )
			{
				String jarPath = elements.nextToken();
				if( ( firstJar == null ) || !jarPath.equals( firstJar ) )
				{
					tags += indentSpaces + "<jar href=\"" + jarPath + "\"/>\n";
				}
			}
		}
		catch( Exception exception )
		{
			System.out.println( "ClassView.getJNLPJarTags: " + exception );
		}
		return tags;
	}

	/**
	 * Joins with ";" and adds no trailing separator; an empty vector gives an empty string.
	 */
	protected String getImported( Vector data )
	{
		String value = "";
		for( int index = 0; index < data.size(); ++index )
		{
			if( index > 0 ) value += ";";
			value += (String) data.elementAt( index );
		}
		return value;
	}

	protected void setImported( String value, Vector data, JList list )
	{
		// The vector's old contents are replaced; an empty string leaves it empty. The given list
		// is then pointed at the vector.
		StringTokenizer elements = new StringTokenizer( value, ";" );
		data.removeAllElements();
		while( elements.hasMoreElements() )
		{
			String element = elements.nextToken();
			data.addElement( element );
		}
		list.setListData( data );
		repaint();
	}

	public String getImportedClasses()
	{
		return getImported( classImports );
	}

	public void setImportedClasses( String classes )
	{
		setImported( classes, classImports, classImportsList );
	}

	public String getImportedPackages()
	{
		return getImported( packageImports );
	}

	public void setImportedPackages( String packages )
	{
		setImported( packages, packageImports, packageImportsList );
	}

	/**
	 * Remove buttons follow the import list selections; the selected tree path is copied into the
	 * name field. A leaf enables adding a class import and a non-leaf enables adding a package
	 * import. With no path both add buttons are disabled.
	 */
	public void valueChanged( TreeSelectionEvent event )
	{
		removeImportClassButton.setEnabled( classImportsList.getSelectedValue() != null );
		removeImportPackageButton.setEnabled( packageImportsList.getSelectedValue() != null );
		TreePath treePath = event.getPath();
		if( treePath instanceof TreePath )
		{
			classNameField.setText( classTree.getSelectedEntryPath() );
			TreeNode node = (TreeNode) treePath.getLastPathComponent();
			if( node instanceof TreeNode )
			{
				addImportClassButton.setEnabled( node.isLeaf() );
				addImportPackageButton.setEnabled( !node.isLeaf() );
				return;
			}
		}
		addImportClassButton.setEnabled( false );
		addImportPackageButton.setEnabled( false );
	}

	/**
	 * Runs the view on its own. With an argument, that file is read as a jar and its JNLP tags are
	 * shown in a second window, using a fixed first jar path and an indent of 8.
	 */
	public static void main( String[] args )
	{
		WindowListener closer = new WindowAdapter()
								{
									public void windowClosing( WindowEvent event )
									{
										JFrame frame = (JFrame) event.getSource();
										frame.dispose();
									}

									public void windowClosed( WindowEvent event )
									{
										// Both frames share this listener, so closing either one
										// disposes it and ends the process.
										System.exit( 0 );
									}
								};
		JFrame frame = new JFrame( "Show Jar Classes" );
		ClassView classView = new ClassView( false );
		frame.getContentPane().add( classView, "Center" );
		frame.setBounds( 0, 0, 600, 600 );
		frame.setVisible( true );
		frame.addWindowListener( closer );
		if( args.length > 0 )
		{
			JFrame textFrame = new JFrame();
			JTextArea text = new JTextArea();
			textFrame.getContentPane().add( text );
			URL fileURL = URIFactory.toURL( URIFactory.create( new File( args[ 0 ] ), true ) );
			text.setText( classView.getJNLPJarTags(
					fileURL, "Pedagogica/lib/pedagogica.jar", 8 ) );
			textFrame.addWindowListener( closer );
			textFrame.setBounds( 200, 200, 500, 400 );
			textFrame.setVisible( true );
		}
	}
}
