/*
 * Holds one fort's record: id, name, description, district, built_in, built_by, image name and map
 * image name, with a getter and setter for each. It is Serializable so a list of forts can travel
 * inside an Intent Bundle, which is how FortDataActivity receives its list.
 */
package com.solvavel.forts_of_maharashtra;

import java.io.Serializable;

public class Fort implements Serializable {

    public int id;
    public String fort_name;
    public String description;
    public String district;
    public String built_in;
    public String built_by;
    public String image;
    public String fort_map_img;

    /**
     * Short form for name and description only; id stays 0 and every other field stays null.
     */
    public Fort(String fort_nm, String descrip) {
        this.fort_name = fort_nm;
        this.description = descrip;
    }

    /**
     * Full form that sets all eight fields in the order they are declared.
     */
    public Fort(int id, String fort_name, String description, String district,
                String built_in, String built_by, String image, String fort_map_img) {
        this.id = id;
        this.fort_name = fort_name;
        this.description = description;
        this.district = district;
        this.built_in = built_in;
        this.built_by = built_by;
        this.image = image;
        this.fort_map_img = fort_map_img;

    }

    public String getFort_map_img() {
        return fort_map_img;
    }

    public void setFort_map_img(String fort_map_img) {
        this.fort_map_img = fort_map_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFort_name() {
        return fort_name;
    }

    public void setFort_name(String fort_name) {
        this.fort_name = fort_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getBuilt_in() {
        return built_in;
    }

    public void setBuilt_in(String built_in) {
        this.built_in = built_in;
    }

    public String getBuilt_by() {
        return built_by;
    }

    public void setBuilt_by(String built_by) {
        this.built_by = built_by;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String toString() {
        return "Fort{" +
                "id=" + id +
                ", fort_name='" + fort_name + '\'' +
                ", description='" + description + '\'' +
                ", district='" + district + '\'' +
                ", built_in='" + built_in + '\'' +
                ", built_by='" + built_by + '\'' +
                ", image='" + image + '\'' +
                '}';
    }

}
