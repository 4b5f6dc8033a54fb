// Stand-in for the 2345 user center SDK (not served by any registry): a user of the user center.
package com.usercenter2345.library1.model;

public class User {

    public int code;

    private String m_uid;
    private long id;
    private String username;
    private String phone;
    private String reg_time;
    private int userType;

    public String getM_uid() {
        return m_uid;
    }

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", username=" + username + ", userType=" + userType + "}";
    }
}
