// Stand-in for greenDAO's de.greenrobot.dao.DaoException (not served in the patched form the app uses).
package de.greenrobot.dao;

public class DaoException extends RuntimeException {

    public DaoException(String message) {
        super(message);
    }

    public DaoException(String message, Throwable cause) {
        super(message, cause);
    }
}
