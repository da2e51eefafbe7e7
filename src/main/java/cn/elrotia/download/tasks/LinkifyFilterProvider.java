/*
 * Supplies a Linkify.TransformFilter, which rewrites matched text into link URLs.
 */
package cn.elrotia.download.tasks;

import android.text.util.Linkify;

public interface LinkifyFilterProvider {
    Linkify.TransformFilter getFilter();
}
