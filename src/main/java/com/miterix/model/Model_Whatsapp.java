package com.miterix.model;

/**
 * A WhatsApp gallery has the same fields as a photo gallery.
 */
public class Model_Whatsapp extends Model_Photo {
}
