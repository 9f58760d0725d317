// Stand-in for the store's billing service (not served): the result of a billing call, a response code and a message.
package billing;

public class BillingResult {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;

    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response: " + response + ")";
    }
}
