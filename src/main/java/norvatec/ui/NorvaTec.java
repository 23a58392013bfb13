package norvatec.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

import norvatec.cp.SystemSetting;
import norvatec.entity.ObjectFactory;

/**
 * The application: builds the entities, starts the event collector and shows the main window.
 * The argument -debug shows the SMART and identify tabs.
 */
public class NorvaTec
{
    public static void main(String[] args)
    {
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-debug"))
                SystemSetting.RunAsDebug = true;
        }
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // The frame's event pane registers first, so the start message reaches it.
                NorvaTecFrame frame = NorvaTecFrame.getInstance();
                ObjectFactory.StartEvent();
                ObjectFactory.GetEventCollector().start();
                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension frameSize = frame.getSize();
                frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
                frame.setVisible(true);
            }
        });
    }
}
