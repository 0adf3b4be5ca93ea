/*
 * Holds a category's id and name, fixed at construction; the id is the key passed to question
 * lookups such as getAllQuesOf.
 */
package com.devs.gkquizbank.dto;

/**
 * A row of the category table.
 */
public class Category {

    private final int id;
    private final String name;

    public Category(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
