/*
 * Maps one row of the Profile table: each public field is a column, and id is the primary key. It
 * is Serializable with a fixed serialVersionUID.
 */
package com.github.shadowsocks.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One server line the VPN can connect to, as users/connect_line gives it, kept in the private
 * database. The area code is reached through its accessors.
 */
@DatabaseTable(tableName = "Profile")
public class Profile implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Text, not a number; ProfileManager.createProfile fills in a random UUID when it is blank.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String host;
    @DatabaseField
    public int remotePort;
    @DatabaseField
    public String password;
    @DatabaseField
    public String method;
    @DatabaseField
    public String expiration;
    @DatabaseField
    public String token;
    @DatabaseField
    public String countryCode;
    @DatabaseField
    public String sn;
    @DatabaseField
    public String protocolType;
    @DatabaseField
    public String remoteDns;
    @DatabaseField
    public boolean useOriginalIP;
    /**
     * Routing mode; the tests store "all" or "bypass-china" here.
     */
    @DatabaseField
    public String route;
    /**
     * The tests show this and ipv6 being written to every profile when the global switches change.
     */
    @DatabaseField
    public boolean udpdns;
    @DatabaseField
    public boolean ipv6;
    /** Set when the direct-boot copy changed and must be written back. */
    @DatabaseField
    public boolean dirty;
    /**
     * Private, unlike the other fields, and reached through the accessors; getProfileByArea
     * queries this column by the name areaCode.
     */
    @DatabaseField
    private String areaCode;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
