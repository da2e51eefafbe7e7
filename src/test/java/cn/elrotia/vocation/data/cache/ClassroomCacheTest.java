/*
 * Checks ClassroomCache's record map for course c-55: a chapter record with two nested points and
 * one top-level point are saved, then a fresh record for nested point pt-1 is passed to
 * updateProgress, and the map must hold every id with pt-1 last and mapped to the new object.
 */
package cn.elrotia.vocation.data.cache;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import cn.elrotia.vocation.famous.api.FamousService;

/** The study records a course keeps in memory while its classroom screens record progress. */
public class ClassroomCacheTest {

    @Test
    public void aStudiedPointNestedInAChapterBecomesTheLatestRecord() {
        FamousService.ChapterProgress chapter = new FamousService.ChapterProgress("c-55", "ch-1", 3);
        chapter.children = new ArrayList<>(Arrays.asList(new FamousService.ChapterProgress("c-55", "pt-1", 1),
                new FamousService.ChapterProgress("c-55", "pt-2", 1)));
        ClassroomCache.getInstance().saveRecords("c-55", Arrays.asList(chapter,
                new FamousService.ChapterProgress("c-55", "pt-3", 1)));

        FamousService.ChapterProgress studied = new FamousService.ChapterProgress("c-55", "pt-1", 1);
        ClassroomCache.getInstance().updateProgress(studied);

        Map<String, FamousService.ChapterProgress> map = ClassroomCache.getInstance().getRecordMap("c-55");
        // The expected order shows the nested points flattened into the same map as the chapter,
        // and pt-1 moved behind pt-3 by its update.
        assertEquals(Arrays.asList("ch-1", "pt-2", "pt-3", "pt-1"), new ArrayList<>(map.keySet()));
        assertEquals(studied, map.get("pt-1"));
    }
}
