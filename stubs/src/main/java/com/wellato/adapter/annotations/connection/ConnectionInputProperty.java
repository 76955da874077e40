/* Stands in for the adapter host's API: a connection form field, shown as the type it names. */
package com.wellato.adapter.annotations.connection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConnectionInputProperty {

    enum UIFieldType {
        TEXTBOX, DROPDOWN
    }

    String displayName();

    UIFieldType uiFieldType();

    int order();

    String description();

    /**
     * The values a DROPDOWN offers.
     */
    String[] picklist() default {};
}
