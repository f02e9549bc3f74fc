/*
 * Holds one guide-user entry as plain fields with getters and setters and no logic; unset Integers
 * and Strings are null.
 */
package tordalix.dangeori.mobile.data;

public class GuideUserListData {


        Integer mem_no , mem_age;
        String mem_mphoto,mem_addr1,mem_addr2,room_title;
        /**
         * Defaults to false until setRoomTitleShow is called; nothing in this class derives it
         * from room_title.
         */
        boolean isRoomTitleShow;

        public Integer getMem_no() {
                return mem_no;
        }

        public void setMem_no(Integer mem_no) {
                this.mem_no = mem_no;
        }

        public String getMem_mphoto() {
                return mem_mphoto;
        }

        public void setMem_mphoto(String mem_mphoto) {
                this.mem_mphoto = mem_mphoto;
        }

        /**
         * The accessors are named getAge and setAge while the field is mem_age, so a mapper
         * working from fields sees mem_age and one working from bean properties sees age.
         */
        public Integer getAge() {
                return mem_age;
        }

        public void setAge(Integer age) {
                this.mem_age = age;
        }

        public String getMem_addr1() {
                return mem_addr1;
        }

        public void setMem_addr1(String mem_addr1) {
                this.mem_addr1 = mem_addr1;
        }

        public String getMem_addr2() {
                return mem_addr2;
        }

        public void setMem_addr2(String mem_addr2) {
                this.mem_addr2 = mem_addr2;
        }

        public String getRoom_title() {
                return room_title;
        }

        public void setRoom_title(String room_title) {
                this.room_title = room_title;
        }

        public boolean isRoomTitleShow() {
                return isRoomTitleShow;
        }

        public void setRoomTitleShow(boolean roomTitleShow) {
                isRoomTitleShow = roomTitleShow;
        }
}
