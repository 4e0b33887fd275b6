package k;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a parameter or method whose value is not null. */
@Retention(RetentionPolicy.CLASS)
public @interface e0_2 {
}
