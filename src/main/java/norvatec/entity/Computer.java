/*
 * Root of the entity tree: a host with name and OS details and the adapters found on it.
 * GetConfiguration asks each card for its report and appends each one after a newline, below a
 * short header with the host name and OS name. The OS version, GUI version and event switch are
 * kept but not printed.
 */
package norvatec.entity;

import java.util.ArrayList;
import java.util.ListIterator;

import norvatec.ui.SIISprintf;

public class Computer extends SiIEntity {
	private static String DefaultName = "HOST";

	private String HostName = "";
	private String OSName = "";
	private String OSVersion = "";
	private String SIIGUIMajor = "";
	private String SIIGUIMinor = "";
	private boolean EventEnable = true;

	private ArrayList Cards = new ArrayList();

	/**
	 * Without a name, the host is reported as HOST.
	 */
	public Computer()
	{
		HostName = DefaultName;
	}

	public Computer(String name)
	{
		HostName = name;
	}

	public String GetName()
	{
		return HostName;
	}

	public String GetOSName()
	{
		return OSName;
	}

	public String GetOSVersion()
	{
		return OSVersion;
	}

	public String GetSIIMajor()
	{
		return SIIGUIMajor;
	}

	public String GetSIIMinor()
	{
		return SIIGUIMinor;
	}

	public void SetOSName(String name)
	{
		OSName = name;
	}

	public void SetOSVerion(String ver)
	{
		OSVersion = ver;
	}

	public void SetGUIVersion(String major, String minor)
	{
		SIIGUIMajor = major;
		SIIGUIMinor = minor;
	}

	public void SetEvent(boolean enable)
	{
		EventEnable = enable;
	}

	public void AddCardOnBoard(CardClass card)
	{
		Cards.add(card);
	}

	public ArrayList GetCards()
	{
		return Cards;
	}

	/**
	 * Empties the card list in place, so a list obtained earlier from GetCards also becomes empty.
	 */
	public void clearCards()
	{
		Cards.clear();
	}

	public String GetConfiguration()
	{
		String CardConfig = "";
		ListIterator lst;
		CardClass c;

		lst = Cards.listIterator();
		while (lst.hasNext())
		{
			c = (CardClass)lst.next();
			CardConfig = CardConfig +'\n'+ c.GetConfiguration();
		}

		String fmt = "Computer Information -\n"
			+ "        Name    %s\n"
			+ "        %s\n"
			+ "\n"
			+ "%s";
		return SIISprintf.sprintf(fmt, new Object[]
		{ GetName(), GetOSName(), CardConfig });
	}

}
