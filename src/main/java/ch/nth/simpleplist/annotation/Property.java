package ch.nth.simpleplist.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Maps a field to a plain value (string, number, boolean) stored under name. path, if set, is a
 * "/"-separated list of dictionary keys leading from the current dictionary to the one holding it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {

	String name();

	boolean required();

	String path() default "";

}
