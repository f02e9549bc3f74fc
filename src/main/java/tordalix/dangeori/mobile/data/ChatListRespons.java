/*
 * Wraps a chat-list response: the ChatListData rows plus two boxed counts, all_cnt and new_cnt.
 * Nothing ties the counts to the list size, so they are read as stored, and any field left unset
 * is null.
 */
package tordalix.dangeori.mobile.data;

import java.util.List;

public class ChatListRespons {
    private List<ChatListData> list;
    private Integer all_cnt,new_cnt;

    public List<ChatListData> getList() {
        return list;
    }

    public void setList(List<ChatListData> list) {
        this.list = list;
    }

    public Integer getAll_cnt() {
        return all_cnt;
    }

    public void setAll_cnt(Integer all_cnt) {
        this.all_cnt = all_cnt;
    }

    public Integer getNew_cnt() {
        return new_cnt;
    }

    public void setNew_cnt(Integer new_cnt) {
        this.new_cnt = new_cnt;
    }
}
