package com.privobex.ids.action.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Documents an optional action field; the value names it. */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface NoteRequired {

    String value();
}
