package com.miterix.model;

/**
 * Same fields as an event: code, date, title, description and image.
 */
public class Model_Nivedan extends Model_Aagami {
}
