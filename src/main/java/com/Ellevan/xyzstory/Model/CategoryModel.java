/*
 * Read-only category from the API: an id and a name.
 */
package com.Ellevan.xyzstory.Model;

public class CategoryModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
