package cn.elrotia.vocation.course.api;

import h.a.x0.o;

/**
 * Passes a loaded chapter detail to the repository and returns it unchanged.
 */
public  final class CourseDetailConsumer implements o {

    public final CourseRepository repository;

    public CourseDetailConsumer(CourseRepository repository) {
        this.repository = repository;
    }

    /**
     * Throws ClassCastException unless given CourseChapterInfo; buildOutline runs for its effect
     * and the input passes through unchanged.
     */
    @Override
    public final Object apply(final Object p0) {
        final CourseData.CourseChapterInfo chapterInfo = (CourseData.CourseChapterInfo)p0;
        this.repository.buildOutline(chapterInfo);
        return chapterInfo;
    }
}
