/*
 * Holds one tool entry made of a name, an int picture value and a count, and implements
 * Serializable so a whole entry can travel as one Bundle or Intent extra.
 */
package com.welvivik.serviceexpert.bean;

import java.io.Serializable;

public class HomeToolBean implements Serializable {
    private String toolName;
    private int toolPic;
    private int count;

    /**
     * Name only: toolPic and count stay 0.
     */
    public HomeToolBean(String toolName) {
        this.toolName = toolName;
    }

    /**
     * count stays 0 with this constructor.
     */
    public HomeToolBean(String toolName, int toolPic) {
        this.toolName = toolName;
        this.toolPic = toolPic;
    }

    public HomeToolBean(String toolName, int toolPic, int count) {
        this.toolName = toolName;
        this.toolPic = toolPic;
        this.count = count;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getToolPic() {
        return toolPic;
    }

    public void setToolPic(int toolPic) {
        this.toolPic = toolPic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
