// Stand-in for DataDroid's DataException (stubs/): the answer could not be parsed or stored.
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {

    public DataException(Throwable cause) {
        super(cause);
    }
}
