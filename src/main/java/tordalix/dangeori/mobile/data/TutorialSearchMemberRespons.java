/*
 * Wraps a list of TutorialSearchMemberData results; the list is null until setList stores the
 * given reference.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class TutorialSearchMemberRespons {

    private List<TutorialSearchMemberData> list;

    public List<TutorialSearchMemberData> getList() {
        return list;
    }

    public void setList(List<TutorialSearchMemberData> list) {
        this.list = list;
    }
}
