package com.miterix.model;

/**
 * A notice has an event's fields; the service sends it no code.
 */
public class Model_Sandesh extends Model_Aagami {
}
