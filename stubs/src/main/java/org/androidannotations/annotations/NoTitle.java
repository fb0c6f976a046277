// Stand-in for AndroidAnnotations 3's @NoTitle, which AndroidAnnotations 4 no longer has. The
// processor ignores it; the manifest gives each activity that carries it a theme without a title bar.
package org.androidannotations.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NoTitle {
}
