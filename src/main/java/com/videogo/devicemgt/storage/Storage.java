/*
 * Holds one disk's state as plain get and set fields with no checks, so any value, null strings
 * included, is stored and returned exactly as given.
 */
package com.videogo.devicemgt.storage;

/**
 * A disk of a device: its status ('0' normal, '3' formatting, ...), name, format progress,
 * capacity (MB), index and type.
 */
public class Storage {

    /**
     * Kept as a char, so a status is compared as a character such as '0', not as the number 0.
     */
    private char status;
    private String name;
    private int formatRate;
    private int capacity;
    private String index;
    private String type;

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFormatRate() {
        return formatRate;
    }

    public void setFormatRate(int formatRate) {
        this.formatRate = formatRate;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
