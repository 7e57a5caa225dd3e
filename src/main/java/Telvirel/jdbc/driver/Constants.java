package Telvirel.jdbc.driver;

import java.text.SimpleDateFormat;

/**
 * Values shared by the connection, statement and stream classes: the greeting a TCP session starts
 * with, and the text formats of dates and times read from or bound as strings.
 */
interface Constants
{
    /** The greeting sent before the first packet; the server answers with IDC_PROTO_CNT bytes. */
    byte[] IDC_INET = { 'I', 'D', 'C', '_', 'I', 'N', 'E', 'T' };
    /** Length of the server's answer to the greeting, "IDC_READY". */
    int IDC_PROTO_CNT = 9;

    /**
     * Interface fields are public, static and final, so every implementing class shares these same
     * instances.
     */
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    SimpleDateFormat TIMESTAMP_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    /**
     * TIMESTAMP_FORMAT without the milliseconds: 19 characters where the other gives 23.
     */
    SimpleDateFormat TIMESTAMP_FORMAT1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
