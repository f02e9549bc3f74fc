/*
 * Serializable member record: number, age, nickname, address and gender, two photo fields
 * (mem_photo and mphoto), a photo flag, friend and chat flags, a join date and an attached
 * MemberInstance. Every accessor reads or writes one field directly, with no checks.
 */
package tordalix.dangeori.mobile.data;

import tordalix.dangeori.mobile.data.instance.MemberInstance;

import java.io.Serializable;

public class VideoChatMemberData implements Serializable {
    /**
     * mem_no and mem_age are primitive ints, so an unset object reads 0 for both, not null.
     */
    int mem_no;
    /**
     * mem_photo and mphoto are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    String mem_photo;
    int mem_age;
    String mem_addr;
    String mem_nick;
    String mem_gen;

    public String getMem_photo() {
        return mem_photo;
    }

    public void setMem_photo(String mem_photo) {
        this.mem_photo = mem_photo;
    }

    /**
     * Serializing this object also serializes memberInstance, so it must be null or of a
     * serializable runtime type at that point, or writeObject throws NotSerializableException.
     */
    MemberInstance memberInstance;

    public MemberInstance getMemberInstance() {
        return memberInstance;
    }

    public void setMemberInstance(MemberInstance memberInstance) {
        this.memberInstance = memberInstance;
    }

    String mem_isphoto;

    public String getMem_isphoto() {
        return mem_isphoto;
    }

    public void setMem_isphoto(String mem_isphoto) {
        this.mem_isphoto = mem_isphoto;
    }

    public int getMem_age() {
        return mem_age;
    }

    public void setMem_age(int mem_age) {
        this.mem_age = mem_age;
    }

    public int getMem_no() {
        return mem_no;
    }

    public void setMem_no(int mem_no) {
        this.mem_no = mem_no;
    }

    public String getMem_nick() {
        return mem_nick;
    }

    public void setMem_nick(String mem_nick) {
        this.mem_nick = mem_nick;
    }

    public String getMem_addr() {
        return mem_addr;
    }

    public void setMem_addr(String mem_addr) {
        this.mem_addr = mem_addr;
    }


    public String getMphoto() {
        return mphoto;
    }

    public void setMphoto(String mphoto) {
        this.mphoto = mphoto;
    }

    String mphoto;

    public String getMem_gen() {
        return mem_gen;
    }

    public void setMem_gen(String mem_gen) {
        this.mem_gen = mem_gen;
    }

    public String getYn_friend() {
        return yn_friend;
    }

    public void setYn_friend(String yn_friend) {
        this.yn_friend = yn_friend;
    }

    public String getYn_chat() {
        return yn_chat;
    }

    public void setYn_chat(String yn_chat) {
        this.yn_chat = yn_chat;
    }

    /**
     * yn_friend and yn_chat are Strings rather than booleans, so callers compare their text
     * values.
     */
    String yn_friend;
    String yn_chat;

    public String getMem_join_date() {
        return mem_join_date;
    }

    public void setMem_join_date(String mem_join_date) {
        this.mem_join_date = mem_join_date;
    }

    String mem_join_date;
}
