/*
 * Holds string constants: two muscle side labels and two name/id strings.
 */
package com.devs.computerquizbank.utils;

public interface AppConstants {

    String MUSCLE_FRONT = "front";
    String MUSCLE_BACK = "back";

    String MUSCLE_NAME = "muscle_name";
    String MUSCLE_ID = "muscle_id";

}
