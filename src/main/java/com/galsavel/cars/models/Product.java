/*
 * Holds one product record filled in by Gson from the catalog JSON and read through getters only.
 */
package com.galsavel.cars.models;

/**
 * There are no setters or constructor logic, so values come only from deserialization. Each field
 * name must match its JSON key exactly.
 */
public class Product {

    /**
     * The id is stored as a long and is passed on as the "product_id" extra.
     */
    private long product_id;
    private String product_name;
    private String product_description;
    private String category_id;
    private String product_image;
    private String item_gallery;
    private String product_status;
    private String item_archive_file;
    private String size_archive_file;


    public long getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getProduct_status() {
        return product_status;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getItem_gallery() {
        return item_gallery;
    }

    public String getProduct_description() {
        return product_description;
    }

    public String getItem_archive_file() {
        return item_archive_file;
    }

    public String getSize_archive_file() {
        return size_archive_file;
    }
}
