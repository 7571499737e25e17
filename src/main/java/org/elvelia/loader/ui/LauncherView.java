/*
 * A Swing component that acts as a launcher by forwarding each of its launcher methods to the
 * default launcher from LauncherFactory, while holding a ClassView for display and a LoaderView
 * splash for transfer progress. The constructor makes the launcher report this class as the
 * launcher class and send transfer progress to the splash. main tries to launch with the
 * command-line arguments; if that fails it shows the component in a frame, and if it succeeds it
 * waits for the splash to close and then releases it.
 */
package org.elvelia.loader.ui;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.List;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.elvelia.loader.IDynamicLoader;
import org.elvelia.loader.ILauncher;
import org.elvelia.loader.ITransferProgress;
import org.elvelia.loader.factory.DynamicLoaderFactory;
import org.elvelia.loader.factory.LauncherFactory;

public class LauncherView
    extends JComponent
    implements ILauncher
{
    private static final long serialVersionUID = -907990550354942435L;

    protected DynamicLoaderFactory loaderFactory = new DynamicLoaderFactory();

    /**
     * Field initializers run in declaration order, so loaderFactory already exists when this
     * default loader is requested.
     */
    protected IDynamicLoader classLoader = loaderFactory.getDefaultDynamicLoader();

    private LauncherFactory launcherFactory = new LauncherFactory();

    /**
     * Target of every forwarding method below; all launcher behaviour lives in this object.
     */
    private ILauncher launcher = launcherFactory.getDefaultLauncher();

    private ClassView classView = new ClassView();

    /**
     * Declared after classLoader because the splash reads the loader's code base while it is being
     * built.
     */
    private LoaderView loaderView = new LoaderView(classLoader);

    public void systemExit()
    {
        launcher.systemExit();
    }

    public void systemExit(boolean forceExit)
    {
        launcher.systemExit(forceExit);
    }

    public boolean isSingleVM()
    {
        return launcher.isSingleVM();
    }

    public void setSingleVM(boolean value)
    {
        launcher.setSingleVM(value);
    }

    public void setTransferProgress(ITransferProgress transferProgress)
    {
        launcher.setTransferProgress(transferProgress);
    }

    public ITransferProgress getTransferProgress()
    {
        return launcher.getTransferProgress();
    }

    public void setLauncherClass(Class value)
    {
        launcher.setLauncherClass(value);
    }

    public URL getCodeBaseFromArguments(List arguments, IDynamicLoader loader)
    {
        return launcher.getCodeBaseFromArguments(arguments, loader);
    }

    public void invokeMainMethod(String mainClass, String[] arguments)
    {
        launcher.invokeMainMethod(mainClass, arguments);
    }

    public Process invokeVM(String[] arguments)
    {
        return launcher.invokeVM(arguments);
    }

    public Process invokeVM(String className, String[] arguments)
    {
        return launcher.invokeVM(className, arguments);
    }

    public boolean launch(String[] arguments)
    {
        return launcher.launch(arguments);
    }

    public LauncherView()
    {
        // Passes the runtime class, so a subclass registers itself rather than LauncherView.
        setLauncherClass(getClass());
        // From now on the launcher reports transfers to the splash window, which opens on the
        // first started transfer.
        setTransferProgress(loaderView);
        setLayout(new BorderLayout());
        add(classView, BorderLayout.CENTER);
    }

    public static void main(String[] arguments)
    {
        LauncherView launcher = new LauncherView();
        // A false result means nothing was launched, so the component is shown for the user
        // instead.
        if(!launcher.launch(arguments)) {
            JFrame frame = new JFrame("Launcher");
            frame.getContentPane().add(launcher);
            frame.pack();
            frame.setVisible(true);
        }
        else {
            // Once the splash is done, it no longer keeps this VM running
            Thread watch = launcher.loaderView.watch;
            try {
                // watch is read once; if no transfer ever started it is null and the splash is
                // disposed at once, otherwise this blocks until the splash's timeout loop ends,
                // and an interrupt simply stops the wait.
                if(watch != null) watch.join();
            }
            catch(InterruptedException ie) {
            }
            launcher.loaderView.dispose();
        }
    }

    public void setLaunchProperties(Properties properties)
    {
        launcher.setLaunchProperties(properties);
    }

    public void addClassResourceElement(Class forClass)
    {
        launcher.addClassResourceElement(forClass);
    }
}
