package tordalix.dangeori.mobile.response;

/**
 * The common part of a reply: status tells the outcome (for the street love calls 2 = not in
 * use, 3 = invalid or empty, 4 = same user).
 */
public class StatusResponse {

    int status;

    public int getStatus() {
        return status;
    }
}
