package tordalix.dangeori.mobile.data;

/**
 * One gift of the present_list in the server.config reply: idx is the gift category
 * (1-27), coin its price in hearts.
 */
public class PresentData {

    int idx;
    int coin;

    public int getIdx() {
        return idx;
    }

    public int getCoin() {
        return coin;
    }
}
