/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.zalnevia.whereismybus.types;

public class BusParcel{
}
