/*
 * Annotation for string fields and parameters that hold one of the three product categories below;
 * nothing enforces it at runtime.
 */
package billing;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ProductType {
    String IN_APP_CONSUME = "inapp-consume";
    String IN_APP_NO_CONSUME = "inapp-no-consume";
    String SUBS = "subs";
}
