package Telvirel.jdbc.driver;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;

/**
 ** TelvirelDriver.java: Instantiate TelvirelDriver class.
 **
 **/
public class TelvirelDriver implements Driver
{

    /**
     * JDBC driver Constructor. Registration with the DriverManager is done
     * once, when the class is loaded.
     *
     * @see java.sql.DriverManager
     */
    public TelvirelDriver() throws SQLException
    {
    }
    static PrintWriter logger;
    /**
     * Runs once at class load: one instance is registered, and the log writer is captured only at
     * that moment; a registration failure is ignored.
     */
    static
    {
	try
	{
	    DriverManager.registerDriver(new TelvirelDriver());
	    logger = DriverManager.getLogWriter();
	}
	catch (SQLException e)
	{
	    // Do nothing
	}
    }

    /**
     * returns if the URL is acceptable
     */
    public boolean acceptsURL(String url) throws SQLException
    {
	// format jdbc:Telvirel://, or Telvirel:// as connect also takes it
	if (url.startsWith("Telvirel://"))
	    return true;
	if (url.length() < 13) // length of "jdbc:Telvirel" is 13 characters
	    return false;
	return url.substring(5, 13).equals("Telvirel");
    }

    /**
     * Attempts to make a database connection to the given URL
     *
     * @param url
     *         The JDBC Url
     * @param p
     *         The JDBC Properties
     */
    synchronized public Connection connect(String url, Properties p) throws SQLException
    {
	String orig;
	orig = url;

	if (p == null)
	{
	    p = new Properties();
	}

	// The "jdbc:" prefix is optional. Returning null for other URLs lets DriverManager try other
	// drivers.
	if (url.startsWith("jdbc:"))
	{
	    if (url.length() < 6)
		return null;

	    url = url.substring(5);
	}

	if (!url.startsWith("Telvirel://"))
	{
	    return null;
	}

	if (url.length() < 6)
	    return null;

	url = url.substring(11);

	// Format Telvirel://<serverName>[:<portNumber>]/<databaseName>[?<jdbc properties>]

	int i = url.indexOf(':');
	// Only a ':' before the '/' that starts the database name is the port separator. Without one,
	// port 20300 is used.
	if (i == -1 || i > url.indexOf('/')) // if no portNUmber
	{
	    p.put("portNumber", "20300");

	    i = url.indexOf('/');
	    if (i == -1) // databse명까지 잘못 만들어진 경우
	    {
		throw new SQLException("Invalid Telvirel URL: " + orig, "01S00");
	    }

	    if (url.length() < i + 1)
	    {
		throw new SQLException("Invalid Telvirel URL: " + orig, "01S00");
	    }

	    p.put("serverName", url.substring(0, i));
	}
	else
	{
	    p.put("serverName", url.substring(0, i));

	    if (url.length() < ++i)
	    {
		throw new SQLException("Invalid Telvirel URL: " + orig, "01S00");
	    }
	    url = url.substring(i);
	    i = url.indexOf('/');
	    if (i == -1 || url.length() < i + 1)
	    {
		throw new SQLException("Invalid Telvirel URL: " + orig, "01S00");
	    }
	    p.put("portNumber", url.substring(0, i));
	}
	// Here i points at the '/' that ends host or port; skip past it.
	i++;
	url = url.substring(i); // i is /

	i = url.indexOf('?');
	if (i == -1)
	{
	    p.put("databaseName", url.substring(0));
	}
	else
	{
	    p.put("databaseName", url.substring(0, i++));

	    url = url.substring(i);

	    // The text after '?' is added to the same Properties object as host, port and database.
	    aTokenizer.setProperties(url, p);
	}
        // With a SLAVE_URL property an ABRConnection is returned.
        if (p.getProperty("SLAVE_URL") == null)
            return new TelvirelConnection(p);
        else
            return new ABRConnection(p);
    }

    /**
     * The major version number can be changed to fit the current version.
     */
    public int getMajorVersion()
    {
	return 3;
    }

    /**
     * The minor version number can be changed to fit the current version.
     */
    public int getMinorVersion()
    {
	return 3;
    }

    /**
     * Standard JDBC methods We provide all of the available properties
     */
    public java.sql.DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
	// default user and password
	info.setProperty("user", info.getProperty("user", "SYS    "));
	// Defaults are written into the caller's Properties object itself.
	info.setProperty("password", info.getProperty("password", "MANAGER"));

	// set encoding value
	if (info.containsKey("encoding"))
	{
	    info.setProperty("encoding", info.getProperty("encoding"));
	}
	else
	{
	    String[] encoding = { "KSC5601", "US7ASCII", "KOI8-R", "CP1251" };
	    // The encoding choices are stored as a String[], which is why the loop below checks the
	    // value type.
	    info.put("encoding", encoding);
	}

	// set autocommit value
	info.setProperty("AUTO_COMMIT", info.getProperty("AUTO_COMMIT", "1"));

	// set default CONNTYPE
	info.setProperty("CONNTYPE", info.getProperty("CONNTYPE", "1"));

	// set default FETCH_ENOUGH
	info.setProperty("FETCH_ENOUGH", info.getProperty("FETCH_ENOUGH", String.valueOf(4096)));

	// Make driverpropertyinfo array fit for propertyinfo size
	DriverPropertyInfo ret[] = new DriverPropertyInfo[java.util.Collections.list(info.propertyNames()).size()];
	int i = 0;
	Enumeration e = info.propertyNames();

	while (e.hasMoreElements())
	{
	    String key = (String) e.nextElement();
	    // A key from the defaults has no entry of its own.
	    Object val = info.containsKey(key) ? info.get(key) : info.getProperty(key);

	    if (val instanceof String)
	    {
		ret[i] = new DriverPropertyInfo(key, (String) val);
	    }
	    else
	    {
		ret[i] = new DriverPropertyInfo(key, null);
		ret[i].choices = (String[]) val;
	    }

	    i++;
	}

	return ret;
    }

    public boolean jdbcCompliant()
    {
	// Reports the driver as not JDBC compliant, since many standard methods throw.
	return false;
    }

	// JDBC 4 members

	public java.util.logging.Logger getParentLogger()
		throws java.sql.SQLFeatureNotSupportedException
	{
		throw new java.sql.SQLFeatureNotSupportedException("Telvirel JDBC $Revision: 1.60 $ ERROR:Telvirel does not support getParentLogger", "IM001");
	}
}
