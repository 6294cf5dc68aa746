/*
 * Declares an empty model class with no fields or methods.
 */
package com.galsavel.cars.models;

public class ItemClass {
}
