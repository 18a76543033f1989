/*
 * Carries the error code and message of a failed ad request. parse fills it from the server's err
 * object, or with code 500 for read and JSON failures.
 */
package dortanex.tech.dsp.unfiled;

public final class AdResponseError {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdResponseError{" +
                "id=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }
}
