package Telvirel.jdbc.driver;

import java.util.Properties;

/**
 * Reads and writes the parts of a Telvirel URL.
 */
final class aTokenizer
{
    private aTokenizer()
    {
    }

    /** Adds the key=value pairs of a URL's query, separated by '&', to p. */
    static void setProperties(String query, Properties p)
    {
        // A pair with no '=' or an empty key is skipped. The value keeps any later '=': "a=b=c"
        // sets a to "b=c". A later duplicate key overwrites an earlier one.
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length; i++)
        {
            int eq = pairs[i].indexOf('=');
            if (eq > 0)
                p.setProperty(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
        }
    }

    /** jdbc:Telvirel://serverName:portNumber/databaseName */
    static String getUrl(Properties p)
    {
        // A missing property shows up as the text "null", because string concatenation of null
        // gives "null".
        return "jdbc:Telvirel://" + p.getProperty("serverName") + ':' + p.getProperty("portNumber")
                + '/' + p.getProperty("databaseName");
    }
}
