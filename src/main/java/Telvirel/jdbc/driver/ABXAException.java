package Telvirel.jdbc.driver;

import javax.transaction.xa.XAException;

/**
 * An XA failure with the error code the server or the protocol check gave.
 */
class ABXAException extends XAException
{
    ABXAException(int errorCode)
    {
        // The code is kept in XAException.errorCode, where transaction managers read it.
        super(errorCode);
    }
}
