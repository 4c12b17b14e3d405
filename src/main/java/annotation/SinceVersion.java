package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the app version in which a member was added.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface SinceVersion {
    /**
     * Free-form version text. CLASS retention keeps it in class files, but reflection cannot see
     * it at runtime.
     */
    String value();
}
