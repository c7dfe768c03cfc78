/*
 * Holds one category: id, display name, image, a priority number and a flag for showing it in the
 * app. It provides plain getters and setters plus a constructor that sets all five fields.
 */
package com.solvavel.forts_of_maharashtra.pojo;

public class KattaCategory {


    private String id;
    private String name;
    private String img;
    /**
     * It is a primitive int, so it defaults to 0 when no value is set.
     */
    private int setpriority;
    private boolean showinapp;

    public boolean isShowinapp() {
        return showinapp;
    }

    public void setShowinapp(boolean showinapp) {
        this.showinapp = showinapp;
    }

    public int getSetpriority() {
        return setpriority;
    }

    public void setSetpriority(int setpriority) {
        this.setpriority = setpriority;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public String toString() {
        // The id is printed under the label "cat", and the other values are wrapped in single
        // quotes.
        return "KattaCategory{" +
                "cat=" + id +
                ", name='" + name + '\'' +
                ", img='" + img + '\'' +
                ", setpriority='" + setpriority + '\'' +
                ", showinapp='" + showinapp + '\'' +
                '}';
    }

    public KattaCategory(String id, String name, String img, int setpriority, boolean showinapp) {
        this.id = id;
        this.name = name;
        this.img = img;
        this.setpriority = setpriority;
        this.showinapp = showinapp;
    }
}
