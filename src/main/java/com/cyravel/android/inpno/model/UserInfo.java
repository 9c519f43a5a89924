/*
 * The signed-in user in a Serializable form, so it can be put in an Intent or stored. Username and
 * email are the only values that can be changed after loading.
 */
package com.cyravel.android.inpno.model;

import java.io.Serializable;

/**
 * The signed-in user as the server returns it.
 */
public class UserInfo implements Serializable {
    /**
     * No serialVersionUID is declared, so the stream id is computed from the class; adding or
     * removing a field makes copies serialized earlier unreadable.
     */
    private String id;
    private String phone;
    private String username;
    private String email;
    private String password;
    private boolean appVip;

    public String getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAppVip() {
        return appVip;
    }
}
