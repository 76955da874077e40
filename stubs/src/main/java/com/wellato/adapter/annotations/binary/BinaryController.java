/* Stands in for the adapter host's API: marks the controller of an entity's binary upload and download. */
package com.wellato.adapter.annotations.binary;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BinaryController {
    Class<?> forEntityorEntityType();
}
