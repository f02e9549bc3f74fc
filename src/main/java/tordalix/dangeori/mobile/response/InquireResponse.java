/*
 * Wraps a single list of Inquire items; the list stays null until setList is called.
 */
package tordalix.dangeori.mobile.response;

import tordalix.dangeori.mobile.data.Inquire;

import java.util.ArrayList;

public class InquireResponse {

    private ArrayList<Inquire> list;

    public ArrayList<Inquire> getList() {
        return list;
    }

    public void setList(ArrayList<Inquire> list) {
        this.list = list;
    }
}
