package norvatec.ui;

import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileView;

/**
 * File chooser that offers a filter per added extension and shows that extension's icon for
 * matching files.
 */
public class SIIFileChooser extends JFileChooser
{
	private Hashtable Icons = new Hashtable();

	public SIIFileChooser()
	{
		super();
		setFileView(new FileView()
		{
			public Icon getIcon(File f)
			{
				if(f.isDirectory())
				{
					return null;
				}
				return (Icon)Icons.get(Postfix(f));
			}
		});
	}

	/**
	 * Adds a filter for files ending in "." + ext (described as "*.ext") and selects it.
	 */
	public void AddPostfix(final String ext, Icon icon)
	{
		Icons.put(ext.toLowerCase(), icon);
		FileFilter filter = new FileFilter()
		{
			public boolean accept(File f)
			{
				return f.isDirectory() || Postfix(f).equals(ext.toLowerCase());
			}

			public String getDescription()
			{
				return "*." + ext;
			}
		};
		addChoosableFileFilter(filter);
		setFileFilter(filter);
	}

	static String Postfix(File f)
	{
		String name = f.getName();
		int i = name.lastIndexOf('.');
		if(i < 0)
		{
			return "";
		}
		return name.substring(i + 1).toLowerCase();
	}
}
