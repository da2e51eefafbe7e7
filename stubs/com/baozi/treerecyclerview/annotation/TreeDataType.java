// Stand-in for TreeRecyclerView (com.baozi, not served by any registry): names the TreeItem class that shows a data class.
package com.baozi.treerecyclerview.annotation;

import com.baozi.treerecyclerview.item.TreeItem;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TreeDataType {

    /** The TreeItem class made for each object of the annotated class. */
    Class<? extends TreeItem> iClass();

    /**
     * In the library, a field whose value picks a registered item class. No item classes are
     * registered in this stand-in, so {@link #iClass()} is always used.
     */
    String bindField() default "";
}
